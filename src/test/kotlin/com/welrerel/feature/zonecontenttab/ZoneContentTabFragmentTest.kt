package com.welrerel.feature.zonecontenttab

import com.dorrivo.AdServerSupport
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.feature.zonecontenttab.item.NativeAdItem
import com.welrerel.feature.zonecontenttab.item.ZoneGroup
import com.welrerel.feature.UserScreens
import com.welrerel.feature.fingerTap
import com.welrerel.feature.poll.PollActivity
import com.welrerel.feature.feedbackdialog.FeedbackDialog
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.reportadsdialog.ReportAdsDialog
import com.welrerel.feature.web.WebActivity
import com.welrerel.feature.web.WebScreen
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import org.robolectric.Shadows.shadowOf
import com.welrerel.R
import com.welrerel.feature.zonecontenttab.item.ZoneItem
import com.welrerel.repository.model.SignInData
import com.welrerel.repository.model.isLoggedIn
import io.paperdb.Paper
import io.reactivex.Single
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.log.LogArticle
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The zone content tab as the main screen shows it: its component from the app's graph hands it
 * ZoneContentTabPresenterImpl, which loads the zone's articles from the stand-in server through
 * ContentService, builds the rows with ZoneContentBuilder and puts them into ZoneContentAdapter.
 */
@RunWith(RobolectricTestRunner::class)
class ZoneContentTabFragmentTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    private fun screen(zoneId: String) = ZoneContentTabScreen(Zone(zoneId, "Thời sự", true), "Thời sự",
            false, false, false, false, false, false, false, false, false, false)

    private fun articles(fragment: ZoneContentTabFragment): List<ZoneItem> =
            (0 until fragment.adapter.itemCount).mapNotNull { fragment.adapter.getItem(it) as? ZoneItem }

    @Test
    fun loadsTheZoneArticlesFromTheServerIntoItsList() {
        val fragment = ZoneTabHost.show(ZoneContentTabFragment.newInstance(screen("c_1")))
        ZoneTabHost.settle { articles(fragment).isNotEmpty() }

        assertTrue(fragment.presenter is ZoneContentTabPresenterImpl)
        val ids = articles(fragment).map { it.content.contentId }
        assertTrue("articles of zone c_1 listed", ids.isNotEmpty())
        assertEquals("each article once", ids.distinct(), ids)
        assertTrue(fragment.presenter.isReady())
    }

    /** The zone's poll box comes with its articles, and a finger on the poll's row opens the poll (A4). */
    @Test
    fun theZonesPollBoxShowsAndItsRowOpensThePoll() {
        val fragment = ZoneTabHost.show(ZoneContentTabFragment.newInstance(screen("c_1")))
        fun title() = fragment.view!!.findViewById<android.widget.TextView>(R.id.poll_tv_title)?.takeIf { it.isShown && it.height > 0 }
        ZoneTabHost.settle { title() != null }
        assertEquals("Bạn thường đi làm bằng phương tiện gì?", title()?.text.toString())
        Thread.sleep(600) // the list lets one event through each 500 ms
        fingerTap(title()!!)
        fun started() = shadowOf(fragment.activity).peekNextStartedActivity()
        ZoneTabHost.settle { started() != null }
        assertEquals(PollActivity::class.java.name, started()?.component?.className)
    }

    @Test
    fun loadMoreAsksForTheNextPageAndKeepsTheFirst() {
        val fragment = ZoneTabHost.show(ZoneContentTabFragment.newInstance(screen("c_1")))
        ZoneTabHost.settle { articles(fragment).isNotEmpty() }
        val firstPage = articles(fragment).map { it.content.contentId }

        // the zone holds fewer articles than a page, so the next page comes back empty and ends the list
        fragment.presenter.loadMore()
        ZoneTabHost.settle { false }

        assertEquals(firstPage, articles(fragment).map { it.content.contentId })
        fragment.presenter.loadMore()
        ZoneTabHost.settle { false }
        assertEquals(firstPage, articles(fragment).map { it.content.contentId })
        assertFalse(fragment.presenter.getLastUpdateTime() == 0L)
    }

    @Test
    fun theHotZoneFeedCarriesTheNativeAdOfItsListPrZoneFromTheAdServer() {
        val ads = AdServerSupport()
        try {
            val fragment = ZoneTabHost.show(ZoneContentTabFragment.newInstance(screen("c_0")))
            fun rows() = (0 until fragment.adapter.itemCount).map { fragment.adapter.getItem(it) }
            ZoneTabHost.settle { rows().any { it is NativeAdItem && it.isReady() } }

            val rows = rows()
            val ad = rows.filterIsInstance<NativeAdItem>().firstOrNull { it.isReady() } ?: throw AssertionError("no ad row")
            assertEquals("Native ad title", ad.nativeAd?.title)
            assertEquals("after the articles its setting counts", ad.position, rows.take(rows.indexOf(ad)).count { it is ZoneItem })
            assertTrue(ads.server.hits().any { it.startsWith("ads?zone=${ad.adsId}&format=native") })
        } finally {
            ads.stop()
        }
    }

    /** The hot zone feed's ad row on screen, once its item passes [done]. */
    private fun adRow(fragment: ZoneContentTabFragment, done: (NativeAdItem) -> Boolean): View {
        val list = fragment.view!!.findViewById<RecyclerView>(R.id.zonecontenttab_rv)
        fun at() = (0 until fragment.adapter.itemCount).firstOrNull { (fragment.adapter.getItem(it) as? NativeAdItem)?.let(done) == true }
        ZoneTabHost.settle { at() != null }
        list.scrollToPosition(at()!!)
        ZoneTabHost.settle { list.findViewHolderForAdapterPosition(at()!!) != null }
        Thread.sleep(600) // the list lets one event through each 500 ms, and a shown ad row posts one when bound
        return list.findViewHolderForAdapterPosition(at()!!)!!.itemView
    }

    /** A tap on the feed ad's title opens the ad's landing page (K2); the click reaches the ad server. */
    @Test
    fun aTapOnTheFeedAdOpensItsLandingPage() {
        val ads = AdServerSupport()
        try {
            val fragment = ZoneTabHost.show(ZoneContentTabFragment.newInstance(screen("c_0")))
            (adRow(fragment) { it.isReady() }.findViewById<View>(com.zalo.news.R.id.content_tv_title).parent as View).performClick()
            fun started() = shadowOf(fragment.activity).peekNextStartedActivity()
            ZoneTabHost.settle { started() != null }
            assertEquals(WebActivity::class.java.name, started()?.component?.className)
            assertEquals(ads.server.baseUrl() + "landing/n1", (started()!!.getBundleExtra("BaseMvpActivity_screen")!!.get("BaseMvpActivity_screen") as WebScreen).url)
            assertTrue(ads.server.hits().contains("t/click/n1"))
        } finally {
            ads.stop()
        }
    }

    /** A guest's "x" on the feed ad asks to sign in, then for the reasons, and the report reaches the ad server (K5). */
    @Test
    fun theFeedAdsXSignsInThenReportsTheReasonToTheAdServer() {
        Paper.book("user2").destroy() // a guest: no reader an earlier test stored
        val ads = AdServerSupport()
        try {
            val fragment = ZoneTabHost.show(ZoneContentTabFragment.newInstance(screen("c_0")))
            adRow(fragment) { it.isReady() && it.feedbackEntities.isNotEmpty() }.findViewById<View>(R.id.content_iv_remove).performClick()
            fun <T : android.support.v4.app.Fragment> shown(c: Class<T>) = fragment.childFragmentManager.fragments.filterIsInstance(c).firstOrNull { it.view != null }
            ZoneTabHost.settle { shown(LoginDialogFragment::class.java) != null }
            assertTrue("no sign-in asked", shown(LoginDialogFragment::class.java) != null)
            // the reader signs in (the dialog's Zalo sign-in needs the main screen's graph, not this host's)
            UserScreens.service.signIn(Single.just(SignInData(SignInData.Network.ZALO, "7331", "Reader 7331", null, null, null, "oauth-7331"))).blockingGet()
            ZoneTabHost.settle { shown(ReportAdsDialog::class.java) != null }
            val dialog = shown(ReportAdsDialog::class.java)!!.view!!
            dialog.findViewById<ViewGroup>(R.id.report_ads_fl_option).getChildAt(2).performClick()
            dialog.findViewById<View>(R.id.report_ads_fl_send).performClick()
            ZoneTabHost.settle { ads.server.reports().isNotEmpty() }
            assertTrue(ads.server.reports().toString(), ads.server.reports().single().contains("\"reasons\":[3]"))
        } finally {
            ads.stop()
        }
    }

    /** An ad zone with no fill shows no ad row: no report text, no "x", no space (K2). */
    @Test
    fun anUnfilledAdZoneShowsNoRow() {
        val data = java.nio.file.Files.createTempDirectory("noads").toFile()
        java.io.File(data, "ads.json").writeText("{}")
        System.setProperty("dorrivo.server.data", data.path)
        val ads = AdServerSupport()
        try {
            val fragment = ZoneTabHost.show(ZoneContentTabFragment.newInstance(screen("c_0")))
            ZoneTabHost.settle { ads.server.hits().any { it.startsWith("ads?zone=list-native") } }
            val row = adRow(fragment) { !it.isReady() }
            assertEquals(0, row.height)
        } finally {
            System.clearProperty("dorrivo.server.data")
            ads.stop()
        }
    }

    /** A signed-in reader's "x" on a hot zone row opens the reasons; once one is sent, the row goes. */
    @Test
    fun hidingARowAsksForAReasonThenRemovesIt() {
        UserScreens.service.signIn(Single.just(SignInData(SignInData.Network.ZALO, "7319", "Reader 7319", null, null, null, "oauth-7319"))).blockingGet()
        // the hot zone's tab, flagged as the zone tabs flag it (the fifth flag)
        val fragment = ZoneTabHost.show(ZoneContentTabFragment.newInstance(ZoneContentTabScreen(Zone("c_0", "Nóng", true), "Nóng",
                false, true, true, false, true, false, true, false, false, false)))
        ZoneTabHost.settle { articles(fragment).isNotEmpty() && isLoggedIn(fragment.presenter.getUser()) }
        val row = articles(fragment).first()
        Thread.sleep(600) // the list lets one event through each 500 ms, and unread rows post one when bound
        val x = fragment.view!!.findViewById<android.support.v7.widget.RecyclerView>(R.id.zonecontenttab_rv)
                .findViewHolderForAdapterPosition((0 until fragment.adapter.itemCount).first { fragment.adapter.getItem(it) === row })!!.itemView.findViewById<android.view.View>(R.id.content_iv_remove)
        assertTrue("the row shows its x", x.visibility == android.view.View.VISIBLE)
        x.performClick()
        fun dialog() = fragment.childFragmentManager.fragments.filterIsInstance<FeedbackDialog>().firstOrNull()
        ZoneTabHost.settle { dialog() != null }
        assertTrue("no reasons: " + fragment.childFragmentManager.fragments, dialog() != null)
        // one option a reason of the stand-in's hide setting, one below the other
        fun options() = dialog()!!.view!!.findViewById<android.view.ViewGroup>(R.id.feedback_fl_option)
        ZoneTabHost.settle { options().childCount == 3 && options().getChildAt(2).top > 0 }
        assertEquals(listOf("Không quan tâm", "Đã xem rồi", "Nguồn tin không tin cậy"), UserScreens.texts(options()))
        assertTrue(options().getChildAt(1).top >= options().getChildAt(0).bottom && options().getChildAt(2).top >= options().getChildAt(1).bottom)
        dialog()!!.onFeedbackSent()
        ZoneTabHost.settle { articles(fragment).none { it.content.contentId == row.content.contentId } }
        assertTrue(articles(fragment).none { it.content.contentId == row.content.contentId })
    }

    @Test
    fun shownOpenedAndLeftArticlesReachTheServerLogs() {
        val host = org.robolectric.Robolectric.buildActivity(com.welrerel.mvp.PersistentActivity::class.java).setup()
        val fragment = ZoneContentTabFragment.newInstance(screen("c_1"))
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fun received(key: String) = NewsApiServer.start().received().get(key).toString()
        ZoneTabHost.settle { articles(fragment).isNotEmpty() }
        val first = articles(fragment).first().content.contentId
        ZoneTabHost.settle { received("impressions").contains("\"id\":\"$first\",\"source\":\"c_1\"") }
        assertTrue(received("impressions").contains("\"id\":\"$first\",\"source\":\"c_1\""))

        // what the fragment's row click hands on after opening the article
        fragment.presenter.logClick(first, 0)
        // the click's log is stored on an io thread and the leave's send on another: leave once it is held (or sent)
        val opened = "\"id\":\"$first\",\"source\":\"c_1\""
        ZoneTabHost.settle { Paper.book("logs2").read<List<LogArticle>>("articles", emptyList()).any { it.id == first } || received("logs").contains(opened) }
        host.pause()
        ZoneTabHost.settle { received("logs").contains(opened) && received("userlogs").contains("\"previous_ss_article_view\":1") }
        assertTrue(received("logs").contains("app_article_android"))
        assertTrue(received("userlogs").contains("\"previous_ss_article_view\":1"))
    }

    /** Groups of two zones at the same place in the feed are told apart: taking one out leaves the other. */
    @Test
    fun groupsOfTwoZonesAtOnePlaceAreToldApart() {
        fun group(zoneId: String) = ZoneGroup(emptyList(), zoneId, zoneId, null, 3, 0L, false, false, false, null, null)
        val feed = mutableListOf<ListItem>(group("top_1"), group("top_2"))
        feed.remove(group("top_2"))
        assertEquals(listOf("top_1"), feed.map { (it as ZoneGroup).zoneId })
    }
}
