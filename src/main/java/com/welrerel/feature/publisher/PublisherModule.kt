/*
 * Supplies the publisher screen's dependencies from one Activity: a sign-in provider, the item
 * builder, a Glide request manager, the adapter, a vertical linear layout manager and the
 * presenter. Every method builds a new instance on each call.
 */
package com.welrerel.feature.publisher

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.ImageLoader
import com.welrerel.data.auth.ZaloFacebookSignIn as FacebookSignIn
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy

class PublisherModule(
    private val activity: Activity
) {
    /**
     * The lazy MeService is handed through unresolved to the sign-in provider together with the
     * activity.
     */
    fun provideFacebookApi(facebookApiLazy: Lazy<MeService>): SignInProvider {
        return FacebookSignIn(activity, facebookApiLazy)
    }

    fun provideItemBuilder(): PublisherItemBuilder = PublisherItemBuilder(activity)

    fun provideGlide(): RequestManager = ImageLoader.with(activity)

    /**
     * The request options come from the caller, while the RequestManager would normally be the one
     * from provideGlide.
     */
    fun providePublisherAdapter(
            publisherRequestOptions: RequestOptions,
            glide: RequestManager): PublisherAdapter =
            PublisherAdapter(publisherRequestOptions, glide)

    /**
     * The layout is vertical and not reversed, so items appear top to bottom in list order.
     */
    fun provideLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * Dependencies are passed on as Lazy wrappers and are not resolved in this module.
     */
    fun providePresenter(
            useCaseFactory: Lazy<ContentService>,
            schedulerFactory: Lazy<SchedulerFactory>,
            itemBuilder: Lazy<PublisherItemBuilder>
    ): PublisherContract.Presenter = PublisherPresenter(
            useCaseFactory,
            schedulerFactory,
            itemBuilder)
}
