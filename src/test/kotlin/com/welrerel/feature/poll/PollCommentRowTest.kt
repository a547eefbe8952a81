/*
 * Opens the page for poll 3001 and waits until its list shows the row whose text starts with "Chưa
 * có bình luận". It checks that the error row is gone, then taps the row. Robolectric does not
 * launch started activities, so the comment box is built by hand from the intent the tap recorded.
 * With a reader signed in, the text typed and sent from the box must then show up in the poll's
 * list.
 */
package com.welrerel.feature.poll

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.welrerel.R
import com.welrerel.feature.UserScreens
import com.welrerel.feature.runMainLooperUntil
import com.welrerel.feature.commentdialog.CommentDialogActivity
import com.welrerel.repository.model.SignInData
import io.reactivex.Single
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
 * comment box for the poll; a comment sent from it is then listed.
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
        // Each call scrolls to the last item and searches only the attached children, because the
        // no-comment row sits near the end and is bound only while it is on screen.
        val row = { list.adapter?.let { list.scrollToPosition(it.itemCount - 1) }; (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { UserScreens.texts(it).any { t -> t.startsWith("Chưa có bình luận") } } }
        assertTrue("the no-comment row", runMainLooperUntil(15_000, 50, 20) { row() != null })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.error_rl_root).visibility)

        row()!!.performClick()
        // peek leaves the intent in place, so the next line can still take it with
        // nextStartedActivity.
        UserScreens.until("the comment box") { shadowOf(activity).peekNextStartedActivity() != null }
        val boxIntent = shadowOf(activity).nextStartedActivity
        assertEquals(CommentDialogActivity::class.java.name, boxIntent.component?.className)

        // signed in, the comment sent from the box is listed on the poll page
        UserScreens.service.signIn(Single.just(SignInData(SignInData.Network.FACEBOOK, "8502", "Reader 8502", null, null, null, "code-8502"))).blockingGet()
        val box = Robolectric.buildActivity(CommentDialogActivity::class.java, boxIntent).setup().get()
        box.findViewById<EditText>(R.id.commentdialog_et_input).setText("Bình luận bình chọn")
        box.findViewById<View>(R.id.commentdialog_tv_send).performClick()
        // The list is scrolled to its end on each check so that the newest comment's row is bound
        // before its text is read.
        UserScreens.until("the sent comment") { list.adapter?.let { list.scrollToPosition(it.itemCount - 1) }; UserScreens.texts(list).any { it.contains("Bình luận bình chọn") } }
    }
}
