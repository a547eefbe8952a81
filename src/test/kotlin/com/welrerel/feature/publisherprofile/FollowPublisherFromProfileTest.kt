/*
 * Signs a reader in, opens the publisher's profile page for publisher 1 and clicks its follow
 * view. The test then polls the shared service and the page's presenter. The sign-in must come
 * before the page is built, and the presenter must first report the publisher as not followed.
 * Only after that is the click made, so the later checks measure a change the click caused.
 */
package com.welrerel.feature.publisherprofile

import com.welrerel.R
import com.welrerel.feature.UserScreens
import com.welrerel.repository.model.SignInData
import io.reactivex.Single
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A publisher's page: a signed-in reader taps its follow button, the follow reaches the server, and the publisher is
 * then among the followed ones while the page shows it as followed.
 */
@RunWith(RobolectricTestRunner::class)
class FollowPublisherFromProfileTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    @Test
    fun theFollowButtonFollowsThePublisher() {
        // blockingGet waits until the sign-in has completed, so the page built next starts with
        // this reader as the current user.
        UserScreens.service.signIn(Single.just(SignInData(SignInData.Network.ZALO, "7301", "Reader 7301", null, null, null, "oauth-7301"))).blockingGet()
        val screen = PublisherProfileScreen(1, "Tin Nhanh", "p_1", null, false)
        val activity = Robolectric.buildActivity(PublisherProfileActivity::class.java, PublisherProfileActivity.createIntent(UserScreens.app, screen)).setup().get()
        // Clicking before the presenter has loaded its flag could let that load overwrite the
        // result of the follow.
        UserScreens.until("the page knows the publisher is not followed yet") { activity.presenter.getFollowedFlag() == false }

        activity.findViewById<android.view.View>(R.id.publisherprofile_fl_follow1).performClick()

        // The server's list is the proof that the follow left the page; any entry with id 1 is
        // enough.
        UserScreens.until("publisher 1 followed") { UserScreens.service.getFollowingPublishers().blockingGet().any { it.id == 1 } }
        // The final assertion is made only once isFollowing returns false.
        UserScreens.until("the page shows it followed") { !activity.presenter.isFollowing() }
        assertEquals(true, activity.presenter.getFollowedFlag())
    }
}
