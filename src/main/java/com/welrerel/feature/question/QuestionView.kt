/*
 * Declares a question view: its presenter and a call that binds a QuestionFragment.
 */
package com.welrerel.feature.question

interface QuestionView {
    val presenter: QuestionContract.Presenter

    fun bindFragment(fragment: QuestionFragment)

}
