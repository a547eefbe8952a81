package com.welrerel.feature.poll

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welrerel.app.BaoMoiApplication
import com.welrerel.feature.UserScreens
import com.welrerel.feature.fingerTap
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.zonecontenttab.ZoneContentTabFragment
import com.welrerel.feature.zonecontenttab.ZoneContentTabScreen
import com.welrerel.feature.zonecontenttab.ZoneTabHost
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.SignInData
import com.welrerel.repository.model.isLoggedIn
import io.paperdb.Paper
import io.reactivex.Single
import newsapi.NewsApiServer
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A signed-in reader votes for an option of a poll on the poll screen; its presenter sends the
 * vote and the stand-in server counts it in the reader's poll status. A vote given in the zone's list is marked on the
 * poll's page, where a tap on it takes it back rather than counting it twice (D11).
 */
@RunWith(RobolectricTestRunner::class)
class PollVoteTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    @Test
    fun aVoteThroughThePresenterReachesTheServer() {
        val app = RuntimeEnvironment.getApplication() as BaoMoiApplication
        val service = app.appComponent.contentService()
        service.signIn(Single.just(SignInData(SignInData.Network.FACEBOOK, "8601", "Reader 8601", null, null, null, "code-8601")))
            .blockingGet()
        val activity = Robolectric.buildActivity(PollActivity::class.java,
            PollActivity.createIntent(app, PollScreen("3001", false, null, null, null, false))).setup().get()
        val poll = service.getPoll("3001").blockingGet()
        val option = poll.options.first()

        activity.presenter.vote(poll, option, true)
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }

        val status = service.getPollStatuses("3001").blockingGet().single()
        assertTrue(status.options.single { it.optionId == option.optionId }.voted)
    }

    @Test
    fun thePollPageMarksTheReadersVoteFromTheList() {
        UserScreens.service.signIn(Single.just(SignInData(SignInData.Network.FACEBOOK, "8602", "Reader 8602", null, null, null, "code-8602")))
            .blockingGet()
        UserScreens.service.votePoll("3001", "2", true, "zonePoll").blockingAwait()
        val page = Robolectric.buildActivity(PollActivity::class.java,
            PollActivity.createIntent(UserScreens.app, PollScreen("3001", false, null, null, null, true))).setup().get()
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        fun count() = UserScreens.texts(page.window.decorView).firstNotNullOfOrNull { Regex("(\\d+) lượt bình chọn").find(it) }!!.groupValues[1].toInt()
        // voted: the results show
        UserScreens.until("the reader's vote marked") { UserScreens.texts(page.window.decorView).any { it.endsWith("%") } }
        val votes = count()
        generateSequence(views(page.window.decorView).first { it is TextView && it.text == "Xe buýt" }) { it.parent as? View }
            .first { it.isClickable }.performClick()
        UserScreens.until("the vote taken back") { count() == votes - 1 }
    }

    /** In a zone's list a guest's option tap asks to sign in; the reader's vote reaches the server, marks the poll and stays marked after a reload (D11). */
    @Test
    fun aVoteInTheZoneListIsMarkedAndKeptAfterAReload() {
        Paper.book("user2").destroy() // a guest: no reader an earlier test stored
        fun zone() = ZoneTabHost.show(ZoneContentTabFragment.newInstance(ZoneContentTabScreen(Zone("c_1", "Thời sự", true), "Thời sự",
                false, false, false, false, false, false, false, false, false, false)))
        fun marked(f: ZoneContentTabFragment) = UserScreens.texts(f.view).any { it.endsWith("%") }
        val fragment = zone()
        fun option() = ArrayList<View>().also { fragment.view!!.findViewsWithText(it, "Ô tô", View.FIND_VIEWS_WITH_TEXT) }.firstOrNull { it.height > 0 }
        ZoneTabHost.settle { option() != null }
        Thread.sleep(600) // the list lets one event through each 500 ms
        fingerTap(option()!!)
        ZoneTabHost.settle { fragment.childFragmentManager.fragments.any { it is LoginDialogFragment } }
        assertTrue("no sign-in asked", fragment.childFragmentManager.fragments.any { it is LoginDialogFragment })
        UserScreens.service.signIn(Single.just(SignInData(SignInData.Network.ZALO, "8603", "Reader 8603", null, null, null, "oauth-8603"))).blockingGet()
        ZoneTabHost.settle { isLoggedIn(fragment.presenter.getUser()) }
        Thread.sleep(600)
        fingerTap(option()!!)
        UserScreens.until("the vote marked") { marked(fragment) }
        assertTrue(UserScreens.service.getPollStatuses("3001").blockingGet().single().options.single { it.optionId == "3" }.voted)
        val reloaded = zone()
        UserScreens.until("the vote marked after a reload") { marked(reloaded) }
    }
}
