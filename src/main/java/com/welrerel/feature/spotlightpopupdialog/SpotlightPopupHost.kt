/*
 * Supplies a SpotlightPopupDialog with its presenter and registers the dialog through subscribe.
 */
package com.welrerel.feature.spotlightpopupdialog

interface SpotlightPopupHost {
    fun getPresenter(): SpotlightPopupContract.Presenter
    fun subscribe(dialog: SpotlightPopupDialog)
}
