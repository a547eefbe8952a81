/*
 * Signs a reader in and follows publisher 2 through the content service. It then shows the for-you
 * fragment in ZoneTabHost and posts the ScreenSenderAction that the pager would send when it
 * selects the tab. It polls the adapter's diffItems until a SubChannelList row appears. It then
 * walks up from the first sub_channel_title text to its nearest clickable ancestor, clicks it, and
 * checks that the activity started is ChannelTabContentActivity.
 */
package com.welrerel.feature.recommendcontenttab

import android.view.View
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.event.ScreenSenderAction
import com.welrerel.feature.channel.tabcontent.ChannelTabContentActivity
import com.welrerel.feature.zonecontenttab.ZoneTabHost
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.SignInData
import com.welrerel.zonecontent.subchannel.item.SubChannelList
import io.paperdb.Paper
import io.reactivex.Single
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The for-you tab of a reader with a feed carries the channel carousel that the config's channelNewsTab places; a tap on a channel opens its page. */
@RunWith(RobolectricTestRunner::class)
class ChannelCarouselTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    @Test
    fun theFeedCarriesTheChannelCarousel() {
        // Removes any reader that an earlier test in the same JVM stored, so the sign-in below is
        // the only user.
        Paper.book("user2").destroy()
        val app = RuntimeEnvironment.getApplication() as BaoMoiApplication
        val service = app.appComponent.contentService()
        service.signIn(Single.just(SignInData(SignInData.Network.FACEBOOK, "8611", "Reader 8611", null, null, null, "code-8611")))
            .blockingGet()
        // Following a publisher gives this reader a feed, which the carousel rows accompany.
        service.setPublisherFollowed(Publisher(2, "Báo Sáng", null), true, "test").blockingAwait()

        val screen = RecommendContentTabScreen("Cho bạn")
        val fragment = ZoneTabHost.show(RecommendContentTabFragment.newInstance(screen))
        // The fragment needs activity!!, so the tab must already be shown when the action is
        // posted.
        app.appComponent.eventBus().post(ScreenSenderAction(screen, fragment.activity!!))
        // settle returns when the check holds or it gives up, so the assertion below repeats the
        // same check.
        ZoneTabHost.settle { fragment._Adapter.diffItems.orEmpty().any { it is SubChannelList } }

        assertTrue(fragment._Adapter.diffItems.orEmpty().any { it is SubChannelList })

        // A reader taps a channel's title: its card takes the tap and opens the channel page.
        ZoneTabHost.settle { fragment.view?.findViewById<TextView>(R.id.sub_channel_title)?.text?.isNotEmpty() == true }
        // The title text is not itself the tap target, so the search starts from it and moves
        // outward.
        var card: View = fragment.view!!.findViewById<TextView>(R.id.sub_channel_title)
        // Each step replaces card with its parent until one accepts clicks; some ancestor must be
        // clickable, or the cast of the window's non-View parent ends the test with an error.
        while (!card.isClickable) card = card.parent as View
        card.performClick()
        // peekNextStartedActivity leaves the intent queued, so the assertion below can still take
        // it with nextStartedActivity.
        ZoneTabHost.settle { shadowOf(fragment.activity).peekNextStartedActivity() != null }
        assertEquals(ChannelTabContentActivity::class.java.name,
            shadowOf(fragment.activity).nextStartedActivity.component!!.className)
    }
}
