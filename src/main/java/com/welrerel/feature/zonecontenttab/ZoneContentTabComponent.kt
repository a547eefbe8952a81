/*
 * Declares the fragment injection entry point and the accessor for its presenter.
 */
package com.welrerel.feature.zonecontenttab

interface ZoneContentTabComponent {

    fun inject(fragment: ZoneContentTabFragment)

    fun getPresenter(): ZoneContentTabContract.ZoneContentTabPresenter

}
