/*
 * Checks how HomePresenter's comment poll paces its retries when the device reports no active
 * network. A ContentService delegate counts each subscription to observeComment, and the presenter
 * is built from it plus the app graph's content type resolver. onPause starts the poll, and 1.5 s
 * of main looper running must show exactly one subscription. Moving the looper clock 5 s ahead
 * must then bring a second one.
 */
package com.welrerel.feature.home

import android.net.ConnectivityManager
import android.os.Looper
import com.welrerel.app.scheduling.ContentService
import com.welrerel.di.AppComponent
import com.welrerel.di.AppGraph
import com.welrerel.di.ComponentResolver
import com.welrerel.feature.UserScreens
import com.welrerel.feature.runMainLooperUntil
import com.welrerel.gateway.AppSchedulers
import com.welrerel.repository.model.SignInData
import dagger.Lazy
import io.reactivex.Single
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

/** The home screen's comment poll of a signed-in reader: offline, a failed poll waits before it asks again. */
@RunWith(RobolectricTestRunner::class)
class HomeCommentPollTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    @Test
    fun anOfflinePollWaitsBeforeItAsksAgain() {
        UserScreens.service.signIn(Single.just(SignInData(SignInData.Network.ZALO, "7352", "Reader 7352", null, null, null, "oauth-7352"))).blockingGet()
        // A null active network makes the connectivity check report offline from before the
        // presenter exists.
        shadowOf(UserScreens.app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val polls = AtomicInteger()
        // Kotlin's `by` delegation forwards every ContentService call to the shared service,
        // except observeComment, which counts each subscription.
        val service = object : ContentService by UserScreens.service {
            override fun observeComment() = UserScreens.service.observeComment().doOnSubscribe { polls.incrementAndGet() }
        }
        val graph = ComponentResolver.resolveComponent(UserScreens.app, AppComponent::class.java) as AppGraph
        val presenter = HomePresenter(Lazy { service }, Lazy { AppSchedulers() }, graph.contentTypeResolverProvider.get())
        presenter.setViewState(HomeState())
        presenter.onPause() // starts the poll
        // The condition is always false, so the looper runs for the whole window, giving an early
        // retry the chance to show before the count is checked.
        runMainLooperUntil(1_500, 0, 20) { false }
        assertEquals(1, polls.get())
        // idleFor advances the main looper's clock by 5 s and runs whatever falls due, which is
        // where the delayed second poll has to come from.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        runMainLooperUntil(1_500, 0, 20) { polls.get() == 2 }
        // Destroyed before the last assertion; the count must still be exactly two.
        presenter.onDestroy()
        assertEquals(2, polls.get())
    }
}
