/*
 * Provides the zone video presenter and a sign-in provider bound to the activity it was created
 * with. Both factories pass dependencies on as Lazy, so nothing behind them is built until first
 * use.
 */
package com.welrerel.feature.zonevideo

import android.app.Activity
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.auth.ZaloFacebookSignIn
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy

class ZoneVideoModule(private val _Activity: Activity) {

    /**
     * The presenter only calls get() on these when it subscribes, in attachView.
     */
    fun newPresenter(useCaseFactory: Lazy<ContentService>, schedulerFactory: Lazy<SchedulerFactory>): ZoneVideoContract.Presenter
            = ZoneVideoPresenter(useCaseFactory, schedulerFactory)

    fun provideSignInHelper(facebookApiLazy: Lazy<MeService>): SignInProvider {
        return ZaloFacebookSignIn(_Activity, facebookApiLazy)
    }
}
