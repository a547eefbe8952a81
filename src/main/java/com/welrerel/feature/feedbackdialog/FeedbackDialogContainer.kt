/*
 * Exposes the feedback dialog's presenter plus a bind call for the dialog.
 */
package com.welrerel.feature.feedbackdialog

interface FeedbackDialogContainer {
    val presenter: FeedbackDialogContract.Presenter

    fun bind(fragment: FeedbackDialog)
}
