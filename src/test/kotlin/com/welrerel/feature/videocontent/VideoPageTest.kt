package com.welrerel.feature.videocontent

import android.support.v7.widget.RecyclerView
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.dorrivo.AdServerSupport
import com.welrerel.R
import com.welrerel.app.view.ZaloVideoView
import com.welrerel.app.view.ZaloVideoDetailView
import com.welrerel.app.view.ZaloAdsVideoRollView
import android.widget.TextView
import com.welrerel.feature.comment.CommentFragment
import com.welrerel.feature.sharedialog.ShareDialogFragment
import com.welrerel.feature.runMainLooperUntil
import com.welrerel.feature.fingerTap
import com.welrerel.feature.videofull.VideoFullActivity
import com.welrerel.feature.commentdialog.CommentDialogFragment
import com.welrerel.app.activity.BaseMvpActivity
import com.welrerel.feature.content.settleUntil
import com.welrerel.feature.videocontent.viewholder.VideoContentViewHolder
import com.welrerel.feature.videodetail.VideoDetailActivity
import com.welrerel.feature.reportdialog.ReportDialogActivity
import com.welrerel.feature.reportdialog.ReportDialogScreen
import com.welrerel.feature.videodetail.VideoDetailScreen
import com.welrerel.feature.videodetailrelated.VideoDetailRelatedFragment
import com.welrerel.data.ContentTypeResolver.ContentType
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import org.robolectric.shadows.ShadowDialog
import com.welrerel.app.adapter.recyclerview.BaseDiffAdapter
import com.welrerel.feature.comment.item.CommentQuoteItem
import com.welrerel.app.view.CheckedFrameLayout
import com.welrerel.feature.UserScreens
import com.welrerel.repository.model.SignInData
import io.paperdb.Paper
import io.reactivex.Single
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The video page, started as a link starts it: its top video starts by itself, and the comment icon opens the video's detail. */
@RunWith(RobolectricTestRunner::class)
class VideoPageTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    @Test
    fun topVideoPlaysAndTheCommentIconOpensTheDetail() {
        val app = RuntimeEnvironment.getApplication()
        val screen = VideoContentScreen("2001", -1, "", null, null, null, true)
        val page = Robolectric.buildActivity(VideoContentActivity::class.java, VideoContentActivity.createIntent(app, screen)).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.userpoll_rv)
        fun top() = list.findViewHolderForAdapterPosition(0) as? VideoContentViewHolder
        assertTrue("the top video did not start", settleUntil { (top()?.getContainerView()?.childCount ?: 0) > 0 })

        Thread.sleep(600) // the list lets one event through each 500 ms, and a bound row posts one
        page.findViewById<android.view.View>(R.id.video_iv_comment).performClick()
        settleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val next = shadowOf(app).nextStartedActivity
        assertEquals(VideoDetailActivity::class.java.name, next.component?.className)
        assertEquals("2001", next.getBundleExtra(BaseMvpActivity.SCREEN_EXTRAS).getParcelable<VideoDetailScreen>(BaseMvpActivity.SCREEN_EXTRAS)!!.contentId)
    }

    /** The top video's player under a finger: play pauses and resumes, volume mutes, a double tap on the right seeks 5 s on, full screen opens. */
    @Test
    fun thePlayersControlsAnswerAFinger() {
        val app = RuntimeEnvironment.getApplication()
        val video = playingTopVideo()
        val player = video.getZaloVideoPlayer()!!.player
        fun tap(id: Int) = fingerTap(video.findViewById(id))
        tap(R.id.video_root)
        assertTrue("no controls", settleUntil { video.findViewById<android.view.View>(R.id.play).isShown })
        tap(R.id.play)
        assertFalse("not paused", player.isPlaying)
        tap(R.id.player_volume)
        assertTrue("not muted", player.isMuted)
        assertTrue("the content screen's controller says unmuted", com.welrerel.feature.content.VideoPlayerController(android.graphics.drawable.ColorDrawable(),
                video.getZaloVideoPlayer()!!, com.bumptech.glide.Glide.with(app), com.welrerel.app.view.FullScreenListener()).isMuted())
        val at = player.currentPosition
        val root = video.findViewById<android.view.View>(R.id.video_root)
        val xy = IntArray(2).also { root.getLocationInWindow(it) }
        val t = android.os.SystemClock.uptimeMillis()
        for ((time, action) in listOf(t to 0, t + 50 to 1, t + 150 to 0, t + 200 to 1)) // down, up, down, up
            root.rootView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, time, action, xy[0] + root.width * 0.75f, xy[1] + root.height / 2f, 0))
        assertEquals(at + 5000, player.currentPosition)
        tap(R.id.play)
        assertTrue("not resumed", player.isPlaying)
        tap(R.id.video_root)
        assertTrue("no full screen button", settleUntil { video.findViewById<android.view.View>(R.id.full_screen).isShown })
        tap(R.id.full_screen)
        assertEquals(VideoFullActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }

    /** A guest's finger on the player's report asks to sign in; signed in from that sheet, the report dialog opens, and the reason picked there reaches the server. */
    @Test
    fun thePlayersReportSendsTheReasonPicked() {
        Paper.book("user2").destroy() // a guest: no reader an earlier test stored
        fun sent() = NewsApiServer.start().received().getAsJsonArray("reports").map { it.asJsonObject }.filter { it["object_id"].asString == "2001" && it["feedback"].asString.contains("Video phản cảm") }
        val before = sent().size
        fingerTap(playingTopVideo().findViewById(R.id.report1))
        assertTrue("no sign-in sheet", settleUntil { ShadowDialog.getLatestDialog()?.findViewById<android.view.View>(R.id.login_fl_zalo) != null })
        assertEquals("Đăng nhập để báo cáo", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.login_tv_title).text.toString())
        fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.login_fl_zalo))
        assertTrue("no report dialog", settleUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null })
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ReportDialogActivity::class.java.name, next?.component?.className)
        val dialog = Robolectric.buildActivity(ReportDialogActivity::class.java, next).setup().get()
        val options = dialog.findViewById<android.view.ViewGroup>(R.id.report_fl_option)
        assertTrue("no reasons", settleUntil { options.childCount == 2 })
        fingerTap(options.getChildAt(0))
        fingerTap(dialog.findViewById(R.id.report_fl_send))
        assertTrue("no report on the server", settleUntil { sent().size == before + 1 })
    }

    /** The video page, started as a link starts it, with its top video's player playing. */
    private fun playingTopVideo(): ZaloVideoView {
        val page = Robolectric.buildActivity(VideoContentActivity::class.java, VideoContentActivity.createIntent(RuntimeEnvironment.getApplication(),
                VideoContentScreen("2001", -1, "", null, null, null, true))).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.userpoll_rv)
        fun video() = (list.findViewHolderForAdapterPosition(0) as? VideoContentViewHolder)?.getContainerView()?.getChildAt(0) as? ZaloVideoView
        assertTrue("the top video did not play", settleUntil { video()?.getZaloVideoPlayer()?.player?.isPlaying == true })
        return video()!!
    }

    /** The video's report dialog lists each reason of the stand-in's video report setting, one below the other. */
    @Test
    fun theReportDialogListsEachReason() {
        val app = RuntimeEnvironment.getApplication()
        val dialog = Robolectric.buildActivity(ReportDialogActivity::class.java, ReportDialogActivity.createIntent(app,
                ReportDialogScreen("2001", "", ReportDialogScreen.ReportType.VIDEO, "", null, null))).setup().get()
        val options = dialog.findViewById<android.view.ViewGroup>(R.id.report_fl_option)
        assertTrue(settleUntil { options.childCount == 2 && options.getChildAt(1).top > 0 })
        assertEquals(listOf("Video phản cảm", "Video không xem được"), UserScreens.texts(options))
        assertTrue(options.getChildAt(1).top >= options.getChildAt(0).bottom)
    }

    /** A signed-in reader's follow button on the video follows its publisher, then unfollows it, and shows which. */
    @Test
    fun followButtonFollowsThenUnfollowsThePublisher() {
        UserScreens.service.signIn(Single.just(SignInData(SignInData.Network.ZALO, "7321", "Reader 7321", null, null, null, "oauth-7321"))).blockingGet()
        val app = RuntimeEnvironment.getApplication()
        val page = Robolectric.buildActivity(VideoContentActivity::class.java,
                VideoContentActivity.createIntent(app, VideoContentScreen("2001", -1, "", null, null, null, true))).setup().get()
        fun followed() = UserScreens.service.getFollowingPublishers().blockingGet().any { it.id == 1 }
        fun shown() = page.findViewById<CheckedFrameLayout>(R.id.publisher_fl_follow)
        assertTrue("the follow state never came", settleUntil { shown()?.visibility == android.view.View.VISIBLE && !shown()!!.isChecked })
        // the list lets one tap through each 500 ms (and a bound row posts an event): tap until the server has it
        fun tapUntil(follow: Boolean) = settleUntil {
            if (followed() != follow) page.findViewById<android.view.View>(R.id.publisher_fl_follow1).performClick()
            followed() == follow && shown().isChecked == follow
        }
        assertTrue("not followed", tapUntil(true))
        assertTrue("not unfollowed", tapUntil(false))
    }

    /** The row's share opens the share sheet for the video's link. */
    @Test
    fun shareOpensTheShareSheet() {
        val page = Robolectric.buildActivity(VideoContentActivity::class.java, VideoContentActivity.createIntent(RuntimeEnvironment.getApplication(),
                VideoContentScreen("2001", -1, "", null, null, null, true))).setup().get()
        fun share() = page.findViewById<android.view.View>(R.id.video_tv_share)
        assertTrue("no share", settleUntil { share()?.visibility == android.view.View.VISIBLE })
        Thread.sleep(600) // the list lets one event through each 500 ms, and a bound row posts one
        share().performClick()
        assertTrue("no share sheet", settleUntil { page.supportFragmentManager.fragments.any { it is ShareDialogFragment } })
    }

    /** The setting's roll zone plays its ad in the top video's player first (request and impression tracked), then the video. */
    @Test
    fun theTopVideosRollAdPlaysFromTheAdServerThenTheVideo() {
        val ads = AdServerSupport()
        try {
            val page = Robolectric.buildActivity(VideoContentActivity::class.java, VideoContentActivity.createIntent(ads.app,
                    VideoContentScreen("2001", -1, "", null, null, null, true))).setup().get()
            val list = page.findViewById<RecyclerView>(R.id.userpoll_rv)
            assertTrue("the roll was not played", settleUntil { ads.server.hits().contains("t/vast/v1/complete") })
            assertTrue(ads.server.hits().contains("track?ev=request&type=0&ad=v1&zone=roll-1&content=2001"))
            assertTrue(ads.server.hits().contains("t/vast/v1/impression"))
            assertTrue("the video did not follow its roll", settleUntil {
                (list.findViewHolderForAdapterPosition(0) as? VideoContentViewHolder)?.getContainerView()?.getChildAt(0) is ZaloVideoView })
        } finally {
            ads.stop()
        }
    }

    /** A finger on the playing roll ad's "Xem thêm" opens the ad's landing page, and the click reaches the ad server. */
    @Test
    fun aFingerOnTheRollAdsLinkOpensItsLandingPage() {
        val ads = AdServerSupport()
        try {
            val page = Robolectric.buildActivity(VideoContentActivity::class.java, VideoContentActivity.createIntent(ads.app,
                    VideoContentScreen("2001", -1, "", null, null, null, true))).setup().get()
            val list = page.findViewById<RecyclerView>(R.id.userpoll_rv)
            fun link() = ((list.findViewHolderForAdapterPosition(0) as? VideoContentViewHolder)?.getContainerView()?.getChildAt(0)
                    as? ZaloAdsVideoRollView)?.findViewById<TextView>(R.id.report1)
            assertTrue("the roll did not show", settleUntil { link()?.text?.toString() == "Xem thêm" })
            fingerTap(link()!!)
            ads.awaitHit("t/click/v1")
            assertEquals(ads.server.baseUrl() + "landing/v1", shadowOf(ads.app).nextStartedActivity?.dataString)
        } finally {
            ads.stop()
        }
    }

    /** The video's detail, opened, shows its comments tab without starting the comment editor over itself. */
    @Test
    fun detailOpensWithoutTheCommentEditor() {
        val detail = Robolectric.buildActivity(VideoDetailActivity::class.java,
                VideoDetailActivity.createIntent(RuntimeEnvironment.getApplication(), VideoDetailScreen("2001", "", null))).setup().get()
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        assertTrue("no comments tab", settleUntil { all(detail.supportFragmentManager).any { it is CommentFragment && it.isResumed } })
        runMainLooperUntil(3000, 100, 50) { all(detail.supportFragmentManager).any { it is CommentDialogFragment } }
        assertTrue(all(detail.supportFragmentManager).none { it is CommentDialogFragment })
    }

    /** In the detail's related tab, the reader's own comment deleted from its menu is deleted on the server. */
    @Test
    fun theReadersCommentIsDeletedFromTheRelatedTab() {
        UserScreens.service.signIn(Single.just(SignInData(SignInData.Network.ZALO, "7331", "Reader 7331", null, null, null, "oauth-7331"))).blockingGet()
        UserScreens.service.postComment("2001", null, "Ý kiến 7331", ContentType.VIDEO, null, null).blockingGet()
        fun mine() = UserScreens.service.getComments("2001", 0, 20, ContentType.VIDEO).blockingGet().filter { it.comment == "Ý kiến 7331" }
        val detail = Robolectric.buildActivity(VideoDetailActivity::class.java,
                VideoDetailActivity.createIntent(RuntimeEnvironment.getApplication(), VideoDetailScreen("2001", "", null))).setup().get()
        fun related() = detail.supportFragmentManager.fragments.filterIsInstance<VideoDetailRelatedFragment>().singleOrNull()
        UserScreens.until("the comment in the related tab") { (related()?.view?.findViewById<RecyclerView>(R.id.video_related_rv)?.adapter as? BaseDiffAdapter)
            ?.diffItems.orEmpty().any { it is CommentQuoteItem && it.comment.comment == "Ý kiến 7331" } }
        related()!!.onDeleteComment(mine().single().commentId, null)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        assertTrue("still on the server", settleUntil { mine().isEmpty() })
    }

    /** On the video detail's player, a finger: play pauses and resumes, volume mutes, a double tap seeks, and full screen opens the full-screen player,
     *  which stays; back from it, the detail's frame holds the player again, playing, and a finger pauses it. */
    @Test
    fun theDetailsPlayerAnswersAFinger() {
        val app = RuntimeEnvironment.getApplication()
        val shown = Robolectric.buildActivity(VideoDetailActivity::class.java,
                VideoDetailActivity.createIntent(app, VideoDetailScreen("2001", "", null))).setup()
        val detail = shown.get()
        val frame = detail.findViewById<android.view.ViewGroup>(R.id.videodetail_fl_video)
        fun view(id: Int) = frame.findViewById<android.view.View>(id)
        val player = { (frame.getChildAt(0) as? ZaloVideoDetailView)?.getZaloVideoPlayer()?.player }
        assertTrue("not playing", settleUntil { player()?.isPlaying == true })
        fingerTap(view(R.id.video_root))
        assertTrue("no controls", settleUntil { view(R.id.play).isShown })
        fingerTap(view(R.id.play))
        assertTrue("not paused", settleUntil { player()!!.isPlaying == false })
        fingerTap(view(R.id.player_volume))
        assertTrue("not muted", player()!!.isMuted)
        // a double tap on the right half seeks 5 s on
        val root = view(R.id.video_root)
        val at = IntArray(2).also { root.getLocationInWindow(it) }
        val t = android.os.SystemClock.uptimeMillis()
        val before = player()!!.currentPosition
        for ((dt, action) in listOf(0L to 0, 50L to 1, 100L to 0, 150L to 1))
            root.rootView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + dt, action, at[0] + root.width * 0.75f, at[1] + root.height / 2f, 0))
        assertTrue("no seek", player()!!.currentPosition >= before + 4000)
        fingerTap(view(R.id.play))
        assertTrue("not resumed", settleUntil { player()!!.isPlaying })
        fingerTap(root)
        assertTrue("no controls", settleUntil { view(R.id.full_screen).isShown })
        fingerTap(view(R.id.full_screen))
        val full = shadowOf(app).nextStartedActivity
        assertEquals(VideoFullActivity::class.java.name, full.component?.className)
        shown.pause()
        val fullShown = Robolectric.buildActivity(VideoFullActivity::class.java, full).setup()
        val fullScreen = fullShown.get()
        shown.stop()
        runMainLooperUntil(2000, 100, 50) { fullScreen.isFinishing }
        assertTrue("the full-screen player closed", !fullScreen.isFinishing)
        fullScreen.onBackPressed()
        assertTrue("the full-screen player stays", settleUntil { fullScreen.isFinishing })
        fullShown.pause().stop().destroy()
        shown.restart().start().resume()
        assertTrue("an empty frame, not playing", settleUntil { player()?.isPlaying == true })
        fingerTap(view(R.id.video_root))
        assertTrue("no controls", settleUntil { view(R.id.play).isShown })
        fingerTap(view(R.id.play))
        assertTrue("not paused", settleUntil { player()!!.isPlaying == false })
    }

    /** A guest's finger on the video detail's report asks to sign in first; signed in from that sheet, the report dialog opens and the reason chosen there reaches the server. */
    @Test
    fun theDetailsReportSendsTheChosenReason() {
        Paper.book("user2").destroy() // a guest: no reader an earlier test stored
        val app = RuntimeEnvironment.getApplication()
        val detail = Robolectric.buildActivity(VideoDetailActivity::class.java,
                VideoDetailActivity.createIntent(app, VideoDetailScreen("2001", "", null))).setup().get()
        assertTrue("no report", settleUntil { detail.findViewById<android.view.View>(R.id.report1)?.isShown == true })
        fingerTap(detail.findViewById(R.id.report1))
        assertTrue("no sign-in sheet", settleUntil {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.login_tv_title)?.text?.toString() == app.getString(R.string.login_report) })
        fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.login_fl_zalo))
        assertTrue("no report dialog", settleUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == ReportDialogActivity::class.java.name })
        fun sent() = NewsApiServer.start().received().getAsJsonArray("reports").map { it.asJsonObject }
                .filter { it["object_id"].asString == "2001" && it["feedback"].asString.contains("Video phản cảm") }
        val before = sent().size
        val dialog = Robolectric.buildActivity(ReportDialogActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val options = dialog.findViewById<android.view.ViewGroup>(R.id.report_fl_option)
        assertTrue(settleUntil { options.childCount == 2 && options.getChildAt(0).width > 0 })
        fingerTap(options.getChildAt(0))
        fingerTap(dialog.findViewById(R.id.report_fl_send))
        assertTrue("no report on the server", settleUntil { sent().size == before + 1 })
    }

    /**
     * The playing video's row shows at full alpha (the rows start faded): the top one; then, with the next cover shown whole and
     * the top row partly, the next one a finger starts (through the list's rebuild); after a scroll, the row mostly in view.
     */
    @Test
    fun thePlayingRowShowsAtFullAlpha() {
        val page = Robolectric.buildActivity(VideoContentActivity::class.java, VideoContentActivity.createIntent(RuntimeEnvironment.getApplication(),
                VideoContentScreen("2001", -1, "", null, null, null, true))).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.userpoll_rv)
        fun row(position: Int) = list.findViewHolderForAdapterPosition(position) as? VideoContentViewHolder
        fun y(view: android.view.View) = IntArray(2).also { view.getLocationInWindow(it) }[1]
        fun playing(position: Int) = (row(position)?.getContainerView()?.getChildAt(0) as? ZaloVideoView)?.getZaloVideoPlayer()?.player?.isPlaying == true
        assertTrue("the top row stays faded", settleUntil { row(0)?.itemView?.alpha == 1f && playing(0) })
        // the next row's cover comes whole into the list, the top row still partly in it
        while (row(1)?.getCoverImageView()?.let { y(it) + it.height <= y(list) + list.height } != true) list.scrollBy(0, 10)
        assertTrue("the top row left the list", row(0)?.itemView?.let { y(it) + it.height > y(list) } == true)
        Thread.sleep(600) // the list lets one event through each 500 ms
        fingerTap(row(1)!!.getCoverImageView())
        fun secondPlays() = playing(1) && row(1)!!.itemView.alpha == 1f && !playing(0) && row(0)!!.itemView.alpha == 0.3f
        runMainLooperUntil(2_000, 100, 50) { false } // the list is built again after the tap (the next page is asked for)
        assertTrue("the next row does not play at full alpha", secondPlays())
        list.smoothScrollBy(0, 1) // a scroll that comes to rest: the page picks the row mostly in view, the next one
        runMainLooperUntil(1_000, 100, 50) { false }
        assertTrue("a scroll takes the row mostly in view off", secondPlays())
    }

    /** A comment posted since the page opened shows in the top video's count once a finger pulls the list down to refresh it. */
    @Test
    fun pullingTheListDownShowsTheTopVideosNewCommentCount() {
        UserScreens.service.signIn(Single.just(SignInData(SignInData.Network.ZALO, "7341", "Reader 7341", null, null, null, "oauth-7341"))).blockingGet()
        val page = Robolectric.buildActivity(VideoContentActivity::class.java, VideoContentActivity.createIntent(RuntimeEnvironment.getApplication(),
                VideoContentScreen("2001", -1, "", null, null, null, true))).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.userpoll_rv)
        val pull = page.findViewById<SwipeRefreshLayout>(R.id.userpoll_srl)
        fun count() = (list.findViewHolderForAdapterPosition(0) as? VideoContentViewHolder)?.itemView?.findViewById<TextView>(R.id.video_tv_comment_count)
        fun shown() = count()?.takeIf { it.visibility == android.view.View.VISIBLE }?.text?.toString()?.toInt() ?: 0
        assertTrue("the top video did not show", settleUntil { count() != null && !pull.isRefreshing })
        val before = shown()
        UserScreens.service.postComment("2001", null, "Ý kiến 7341", ContentType.VIDEO, null, null).blockingGet()
        // a finger pulls the list down from its top, and lets go: the spinner shows
        val at = IntArray(2).also { list.getLocationInWindow(it) }
        val t = android.os.SystemClock.uptimeMillis()
        for (i in 0..11) list.rootView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 50L, if (i == 0) 0 else if (i == 11) 1 else 2,
                at[0] + list.width / 2f, at[1] + 20f + i * 50f, 0))
        assertTrue("the pull was not taken", pull.isRefreshing)
        // the spinner's end calls the page's listener from a drawn frame, and Robolectric draws none: it is called here
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(pull) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        val refreshed = settleUntil { shown() == before + 1 && !pull.isRefreshing }
        assertTrue("the refreshed top video shows ${shown()} comments, not ${before + 1}", refreshed)
    }
}
