package com.welrerel.feature.userhistory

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

/** The reading history ("Tin đã đọc"): its title and its empty message read. */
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
    fun theTitleAndTheEmptyMessageRead() {
        val activity = Robolectric.buildActivity(UserHistoryActivity::class.java, UserHistoryActivity.newIntent(UserScreens.app)).setup().get()

        // the empty message is the one the screen shows (with its icon) when the history is empty or cleared
        assertEquals("Tin đã đọc", activity.findViewById<TextView>(R.id.userhistory_tv_title).text.toString())
        assertEquals("Chưa có tin nào", activity.findViewById<TextView>(R.id.userhistory_tv_empty).text.toString())
    }
}
