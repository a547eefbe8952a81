package com.welrerel.feature.event

import android.support.v4.app.FragmentActivity
import newsapi.NewsApiServer
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = EventFragment.newInstance(EventScreen())
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        assertTrue(fragment.presenter is EventPresenter2)
    }
}
