/*
 * Drives the zone poll tab through its event bus and reads the result back from its adapter. A
 * ScreenSenderAction for the tab's screen selects it, and a ScreenSenderEvent for the same screen
 * leaves it. presenter.isReady is the flag the tests watch turn on and off. The third test builds
 * a PollTabPresenter by hand, with a ContentService that overrides paging and vote statuses. That
 * presenter reuses the hosted presenter's item builder and is checked through its view state
 * rather than through the screen.
 */
package com.welrerel.feature.zonepolltab

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.event.ScreenSenderAction
import com.welrerel.app.event.ScreenSenderEvent
import com.welrerel.feature.UserScreens
import com.welrerel.feature.fingerTap
import com.welrerel.feature.poll.PollActivity
import com.welrerel.feature.poll.PollScreen
import com.welrerel.feature.zonecontenttab.ZoneTabHost
import com.welrerel.feature.zonecontenttab.item.PollItemBase
import com.welrerel.repository.model.PollStatus
import com.welrerel.repository.model.PollVote
import com.welrerel.repository.model.SignInData
import com.welrerel.repository.model.Zone
import io.reactivex.Single
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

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

    /**
     * Walks every adapter position and keeps only PollItemBase rows that carry a poll, so other
     * rows and null polls drop out through mapNotNull.
     */
    private fun polls(fragment: ZonePollTabFragment): List<String> =
            (0 until fragment.adapter.itemCount).mapNotNull { (fragment.adapter.getItem(it) as? PollItemBase)?.poll?.pollId }

    @Test
    fun selectingTheTabLoadsTheZonePollsAndLeavingItStopsImpressions() {
        val screen = ZonePollTabScreen(Zone("c_1", "Thời sự", true), "Thời sự", false)
        val fragment = ZoneTabHost.show(ZonePollTabFragment.create(screen))
        // A condition that never holds makes settle run the whole window, so any load the tab
        // started on its own would show up before the emptiness check.
        ZoneTabHost.settle { false }
        assertTrue("nothing is loaded before the tab is selected", polls(fragment).isEmpty())

        fragment.bus.post(ScreenSenderAction(screen, fragment.activity!!))
        ZoneTabHost.settle { polls(fragment).isNotEmpty() }

        // Zone c_1 answers with one poll, so the list holds exactly 3001 with no duplicate.
        assertEquals(listOf("3001"), polls(fragment))
        assertTrue(fragment.presenter.isReady())

        // Leaving has to name the same screen object that was selected.
        fragment.bus.post(ScreenSenderEvent(screen, fragment.activity!!))
        ZoneTabHost.settle { !fragment.presenter.isReady() }
        assertFalse(fragment.presenter.isReady())
    }

    /** A finger on a voted poll's comment box ("Viết bình luận…") opens the poll with its comments (D11). */
    @Test
    fun aTapOnAVotedPollsCommentBoxOpensThePollWithItsComments() {
        // The reader signs in first so the vote below is stored for a reader, and the vote on
        // option "1" of poll 3001 makes the poll a voted one.
        UserScreens.service.signIn(Single.just(SignInData(SignInData.Network.ZALO, "8701", "Reader 8701", null, null, null, "oauth-8701"))).blockingGet()
        UserScreens.service.votePoll("3001", "1", true, "zonePoll").blockingAwait()
        val screen = ZonePollTabScreen(Zone("c_1", "Thời sự", true), "Thời sự", false)
        val fragment = ZoneTabHost.show(ZonePollTabFragment.create(screen))
        fragment.bus.post(ScreenSenderAction(screen, fragment.activity!!))
        // The box counts only once it is shown and laid out with a nonzero height, so settle waits
        // for real layout and not just for inflation.
        fun box() = fragment.view!!.findViewById<View>(R.id.poll_fl_comment)?.takeIf { it.isShown && it.height > 0 }
        ZoneTabHost.settle { box() != null }
        Thread.sleep(600) // the list lets one event through each 500 ms
        // The box's first child is the text view that carries the prompt.
        val text = ((box() ?: throw AssertionError("no comment box")) as ViewGroup).getChildAt(0) as TextView
        assertEquals("Viết bình luận…", text.text.toString())
        fingerTap(text)
        ZoneTabHost.settle { shadowOf(fragment.activity).peekNextStartedActivity() != null }
        // nextStartedActivity takes the intent off the queue, where peek at the line above only
        // looked at it.
        val started = shadowOf(fragment.activity).nextStartedActivity
        assertEquals(PollActivity::class.java.name, started?.component?.className)
        // The screen sits under the same key in both the extra and the bundle, and its enabled
        // flag is what "with its comments" asserts.
        assertTrue("with its comments", (started.getBundleExtra("BaseMvpActivity_screen")!!.get("BaseMvpActivity_screen") as PollScreen).enabled)
    }

    /** A short first page is followed at once by the next; the first page's vote state, answered later, still lands. */
    @Test
    fun theFirstPagesVoteStateLandsAfterTheAutoLoadedNextPage() {
        val service = UserScreens.service
        // Page 0 of zone c_1 with size 40 holds a single poll. Copying it with id 3002 and fresh
        // option objects gives a second page whose poll shares nothing with the first.
        val next = service.getPolls("c_1", 0, 40).blockingGet().single().let { it.copy(pollId = "3002", options = it.options.map { o -> o.copy() }) }
        // ContentService by service hands every member not overridden here to the real service.
        val stub = object : ContentService by service {
            // A request at 0 goes to the server. A request at 40 gets the copied poll, and any
            // other request gets an empty list, which ends the paging.
            override fun getPolls(zoneId: String, page: Int, size: Int) =
                    if (page == 0) service.getPolls(zoneId, page, size) else Single.just(if (page == 40) listOf(next) else emptyList())
            // Every poll comes back voted on option "2". The answer for 3001 is held one second,
            // so it arrives after the auto-loaded page with 3002 has been added, which is the
            // order the test checks.
            override fun getPollStatuses(id: String) =
                    Single.just(listOf(PollStatus(id, listOf(PollVote("2", true))))).delay(if (id == "3001") 1L else 0L, TimeUnit.SECONDS)
        }
        val fragment = ZoneTabHost.show(ZonePollTabFragment.create(ZonePollTabScreen(Zone("c_1", "Thời sự", true), "Thời sự", false)))
        @Suppress("UNCHECKED_CAST")
        val builder = PollTabPresenter::class.java.getDeclaredField("_ItemBuilder").apply { isAccessible = true }.get(fragment.presenter) as dagger.Lazy<PollItemBuilder>
        // A fresh state for zone c_1 that only the hand-built presenter writes to.
        val state = PollViewState("c_1")
        val presenter = PollTabPresenter(dagger.Lazy { stub }, dagger.Lazy { fragment.schedulerFactory }, builder)
        presenter.setViewState(state)
        // The recording view hands each call to a lambda that ignores it, so only the view state
        // is checked.
        presenter.attachView(UserScreens.recordingView(ZonePollTabContract.View2::class.java) { _, _ -> })
        // onScreenSelected runs only once the setting, selected ids, layout config and themes are
        // all in the state.
        UserScreens.until("the tab's settings") { state.setting != null && state.selectedPollIds != null && state.layoutConfig != null && state.themes != null }
        presenter.onScreenSelected()
        // Two polls, both voted, means the late status for 3001 was applied even though page 40
        // had already been added.
        UserScreens.until("both pages' vote state") { state.polls.size == 2 && state.polls.all { it.isVoted } }
        // Ends the hand-built presenter, since no fragment lifecycle owns it.
        presenter.onDestroy()
    }
}
