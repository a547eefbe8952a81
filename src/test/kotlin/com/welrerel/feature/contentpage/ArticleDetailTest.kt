package com.welrerel.feature.contentpage

import android.app.Activity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.welrerel.R
import com.welrerel.feature.content.ContentAdapter
import com.welrerel.feature.content.item.ArticleItem
import com.welrerel.feature.content.item.ImageItem
import com.welrerel.feature.content.item.VideoItem
import com.welrerel.feature.content.viewholder.VideoViewHolder
import com.welrerel.app.activity.BaseMvpActivity
import com.welrerel.app.view.CheckedFrameLayout
import com.welrerel.feature.UserScreens
import com.dorrivo.AdServerSupport
import com.welrerel.feature.content.ContentFragment
import com.welrerel.feature.reportadsdialog.ReportAdsDialog
import com.welrerel.feature.zonecontenttab.item.NativeAdItem
import com.welrerel.repository.model.SignInData
import io.reactivex.Single
import org.robolectric.Shadows.shadowOf
import com.welrerel.feature.content.item.TextItem
import com.welrerel.feature.content.settleUntil
import com.welrerel.feature.content.textsOf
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
import org.robolectric.util.ReflectionHelpers

/** The article page, started as a tap in a feed starts it, loads article 1001 from the stand-in server and shows its body. */
@RunWith(RobolectricTestRunner::class)
class ArticleDetailTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    private fun open(id: String): ContentPageActivity {
        val screen = ContentPageScreen(id, null, null, null, null, null, 0, true)
        return Robolectric.buildActivity(ContentPageActivity::class.java, ContentPageActivity.createIntent(RuntimeEnvironment.getApplication(), screen)).setup().get()
    }

    @Test
    fun articleLoadsFromTheServerAndShowsItsBlocks() {
        val page = open("1001")
        fun list() = page.findViewById<RecyclerView>(R.id.content_rv)
        fun items() = (list()?.adapter as? ContentAdapter)?.diffItems.orEmpty()
        assertTrue("the body never came", settleUntil { items().any { it is ImageItem } })

        // the body's blocks, in the article's order: text, image, text
        val blocks = items().filter { it is TextItem || it is ImageItem }
        assertEquals(listOf(TextItem::class.java, ImageItem::class.java, TextItem::class.java), blocks.map { it.javaClass })
        assertTrue((blocks[0] as TextItem).body.toString().startsWith("Sở Giao thông cho biết ba tuyến buýt điện mới"))
        assertTrue((blocks[1] as ImageItem).url.contains("a1001"))
        assertEquals(640 to 360, (blocks[1] as ImageItem).let { it.imageWidth to it.imageHeight })
        // and the first paragraph is on screen (scrolled to, below the page's bars)
        list()?.scrollToPosition(items().indexOf(blocks[0]))
        settleUntil { textsOf(list()).any { it.startsWith("Sở Giao thông") } }
        assertTrue(textsOf(list()).any { it.startsWith("Sở Giao thông cho biết") })
    }

    /** An article loaded online gets its comments page (the page reads the flag ContentFragment posts as "offline"). */
    @Test
    fun onlineArticleGetsItsCommentsPageAndBottomBar() {
        val page = open("1004")
        val pager = page.findViewById<ViewPager>(R.id.contentpage_vp)
        assertTrue("no comments page", settleUntil { pager.adapter?.count == 2 })
    }

    /** A bad id shows the error row, and again after a retry that fails; the page's follow button waits for an article. */
    @Test
    fun badIdShowsTheErrorRowAgainAfterRetry() {
        val page = open("99999")
        fun error() = page.findViewById<View>(R.id.error_rl_root)
        assertTrue("no error row", settleUntil { error().isShown })
        page.findViewById<View>(R.id.error_tv_action).performClick()
        assertTrue("no error row after the retry", settleUntil { error().isShown })
        assertEquals(View.GONE, page.findViewById<View>(R.id.contentpage_fl_follow).visibility)
    }

    /** A tap on the related article opens that article; a tap on the in-body video's cover plays it in place. */
    @Test
    fun relatedRowOpensItsArticleAndTheVideoCoverPlays() {
        val page = open("1004")
        val list = page.findViewById<RecyclerView>(R.id.content_rv)
        val adapter = list.adapter as ContentAdapter
        fun rowOf(cls: Class<*>) = adapter.diffItems.orEmpty().indexOfFirst { cls.isInstance(it) }
        assertTrue("no related row: " + adapter.diffItems, settleUntil { rowOf(ArticleItem::class.java) >= 0 && rowOf(VideoItem::class.java) >= 0 })

        fun holderAt(row: Int): RecyclerView.ViewHolder? { list.scrollToPosition(row); settleUntil { list.findViewHolderForAdapterPosition(row) != null }; return list.findViewHolderForAdapterPosition(row) }
        // the list lets one event through each 500 ms, and an unread row posts one when it is bound
        fun tap(view: View) { Thread.sleep(600); view.performClick() }
        tap(holderAt(rowOf(ArticleItem::class.java))!!.itemView)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        settleUntil { app.peekNextStartedActivity() != null }
        val next = app.nextStartedActivity
        assertEquals(ContentPageActivity::class.java.name, next.component?.className)
        assertEquals("1007", next.getBundleExtra(BaseMvpActivity.SCREEN_EXTRAS).getParcelable<ContentPageScreen>(BaseMvpActivity.SCREEN_EXTRAS)!!.contentId)
        val video = holderAt(rowOf(VideoItem::class.java)) as VideoViewHolder
        tap(video.coverImage)
        assertTrue("the video did not start", settleUntil { video.containerView.childCount > 0 })
    }

    /** The page's follow button follows the article's publisher, then unfollows it, and shows which (a signed-in reader). */
    @Test
    fun pageFollowButtonFollowsThenUnfollowsThePublisher() {
        UserScreens.service.signIn(Single.just(SignInData(SignInData.Network.ZALO, "7318", "Reader 7318", null, null, null, "oauth-7318"))).blockingGet()
        val page = open("1002")
        val button = page.findViewById<View>(R.id.contentpage_fl_follow1)
        val shown = page.findViewById<CheckedFrameLayout>(R.id.contentpage_fl_follow)
        fun followed() = UserScreens.service.getFollowingPublishers().blockingGet().any { it.id == 2 }
        assertTrue("the follow state never came", settleUntil { (page.presenter.getContent()?.publisherId == 2) && shown.visibility == View.VISIBLE })
        button.performClick()
        assertTrue("not followed", settleUntil { followed() && shown.isChecked })
        // the button lets one tap through each 500 ms, timed on RxJava's computation threads (in the full run shared with
        // what earlier test classes left running, so a tap 600 ms on can still be dropped): tap until the request shows
        val loading = page.findViewById<View>(R.id.contentpage_pv_loading)
        assertTrue("not unfollowed", settleUntil { if (shown.isChecked && loading.visibility != View.VISIBLE) button.performClick(); !followed() && !shown.isChecked })
    }

    /** One article open asks the ad server for its banner once and counts one impression, through the page's rebuilds (K1). */
    @Test
    fun anArticleOpenRequestsItsBannerOnceWithOneImpression() {
        val ads = AdServerSupport()
        try {
            val page = open("1001")
            fun items() = (page.findViewById<RecyclerView>(R.id.content_rv).adapter as ContentAdapter).diffItems.orEmpty()
            assertTrue(settleUntil { items().any { it is ArticleItem } && ads.server.hits().contains("t/imp/b1") })
            val end = System.currentTimeMillis() + 1500
            settleUntil { System.currentTimeMillis() > end } // the comments and the follow state rebuild the list too
            assertEquals(1, ads.server.hits().count { it.startsWith("ads?zone=article-banner") })
            assertEquals(1, ads.server.hits().count { it == "t/imp/b1" })
        } finally {
            ads.stop()
        }
    }

    /** A screen that returns to the page with no result (the reader pressed back) leaves its enter transition free to run. */
    @Test
    fun aReturnWithNoResultDoesNotHoldTheEnterTransition() {
        val page = open("1001")
        page.onActivityReenter(Activity.RESULT_CANCELED, null)
        val transitions = ReflectionHelpers.getField<Any>(page, "mActivityTransitionState")
        assertFalse("the enter transition stays postponed", ReflectionHelpers.getField<Boolean>(transitions, "mIsEnterPostponed"))
    }

    private fun adapterAd(list: RecyclerView, row: Int) = (list.adapter as ContentAdapter).diffItems!![row] as NativeAdItem

    /** The article's native ad: its remove button asks a signed-in reader for reasons, which go to the ad row. */
    @Test
    fun adRemoveButtonAsksTheReasonsAndHandsThemToTheAd() {
        val ads = AdServerSupport()
        try {
            UserScreens.service.signIn(Single.just(SignInData(SignInData.Network.ZALO, "7320", "Reader 7320", null, null, null, "oauth-7320"))).blockingGet()
            val page = open("1004")
            val fragment = page.supportFragmentManager.fragments.filterIsInstance<ContentFragment>().first()
            val list = page.findViewById<RecyclerView>(R.id.content_rv)
            fun ad() = (list.adapter as ContentAdapter).diffItems.orEmpty().indexOfFirst { it is NativeAdItem && it.isReady() }
            assertTrue("no ad row", settleUntil { ad() >= 0 && fragment.presenter.isLoggedIn() })
            list.scrollToPosition(ad())
            settleUntil { list.findViewHolderForAdapterPosition(ad()) != null && (adapterAd(list, ad())).feedbackEntities.isNotEmpty() }
            Thread.sleep(600) // one event each 500 ms
            list.findViewHolderForAdapterPosition(ad())!!.itemView.findViewById<View>(R.id.content_iv_remove).performClick()
            assertTrue("no reasons", settleUntil { fragment.childFragmentManager.fragments.any { it is ReportAdsDialog } })
            val options = fragment.childFragmentManager.fragments.filterIsInstance<ReportAdsDialog>().first().view!!.findViewById<ViewGroup>(R.id.report_ads_fl_option)
            assertEquals("the reasons shown", listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), (0 until options.childCount).map { options.getChildAt(it).visibility })
            val item = adapterAd(list, ad())
            fragment.onSubmit(item.uniqueId, listOf(1))
            assertTrue(item.feedbackSent)
        } finally {
            ads.stop()
        }
    }
}
