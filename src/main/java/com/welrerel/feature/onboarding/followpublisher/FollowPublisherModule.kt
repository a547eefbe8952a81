/*
 * Dagger module that wires one FollowPublisherFragment. It keeps the fragment so it can reach its
 * context and bind Glide to its lifecycle. It provides the presenter, the sign-in provider from
 * the account component, the item builder, the adapter, and a three-column grid layout manager.
 */
package com.welrerel.feature.onboarding.followpublisher

import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.EventLogger
import com.welrerel.app.ImageLoader
import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AccountProvider
import com.welrerel.di.ComponentResolver
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy
import dagger.Module
import dagger.Provides

@Module
class FollowPublisherModule(private val fragment: Fragment) {
    @Provides
    fun createPresenterBinding(
        useCaseFactory: Lazy<ContentService>,
        schedulerFactory: Lazy<SchedulerFactory>,
        signInHelper: Lazy<SignInProvider>,
        itemBuilder: Lazy<PublisherItemBuilder>,
        logManager: Lazy<EventLogger>
    )
            : FollowPublisherContract.Presenter {
        // The dependencies are wrapped in Lazy, so each is built only when the presenter first
        // calls get().
        return FollowPublisherPresenter(useCaseFactory, schedulerFactory, signInHelper, itemBuilder, logManager)
    }

    @Provides
    fun signInHelper(): SignInProvider {
        // Looked up through the fragment's context from whatever component exposes
        // AccountProvider.
        return ComponentResolver.resolveComponent(fragment.context, AccountProvider::class.java).account
    }

    @Provides
    fun createItemBuilder(): PublisherItemBuilder {
        return PublisherItemBuilder()
    }

    @Provides
    fun provideGlide(): RequestManager {
        return ImageLoader.with(fragment)
    }

    @Provides
    fun createAdapter(publisherRequestOptions: RequestOptions, glide: RequestManager): PublisherAdapter {
        return PublisherAdapter(publisherRequestOptions, glide)
    }

    @Provides
    fun createLayoutManager(): RecyclerView.LayoutManager {
        // Three columns per row; context!! requires the fragment to be attached when this is
        // provided.
        return GridLayoutManager(fragment.context!!, 3)
    }
}
