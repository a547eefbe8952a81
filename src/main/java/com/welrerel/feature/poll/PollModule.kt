/*
 * Builds the objects the poll screen needs, using the one Activity the module holds as its only
 * shared state. It provides a list layout manager, an image request manager, the list adapter, a
 * sign-in provider, the list builder and the presenter. Most methods pass their arguments straight
 * into a constructor, so those arguments must stay in the same order as the constructor's
 * parameters.
 */
package com.welrerel.feature.poll

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.support.v7.widget.LinearLayoutManager
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.ImageLoader
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.data.AdsFactory
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.auth.ZaloFacebookSignIn as FacebookSignIn
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.data.device.ValueProvider
import dagger.Lazy

class PollModule(private val _Activity: Activity){

    /**
     * The list is vertical and not reversed, so the first item sits at the top and the list
     * scrolls downward.
     */
    fun provideLayoutManager(): LinearLayoutManager = LinearLayoutManager(_Activity, LinearLayoutManager.VERTICAL, false)

    /**
     * The eight arguments go to PollListBuilder by position. Adding or reordering a parameter here
     * means matching the constructor exactly.
     */
    fun provideItemFactory(application: Application,
                           serverTimeProvider: ServerTimeProvider,
                           screenSizeProvider: ValueProvider<IntArray>,
                           minWidthProvider: ValueProvider<Float>,
                           imageUrlBuilder: ImageUrlBuilder,
                           activityManager: ActivityManager,
                           adsFactory: AdsFactory,
                           dataCache: ContentCache) = PollListBuilder(application, serverTimeProvider, screenSizeProvider, minWidthProvider, imageUrlBuilder, activityManager, adsFactory, dataCache)

    /**
     * Image requests go through ImageLoader bound to the held Activity, not to the Application.
     */
    fun provideGlide(): RequestManager = ImageLoader.with(_Activity)

    /**
     * All three request options have the same type. Only their position tells them apart: avatar,
     * then publisher, then cover.
     */
    fun provideAdapter(avatarRequestOptions: RequestOptions,
                       publisherRequestOptions: RequestOptions,
                       coverRequestOptions: RequestOptions,
                       glide: RequestManager)
    = PollAdapter(avatarRequestOptions, publisherRequestOptions, coverRequestOptions, glide)

    /**
     * The cast makes the declared return type SignInProvider, so callers see only the interface
     * and not the concrete sign-in class.
     */
    fun provideFacebookRepository(facebookApiLazy: Lazy<MeService>)
            = FacebookSignIn(_Activity, facebookApiLazy) as SignInProvider

    /**
     * Dependencies reach the presenter as Lazy wrappers, not as resolved instances.
     */
    fun providePresenter(useCaseFactory: Lazy<ContentService>,
                         schedulerFactory: Lazy<SchedulerFactory>,
                         dataCache: Lazy<ContentCache>,
                         itemBuilder: Lazy<PollListBuilder>
    ): PollContract.PollContractPresenter = PollPresenter(useCaseFactory, schedulerFactory, dataCache, itemBuilder)
}
