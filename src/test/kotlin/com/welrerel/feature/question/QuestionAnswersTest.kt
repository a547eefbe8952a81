package com.welrerel.feature.question

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.welrerel.R
import com.welrerel.feature.UserScreens
import com.welrerel.app.adapter.recyclerview.BaseDiffAdapter
import com.welrerel.feature.answerdialog.AnswerDialogActivity
import com.welrerel.feature.fingerTap
import com.welrerel.feature.question.b.AnswerItem
import com.welrerel.feature.question.b.ProgressDetailItem
import com.welrerel.feature.questionpage.QuestionPageActivity
import com.welrerel.feature.questionpage.QuestionPageScreen
import com.welrerel.feature.runMainLooperUntil
import com.welrerel.repository.model.SignInData
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import newsapi.NewsApiServer
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.CountDownLatch

/**
 * The question page (its fragment's presenter and holders, from the page's graph): the question's title, publisher and
 * time and the server's answers are bound in its rows; an answer sent by a signed-in reader is listed
 * after sending; on a phone's screen a signed-in reader sees the first answer without scrolling (D8); a guest who signs
 * in from the page's own sheet is signed in there (D8, D10).
 */
@RunWith(RobolectricTestRunner::class)
class QuestionAnswersTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    /** A fresh install: an earlier test's stored settings (Paper's books) would carry into this one. */
    @Before
    fun freshInstall() = com.welrerel.feature.main.LauncherStart.freshInstall()

    private fun open() = Robolectric.buildActivity(QuestionPageActivity::class.java, QuestionPageActivity.createIntent(UserScreens.app,
            QuestionPageScreen("4001", listOf("4001"), null, null, null, null, true))).setup().get()

    /** Every text the page's list has shown so far; each look scrolls it on to its last row. */
    private fun rows(): () -> Set<String> {
        val activity = open()
        val seen = HashSet<String>()
        return {
            val list = activity.findViewById<RecyclerView>(R.id.question_rv)
            seen += UserScreens.texts(list)
            list?.adapter?.let { list.scrollToPosition(it.itemCount - 1) }
            seen
        }
    }

    @Test
    fun theQuestionAndItsAnswersAreBound() {
        val rows = rows()
        UserScreens.until("the question and its answers") { rows().containsAll(listOf("Báo Sáng", "5 giờ trước",
            "Nên mua xe điện hay xe xăng cho người đi làm trong phố?", "Thu Hà", "Nếu hay về quê xa thì xe xăng vẫn tiện hơn.")) }
    }

    @Test
    fun aSentAnswerIsListed() {
        val activity = open()
        val answers = { (activity.findViewById<RecyclerView>(R.id.question_rv)?.adapter as? BaseDiffAdapter)
            ?.let { a -> (0 until a.itemCount).mapNotNull { (a.getItem(it) as? AnswerItem)?.text } }.orEmpty() }
        UserScreens.until("the answers") { answers().size == 2 }
        UserScreens.service.signIn(Single.just(SignInData(SignInData.Network.ZALO, "8602", "Reader 8602", null, null, null, "code-8602"))).blockingGet()
        UserScreens.service.getShareUrl("4001", "Xe xăng đi xa tiện hơn").blockingGet()
        UserScreens.until("the sent answer listed") { "Xe xăng đi xa tiện hơn" in answers() }
    }

    /** Expanding the collapsed body waits for the update the page's worker has in hand, as the page's other updates do. */
    @Test
    fun anExpandTakesItsTurnOnThePageWorker() {
        val activity = open()
        val collapsed = { (activity.findViewById<RecyclerView>(R.id.question_rv)?.adapter as? BaseDiffAdapter)
            ?.let { a -> (0 until a.itemCount).any { a.getItem(it) is ProgressDetailItem } } == true }
        UserScreens.until("the body collapsed") { collapsed() }
        val presenter = activity.supportFragmentManager.fragments.filterIsInstance<QuestionFragment>().single().presenter
        val busy = CountDownLatch(1)
        Schedulers.single().scheduleDirect { busy.await() }
        try {
            presenter.expandAnswers()
            runMainLooperUntil(500, 0, 20) { false }
            assertTrue(collapsed())
        } finally {
            busy.countDown()
        }
        UserScreens.until("the body expanded") { !collapsed() }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aSignedInReaderSeesTheAnswersInView() {
        UserScreens.service.signIn(Single.just(SignInData(SignInData.Network.ZALO, "8603", "Reader 8603", null, null, null, "code-8603"))).blockingGet()
        val list = open().findViewById<RecyclerView>(R.id.question_rv)
        UserScreens.until("the first answer in view") { (0 until list.childCount).map { list.getChildAt(it) }.any { row ->
            row.findViewById<TextView>(R.id.answer_tv_msg)?.let { it.text.startsWith("Xe điện rẻ hơn") && it.getGlobalVisibleRect(Rect()) } == true } }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aGuestSignedInFromThePageSheetGetsTheAnswerComposer() {
        val activity = open()
        UserScreens.until("the answers") { activity.findViewById<View>(R.id.answer_tv_msg) != null }
        fingerTap(activity.findViewById(R.id.question_tv_write))
        UserScreens.until("the sign-in sheet") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.login_fl_zalo) != null }
        fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.login_fl_zalo))
        UserScreens.until("the answer composer") {
            shadowOf(activity).peekNextStartedActivity()?.component?.className == AnswerDialogActivity::class.java.name }
    }
}
