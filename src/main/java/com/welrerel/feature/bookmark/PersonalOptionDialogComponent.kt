/*
 * Gives the personal option sheet its presenter, which the dialog requests in createPresenter.
 */
package com.welrerel.feature.bookmark

interface PersonalOptionDialogComponent {
    fun providePresenter(): PersonalOptionContract.PresenterContract
}
