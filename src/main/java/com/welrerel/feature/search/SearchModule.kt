/*
 * Supplies the search screen's dependencies, tied to the hosting activity: the Facebook sign-in
 * provider, the item factory, the Glide manager, a layout manager, the adapter and the presenter.
 * The presenter receives its content service, scheduler factory and item factory as dagger.Lazy,
 * so none of them is created until the presenter calls get().
 */
package com.welrerel.feature.search

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.support.v7.widget.LinearLayoutManager
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.ImageLoader
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.auth.ZaloFacebookSignIn as FacebookSignIn
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.data.device.ValueProvider

class SearchModule(private val activity: Activity) {
    fun provideFacebookApi(facebookApiLazy: dagger.Lazy<MeService>): SignInProvider {
        // Built from the activity, with MeService passed lazily so it is only created on first
        // use.
        return FacebookSignIn(activity, facebookApiLazy)
    }

    fun provideItemBuilder(
        application: Application,
        serverTimeProvider: ServerTimeProvider,
        screenSizeProvider: ValueProvider<IntArray>,
        minWidthProvider: ValueProvider<Float>,
        imageUrlBuilder: ImageUrlBuilder,
        activityManager: ActivityManager
    ) = SearchItemFactory(
        application,
        serverTimeProvider,
        screenSizeProvider,
        minWidthProvider,
        imageUrlBuilder,
        activityManager
    )

    fun provideGlide(): RequestManager = ImageLoader.with(activity)

    /**
     * A vertical list in normal, not reversed, order.
     */
    fun provideLayoutManager() = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

    fun provideAdapter(
        coverRequestOptions: RequestOptions, glide: RequestManager
    ) = SearchAdapter(coverRequestOptions, glide)

    fun providePresenter(useCaseFactory: dagger.Lazy<ContentService>,
                         schedulerFactory: dagger.Lazy<SchedulerFactory>,
                         itemBuilder: dagger.Lazy<SearchItemFactory>
    ): SearchContract.Presenter {
        return SearchPresenter(useCaseFactory, schedulerFactory, itemBuilder)
    }
}
