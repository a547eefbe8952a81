/*
 * Injects UserCommentActivity and exposes the comment screen's presenter.
 */
package com.welrerel.feature.usercomment

interface CommentComponent {
    fun inject(activity: UserCommentActivity)

    fun getPresenter(): UserCommentContract.Presenter
}
