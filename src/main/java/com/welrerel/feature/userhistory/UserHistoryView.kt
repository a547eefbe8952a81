/*
 * Injects UserHistoryActivity and exposes its presenter, along with what AccountProvider offers.
 */
package com.welrerel.feature.userhistory

import com.welrerel.di.AccountProvider

interface UserHistoryView : AccountProvider {
    fun inject(activity: UserHistoryActivity)
    val presenter: UserHistoryContract.Presenter
}
