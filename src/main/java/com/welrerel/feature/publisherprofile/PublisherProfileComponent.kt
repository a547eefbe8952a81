/*
 * Injects the profile activity and exposes its presenter, on top of what AccountProvider supplies.
 */
package com.welrerel.feature.publisherprofile

import com.welrerel.di.AccountProvider

interface PublisherProfileComponent : AccountProvider {
    fun inject(activity: PublisherProfileActivity)
    fun presenter(): PublisherProfileContract.ProfilePresenter
}
