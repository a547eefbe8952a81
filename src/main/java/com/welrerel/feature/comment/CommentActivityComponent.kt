/*
 * Exposes injection into CommentActivity and the activity's comment presenter.
 */
package com.welrerel.feature.comment

import com.welrerel.di.AccountProvider

interface CommentActivityComponent : AccountProvider {
    fun inject(activity: CommentActivity)
    val presenter: CommentContract.CommentPresenter
}
