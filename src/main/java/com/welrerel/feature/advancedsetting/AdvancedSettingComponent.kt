/*
 * Dependency-injection component that injects AdvancedSettingActivity and exposes the advanced
 * setting presenter, also inheriting AccountProvider.
 */
package com.welrerel.feature.advancedsetting

import com.welrerel.di.AccountProvider

interface AdvancedSettingComponent: AccountProvider{
    fun inject(activity: AdvancedSettingActivity)
    fun presenter(): AdvancedSettingContract.AdvancedSettingPresenterContract
}
