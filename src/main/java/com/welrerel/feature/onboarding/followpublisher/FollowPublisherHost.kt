/*
 * Exposes the follow-publisher presenter and accepts the fragment as listener.
 */
package com.welrerel.feature.onboarding.followpublisher

interface FollowPublisherHost {
    val presenter: FollowPublisherContract.Presenter

    fun setListener(listener: FollowPublisherFragment)
}
