/*
 * Drives FollowPublisherPresenter directly with a hand-written view that records the thread of
 * each showItems call and counts follow results. After a sign-in, the presenter gets its state,
 * then its view, and the test waits until that state holds the followed publishers, themes and
 * theme config. Only then does it toggle a follow of publisher 2, wait for one result and destroy
 * the presenter. Every recorded showItems thread must be the main looper's.
 */
package com.welrerel.feature.followpublisher

import android.os.Looper
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.feature.UserScreens
import com.welrerel.gateway.AppSchedulers
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.SignInData
import dagger.Lazy
import io.reactivex.Single
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Collections

/** The followed publishers' list: a follow from it hands the new items to the screen on the main thread only. */
@RunWith(RobolectricTestRunner::class)
class FollowPublisherPresenterTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    @Test
    fun aFollowShowsItsItemsOnTheMainThread() {
        UserScreens.service.signIn(Single.just(SignInData(SignInData.Network.ZALO, "7351", "Reader 7351", null, null, null, "oauth-7351"))).blockingGet()
        // Synchronized so adds from whichever thread delivers showItems are not lost while the
        // test thread reads the list later.
        val threads = Collections.synchronizedList(mutableListOf<Thread>())
        var results = 0
        val view = object : FollowPublisherContract.View {
            override fun showItems(items: List<ListItem>) { threads.add(Thread.currentThread()) }
            override fun showPublisher(themeConfig: ThemeConfig2?) {}
            override fun showError(throwable: Throwable) {}
            override fun showFollowResult(success: Boolean) { results++ }
            override fun closeScreen() {}
            override fun showLoginDialog() {}
        }
        val state = FollowPublisherState()
        val presenter = FollowPublisherPresenter(Lazy { UserScreens.service }, Lazy { AppSchedulers() }, Lazy { FollowPublisherItemBuilder(UserScreens.app) })
        // The state is set before attachView, and the wait below polls this same object for the
        // fields the presenter fills.
        presenter.setViewState(state)
        presenter.attachView(view)
        UserScreens.until("the followed list") { state.followedPublishers != null && state.themes != null && state.themeConfig != null }

        presenter.toggleFollow(Publisher(2, "Báo Sáng", null), true)
        UserScreens.until("the follow's result") { results == 1 }
        presenter.onDestroy()
        // distinct() collapses repeated calls, so this holds for any number of showItems calls
        // that all ran on the main thread; no call at all gives an empty list and fails.
        assertEquals(listOf(Looper.getMainLooper().thread), threads.distinct())
    }
}
