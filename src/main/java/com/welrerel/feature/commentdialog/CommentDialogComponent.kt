package com.welrerel.feature.commentdialog

import com.welrerel.di.AccountProvider

/**
 * The comment dialog's child graph, as the activity and the fragment use it: the presenter, their
 * fields, and the account for the login dialog they host.
 */
interface CommentDialogComponent : AccountProvider {
    fun presenter(): CommentDialogContract.CommentPresenter
    fun inject(activity: CommentDialogActivity)
    fun inject(fragment: CommentDialogFragment)
}
