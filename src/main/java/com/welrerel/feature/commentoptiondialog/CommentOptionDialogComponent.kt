/*
 * Dagger subcomponent, built with CommentOptionDialogModule, that hands the fragment its
 * presenter.
 */
package com.welrerel.feature.commentoptiondialog

import dagger.Subcomponent

@Subcomponent(modules = [CommentOptionDialogModule::class])
interface CommentOptionDialogComponent {
    val presenter: CommentOptionDialogContract.Presenter
}
