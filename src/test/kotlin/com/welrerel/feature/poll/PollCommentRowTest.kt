package com.welrerel.feature.poll

import android.support.v7.widget.RecyclerView
import android.view.View
import com.welrerel.R
import com.welrerel.feature.UserScreens
import com.welrerel.feature.runMainLooperUntil
import com.welrerel.feature.commentdialog.CommentDialogActivity
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The single-poll page, loaded from the stand-in server, hides its retry row; tapping its "no comment yet" row opens the
 * comment box for the poll.
 */
@RunWith(RobolectricTestRunner::class)
class PollCommentRowTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    @Test
    fun theNoCommentRowOpensTheCommentBox() {
        val activity = Robolectric.buildActivity(PollActivity::class.java,
            PollActivity.createIntent(UserScreens.app, PollScreen("3001", false, null, null, null, false))).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.userpoll_rv)
        val row = { list.adapter?.let { list.scrollToPosition(it.itemCount - 1) }; (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { UserScreens.texts(it).any { t -> t.startsWith("Chưa có bình luận") } } }
        assertTrue("the no-comment row", runMainLooperUntil(15_000, 50, 20) { row() != null })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.error_rl_root).visibility)

        row()!!.performClick()
        UserScreens.until("the comment box") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(CommentDialogActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
