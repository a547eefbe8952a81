/*
 * Built from the app component with a ZoneVideoModule; supplies the presenter and injects the
 * activity.
 */
package com.welrerel.feature.zonevideo

import com.welrerel.di.AccountProvider

interface ZoneVideoComponent : AccountProvider {
    val presenter: ZoneVideoContract.Presenter
    fun inject(activity: ZoneVideoActivity)
}
