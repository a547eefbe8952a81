/*
 * Builds the main screen's sign-in helper and presenter from the Activity given at construction
 * and a set of dagger.Lazy dependencies. The Activity backs the sign-in helper. The presenter
 * receives every dependency still wrapped in Lazy, so MainPresenter decides when each one is
 * actually created.
 */
package com.welrerel.feature.main

import android.app.Activity
import android.app.Application
import com.welrerel.app.EventLogger
import com.welrerel.app.player.VideoPlayerController
import com.welrerel.data.analytics.Analytics
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.auth.ZaloFacebookSignIn
import com.welrerel.data.device.ValueProvider
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy

class MainModule(private val activity: Activity) {

    /**
     * Each call makes a new ZaloFacebookSignIn bound to the module's activity and passes the
     * MeService through still lazy.
     */
    fun provideSignInHelper(facebookApiLazy: Lazy<MeService>): SignInProvider {
        return ZaloFacebookSignIn(activity, facebookApiLazy)
    }

    fun providePresenter(
        application: Lazy<Application>,
        useCaseFactory: Lazy<ContentService>,
        schedulerFactory: Lazy<SchedulerFactory>,
        installationAnalytics: Lazy<Analytics>,
        emailProviderLazy: Lazy<ValueProvider<String>>,
        imeiProviderLazy: Lazy<ValueProvider<String>>,
        signInHelper: Lazy<SignInProvider>,
        zaloVideoPlayer: Lazy<VideoPlayerController>,
        logManager: Lazy<EventLogger>
    ): MainContract.Presenter {
        // Arguments are passed positionally in declaration order, so they must line up with
        // MainPresenter's constructor. The email and imei providers share the type
        // Lazy<ValueProvider<String>>, so swapping them would still compile.
        return MainPresenter(
            application,
            useCaseFactory,
            schedulerFactory,
            installationAnalytics,
            emailProviderLazy,
            imeiProviderLazy,
            signInHelper,
            zaloVideoPlayer,
            logManager
        )
    }

}
