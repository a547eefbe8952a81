package com.welrerel.feature.poll

import android.os.Looper
import com.welrerel.app.BaoMoiApplication
import com.welrerel.repository.model.SignInData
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
 * vote and the stand-in server counts it in the reader's poll status.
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
}
