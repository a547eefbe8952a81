package com.welrerel.feature.answerpage

import com.welrerel.di.AccountProvider

/**
 * The answer page's child graph: its presenter, the activity's fields, and the account for the
 * dialogs it hosts.
 */
interface AnswerPageComponent : AccountProvider {
    fun getPresenter(): ContentContract.ContentPresenter
    fun inject(activity: AnswerPageActivity)
}
