package com.welrerel.feature.questionpage.related


/**
 * The child graph as RelatedQuestionFragment uses it (the RelatedQuestionHost that AppComponent.relatedQuestionHost returns, under the members this screen calls).
 */
interface RelatedQuestionComponent {
    val presenter: RelatedQuestionContract.Presenter
    fun setView(view: RelatedQuestionFragment)
}
