/*
 * Exposes the video tab presenter and injects the tab fragment.
 */
package com.welrerel.feature.zonevideotab

interface ZoneVideoTabComponent {
    fun getPresenter(): ZoneVideoTabContract.Presenter

    fun inject(fragment: ZoneVideoTabFragment)
}
