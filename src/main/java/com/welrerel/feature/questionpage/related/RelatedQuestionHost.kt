/*
 * Lets a fragment register itself as the view and get the presenter.
 */
package com.welrerel.feature.questionpage.related

interface RelatedQuestionHost {
    fun setView(view: RelatedQuestionFragment)
    fun getPresenter(): RelatedQuestionContract.Presenter
}
