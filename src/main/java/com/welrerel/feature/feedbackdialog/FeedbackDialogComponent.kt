package com.welrerel.feature.feedbackdialog

/**
 * The child graph as its screen names it: the FeedbackDialogContainer that AppComponent returns, with the members this screen also calls.
 */
interface FeedbackDialogComponent : FeedbackDialogContainer {
    fun presenter(): FeedbackDialogContract.Presenter
}
