package com.welrerel.feature.category

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.welrerel.R
import com.welrerel.feature.runMainLooperUntil
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The category screen offers the zones of the server's config that are not yet among a new reader's tabs.
 */
@RunWith(RobolectricTestRunner::class)
class CategoryZonesTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    @Test
    fun offersTheZonesBeyondTheTabs() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(CategoryActivity::class.java, CategoryActivity.createIntent(app)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.publisher_rv)
        fun titles() = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.publisher_tv_title)?.text?.toString() }
        runMainLooperUntil(15_000, 50, 20) { titles().isNotEmpty() }
        assertEquals(listOf("Kinh tế", "Sức khỏe"), titles())
    }
}
