package com.welrerel.feature.publisher

import android.view.View
import android.support.v7.widget.RecyclerView
import com.welrerel.R
import com.welrerel.feature.UserScreens
import newsapi.NewsApiServer
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * All publishers: "Thêm" on a row adds the publisher's zone "p_<id>" as a tab and the row turns to "Đã thêm"; a second
 * tap removes it again.
 */
@RunWith(RobolectricTestRunner::class)
class AddPublisherZoneTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    private fun zones() = UserScreens.service.getBookmarkZones().blockingFirst().bookmarkZones.map { it.zoneId }

    @Test
    fun addsAndRemovesThePublisherTab() {
        val activity = Robolectric.buildActivity(PublisherActivity::class.java, PublisherActivity.createIntent(UserScreens.app)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.publisher_rv)
        fun row() = list.findViewHolderForAdapterPosition(0)?.itemView
        UserScreens.until("the publishers listed") { "Tin Nhanh" in UserScreens.texts(row()) }

        Thread.sleep(600) // the screen takes one tap per 500 ms, and a bound row may have just posted one
        row()!!.findViewById<View>(R.id.publisher_fl_add1).performClick()
        UserScreens.until("p_1 added and shown") { "p_1" in zones() && "Đã thêm" in UserScreens.texts(row()) }

        Thread.sleep(600) // the screen takes one tap per 500 ms
        row()!!.findViewById<View>(R.id.publisher_fl_add1).performClick()
        UserScreens.until("p_1 removed and shown") { "p_1" !in zones() && "Thêm" in UserScreens.texts(row()) }
    }
}
