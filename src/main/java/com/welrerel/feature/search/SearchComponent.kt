/*
 * Exposes the search presenter, injects SearchActivity, and extends AccountProvider.
 */
package com.welrerel.feature.search

import com.welrerel.di.AccountProvider

interface SearchComponent : AccountProvider {
    val presenter: SearchContract.Presenter

    fun injectInto(activity: SearchActivity)
}
