/*
 * Component for the zone content screen that injects ZoneContentActivity and exposes its
 * presenter.
 */
package com.welrerel.feature.zonecontent

import com.welrerel.di.AccountProvider

interface ZoneContentComponent: AccountProvider {
    fun inject(activity: ZoneContentActivity)
    val presenter: ZoneContentContract.Presenter
}
