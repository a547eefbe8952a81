/*
 * Drives the zone question tab through its _Bus the way the poll tab is driven: select with a
 * ScreenSenderAction, leave with a ScreenSenderEvent for the same screen. Question ids are read
 * back from _Adapter. presenter.isEmpty2 is the flag the test expects true once the tab is
 * selected and loaded, and false after leaving. A second test opens the question page by clicking
 * the first row until an activity starts.
 */
package com.welrerel.feature.zonequestiontab

import com.welrerel.app.event.ScreenSenderAction
import com.welrerel.app.event.ScreenSenderEvent
import com.welrerel.feature.zonecontenttab.ZoneTabHost
import com.welrerel.feature.zonecontenttab.item.QuestionItemBase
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
 * The zone's question tab: nothing is fetched until its screen is selected; then ZoneQuestionTabPresenter
 * (from the tab's graph) lists the zone's questions from the stand-in server, a refresh fetches them
 * again, and leaving the screen stops its impression logging.
 */
@RunWith(RobolectricTestRunner::class)
class ZoneQuestionTabFragmentTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    /**
     * Only QuestionItemBase rows that carry a question give an id, and mapNotNull drops every
     * other row.
     */
    private fun questions(fragment: ZoneQuestionTabFragment): List<String> =
            (0 until fragment._Adapter.itemCount).mapNotNull { (fragment._Adapter.getItem(it) as? QuestionItemBase)?.question?.questionId }

    @Test
    fun selectingTheTabLoadsTheZoneQuestionsAndRefreshFetchesThemAgain() {
        val screen = ZoneQuestionTabScreen(Zone("c_4", "Xe", true), "Xe", false)
        val fragment = ZoneTabHost.show(ZoneQuestionTabFragment.newInstance(screen))
        // Settling on a condition that never holds runs the full window, so a load started before
        // selection would be caught.
        ZoneTabHost.settle { false }
        assertTrue("nothing is loaded before the tab is selected", questions(fragment).isEmpty())

        fragment._Bus.post(ScreenSenderAction(screen, fragment.activity!!))
        ZoneTabHost.settle { questions(fragment).isNotEmpty() }
        // Zone c_4 answers with the single question 4001.
        assertEquals(listOf("4001"), questions(fragment))
        assertTrue(fragment.presenter.isEmpty2())

        // After a full settle the list still holds 4001 exactly once, so the refresh replaced the
        // rows rather than appending to them.
        fragment.presenter.refresh()
        ZoneTabHost.settle { false }
        assertEquals(listOf("4001"), questions(fragment))

        fragment._Bus.post(ScreenSenderEvent(screen, fragment.activity!!))
        ZoneTabHost.settle { !fragment.presenter.isEmpty2() }
        assertFalse(fragment.presenter.isEmpty2())
    }

    @Test
    fun tappingAQuestionOpensItsPage() {
        val screen = ZoneQuestionTabScreen(Zone("c_4", "Xe", true), "Xe", false)
        val fragment = ZoneTabHost.show(ZoneQuestionTabFragment.newInstance(screen))
        fragment._Bus.post(ScreenSenderAction(screen, fragment.activity!!))
        val list = fragment.view!!.findViewById<android.support.v7.widget.RecyclerView>(com.welrerel.R.id.zonequestiontab_rv)
        // A view holder at position 0 means the first row is bound and can take a click.
        ZoneTabHost.settle { list.findViewHolderForAdapterPosition(0) != null }
        val started = org.robolectric.Shadows.shadowOf(fragment.activity!!)
        // the list handles the last event of each 500 ms (a bound row posts one too): tap again until the page opens
        repeat(6) {
            // Clicks only while nothing has started, so a click the list drops is tried again and
            // a page that has opened is not clicked a second time. There are six tries of up to
            // 1.5 s each.
            if (started.peekNextStartedActivity() == null) list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            com.welrerel.feature.runMainLooperUntil(1500, 50, 20) { started.peekNextStartedActivity() != null }
        }
        // nextStartedActivity takes the started intent off the queue to check the activity it
        // names.
        assertEquals(com.welrerel.feature.questionpage.QuestionPageActivity::class.java.name, started.nextStartedActivity?.component?.className)
    }
}
