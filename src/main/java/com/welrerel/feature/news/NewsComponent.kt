/*
 * Dependency component interface that supplies the news presenter and injects NewsFragment.
 */
package com.welrerel.feature.news

interface NewsComponent {

    fun presenter(): NewsContract.Presenter

    fun inject(fragment: NewsFragment)
}
