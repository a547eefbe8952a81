/*
 * Exposes the tab's presenter and fills in the dependencies of a RecommendContentTabFragment.
 */
package com.welrerel.feature.recommendcontenttab

interface RecommendContentTabComponent {
    val presenter: RecommendContentTabContract.Presenter
    fun inject(view: RecommendContentTabFragment)
}
