/*
 * Injects QuestionPageActivity and exposes its presenter, on top of account access.
 */
package com.welrerel.feature.questionpage

import com.welrerel.di.AccountProvider

interface QuestionPageComponent : AccountProvider {
    fun inject(activity: QuestionPageActivity)

    fun getPresenter(): QuestionPageContract.Presenter
}
