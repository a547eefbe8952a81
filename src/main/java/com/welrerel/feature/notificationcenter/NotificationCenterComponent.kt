/*
 * Injects a NotificationCenterActivity and exposes the notification center presenter.
 */
package com.welrerel.feature.notificationcenter

interface NotificationCenterComponent {
    fun inject(activity: NotificationCenterActivity)
    val presenter: NotificationCenterContract.NotificationCenterPresenter
}
