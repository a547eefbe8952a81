/*
 * Dagger module for the setting dialog. It gives the component a sign-in provider bound to the
 * passed activity and builds the presenter from lazily resolved services.
 */
package com.welrerel.feature.settingdialog

import android.app.Activity
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.data.ContentCache
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.auth.ZaloFacebookSignIn
import dagger.Lazy
import dagger.Module
import dagger.Provides

@Module
class SettingDialogModule(
    private val _Activity: Activity
) {
    @Provides
    fun createFacebookApi(
        facebookApiLazy: Lazy<MeService>
    ): SignInProvider = ZaloFacebookSignIn(_Activity, facebookApiLazy)

    /**
     * Each dependency stays unresolved until get() is called on its Lazy.
     */
    @Provides
    fun createPresenter(
        useCaseFactory: Lazy<ContentService>,
        schedulerFactory: Lazy<SchedulerFactory>,
        dataCache: Lazy<ContentCache>
    ): SettingDialogContract.SettingDialogPresenter
            = SettingDialogPresenter(useCaseFactory, schedulerFactory, dataCache)
}
