/*
 * Dagger subcomponent that injects the menu dialog fragment and hands out its presenter, built
 * from the module.
 */
package com.welrerel.feature.notificationcenter.dialog

import dagger.Subcomponent

@Subcomponent(modules = [NotificationCenterItemMenuDialogModule::class])
interface NotificationCenterItemMenuDialogComponent {
    fun inject(fragment: NotificationCenterItemMenuDialogFragment)
    fun getPresenter(): NotificationCenterItemMenuDialogContract.Presenter
}
