package com.welrerel.feature

import android.os.Looper
import com.welrerel.feature.userbookmark.BookmarkContract
import com.welrerel.feature.userbookmark.UserBookmarkActivity
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * A screen's presenter, made by its activity's graph as the app makes it, loads its page from the worker that follows the
 * themes and settings: every call it makes on its view (the loading state first) arrives on the main thread.
 */
@RunWith(RobolectricTestRunner::class)
class ViewCallsOnMainThreadTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    @Test
    fun theSavedArticlesPresenterCallsItsViewOnTheMainThread() {
        val activity = Robolectric.buildActivity(UserBookmarkActivity::class.java, UserBookmarkActivity.createIntent(UserScreens.app)).create().get()
        val calls = ArrayList<String>()
        val offMain = ArrayList<String>()
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BookmarkContract.ViewCallbacks::class.java)) { proxy, method, args ->
            synchronized(calls) {
                calls += method.name
                if (Looper.myLooper() != Looper.getMainLooper()) offMain += method.name
            }
            when (method.returnType) {
                java.lang.Boolean.TYPE -> method.name == "equals" && args[0] === proxy
                Integer.TYPE -> System.identityHashCode(proxy)
                else -> null
            }
        } as BookmarkContract.ViewCallbacks

        activity.presenter.attachView(view)

        UserScreens.until("the loading state shown") { synchronized(calls) { "showLoading" in calls } }
        assertEquals(emptyList<String>(), synchronized(calls) { offMain.toList() })
    }
}
