/*
 * Checks that each zone screen, once hosted, ends up holding a presenter of the expected type.
 * Fragment tabs go through ZoneTabHost.show, which adds them to a PersistentActivity and commits
 * at once. Activities go through presenterOf with a lambda that builds their intent. The news
 * server is started once, before any test in the class, and is the only thing the tests share;
 * each test builds its own host and checks a single type with is.
 */
package com.welrerel.feature.zonecontenttab

import com.welrerel.feature.category.CategoryActivity
import com.welrerel.feature.category.CategoryPresenter
import com.welrerel.feature.presenterOf
import com.welrerel.feature.region.RegionActivity
import com.welrerel.feature.region.RegionPresenter
import com.welrerel.feature.search.SearchActivity
import com.welrerel.feature.search.SearchPresenter
import com.welrerel.feature.search.SearchScreen
import com.welrerel.feature.zonepolltab.PollTabPresenter
import com.welrerel.feature.zonepolltab.ZonePollTabFragment
import com.welrerel.feature.zonepolltab.ZonePollTabScreen
import com.welrerel.feature.zonequestiontab.ZoneQuestionTabFragment
import com.welrerel.feature.zonequestiontab.ZoneQuestionTabPresenter
import com.welrerel.feature.zonequestiontab.ZoneQuestionTabScreen
import com.welrerel.feature.zonetabcontent.ZoneTabContentFragment
import com.welrerel.feature.zonetabcontent.ZoneTabContentPresenter
import com.welrerel.feature.zonetabcontent.ZoneTabContentScreen
import com.welrerel.feature.zonetabvideo.ZoneTabVideoFragment
import com.welrerel.feature.zonetabvideo.ZoneTabVideoPresenter
import com.welrerel.feature.zonetabvideo.ZoneTabVideoScreen
import com.welrerel.repository.model.Zone
import newsapi.NewsApiServer
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Each zone screen gets its presenter through its child graph, built from the app's root graph with
 * the screen's module (the zone content and video tabs are checked in their own tests).
 */
@RunWith(RobolectricTestRunner::class)
class ZoneScreensGraphTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    @Test
    fun newsTabPagerGetsItsPresenter() {
        // commitNow runs the fragment's lifecycle synchronously, so the presenter can be read as
        // soon as show returns, without settling the looper.
        val fragment = ZoneTabHost.show(ZoneTabContentFragment.newInstance(ZoneTabContentScreen()))
        assertTrue(fragment.presenter is ZoneTabContentPresenter)
    }

    @Test
    fun videoTabPagerGetsItsPresenter() {
        val fragment = ZoneTabHost.show(ZoneTabVideoFragment.newInstance(ZoneTabVideoScreen()))
        assertTrue(fragment.presenter is ZoneTabVideoPresenter)
    }

    @Test
    fun pollTabGetsItsPresenter() {
        // The poll tab is built through create rather than newInstance, with a zone of its own and
        // its last flag false.
        val fragment = ZoneTabHost.show(ZonePollTabFragment.create(ZonePollTabScreen(Zone("p_1", "Poll", true), "Poll", false)))
        assertTrue(fragment.presenter is PollTabPresenter)
    }

    @Test
    fun questionTabGetsItsPresenter() {
        // The question tab takes the same shape of screen as the poll tab: a zone, its title and
        // one flag.
        val fragment = ZoneTabHost.show(ZoneQuestionTabFragment.newInstance(ZoneQuestionTabScreen(Zone("q_1", "Q&A", true), "Q&A", false)))
        assertTrue(fragment.presenter is ZoneQuestionTabPresenter)
    }

    @Test
    fun categoryScreenGetsItsPresenter() {
        // presenterOf starts the given activity from the intent the lambda builds from a context,
        // and returns the presenter it ends up with.
        assertTrue(presenterOf(CategoryActivity::class.java) { CategoryActivity.createIntent(it) } is CategoryPresenter)
    }

    @Test
    fun regionScreenGetsItsPresenter() {
        assertTrue(presenterOf(RegionActivity::class.java) { RegionActivity.createIntent(it) } is RegionPresenter)
    }

    @Test
    fun searchScreenGetsItsPresenter() {
        // Search is the only activity here whose intent also needs a screen, so intentFor gets an
        // empty SearchScreen.
        assertTrue(presenterOf(SearchActivity::class.java) { SearchActivity.intentFor(it, SearchScreen()) } is SearchPresenter)
    }
}
