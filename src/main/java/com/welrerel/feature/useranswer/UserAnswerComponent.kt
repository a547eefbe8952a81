/*
 * Dagger component surface: injects UserAnswerActivity and exposes its presenter.
 */
package com.welrerel.feature.useranswer

interface UserAnswerComponent {
    fun inject(activity: UserAnswerActivity)
    fun presenter(): UserAnswerContract.UserAnswerPresenter
}
