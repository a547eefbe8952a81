package com.welrerel.feature.web

import com.welrerel.di.AccountProvider

/**
 * The web screen's child graph: its presenter, the activity's fields, and the account.
 */
interface WebComponent : AccountProvider {
    fun presenter(): WebContract.Presenter
    fun inject(activity: WebActivity)
}
