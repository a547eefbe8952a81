/*
 * Each test opens the saved-articles screen in Robolectric against the local NewsApiServer. Before
 * opening it, a test may sign a reader in and save article "1001" for that reader through
 * UserScreens.service. The screen's state is then checked by polling the texts in its list or its
 * empty message. The two tests that sign in use different reader ids, 7201 and 7202.
 */
package com.welrerel.feature.userbookmark

import com.welrerel.R
import com.welrerel.feature.UserScreens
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
 * The saved-articles list: a signed-in reader's article saved for later (as the article's option dialog saves it) is
 * listed with its title when the list opens.
 */
@RunWith(RobolectricTestRunner::class)
class UserBookmarkListTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    @Test
    fun aBookmarkedArticleIsListed() {
        // blockingGet holds the test until sign-in completes, so the calls that follow act for
        // this reader.
        UserScreens.service.signIn(Single.just(SignInData(SignInData.Network.ZALO, "7201", "Reader 7201", null, null, null, "oauth-7201"))).blockingGet()
        // The same content object is saved and later looked for, so the title searched in the list
        // is exactly the server's title.
        val content = UserScreens.service.getContentBundle("1001").blockingGet().content
        UserScreens.service.setContentBookmarked(content, true).blockingAwait()

        val activity = Robolectric.buildActivity(UserBookmarkActivity::class.java, UserBookmarkActivity.createIntent(UserScreens.app)).setup().get()

        UserScreens.until("the bookmarked article listed") {
            content.title in UserScreens.texts(activity.findViewById(R.id.userbookmark_rv))
        }
    }

    @Test
    fun clearingAllEmptiesTheServersSavedListAndKeepsTheHistory() {
        UserScreens.service.signIn(Single.just(SignInData(SignInData.Network.ZALO, "7202", "Reader 7202", null, null, null, "oauth-7202"))).blockingGet()
        val content = UserScreens.service.getContentBundle("1001").blockingGet().content // read: in the history
        UserScreens.service.setContentBookmarked(content, true).blockingAwait()
        val activity = Robolectric.buildActivity(UserBookmarkActivity::class.java, UserBookmarkActivity.createIntent(UserScreens.app)).setup().get()
        UserScreens.until("the saved article listed") { content.title in UserScreens.texts(activity.findViewById(R.id.userbookmark_rv)) }

        // The confirm handler is called directly, skipping the confirmation dialog itself.
        activity.onDeleteConfirmed() // "Có" on "Xóa toàn bộ tin đã lưu?"
        // The test reads getContentsPage(0, 20) as the server's saved list and waits until it is
        // empty.
        UserScreens.until("the server's saved list emptied") { UserScreens.service.getContentsPage(0, 20).blockingGet().isEmpty() }
        // The test reads getBookmarks as the history, and it must still hold only "1001" after the
        // clear.
        assertEquals(listOf("1001"), UserScreens.service.getBookmarks(0, 20).blockingGet().map { it.contentId }) // the history
    }

    @Test
    fun aReaderWithNothingSavedIsToldSo() {
        val activity = Robolectric.buildActivity(UserBookmarkActivity::class.java, UserBookmarkActivity.createIntent(UserScreens.app)).setup().get()
        val empty = activity.findViewById<android.widget.TextView>(R.id.userbookmark_tv_empty)

        // Both conditions are needed: a visible view with no text would not pass.
        UserScreens.until("the empty message shown") { empty.visibility == android.view.View.VISIBLE && empty.text.isNotEmpty() }
    }
}
