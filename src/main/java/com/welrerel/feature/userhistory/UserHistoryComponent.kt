package com.welrerel.feature.userhistory

import com.welrerel.di.AccountProvider

/**
 * The child graph as UserHistoryActivity uses it (the UserHistoryView that AppComponent.userHistoryView returns, under the members this screen calls).
 */
interface UserHistoryComponent {
    fun getPresenter(): UserHistoryContract.Presenter
    fun inject(activity: UserHistoryActivity)
}
