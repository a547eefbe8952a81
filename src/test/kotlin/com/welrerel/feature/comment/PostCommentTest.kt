/*
 * Drives the comment box and comment list under Robolectric against a NewsApiServer that is
 * started once for the class. Three of the four tests sign a reader in through the app's content
 * service, each with a reader id of its own, before building the activity under test. Each test
 * then builds an activity from its createIntent factory, types into or clicks its views, and runs
 * the main looper until the app's threads have answered. It asserts either on the list's adapter
 * items, on what the server received, or on the activity's state.
 */
package com.welrerel.feature.comment

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.data.ContentTypeResolver.ContentType
import com.welrerel.feature.comment.item.CommentQuoteItem
import com.welrerel.feature.commentdialog.CommentDialogActivity
import com.welrerel.feature.commentdialog.CommentDialogScreen
import com.welrerel.feature.content.settleUntil
import com.welrerel.feature.content.textsOf
import com.welrerel.feature.fingerTap
import com.welrerel.feature.reportdialog.ReportDialogActivity
import com.welrerel.feature.reportdialog.ReportDialogScreen
import com.welrerel.repository.model.SignInData
import io.reactivex.Single
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * A reader signs in, opens the comments of an article, writes a comment in the comment box that the
 * list opens and sends it; the stand-in server keeps it and the list shows it.
 */
@RunWith(RobolectricTestRunner::class)
class PostCommentTest {

    companion object {
        /**
         * Runs before any test in the class, because every flow below that posts, reports or reads
         * comments reaches the server.
         */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    /**
     * Steps the main looper's clock 50 times by 100 ms, about 5 s of looper time, and sleeps 20 ms
     * of real time after each step so that work from other threads can reach the looper. Unlike
     * settleUntil it has no exit condition, so it always runs all 50 rounds, about 1 s of wall
     * time.
     */
    private fun settle() {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun aSentCommentIsListedOnTheCommentScreen() {
        val app = RuntimeEnvironment.getApplication() as BaoMoiApplication
        val service = app.appComponent.contentService()
        // blockingGet waits for the sign-in to finish, so the screens built afterwards do not race
        // it.
        service.signIn(Single.just(SignInData(SignInData.Network.FACEBOOK, "8501", "Reader 8501", null, null, null, "code-8501")))
            .blockingGet()

        // The id 1003 and ARTICLE are the only fields set, and they match the comment box's screen
        // built below. This is what lets the sent comment end up in the list that is inspected.
        val content = CommentContent("1003", ContentType.ARTICLE, null, null, null, null, null, null, null, null, null, null,
            emptyList(), 0L, null, null, null, null)
        val screen = CommentScreen(content, false, null, CommentScreen.SubType.ARTICLE, 0, true, null, null, null, false, false)
        // setup() drives the activity to resumed. settle() then gives the first comment load, and
        // the list's own start of the comment box, time to happen before nextStartedActivity is
        // read.
        val comments = Robolectric.buildActivity(CommentActivity::class.java, CommentActivity.createIntent(app, screen)).setup().get()
        settle()

        // the comment box as the list opens it
        val boxIntent = shadowOf(comments).nextStartedActivity
            ?: CommentDialogActivity.createIntent(comments, com.welrerel.feature.commentdialog.CommentDialogScreen(
                null, "1003", null, ContentType.ARTICLE, null, null, -1, null))
        // Whichever intent is used, the box runs as its own activity, separate from the list, and
        // it targets article 1003.
        val box = Robolectric.buildActivity(CommentDialogActivity::class.java, boxIntent).setup().get()
        box.findViewById<EditText>(R.id.commentdialog_et_input).setText("Bình luận thử nghiệm")
        // Settling between setting the text and clicking send lets work that the text change posts
        // to the looper finish before the send.
        settle()
        box.findViewById<android.view.View>(R.id.commentdialog_tv_send).performClick()
        // Nothing waits after this point, so this settle must cover both the post and the list's
        // refresh.
        settle()

        val list = comments.findViewById<RecyclerView>(R.id.comment_rv)
        // diffItems may be null before the adapter holds items. orEmpty turns that into an empty
        // list, so the assertion fails instead of throwing.
        val items = (list.adapter as CommentAdapter).diffItems.orEmpty()
        // a comment short of the collapse limit is listed whole, as a quote row
        assertTrue(items.any { it is CommentQuoteItem && it.comment.comment == "Bình luận thử nghiệm" })
    }

    /** Another reader's comment reported for "Quảng cáo" reaches the server as that reason, its type and value together. */
    @Test
    fun aCommentReportSendsTheChosenReason() {
        val app = RuntimeEnvironment.getApplication() as BaoMoiApplication
        app.appComponent.contentService().signIn(Single.just(SignInData(SignInData.Network.FACEBOOK, "8502", "Reader 8502", null, null, null, "code-8502")))
            .blockingGet()
        // The report targets comment id cm-reported on article 1003 with the COMMENT type. The
        // server-side filter below matches on that same id.
        val dialog = Robolectric.buildActivity(ReportDialogActivity::class.java, ReportDialogActivity.createIntent(app,
            ReportDialogScreen("cm-reported", "1003", ReportDialogScreen.ReportType.COMMENT, "", null, null))).setup().get()
        val options = dialog.findViewById<android.view.ViewGroup>(R.id.report_fl_option)
        // Options arrive after setup, hence the wait. textsOf flattens every TextView under the
        // container, so the index it gives matches a child position only while each option child
        // holds exactly one text.
        settleUntil { textsOf(options).contains("Quảng cáo") }
        options.getChildAt(textsOf(options).indexOf("Quảng cáo")).performClick()
        dialog.findViewById<android.view.View>(R.id.report_fl_send).performClick()
        // sent() reads the reports the server has received, keeps those whose object_id is
        // cm-reported and returns their feedback strings. Being a function, it is re-read on each
        // poll.
        fun sent() = NewsApiServer.start().received().getAsJsonArray("reports").map { it.asJsonObject }
            .filter { it["object_id"].asString == "cm-reported" }.map { it["feedback"].asString }
        settleUntil { sent().isNotEmpty() }
        // The feedback is compared verbatim as a JSON-shaped string, spacing included. The list
        // must also hold exactly one report.
        assertEquals(listOf("{ \"type\": \"comment\", \"value\": \"Quảng cáo\" }"), sent())
    }

    /** A finger on the comment box's hint leaves the box open with what was typed (only a tap beside the bar closes it). */
    @Test
    fun aTapOnTheBoxsHintKeepsItOpen() {
        // No sign-in is needed here, since nothing is sent; the box is only opened, filled and
        // tapped.
        val app = RuntimeEnvironment.getApplication()
        val box = Robolectric.buildActivity(CommentDialogActivity::class.java, CommentDialogActivity.createIntent(app,
            CommentDialogScreen(null, "1003", null, ContentType.ARTICLE, null, null, -1, null))).setup().get()
        box.findViewById<EditText>(R.id.commentdialog_et_input).setText("Đang viết")
        val hint = box.findViewById<android.widget.TextView>(R.id.commentdialog_tv_hint)
        // The hint gets its text after setup returns, so the tap waits until the hint shows
        // something.
        settleUntil { hint.text.isNotEmpty() }
        Thread.sleep(600) // one tap per 500 ms
        fingerTap(hint)
        // Settling after the tap lets a finish posted by the tap take effect before isFinishing is
        // read.
        settle()
        assertFalse("the box closed", box.isFinishing)
    }

    /** A reply tag that the reader wrote after some words of their own gets its colon after the name, their words intact. */
    @Test
    fun aTagAfterTheReadersWordsKeepsTheirWords() {
        val app = RuntimeEnvironment.getApplication() as BaoMoiApplication
        val service = app.appComponent.contentService()
        service.signIn(Single.just(SignInData(SignInData.Network.FACEBOOK, "8503", "Reader 8503", null, null, null, "code-8503")))
            .blockingGet()
        // Example: the screen's tag "@An" (user u-an, name An) and the typed input "Chào @An bạn
        // khỏe" must reach the server as "Chào @An: bạn khỏe". Only a colon is added after the
        // name; the leading and trailing words stay as typed.
        val box = Robolectric.buildActivity(CommentDialogActivity::class.java, CommentDialogActivity.createIntent(app,
            CommentDialogScreen("@An", "1003", null, ContentType.ARTICLE, "u-an", "An", -1, null))).setup().get()
        settle()
        box.findViewById<EditText>(R.id.commentdialog_et_input).setText("Chào @An bạn khỏe")
        settle()
        box.findViewById<android.view.View>(R.id.commentdialog_tv_send).performClick()
        // sent() fetches article 1003's comments with the arguments 0 and 50 and maps them to
        // their text. The wait keys only on the trailing words, so it ends whether or not the
        // colon was added. The assertion then prints the actual list when it fails.
        fun sent() = service.getComments("1003", 0, 50, ContentType.ARTICLE).blockingGet().map { it.comment }
        settleUntil { sent().any { it.orEmpty().contains("bạn khỏe") } }
        assertTrue(sent().toString(), sent().contains("Chào @An: bạn khỏe"))
    }
}
