/*
 * Exposes an answer presenter and accepts an AnswerFragment through setDelegate.
 */
package com.welrerel.feature.answer

interface AnswerPresenterHolder {
    val presenter: AnswerContract.Presenter

    fun setDelegate(answerFragment: AnswerFragment)
}
