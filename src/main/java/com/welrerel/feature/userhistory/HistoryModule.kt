/*
 * Creates the objects the history screen needs, one factory method each. The sign-in provider,
 * image request manager and layout manager are bound to the Activity, while the item builder gets
 * the Application as its Context. The presenter receives its collaborators wrapped in dagger Lazy,
 * so each is created only when first read.
 */
package com.welrerel.feature.userhistory

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.ImageLoader
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.auth.ZaloFacebookSignIn as FacebookSignIn
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.data.device.ValueProvider
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy

class HistoryModule(
    private val activity: Activity
) {
    /**
     * The MeService stays lazy, so it is created only when the sign-in code first reads it.
     */
    fun provideSignInProvider(facebookApiLazy: Lazy<MeService>): SignInProvider = FacebookSignIn(activity, facebookApiLazy)

    /**
     * The server time provider fills the builder's ValueProvider<Long> time slot.
     */
    fun provideHistoryItemBuilder(
        application: Application,
        serverTimeProvider: ServerTimeProvider,
        screenSizeProvider: ValueProvider<IntArray>,
        minWidthProvider: ValueProvider<Float>,
        imageUrlBuilder: ImageUrlBuilder,
        activityManager: ActivityManager
    ) = HistoryItemBuilder(application, serverTimeProvider, screenSizeProvider, minWidthProvider, imageUrlBuilder, activityManager)

    fun provideHistoryRequestManager(): RequestManager = ImageLoader.with(activity)

    fun provideHistoryAdapter(coverRequestOptions: RequestOptions, glide: RequestManager): UserHistoryAdapter = UserHistoryAdapter(coverRequestOptions, glide)

    fun provideHistoryLayoutManager(): BaseLinearLayoutManager = BaseLinearLayoutManager(activity)

    /**
     * The cast makes the declared return type the presenter contract rather than the concrete
     * class.
     */
    fun provideUserHistoryPresenter(useCaseFactory: Lazy<ContentService>, schedulerFactory: Lazy<SchedulerFactory>, itemBuilder: Lazy<HistoryItemBuilder>) =
        UserHistoryPresenter(useCaseFactory, schedulerFactory, itemBuilder) as UserHistoryContract.Presenter
}
