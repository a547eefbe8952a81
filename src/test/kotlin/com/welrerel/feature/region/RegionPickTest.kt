package com.welrerel.feature.region

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.scheduling.ContentService
import com.welrerel.di.AppComponent
import com.welrerel.di.ComponentResolver
import com.welrerel.feature.fingerTap
import com.welrerel.repository.model.SignInData
import com.welrerel.repository.model.Zone
import io.reactivex.Single
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The region picker: a reader whose tabs hold one region taps another's name in the list; the new region takes the old
 * one's place among the reader's zones, and the other zones stay (with the setting's fixed zones, c_0 and c_-1, in front).
 */
@RunWith(RobolectricTestRunner::class)
class RegionPickTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    private fun settle(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    @Test
    fun pickingARegionReplacesTheReadersRegion() {
        val app = RuntimeEnvironment.getApplication()
        val service: ContentService = ComponentResolver.resolveComponent(app, AppComponent::class.java).contentService()
        service.signIn(Single.just(SignInData(SignInData.Network.ZALO, "7301", "Reader 7301", null, null, null, "oauth-7301"))).blockingGet()
        service.saveZones(listOf(Zone("c_0", "Nóng", true), Zone("c_1", "Thời sự", false), Zone("r_Hà Nội", "Hà Nội", false))).blockingAwait()

        val activity = Robolectric.buildActivity(RegionActivity::class.java, RegionActivity.createIntent(app)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.region_rv)
        assertEquals("Tin địa phương", activity.findViewById<TextView>(R.id.region_tv_title).text.toString())
        fun row(name: String): View? = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.region_tv_title)?.text?.toString() == name }
        settle { row("Đà Nẵng") != null }
        // a finger on the name, through the window (the row's tap target must lie under it)
        val name = row("Đà Nẵng")!!.findViewById<View>(R.id.region_tv_title)
        fingerTap(name)

        fun zoneIds() = service.observeBookmarkZones().blockingFirst().bookmarkZones.map { it.zoneId }
        settle { "r_Đà Nẵng" in zoneIds() }
        assertEquals(listOf("c_-1", "c_0", "c_1", "r_Đà Nẵng"), zoneIds().sorted())
    }
}
