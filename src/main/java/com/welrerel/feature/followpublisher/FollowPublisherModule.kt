/*
 * Creates the collaborators of the follow-publisher screen: sign-in provider, item builder, image
 * loader, list adapter, layout manager and presenter. Most of them are bound to the single
 * Activity given at construction. The adapter takes its image loader and request options as
 * arguments.
 */
package com.welrerel.feature.followpublisher

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.ImageLoader
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.auth.ZaloFacebookSignIn
import dagger.Lazy

class FollowPublisherModule constructor(private val _Activity: Activity) {
    /**
     * The Facebook API stays wrapped in dagger Lazy, so it is only created when the sign-in code
     * first calls get().
     */
    fun provideFacebookRepository(facebookApiLazy: Lazy<MeService>): SignInProvider = ZaloFacebookSignIn(_Activity, facebookApiLazy)

    /**
     * The Activity serves as the Context the builder uses to look up the empty-state string.
     */
    fun provideItemBuilder(): FollowPublisherItemBuilder = FollowPublisherItemBuilder(_Activity)

    fun provideGlide(): RequestManager = ImageLoader.with(_Activity)

    fun provideAdapter(publisherRequestOptions: RequestOptions, glide: RequestManager): FollowPublisherAdapter =
            FollowPublisherAdapter(publisherRequestOptions, glide)

    /**
     * Vertical and not reversed, so the first item sits at the top.
     */
    fun provideLayoutManager(): RecyclerView.LayoutManager =
            LinearLayoutManager(_Activity, LinearLayoutManager.VERTICAL, false)

    /**
     * Dependencies are passed as Lazy wrappers rather than resolved instances, and the
     * presenter obtains them itself.
     */
    fun providePresenter(
            useCaseFactory: Lazy<ContentService>,
            schedulerFactory: Lazy<SchedulerFactory>,
            itemBuilder: Lazy<FollowPublisherItemBuilder>
    ): FollowPublisherContract.Presenter =
            FollowPublisherPresenter(useCaseFactory, schedulerFactory, itemBuilder)
}
