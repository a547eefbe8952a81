/*
 * Exposes the tab's presenter and accepts its fragment as callback.
 */
package com.welrerel.feature.zonequestiontab

interface ZoneQuestionTabComponent {
    fun getPresenter(): ZoneQuestionTabContract.Presenter
    fun setCallback(callback: ZoneQuestionTabFragment)
}
