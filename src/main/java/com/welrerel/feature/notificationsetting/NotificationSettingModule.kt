/*
 * Builds the screen's sign-in provider bound to the given activity, and its presenter, passing
 * Dagger Lazy wrappers through so their targets are made only on the first get().
 */
package com.welrerel.feature.notificationsetting

import android.app.Activity
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.auth.ZaloFacebookSignIn
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy

class NotificationSettingModule(private val _Activity: Activity) {

    /**
     * The method name does not match its return: it returns ZaloFacebookSignIn, built with this
     * module's activity.
     */
    fun provideFacebookApi(facebookApiLazy: Lazy<MeService>): SignInProvider =
            ZaloFacebookSignIn(_Activity, facebookApiLazy)

    fun providePresenter(useCaseFactory: Lazy<ContentService>, schedulerFactory: Lazy<SchedulerFactory>): NotificationSettingContract.Presenter =
            NotificationSettingPresenter(useCaseFactory, schedulerFactory)

}
