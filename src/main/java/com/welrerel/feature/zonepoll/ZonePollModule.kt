/*
 * Dagger module tied to one activity; it supplies the sign-in provider and the presenter for this
 * screen.
 */
package com.welrerel.feature.zonepoll

import android.app.Activity
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.auth.ZaloFacebookSignIn
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy
import dagger.Module
import dagger.Provides

@Module
class ZonePollModule(private val activity: Activity) {

    @Provides
    fun provideFacebookHelper(facebookApiLazy: Lazy<MeService>): SignInProvider {
        // Unscoped, so each injection builds a new provider holding the activity and the lazy
        // service.
        return ZaloFacebookSignIn(activity, facebookApiLazy)
    }

    @Provides
    fun providePresenter(
            useCaseFactory: Lazy<ContentService>,
            schedulerFactory: Lazy<SchedulerFactory>
    ): ZonePollContract.ZonePollPresenter {
        // Both dependencies stay lazy, so the presenter resolves them only when it first uses
        // them.
        return ZonePollPresenterImpl(
                useCaseFactory,
                schedulerFactory
        )
    }

}
