/*
 * Exposes the poll tab's presenter and a hook that injects into a ZonePollTabFragment.
 */
package com.welrerel.feature.zonepolltab

interface PresenterHolder {
    val presenter: ZonePollTabContract.Presenter
    fun inject(presenter: ZonePollTabFragment)
}
