/*
 * Checks the activity that DeepLinkRouter opens for app-scheme links and for web links. Each link
 * becomes an Intent through getIntentForUrl and is compared by its component's class name, so a
 * null Intent or a null component counts as opening nothing. isSupportedDeepLink is checked on the
 * same links and must accept every kind except the publisher profile. Web URLs go through
 * getLinkIntentForUrl. A tablet configuration shows that poll links are refused while other kinds
 * still route.
 */
package com.welrerel.app

import android.content.Intent
import android.net.Uri
import com.welrerel.feature.answerpage.AnswerPageActivity
import com.welrerel.feature.contentpage.ContentPageActivity
import com.welrerel.feature.main.MainActivity
import com.welrerel.feature.notificationcenter.NotificationCenterActivity
import com.welrerel.feature.poll.PollActivity
import com.welrerel.feature.publisherprofile.PublisherProfileActivity
import com.welrerel.feature.questionpage.QuestionPageActivity
import com.welrerel.feature.replycomment.ReplyCommentActivity
import com.welrerel.feature.topiccomment.TopicCommentActivity
import com.welrerel.feature.videocontent.VideoContentActivity
import com.welrerel.feature.web.WebActivity
import com.welrerel.feature.zonecontent.ZoneContentActivity
import com.welrerel.feature.zonepoll.ZonePollActivity
import com.welrerel.feature.zonequestion.ZoneQuestionActivity
import com.welrerel.feature.zonevideo.ZoneVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Each kind of app link opens its screen; links the router does not know, or polls on a tablet, open nothing. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaoMoiApplication::class)
class DeepLinkRouterTest {

    /**
     * A getter rather than a stored value, so each read fetches the application Robolectric set up
     * for the running test.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * The third argument is true for every link here; an Intent without a component, such as an
     * external ACTION_VIEW one, also yields null.
     */
    private fun screenOf(link: String): String? = DeepLinkRouter.getIntentForUrl(context, link, true)?.component?.className

    @Test
    fun eachSchemeHostOpensItsScreen() {
        // The host picks the screen, and the query can change it: a numeric topicAttribute turns a
        // zoneContent link into TopicCommentActivity, and the comment host opens one of two
        // screens depending on which query keys it carries.
        val routes = mapOf(
            "zalonews://home" to MainActivity::class.java,
            "zalonews://qaQuestion?questionId=q1" to QuestionPageActivity::class.java,
            "zalonews://qaAnswer?answerId=a1" to AnswerPageActivity::class.java,
            "zalonews://zoneQa?zoneId=5&zoneTitle=Hoi" to ZoneQuestionActivity::class.java,
            "zalonews://zonePoll?zoneId=5" to ZonePollActivity::class.java,
            "zalonews://zoneVideo?zoneId=5" to ZoneVideoActivity::class.java,
            "zalonews://zoneContent?zoneId=5" to ZoneContentActivity::class.java,
            "zalonews://zoneContent?zoneId=5&topicAttribute=8" to TopicCommentActivity::class.java,
            "zalonews://video?videoId=v1" to VideoContentActivity::class.java,
            "zalonews://publisherProfile?pubId=12" to PublisherProfileActivity::class.java,
            "zalonews://poll?pollId=p1" to PollActivity::class.java,
            "zalonews://web?url=https%3A%2F%2Fexample.org%2F" to WebActivity::class.java,
            "zalonews://content?contentId=123" to ContentPageActivity::class.java,
            "zalonews://comment?commentId=c1" to ReplyCommentActivity::class.java,
            "zalonews://comment?parentCommentId=c1&tagCommentId=c2" to ReplyCommentActivity::class.java,
            "zalonews://comment?userId=u1" to NotificationCenterActivity::class.java
        )
        // The link is the assertion message, so a failure names the link that routed wrongly.
        routes.forEach { (link, screen) -> assertEquals(link, screen.name, screenOf(link)) }
        // what a push may carry: every kind but the publisher profile
        routes.keys.forEach { link ->
            assertEquals(link, "publisherProfile" !in link, DeepLinkRouter.isSupportedDeepLink(Uri.parse(link)))
        }
        // An unknown host and a video link without videoId both give no screen, and the bare video
        // link also fails isSupportedDeepLink.
        assertNull(screenOf("zalonews://unknown?id=1"))
        assertNull(screenOf("zalonews://video"))
        assertFalse(DeepLinkRouter.isSupportedDeepLink(Uri.parse("zalonews://video")))
    }

    @Test
    fun aLinkWithAnEmptyOrNonNumericNumberOpensItsScreenWithTheDefault() {
        // An empty openType and a non-numeric topicAttribute must not throw; each falls back to
        // its default, so web still opens WebActivity and zoneContent stays on the zone screen,
        // not the topic one.
        assertEquals(WebActivity::class.java.name, screenOf("zalonews://web?openType=&url=https%3A%2F%2Fexample.org%2F"))
        assertEquals(ZoneContentActivity::class.java.name, screenOf("zalonews://zoneContent?zoneId=5&topicAttribute=abc"))
    }

    @Test
    fun webLinksOpenTheArticleTheVideoOrTheBrowser() {
        // A local function, so each web URL is judged by the class of the component it opens.
        fun linkScreen(url: String) = DeepLinkRouter.getLinkIntentForUrl(context, url)?.component?.className
        // On the portal host a /c/ path opens the article and a /v/ path the video; any other
        // path, and the same /c/ path on another host, opens the in-app web screen.
        assertEquals(ContentPageActivity::class.java.name, linkScreen("https://portal.example/c/123.epi"))
        assertEquals(VideoContentActivity::class.java.name, linkScreen("https://portal.example/v/456.epi"))
        assertEquals(WebActivity::class.java.name, linkScreen("https://portal.example/about"))
        assertEquals(WebActivity::class.java.name, linkScreen("https://example.org/c/123.epi"))

        val external = DeepLinkRouter.getIntentForUrl(context, "zalonews://web?openType=1&url=https%3A%2F%2Fexample.org%2F")!!
        assertEquals(Intent.ACTION_VIEW, external.action)
        assertEquals("https://example.org/", external.dataString)
    }

    /**
     * The sw600dp qualifier runs this test with a tablet's smallest width; under it both poll
     * kinds give no Intent, while a video link still opens its screen.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    fun pollsAreRefusedOnTablets() {
        assertNull(screenOf("zalonews://poll?pollId=p1"))
        assertNull(screenOf("zalonews://zonePoll?zoneId=5"))
        assertEquals(VideoContentActivity::class.java.name, screenOf("zalonews://video?videoId=v1"))
    }
}
