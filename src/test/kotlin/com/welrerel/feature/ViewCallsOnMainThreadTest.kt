/*
 * Attaches a recording view to a screen's presenter and checks that the presenter never calls that
 * view from a thread other than the main looper's. Each test builds the real activity, wraps the
 * screen's view contract in UserScreens.recordingView, and records each called method's name, plus
 * a second list of names called off the main looper. Both lists share one lock because calls may
 * come from worker threads. UserScreens.until polls until an expected call shows up, and then the
 * off-main list must be empty.
 */
package com.welrerel.feature

import android.os.Looper
import com.welrerel.feature.followpublisher.item.PublisherItem
import com.welrerel.feature.suggestfollowpublisher.SuggestFollowPublisherActivity
import com.welrerel.feature.suggestfollowpublisher.SuggestFollowPublisherContract
import com.welrerel.feature.userbookmark.BookmarkContract
import com.welrerel.feature.userbookmark.UserBookmarkActivity
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.SignInData
import io.reactivex.Single
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A screen's presenter, made by its activity's graph as the app makes it, loads its page from the worker that follows the
 * themes and settings: every call it makes on its view (the loading state first) arrives on the main thread.
 */
@RunWith(RobolectricTestRunner::class)
class ViewCallsOnMainThreadTest {

    companion object {
        /**
         * Runs once, before any test in the class, because it is a static method on the companion
         * object.
         */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    @Test
    fun theSavedArticlesPresenterCallsItsViewOnTheMainThread() {
        val activity = Robolectric.buildActivity(UserBookmarkActivity::class.java, UserBookmarkActivity.createIntent(UserScreens.app)).create().get()
        // Holds every method name called on the view, in the order the calls arrive.
        val calls = ArrayList<String>()
        // Holds only the names called while the current thread's looper is not the main looper.
        val offMain = ArrayList<String>()
        val view = UserScreens.recordingView(BookmarkContract.ViewCallbacks::class.java) { name, _ ->
            synchronized(calls) {
                // The lock is needed because the callback runs on whatever thread the presenter
                // uses.
                calls += name
                // Looper.myLooper() is null on a thread without a looper, so a plain worker thread
                // also counts as off the main thread.
                if (Looper.myLooper() != Looper.getMainLooper()) offMain += name
            }
        }

        // Attaching the view starts the page load, and the load's first visible step is
        // showLoading.
        activity.presenter.attachView(view)

        // Only calls recorded until showLoading arrives are covered. Later calls are not checked.
        UserScreens.until("the loading state shown") { synchronized(calls) { "showLoading" in calls } }
        // The copy is taken under the lock so the comparison never reads a list that is still
        // growing.
        assertEquals(emptyList<String>(), synchronized(calls) { offMain.toList() })
    }

    /** A follow tap on the suggested publishers rebuilds the rows and shows them, on the main thread (71). */
    @Test
    fun theSuggestedPublishersShowAFollowsRowsOnTheMainThread() {
        // blockingGet waits for the sign-in to complete before the screen is built.
        UserScreens.service.signIn(Single.just(SignInData(SignInData.Network.ZALO, "7161", "Reader 7161", null, null, null, "oauth-7161"))).blockingGet()
        // setup() takes the activity through create, start and resume, so the presenter already
        // exists when the test attaches the view.
        val activity = Robolectric.buildActivity(SuggestFollowPublisherActivity::class.java, SuggestFollowPublisherActivity.newIntent(UserScreens.app)).setup().get()
        val calls = ArrayList<String>()
        val offMain = ArrayList<String>()
        activity.presenter.attachView(UserScreens.recordingView(SuggestFollowPublisherContract.View::class.java) { name, args ->
            synchronized(calls) {
                // A showItems call counts only if its first argument, a list, holds at least one
                // PublisherItem. Other showItems calls are dropped so the waits cannot end on
                // them. Every other method is always recorded.
                if (name != "showItems" || (args!![0] as List<*>).any { it is PublisherItem }) calls += name
                // The off-main check covers every call, including the showItems calls filtered out
                // above.
                if (Looper.myLooper() != Looper.getMainLooper()) offMain += name
            }
        })
        // Waits for the first rows that contain publishers.
        UserScreens.until("the publishers listed") { synchronized(calls) { "showItems" in calls } }
        // Follows publisher 2 on the view's behalf.
        activity.presenter.updateFollowState(Publisher(2, "Báo Sáng", null), true)
        // showItems is already in the list from the first load, so only the latest call tells if
        // the rows came back. For example, [showItems, onFollowResult, showItems] ends the wait,
        // while [showItems, onFollowResult] keeps polling.
        UserScreens.until("the follow's rows") {
            // Any off-main call also ends the wait at once, so the assertion below fails without
            // running out the wait.
            synchronized(calls) { offMain.isNotEmpty() || ("onFollowResult" in calls && calls.last() == "showItems") }
        }
        // Fails if any call at all, before or after the follow, came off the main looper.
        assertEquals(emptyList<String>(), synchronized(calls) { offMain.toList() })
    }
}
