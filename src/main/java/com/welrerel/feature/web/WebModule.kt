/*
 * Builds the web screen's presenter and its activity-bound sign-in provider for WebComponentImpl's
 * factories.
 */
package com.welrerel.feature.web

import android.app.Activity
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.auth.ZaloFacebookSignIn
import dagger.Lazy

/**
 * The web screen's module, bound to its activity (WebPresenterFactory, WebDataFactory).
 */
class WebModule(private val activity: Activity) {

    fun createPresenter(useCaseFactory: Lazy<ContentService>,
                        schedulerFactory: Lazy<SchedulerFactory>): WebContract.Presenter =
            WebPresenter(useCaseFactory, schedulerFactory)

    /**
     * Bound to this module's activity. WebComponentImpl memoizes one per graph.
     */
    fun provideSignInProvider(facebookApiLazy: Lazy<MeService>): SignInProvider = ZaloFacebookSignIn(activity, facebookApiLazy)
}
