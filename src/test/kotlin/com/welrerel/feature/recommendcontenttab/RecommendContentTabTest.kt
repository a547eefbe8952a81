package com.welrerel.feature.recommendcontenttab

import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.quadeno.zalo.zmediaplayer.MediaServerAccess
import com.quadeno.zalo.zmediaplayer.player.PlayerConfig
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.event.ScreenSenderAction
import com.welrerel.app.player.VideoPlayerController
import com.welrerel.app.view.ZaloAdsVideoView
import com.welrerel.feature.fingerTap
import com.welrerel.feature.recommendcontenttab.items.MessageItem
import com.welrerel.feature.recommendcontenttab.items.SignInItem
import com.welrerel.feature.publisherprofile.PublisherProfileActivity
import com.welrerel.feature.suggestfollowpublisher.SuggestFollowPublisherActivity
import com.welrerel.feature.zonecontenttab.ZoneTabHost
import com.welrerel.feature.zonecontenttab.item.ZoneItem
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.SignInData
import io.paperdb.Paper
import io.reactivex.Single
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The "for you" tab as the news pager shows it: its component from the app's graph hands it
 * RecommendContentTabPresenter, which, once the pager says the tab is shown, loads the signed-in
 * reader's feed from the stand-in server and lists it; a signed-out reader is asked to sign in instead.
 */
@RunWith(RobolectricTestRunner::class)
class RecommendContentTabTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    /**
     * Paper keeps its books JVM-wide, and Robolectric keeps the library's statics from one test to the next, so a
     * reader signed in by an earlier test would still be signed in here: each case starts with no stored reader.
     */
    @Before
    fun noStoredReader() {
        Paper.book("user2").destroy()
    }

    private val app get() = RuntimeEnvironment.getApplication() as BaoMoiApplication

    private fun rows(fragment: RecommendContentTabFragment) = fragment._Adapter.diffItems.orEmpty()

    private fun showTab(): RecommendContentTabFragment {
        val screen = RecommendContentTabScreen("Cho bạn")
        val fragment = ZoneTabHost.show(RecommendContentTabFragment.newInstance(screen))
        // what the news pager posts when it selects the tab
        app.appComponent.eventBus().post(ScreenSenderAction(screen, fragment.activity!!))
        return fragment
    }

    @Test
    fun listsTheArticlesOfTheFollowedPublishersFromTheServer() {
        val service = app.appComponent.contentService()
        service.signIn(Single.just(SignInData(SignInData.Network.FACEBOOK, "8601", "Reader 8601", null, null, null, "code-8601")))
            .blockingGet()
        service.setPublisherFollowed(Publisher(1, "Tin Nhanh", null), true, "test").blockingAwait()

        val fragment = showTab()
        ZoneTabHost.settle { rows(fragment).any { it is ZoneItem } }

        assertTrue(fragment.presenter is RecommendContentTabPresenter)
        val articles = rows(fragment).filterIsInstance<ZoneItem>().map { it.content }
        assertTrue("the feed is listed", articles.isNotEmpty())
        // spotlight rows may come from any publisher; the feed's own rows are the followed one's
        val feed = rows(fragment).filterIsInstance<ZoneItem>().filter { it.kind != ZoneItem.ZoneItemKind.SPOTLIGHT }
        assertTrue("only the followed publisher's articles", feed.isNotEmpty() && feed.all { it.content.publisherId == 1 })
        assertEquals("each article once", articles.map { it.contentId }.distinct(), articles.map { it.contentId })
    }

    @Test
    fun asksASignedOutReaderToSignIn() {
        val fragment = showTab()
        ZoneTabHost.settle { rows(fragment).isNotEmpty() && rows(fragment).first() is SignInItem }

        assertTrue(rows(fragment).first() is SignInItem)
        assertTrue(rows(fragment).none { it is ZoneItem })
    }

    @Test
    fun aReaderWhoSignsInAndFollowsTwoPublishersGetsTheirFeed() {
        val fragment = showTab()
        ZoneTabHost.settle { rows(fragment).firstOrNull() is SignInItem }
        assertTrue(fragment.view!!.findViewById<android.widget.TextView>(com.welrerel.R.id.recommendcontent_tv_title).text.isNotEmpty())

        val service = app.appComponent.contentService()
        service.signIn(Single.just(SignInData(SignInData.Network.FACEBOOK, "8602", "Reader 8602", null, null, null, "code-8602")))
            .blockingGet()
        ZoneTabHost.settle { rows(fragment).firstOrNull() is MessageItem }
        assertTrue("the follow prompt", rows(fragment).first() is MessageItem)

        // off to the suggest-follow screen, two follows there, back to the tab (no refresh)
        val instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()
        instrumentation.callActivityOnPause(fragment.activity!!)
        service.setPublisherFollowed(Publisher(1, "Tin Nhanh", null), true, "test").blockingAwait()
        service.setPublisherFollowed(Publisher(2, "Báo Sáng", null), true, "test").blockingAwait()
        instrumentation.callActivityOnResume(fragment.activity!!)
        ZoneTabHost.settle { rows(fragment).any { it is ZoneItem } }
        assertTrue(rows(fragment).filterIsInstance<ZoneItem>().any { it.content.publisherId == 2 })
    }

    @Test
    fun theFollowPromptsSuggestedPublishersShowTheirNamesAndOpenTheirProfile() {
        app.appComponent.contentService().signIn(Single.just(SignInData(SignInData.Network.FACEBOOK, "8603", "Reader 8603", null, null, null, "code-8603")))
            .blockingGet()
        val fragment = showTab()
        ZoneTabHost.settle { rows(fragment).firstOrNull() is MessageItem }
        fingerTap(fragment.view!!.findViewById(R.id.recommendcontent_tv_follow))
        val page = Robolectric.buildActivity(SuggestFollowPublisherActivity::class.java, shadowOf(fragment.activity).nextStartedActivity!!).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.suggestfollowpublisher_rv)
        fun name() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.publisher_tv_title) }
            .firstOrNull { it?.text?.toString() == "Báo Sáng" }
        ZoneTabHost.settle { name() != null }

        fingerTap(name()!!) // the row's name, not its "Theo dõi" button, lies under the finger
        assertEquals(PublisherProfileActivity::class.java.name, shadowOf(page).nextStartedActivity?.component?.className)
    }

    /** The feed's video controller says buffering while its clip loads, and not once the clip has played to its end. */
    @Test
    fun theVideoControllerIsBufferingWhileTheClipLoadsNotAfterItsEnd() {
        MediaServerAccess().use { server ->
            val player = VideoPlayerController(app, PlayerConfig.PlayerConfigBuilder().build())
            val videos = RecommendVideoController(ColorDrawable(), player, Glide.with(app), object : ZaloAdsVideoView.PlaybackListener {
                override fun onPlay() {}
                override fun onPause() {}
            })
            player.inflatePlayerView(R.layout.video_layout_ads, FrameLayout(app))
            player.player.setDataSource(app, Uri.parse(server.mp4Url(500, 320, 180)))
            player.player.prepare()
            assertTrue("loading", videos.isBuffering)
            MediaServerAccess.waitFor { player.player.playbackState == 3 }
            player.player.start()
            MediaServerAccess.waitFor { player.player.playbackState == 4 }
            assertFalse("played to its end", videos.isBuffering)
            player.player.release()
        }
    }
}
