/*
 * Exposes the poll presenter and injects dependencies into UserPollActivity.
 */
package com.welrerel.feature.userpoll

import com.welrerel.di.AccountProvider

interface UserPollComponent : AccountProvider {
    val presenter: UserPollContract.Presenter
    fun inject(activity: UserPollActivity)
}
