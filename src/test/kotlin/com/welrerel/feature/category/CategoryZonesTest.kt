/*
 * Tests the category screen, the zone grid's add cell, and the "+" bar of the zone page the
 * category screen opens, all against NewsApiServer. Views are tapped through fingerTap, which
 * sends the touch through the view's window. runMainLooperUntil then drives the main looper until
 * a condition holds. Opened screens are not launched by Robolectric, so the tests read the
 * recorded intent with shadowOf and build the next activity from it.
 */
package com.welrerel.feature.category

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.feature.fingerTap
import com.welrerel.feature.runMainLooperUntil
import com.welrerel.feature.userzone.UserZoneFragment
import com.welrerel.feature.userzone.UserZoneScreen
import com.welrerel.feature.zonecontent.ZoneContentActivity
import com.welrerel.feature.zonecontenttab.ZoneTabHost
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The category screen offers the zones of the server's config that are not yet among a new reader's tabs; the zones grid's
 * add cell opens it, and the zone page it opens adds its zone with its "+" bar.
 */
@RunWith(RobolectricTestRunner::class)
class CategoryZonesTest {

    companion object {
        /**
         * Starts the server once, before any test in the class.
         */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    /**
     * Reads only the children attached to the list, so rows scrolled out of view are left out.
     * Rows without a title view are skipped.
     */
    private fun titles(list: RecyclerView) = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.publisher_tv_title)?.text?.toString() }

    /** A finger on [view]'s middle, through its window. */
    private fun tap(view: View) {
        fingerTap(view)
        // The condition never holds, so the looper is driven for the call's whole time span and
        // the tap's effects are handled.
        runMainLooperUntil(1_000, 100, 0) { false }
    }

    @Test
    fun offersTheZonesBeyondTheTabs() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(CategoryActivity::class.java, CategoryActivity.createIntent(app)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.publisher_rv)
        // Waits until at least one row has a title.
        runMainLooperUntil(15_000, 50, 20) { titles(list).isNotEmpty() }
        // Requires exactly these two zones, in this order, with nothing else.
        assertEquals(listOf("Kinh tế", "Sức khỏe"), titles(list))
    }

    @Test
    @Config(qualifiers = "h800dp") // the grid's last row in view
    fun theZoneGridsAddCellShowsItsLabelAndOpensTheCategoryScreen() {
        val fragment = ZoneTabHost.show(UserZoneFragment.newInstance(UserZoneScreen()))
        // Finds the cell again on each call. The !! needs the fragment's view to have been
        // created.
        val cell = { fragment.view!!.findViewById<ViewGroup>(R.id.userzone_fl_container) }
        // Waits for the cell to appear before the label is read.
        runMainLooperUntil(15_000, 50, 20) { cell() != null }
        assertEquals("Thêm chuyên mục", (cell().getChildAt(0) as? TextView)?.text?.toString())
        tap(cell())
        // The tap only records the intent, and its target class must be CategoryActivity.
        assertEquals(CategoryActivity::class.java.name, shadowOf(fragment.activity).nextStartedActivity?.component?.className)
    }

    @Test
    fun theZonePagesPlusBarAddsTheZoneToTheReadersZones() {
        val app = RuntimeEnvironment.getApplication()
        val category = Robolectric.buildActivity(CategoryActivity::class.java, CategoryActivity.createIntent(app)).setup().get()
        val list = category.findViewById<RecyclerView>(R.id.publisher_rv)
        // Waits for this zone's row in particular, not just any row.
        runMainLooperUntil(15_000, 50, 20) { "Kinh tế" in titles(list) }
        // first throws if no attached row has this title. The wait above makes sure one does.
        tap((0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.publisher_tv_title) }.first { it.text.toString() == "Kinh tế" })
        // The page is built from the intent the tap recorded, so it opens with that intent's
        // extras.
        val page = Robolectric.buildActivity(ZoneContentActivity::class.java, shadowOf(category).nextStartedActivity).setup().get()
        val bar = page.findViewById<View>(R.id.zonecontent_fl_bottom)
        // isShown also needs every ancestor to be visible, so the tap happens only once the bar
        // can really be seen.
        runMainLooperUntil(15_000, 50, 20) { bar.isShown }
        tap(bar)
        // Reads the reader's zones from the content service of the application's graph.
        val service = BaoMoiApplication.get(app).appComponent.contentService()
        // runMainLooperUntil returns true only if the zone appeared before it gave up.
        assertTrue(runMainLooperUntil(15_000, 50, 20) { service.observeBookmarkZones().blockingFirst().bookmarkZones.any { it.name == "Kinh tế" } })
    }
}
