package com.welrerel.feature.usercomment


/**
 * The child graph as UserCommentActivity uses it (the CommentComponent that AppComponent.commentComponent returns, under the members this screen calls).
 */
interface UserCommentComponent {
    fun inject(activity: UserCommentActivity)
    val presenter: UserCommentContract.Presenter
}
