/*
 * Provides the objects for the suggest-follow-publisher screen: a sign-in provider, the item
 * builder, an image request manager, the list adapter, a layout manager and the presenter. The
 * sign-in provider, image loader and layout manager are built from the held activity, so each is
 * tied to that activity's lifetime. The adapter and presenter take their dependencies as
 * parameters, so the caller decides where these come from.
 */
package com.welrerel.feature.suggestfollowpublisher

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import dagger.Lazy
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.ImageLoader
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.auth.ZaloFacebookSignIn as FacebookSignIn

class SuggestFollowPublisherModule(private val activity: Activity) {

    fun provideFacebookApi(facebookApiLazy: Lazy<MeService>): SignInProvider
            = FacebookSignIn(activity, facebookApiLazy)

    fun provideSuggestItemBuilder()
            = SuggestPublisherItemBuilder()

    fun provideGlide(): RequestManager
            = ImageLoader.with(activity)

    /**
     * The adapter receives its request manager from the caller rather than calling provideGlide
     * itself, so one RequestManager can be shared.
     */
    fun provideSuggestPublisherAdapter(
        publisherRequestOptions: RequestOptions,
        glide: RequestManager
    ): SuggestFollowPublisherAdapter
            = SuggestFollowPublisherAdapter(publisherRequestOptions, glide)


    /**
     * The list scrolls vertically and is not reversed, so the first item appears at the top.
     */
    fun provideLayoutManager(): RecyclerView.LayoutManager
            = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

    /**
     * Dependencies arrive as Lazy wrappers, so the presenter receives the wrappers rather than
     * instances.
     */
    fun providePresenter(
        useCaseFactory: Lazy<ContentService>,
        schedulerFactory: Lazy<SchedulerFactory>,
        itemBuilder: Lazy<SuggestPublisherItemBuilder>
    ): SuggestFollowPublisherContract.Presenter
            = SuggestFollowPublisherPresenter(useCaseFactory, schedulerFactory, itemBuilder)
}
