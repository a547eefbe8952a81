/*
 * Extends AccountProvider with a PollActivity setter and access to the poll presenter.
 */
package com.welrerel.feature.poll

import com.welrerel.di.AccountProvider

interface PollActivityView : AccountProvider {
    fun setActivity(pollActivity: PollActivity)
    fun getPresenter(): PollContract.PollContractPresenter
}
