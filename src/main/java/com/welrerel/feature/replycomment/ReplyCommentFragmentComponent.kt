/*
 * Injection component for the reply fragment, also supplying the reply presenter.
 */
package com.welrerel.feature.replycomment

import com.welrerel.di.AccountProvider

interface ReplyCommentFragmentComponent : AccountProvider {
    fun inject(fragment: ReplyCommentFragment)
    fun getPresenter(): ReplyCommentContract.ReplyCommentPresenter
}
