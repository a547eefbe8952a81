package com.welrerel.feature.replycomment

import com.welrerel.di.AccountProvider

/**
 * The child graph as ReplyCommentFragment uses it (the ReplyCommentFragmentComponent that AppComponent.replyCommentFragmentComponent returns, under the members this screen calls).
 */
interface ReplyCommentComponent2 {
    fun inject(fragment: ReplyCommentFragment)
    val presenter: ReplyCommentContract.ReplyCommentPresenter
}
