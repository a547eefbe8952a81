package com.welrerel.feature.contentpage

import android.support.v7.widget.RecyclerView
import android.view.View
import com.welrerel.R
import com.welrerel.feature.UserScreens
import com.welrerel.feature.runMainLooperUntil
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** An article loaded from the stand-in server is an online one: its page gets its comments page and its bottom bar. */
@RunWith(RobolectricTestRunner::class)
class ArticleCommentsPageTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    @Test
    fun anOnlineArticleHasItsCommentsPage() {
        val screen = ContentPageScreen("1001", null, null, null, null, null, 0, true)
        val page = Robolectric.buildActivity(ContentPageActivity::class.java, ContentPageActivity.createIntent(UserScreens.app, screen)).setup().get()
        assertTrue("the comments page", runMainLooperUntil(15_000, 50, 20) { page.findViewById<RecyclerView>(R.id.comment_rv) != null })
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.contentpage_fl_bottombar).visibility)
    }
}
