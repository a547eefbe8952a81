package com.welrerel.feature.zonepolltab

import com.welrerel.app.event.ScreenSenderAction
import com.welrerel.app.event.ScreenSenderEvent
import com.welrerel.feature.zonecontenttab.ZoneTabHost
import com.welrerel.feature.zonecontenttab.item.PollItemBase
import com.welrerel.repository.model.Zone
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The zone's poll tab as the zone pages host it: it loads nothing until its screen is selected, then
 * its presenter (PollTabPresenter, from the tab's graph) fetches the zone's polls from the stand-in
 * server and the tab lists them; leaving the screen stops its impression logging.
 */
@RunWith(RobolectricTestRunner::class)
class ZonePollTabFragmentTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    private fun polls(fragment: ZonePollTabFragment): List<String> =
            (0 until fragment.adapter.itemCount).mapNotNull { (fragment.adapter.getItem(it) as? PollItemBase)?.poll?.pollId }

    @Test
    fun selectingTheTabLoadsTheZonePollsAndLeavingItStopsImpressions() {
        val screen = ZonePollTabScreen(Zone("c_1", "Thời sự", true), "Thời sự", false)
        val fragment = ZoneTabHost.show(ZonePollTabFragment.create(screen))
        ZoneTabHost.settle { false }
        assertTrue("nothing is loaded before the tab is selected", polls(fragment).isEmpty())

        fragment.bus.post(ScreenSenderAction(screen, fragment.activity!!))
        ZoneTabHost.settle { polls(fragment).isNotEmpty() }

        assertEquals(listOf("3001"), polls(fragment))
        assertTrue(fragment.presenter.isReady())

        fragment.bus.post(ScreenSenderEvent(screen, fragment.activity!!))
        ZoneTabHost.settle { !fragment.presenter.isReady() }
        assertFalse(fragment.presenter.isReady())
    }
}
