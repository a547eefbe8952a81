package com.welrerel.feature.onboarding.followpublisher

/**
 * The child graph as its screen names it: the FollowPublisherHost that AppComponent returns, with the members this screen also calls.
 */
interface FollowPublisherComponent : FollowPublisherHost {
    fun inject(followPublisherFragment: FollowPublisherFragment)
}
