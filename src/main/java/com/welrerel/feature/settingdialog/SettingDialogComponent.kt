/*
 * Injection component: fills a SettingDialogFragment's dependencies and exposes the dialog's
 * presenter.
 */
package com.welrerel.feature.settingdialog

import com.welrerel.injection.BaseComponent

interface SettingDialogComponent : BaseComponent {
    fun inject(fragment: SettingDialogFragment)
    val presenter: SettingDialogContract.SettingDialogPresenter
}
