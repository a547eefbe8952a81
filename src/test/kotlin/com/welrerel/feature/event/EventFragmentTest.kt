/*
 * Shows an EventFragment through ZoneTabHost and checks that it ends up with an EventPresenter2 as
 * its presenter, with the local NewsApiServer running for the class.
 */
package com.welrerel.feature.event

import com.welrerel.feature.zonecontenttab.ZoneTabHost
import newsapi.NewsApiServer
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The event tab gets its presenter through its child graph (the root graph's `plus(EventFactory())`). */
@RunWith(RobolectricTestRunner::class)
class EventFragmentTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    @Test
    fun eventTabGetsItsPresenter() {
        val fragment = ZoneTabHost.show(EventFragment.newInstance(EventScreen()))
        assertTrue(fragment.presenter is EventPresenter2)
    }
}
