package com.welrerel.feature.question


/**
 * The child graph as QuestionFragment uses it (the QuestionView that AppComponent.questionView returns, under the members this screen calls).
 */
interface QuestionComponent {
    fun bindFragment(fragment: QuestionFragment)
    fun getPresenter(): QuestionContract.Presenter
}
