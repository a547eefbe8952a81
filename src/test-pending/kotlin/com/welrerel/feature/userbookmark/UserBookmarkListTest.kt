package com.welrerel.feature.userbookmark

import com.welrerel.R
import com.welrerel.feature.UserScreens
import newsapi.NewsApiServer
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The saved-articles list: an article saved for later (as the article's option dialog saves it) is listed with its
 * title when the list opens.
 */
@RunWith(RobolectricTestRunner::class)
class UserBookmarkListTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    @Test
    fun aBookmarkedArticleIsListed() {
        val content = UserScreens.service.getContentBundle("1001").blockingGet().content
        UserScreens.service.setContentBookmarked(content, true).blockingAwait()

        val activity = Robolectric.buildActivity(UserBookmarkActivity::class.java, UserBookmarkActivity.createIntent(UserScreens.app)).setup().get()

        UserScreens.until("the bookmarked article listed") {
            content.title in UserScreens.texts(activity.findViewById(R.id.userbookmark_rv))
        }
    }
}
