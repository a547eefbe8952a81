package com.welrerel.feature.userhistory

import android.view.View
import android.widget.TextView
import com.welrerel.R
import com.welrerel.feature.UserScreens
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The reading history ("Tin đã đọc"): its title reads, and with nothing read it says so. */
@RunWith(RobolectricTestRunner::class)
class UserHistoryTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    @Test
    fun theTitleReadsAndAnEmptyHistorySaysSo() {
        val activity = Robolectric.buildActivity(UserHistoryActivity::class.java, UserHistoryActivity.newIntent(UserScreens.app)).setup().get()
        val empty = activity.findViewById<TextView>(R.id.userhistory_tv_empty)

        assertEquals("Tin đã đọc", activity.findViewById<TextView>(R.id.userhistory_tv_title).text.toString())
        UserScreens.until("the empty message shown") { empty.visibility == View.VISIBLE && empty.text.isNotEmpty() }
    }
}
