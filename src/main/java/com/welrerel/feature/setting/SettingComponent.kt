/*
 * Component contract that hands out the settings presenter and injects dependencies into a
 * SettingFragment.
 */
package com.welrerel.feature.setting

interface SettingComponent {

    fun getPresenter(): SettingContract.SettingPresenter

    fun inject(fragment: SettingFragment)
}
