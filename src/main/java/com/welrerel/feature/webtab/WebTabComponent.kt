/*
 * Exposes the web tab presenter and attaches itself to a given WebTabFragment.
 */
package com.welrerel.feature.webtab

interface WebTabComponent {

    val presenter: WebTabContract.Presenter

    fun attachTo(fragment: WebTabFragment)
}
