/*
 * Gives the dialog fragment its presenter, which the fragment fetches from this component inside
 * createPresenter.
 */
package com.welrerel.feature.usercontentoptiondialog

interface UserContentOptionDialogComponent {
    fun getPresenter(): UserContentOptionDialogContract.Presenter
}
