/*
 * Dagger component surface that supplies the presenter and injects the activity's fields.
 */
package com.welrerel.feature.zonepoll

import com.welrerel.di.AccountProvider

interface ZonePollComponent: AccountProvider {
    val presenter: ZonePollContract.ZonePollPresenter
    fun inject(zonePollActivity: ZonePollActivity)
}
