package com.welrerel.feature.recommendcontenttab

import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.event.ScreenSenderAction
import com.welrerel.feature.zonecontenttab.ZoneTabHost
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.SignInData
import com.welrerel.zonecontent.subchannel.item.SubChannelList
import io.paperdb.Paper
import io.reactivex.Single
import newsapi.NewsApiServer
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The for-you tab of a reader with a feed carries the channel carousel that the config's channelNewsTab places. */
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
        Paper.book("user2").destroy()
        val app = RuntimeEnvironment.getApplication() as BaoMoiApplication
        val service = app.appComponent.contentService()
        service.signIn(Single.just(SignInData(SignInData.Network.FACEBOOK, "8611", "Reader 8611", null, null, null, "code-8611")))
            .blockingGet()
        service.setPublisherFollowed(Publisher(2, "Báo Sáng", null), true, "test").blockingAwait()

        val screen = RecommendContentTabScreen("Cho bạn")
        val fragment = ZoneTabHost.show(RecommendContentTabFragment.newInstance(screen))
        app.appComponent.eventBus().post(ScreenSenderAction(screen, fragment.activity!!))
        ZoneTabHost.settle { fragment._Adapter.diffItems.orEmpty().any { it is SubChannelList } }

        assertTrue(fragment._Adapter.diffItems.orEmpty().any { it is SubChannelList })
    }
}
