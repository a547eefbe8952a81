/*
 * Exposes the category presenter and injects CategoryActivity, alongside AccountProvider's
 * members.
 */
package com.welrerel.feature.category

import com.welrerel.di.AccountProvider

interface CategoryComponent : AccountProvider {
    fun presenter(): CategoryContract.Presenter

    // Inject
    fun inject(activity: CategoryActivity)
}
