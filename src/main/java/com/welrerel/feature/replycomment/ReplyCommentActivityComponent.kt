/*
 * Injection component for the reply activity that also hands out its presenter.
 */
package com.welrerel.feature.replycomment

import com.welrerel.di.AccountProvider

interface ReplyCommentActivityComponent : AccountProvider {
    fun inject(activity: ReplyCommentActivity)
    val presenter: ReplyCommentContract.ReplyCommentPresenter
}
