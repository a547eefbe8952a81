package com.welrerel.feature.answer

/**
 * The child graph as its screen names it: the AnswerPresenterHolder that AppComponent returns, with the members this screen also calls.
 */
interface AnswerComponent : AnswerPresenterHolder {
    fun inject(answerFragment: AnswerFragment)
}
