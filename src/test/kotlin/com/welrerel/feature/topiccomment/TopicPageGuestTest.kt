package com.welrerel.feature.topiccomment

import android.support.v4.view.ViewPager
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.DeepLinkRouter
import com.welrerel.app.view.ExpandableTextView
import com.welrerel.feature.UserScreens
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A guest (registered only as the page opens) opening the topic link sees the topic's title above its tabs and a pager
 * tall enough to show both pages: the topic's articles and its comments.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TopicPageGuestTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    @Test
    fun aGuestSeesTheTopicAndBothPages() {
        // The tab titles come from the client config's settings, read once as the topic's detail lands: load them first,
        // as an earlier start of the app would have, so that the page does not race the config.
        var settingsLoaded = false
        val settings = UserScreens.service.observeSetting(false).subscribe({ settingsLoaded = true }, {})
        UserScreens.until("the client config's settings") { settingsLoaded }
        settings.dispose()
        val intent = DeepLinkRouter.getIntentForUrl(UserScreens.app, "zalonews://zoneContent?zoneId=top_1&zoneTitle=Giao%20th%C3%B4ng&topicAttribute=8", true)!!
        val activity = Robolectric.buildActivity(TopicCommentActivity::class.java, intent).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.topic_comment_vp)
        UserScreens.until("the topic's articles") { UserScreens.texts(pager).any { it.startsWith("Hà Nội mở thêm ba tuyến buýt") } }
        assertEquals("Giao thông đô thị", activity.findViewById<TextView>(R.id.tv_topic_title).text.toString())
        assertEquals(listOf("Bài viết", "Bình luận"), UserScreens.texts(activity.findViewById(R.id.topic_comment_tl)).filter { it.isNotEmpty() })
        pager.currentItem = 1
        UserScreens.until("the comments page") { UserScreens.texts(pager).any { it.startsWith("Chưa có bình luận") } }
    }

    /** A long description opens cut, a tap unfolds it, and leaving the topic as it unfolds ends the unfolding quietly. */
    @Test
    fun leavingTheTopicWhileItsLongDescriptionUnfoldsDoesNotCrash() {
        val intent = DeepLinkRouter.getIntentForUrl(UserScreens.app, "zalonews://zoneContent?zoneId=top_1&zoneTitle=Giao%20th%C3%B4ng&topicAttribute=8", true)!!
        val controller = Robolectric.buildActivity(TopicCommentActivity::class.java, intent).setup()
        val description = controller.get().findViewById<ExpandableTextView>(R.id.tv_topic_des)
        UserScreens.until("the topic's description") { description.isShown && description.height > 0 }
        val long = "Tin tức về giao thông công cộng và hạ tầng đô thị. ".repeat(80).trim()
        description.setContent(description.width, long)
        assertNotEquals(long, description.text.toString())
        description.performClick()
        assertEquals(long, description.text.toString())
        controller.pause().stop().destroy()
    }
}
