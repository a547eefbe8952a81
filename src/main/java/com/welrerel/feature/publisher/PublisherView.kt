/*
 * Screen contract that exposes the presenter and accepts its hosting PublisherActivity.
 */
package com.welrerel.feature.publisher

import com.welrerel.di.AccountProvider

interface PublisherView : AccountProvider {
    fun attachActivity(activity: PublisherActivity)

    val presenter: PublisherContract.Presenter
}
