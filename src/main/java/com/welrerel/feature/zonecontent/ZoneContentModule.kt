/*
 * Builds this screen's dependencies from the hosting activity: a sign-in provider that takes the
 * activity and a lazily resolved MeService, and the presenter, which gets its content service and
 * scheduler factory still wrapped in Lazy so they are resolved on first use.
 */
package com.welrerel.feature.zonecontent

import android.app.Activity
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.auth.ZaloFacebookSignIn
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy

class ZoneContentModule(private val activity: Activity) {

    fun provideFacebookRepository(facebookApiLazy: Lazy<MeService>): SignInProvider
            = ZaloFacebookSignIn(activity, facebookApiLazy)

    fun providePresenter(useCaseFactory: Lazy<ContentService>,
                         schedulerFactory: Lazy<SchedulerFactory>): ZoneContentContract.Presenter {
        return ZoneContentPresenterImpl(useCaseFactory, schedulerFactory)
    }

}
