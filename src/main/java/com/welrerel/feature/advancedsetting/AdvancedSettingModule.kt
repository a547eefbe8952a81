/*
 * Supplies the advanced setting screen's sign-in provider and presenter. Each is built from dagger
 * Lazy services, which are resolved only when the provided object first calls get().
 */
package com.welrerel.feature.advancedsetting

import android.app.Activity
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.auth.ZaloFacebookSignIn as FacebookSignIn
import dagger.Lazy

class AdvancedSettingModule(private val activity: Activity){
    /**
     * The module's activity and the unresolved MeService are both handed to the sign-in provider.
     */
    fun provideFacebookApi(facebookApiLazy: Lazy<MeService>): SignInProvider {
        return FacebookSignIn(activity, facebookApiLazy)
    }

    fun providePresenter(
            useCaseFactory: Lazy<ContentService>,
            schedulerFactory: Lazy<SchedulerFactory>
    ): AdvancedSettingContract.AdvancedSettingPresenterContract {
        return AdvancedSettingPresenterImpl(useCaseFactory, schedulerFactory)
    }
}
