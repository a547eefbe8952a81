package com.welrerel.feature.publisherprofile

import com.welrerel.R
import com.welrerel.feature.UserScreens
import newsapi.NewsApiServer
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A publisher's page opened first thing (as from a link, before the launcher has loaded the settings) still knows the
 * config's content types, so it shows the publisher's video tab beside its articles.
 */
@RunWith(RobolectricTestRunner::class)
class PublisherProfileTabsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    @Test
    fun aColdPageShowsTheVideoTab() {
        val screen = PublisherProfileScreen(1, "Tin Nhanh", "p_1", null, false)
        val activity = Robolectric.buildActivity(PublisherProfileActivity::class.java, PublisherProfileActivity.createIntent(UserScreens.app, screen)).setup().get()
        UserScreens.until("the video tab") { "Video" in UserScreens.texts(activity.findViewById(R.id.publisherprofile_tl)) }
    }
}
