package com.welrerel.feature.zonepolltab

/**
 * Supplies the poll tab presenter. setPresenter takes a ZonePollTabFragment.
 */
interface PresenterHolder {
    fun getPresenter(): ZonePollTabContract.Presenter
    fun setPresenter(presenter: ZonePollTabFragment)
}
