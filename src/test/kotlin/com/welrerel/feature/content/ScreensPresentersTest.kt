/*
 * Opens screens of the article, image, share, spotlight, video and widget features under
 * Robolectric and checks the type of presenter each holds. Activities are built from their
 * createIntent factories and driven to resumed with setup(). Where an activity exposes its
 * component, the test also checks that the activity's presenter is the same instance the component
 * gives. The share sheet and spotlight popup are shown inside an article page and checked once
 * attached. Nested fragments are waited for with settleUntil, since they appear only after data
 * comes from the server started before the class.
 */
package com.welrerel.feature.content

import com.welrerel.feature.contentpage.ContentPageActivity
import com.welrerel.feature.contentpage.ContentPagePresenter
import com.welrerel.feature.contentpage.ContentPageScreen
import com.welrerel.feature.image.ImageActivity
import com.welrerel.feature.image.ImagePresenter
import com.welrerel.feature.image.ImageScreen
import com.welrerel.feature.presenterOf
import com.welrerel.feature.sharedialog.ShareDialogFragment
import com.welrerel.feature.sharedialog.ShareDialogScreen
import com.welrerel.feature.sharedialog.SharePresenter
import com.welrerel.feature.spotlight.SpotlightActivity
import com.welrerel.feature.spotlight.SpotlightPresenter
import com.welrerel.feature.spotlightpopupdialog.SpotlightPopupDialog
import com.welrerel.feature.spotlightpopupdialog.SpotlightPopupPresenter
import com.welrerel.feature.spotlightpopupdialog.SpotlightPopupScreen
import com.welrerel.feature.videocontent.VideoContentActivity
import com.welrerel.feature.videocontent.VideoContentPresenter
import com.welrerel.feature.videocontent.VideoContentScreen
import com.welrerel.feature.videodetail.VideoDetailActivity
import com.welrerel.feature.videodetail.VideoDetailPresenter
import com.welrerel.feature.videodetail.VideoDetailScreen
import com.welrerel.feature.videodetailrelated.VideoDetailRelatedFragment
import com.welrerel.feature.videodetailrelated.VideoDetailRelatedPresenter
import com.welrerel.feature.videofull.VideoFullActivity
import com.welrerel.feature.videofull.VideoFullPresenter
import com.welrerel.feature.videofull.VideoFullScreen
import com.welrerel.feature.widget.config.WidgetConfigActivity
import com.welrerel.feature.widget.config.WidgetConfigPresenter
import newsapi.NewsApiServer
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Each screen of the article, image, share, spotlight, video and widget families gets its presenter from its own
 * child graph, which the application's root graph builds from the module the screen hands it.
 */
@RunWith(RobolectricTestRunner::class)
class ScreensPresentersTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    /**
     * Read through a getter at each use, so it returns the application of the test that is
     * running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Article 1001 with most screen fields null. The page is both the subject of
     * articlePageAndItsBody and the host whose fragment manager shows the share sheet and
     * spotlight popup.
     */
    private fun articlePage() = Robolectric.buildActivity(ContentPageActivity::class.java,
        ContentPageActivity.createIntent(app, ContentPageScreen("1001", null, null, null, null, null, 0, true))).setup().get()

    @Test
    fun articlePageAndItsBody() {
        val page = articlePage()
        assertTrue(page.presenter is ContentPagePresenter)
        // assertSame checks identity, so an equal but separate presenter instance would fail.
        assertSame(page.presenter, page.component.presenter)
        // ContentFragment is added after setup returns. Waiting for it keeps first() from throwing
        // on an empty list.
        settleUntil { page.supportFragmentManager.fragments.any { it is ContentFragment } }
        val body = page.supportFragmentManager.fragments.filterIsInstance<ContentFragment>().first()
        assertTrue(body.presenter is ContentPresenter)
    }

    @Test
    fun imageViewer() {
        val viewer = Robolectric.buildActivity(ImageActivity::class.java,
            ImageActivity.createIntent(app, ImageScreen("1001", ImageScreen.Source.ARTICLE, 0))).setup().get()
        assertTrue(viewer.presenter is ImagePresenter)
        assertSame(viewer.presenter, viewer.component.presenter)
    }

    @Test
    fun shareSheet() {
        val page = articlePage()
        // The sheet is made through newInstance for article 1001. The isAdded wait covers the
        // fragment being attached after show returns, before its presenter is read.
        val sheet = ShareDialogFragment.newInstance(ShareDialogScreen("Article", "1001", "https://portal.example/c/1001.epi",
            null, null, emptyList()))
        sheet.show(page.supportFragmentManager)
        settleUntil { sheet.isAdded }
        assertTrue(sheet.presenter is SharePresenter)
    }

    @Test
    fun spotlightList() {
        assertTrue(presenterOf(SpotlightActivity::class.java) { SpotlightActivity.createIntent(it) } is SpotlightPresenter)
    }

    @Test
    fun spotlightPopup() {
        val page = articlePage()
        // The popup (id 0 and a title) is hosted by the article page like the share sheet, with
        // the same wait on isAdded.
        val popup = SpotlightPopupDialog.newInstance(SpotlightPopupScreen(0L, "Tin nổi bật"))
        popup.show(page.supportFragmentManager)
        settleUntil { popup.isAdded }
        assertTrue(popup.presenter is SpotlightPopupPresenter)
    }

    @Test
    fun videoPages() {
        // Two activities are checked in one test. VideoFullActivity's intent takes the content id
        // 2001 as an argument separate from its screen.
        assertTrue(presenterOf(VideoContentActivity::class.java) {
            VideoContentActivity.createIntent(it, VideoContentScreen("2001", -2, "test", null, null, null, true))
        } is VideoContentPresenter)
        assertTrue(presenterOf(VideoFullActivity::class.java) {
            VideoFullActivity.createIntent(it, VideoFullScreen(false, false), "2001")
        } is VideoFullPresenter)
    }

    @Test
    fun videoDetailAndItsRelatedTab() {
        val detail = Robolectric.buildActivity(VideoDetailActivity::class.java,
            VideoDetailActivity.createIntent(app, VideoDetailScreen("2001", "test", null))).setup().get()
        assertTrue(detail.presenter is VideoDetailPresenter)
        // the tabs come once the video is loaded
        assertTrue(settleUntil { detail.supportFragmentManager.fragments.any { it is VideoDetailRelatedFragment } })
        val related = detail.supportFragmentManager.fragments.filterIsInstance<VideoDetailRelatedFragment>().first()
        assertTrue(related.presenter is VideoDetailRelatedPresenter)
    }

    @Test
    fun widgetConfig() {
        assertTrue(presenterOf(WidgetConfigActivity::class.java) { WidgetConfigActivity.createIntent(it, 7) } is WidgetConfigPresenter)
    }
}
