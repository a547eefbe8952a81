/*
 * Component, built from the app component with RegionModule, that injects RegionActivity and
 * supplies its presenter.
 */
package com.welrerel.feature.region

import com.welrerel.di.AccountProvider

interface RegionComponent : AccountProvider {
    fun inject(activity: RegionActivity)

    fun providePresenter(): RegionContract.RegionPresenterContract
}
