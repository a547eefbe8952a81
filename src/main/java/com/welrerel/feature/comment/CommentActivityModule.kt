/*
 * Builds the comment screen's collaborators for one activity: sign-in, the list item builder, the
 * image loader, the adapter, a layout manager and the presenter. The activity passed to the
 * constructor is used by the sign-in provider, the image loader and the layout manager, while the
 * item builder gets the application instead. The presenter receives its dependencies wrapped in
 * dagger Lazy, so each is created only on its first get call.
 */
package com.welrerel.feature.comment

import android.app.Activity
import android.app.Application
import android.support.v7.widget.LinearLayoutManager
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.ImageLoader
import com.welrerel.data.AdsFactory
import com.welrerel.data.ContentCache
import com.welrerel.data.auth.ZaloFacebookSignIn as FacebookSignIn
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.data.device.ValueProvider
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy

class CommentActivityModule(private val activity: Activity) {

    /**
     * The MeService stays wrapped in Lazy, so it is created only when FacebookSignIn first calls
     * get on it.
     */
    fun provideFacebookApi(
            facebookApiLazy: Lazy<MeService>
    ): SignInProvider = FacebookSignIn(activity, facebookApiLazy)

    fun provideItemBuilder(
            application: Application,
            serverTimeProvider: ServerTimeProvider,
            screenSizeProvider: ValueProvider<IntArray>,
            minWidthProvider: ValueProvider<Float>,
            adsFactory: AdsFactory,
            dataCache: ContentCache
    ): CommentListBuilder = CommentListBuilder(
            _Context = application,
            _TimeProvider = serverTimeProvider,
            _ScreenSizeProvider = screenSizeProvider,
            _MinWidthProvider = minWidthProvider,
            _AdsFactory = adsFactory,
            _DataCache = dataCache
    )

    fun provideGlide(): RequestManager = ImageLoader.with(activity)

    /**
     * The two RequestOptions reach the adapter in order, avatar first, then publisher.
     */
    fun provideCommentAdapter(
            avatarRequestOptions: RequestOptions,
            publisherRequestOptions: RequestOptions,
            glide: RequestManager
    ) = CommentAdapter(avatarRequestOptions, publisherRequestOptions, glide)

    /**
     * Vertical and not reversed.
     */
    fun provideLayoutManager() = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

    fun provideCommentPresenter(
            useCaseFactory: Lazy<ContentService>,
            schedulerFactory: Lazy<SchedulerFactory>,
            itemBuilder: Lazy<CommentListBuilder>
    ): CommentContract.CommentPresenter = CommentPresenter(
            _UseCaseFactory = useCaseFactory,
            _SchedulerFactory = schedulerFactory,
            _ItemBuilder = itemBuilder
    )
}
