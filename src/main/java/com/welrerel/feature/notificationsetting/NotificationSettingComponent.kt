/*
 * Gives the settings screen its presenter and injects its fields, alongside what AccountProvider
 * offers.
 */
package com.welrerel.feature.notificationsetting

import com.welrerel.di.AccountProvider

interface NotificationSettingComponent: AccountProvider {

    fun getPresenter(): NotificationSettingContract.Presenter

    fun inject(activity: NotificationSettingActivity)

}
