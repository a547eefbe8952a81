/*
 * Checks that every comment, question, answer, poll and report screen gets a presenter of the
 * expected type. Screens with an activity are built through Robolectric with their own intent, and
 * the presenter is read from the MvpActivity. The other screens are built by calling plus on the
 * application graph with their module or factory, and the result's presenter is read. Only the
 * presenter's type is checked. No presenter is attached to a view, and nothing is loaded or
 * compared. The server starts once for the class, so the screens that are built can reach it.
 */
package com.welrerel.feature.comment

import android.app.Activity
import android.content.Intent
import com.welrerel.app.BaoMoiApplication
import com.welrerel.data.ContentTypeResolver.ContentType
import com.welrerel.feature.answer.AnswerComponentFactory
import com.welrerel.feature.answer.AnswerPresenter
import com.welrerel.feature.answerdialog.AnswerDialogActivity
import com.welrerel.feature.answerdialog.AnswerDialogPresenter
import com.welrerel.feature.answerdialog.AnswerDialogScreen
import com.welrerel.feature.answerpage.AnswerPageActivity
import com.welrerel.feature.answerpage.AnswerPagePresenter
import com.welrerel.feature.answerpage.AnswerPageScreen
import com.welrerel.feature.commentdialog.CommentDialogActivity
import com.welrerel.feature.commentdialog.CommentDialogPresenter
import com.welrerel.feature.commentdialog.CommentDialogScreen
import com.welrerel.feature.commentoptiondialog.CommentOptionDialogModule
import com.welrerel.feature.commentoptiondialog.CommentOptionDialogPresenter
import com.welrerel.feature.injection2.PollOptionModule
import com.welrerel.feature.injection2.PollOptionPresenterImpl
import com.welrerel.feature.poll.PollActivity
import com.welrerel.feature.poll.PollPresenter
import com.welrerel.feature.poll.PollScreen
import com.welrerel.feature.question.QuestionFragment
import com.welrerel.feature.question.QuestionModule
import com.welrerel.feature.question.QuestionPresenter
import com.welrerel.feature.questionpage.QuestionPageActivity
import com.welrerel.feature.questionpage.QuestionPagePresenter
import com.welrerel.feature.questionpage.QuestionPageScreen
import com.welrerel.feature.replycomment.ReplyCommentActivity
import com.welrerel.feature.replycomment.ReplyCommentPresenter
import com.welrerel.feature.replycomment.ReplyCommentScreen
import com.welrerel.feature.reportadsdialog.ReportAdsDialogPresenter
import com.welrerel.feature.reportadsdialog.ReportAdsPresenterFactory
import com.welrerel.feature.reportdialog.ReportDialogActivity
import com.welrerel.feature.reportdialog.ReportDialogPresenterImpl
import com.welrerel.feature.reportdialog.ReportDialogScreen
import com.welrerel.feature.topiccomment.TopicCommentActivity
import com.welrerel.feature.topiccomment.TopicCommentPresenter
import com.welrerel.feature.topiccomment.TopicCommentScreen
import com.welrerel.mvp.MvpActivity
import com.welrerel.repository.model.Zone
import newsapi.NewsApiServer
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Each comment, question, answer, poll and report screen gets its presenter from its own child
 * graph of the application's root graph (the screen's module, component and factories).
 */
@RunWith(RobolectricTestRunner::class)
class CommentScreensGraphTest {

    companion object {
        /**
         * Starts the server once, before any test in the class.
         */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    /**
     * The getter reads the application again on each use, so each test gets the application
     * Robolectric created for it.
     */
    private val app get() = RuntimeEnvironment.getApplication() as BaoMoiApplication
    /**
     * The root graph that every plus call below extends.
     */
    private val graph get() = app.appComponent

    /**
     * setup() takes the activity through its lifecycle, so the presenter is in place when it is
     * read. The cast throws if the activity is not an MvpActivity.
     */
    private fun <A : Activity> presenterOf(type: Class<A>, intent: Intent): Any? =
        (Robolectric.buildActivity(type, intent).setup().get() as MvpActivity<*, *, *>).presenter

    /**
     * Content "1003" as an article, with no other details, shared by the comment screen.
     */
    private val article = CommentContent("1003", ContentType.ARTICLE, null, null, null, null, null, null, null, null, null, null,
        emptyList(), 0L, null, null, null, null)

    @Test
    fun commentScreens() {
        // The comment screen for that article.
        val screen = CommentScreen(article, false, null, CommentScreen.SubType.ARTICLE, 0, true, null, null, null, false, false)
        assertTrue(presenterOf(CommentActivity::class.java, CommentActivity.createIntent(app, screen)) is CommentPresenter)
        // The dialog form refers to the same content "1003" by id and type.
        assertTrue(presenterOf(CommentDialogActivity::class.java, CommentDialogActivity.createIntent(app,
            CommentDialogScreen(null, "1003", null, ContentType.ARTICLE, null, null, -1, null))) is CommentDialogPresenter)
        // The option dialog has no activity here. Its presenter comes straight from the child
        // graph built with its module.
        assertTrue(graph.plus(CommentOptionDialogModule()).presenter is CommentOptionDialogPresenter)
    }

    @Test
    fun replyAndTopicScreens() {
        // A reply screen for comment "c1".
        val reply = ReplyCommentScreen("c1", null, false, null, ReplyCommentScreen.Type.REPLY, 0, false, null, null, null,
            null, null, false, false, -1, null, 0)
        // Checks the reply screen's presenter type.
        assertTrue(presenterOf(ReplyCommentActivity::class.java, ReplyCommentActivity.createIntent(app, reply)) is ReplyCommentPresenter)
        // A topic screen for zone "top_1".
        val topic = TopicCommentScreen(Zone("top_1", null, false), -1, null, true, false, false, false, true, false, null, null, null, null)
        // Checks the topic screen's presenter type.
        assertTrue(presenterOf(TopicCommentActivity::class.java, TopicCommentActivity.createIntent(app, topic)) is TopicCommentPresenter)
    }

    @Test
    fun questionAndAnswerScreens() {
        // A question page for question "4001", whose list holds only that one question.
        assertTrue(presenterOf(QuestionPageActivity::class.java, QuestionPageActivity.createIntent(app,
            QuestionPageScreen("4001", listOf("4001"), null, null, null, null, true))) is QuestionPagePresenter)
        // The module is given a new QuestionFragment that is never attached. The presenter is
        // created without any screen being shown.
        assertTrue(graph.plus(QuestionModule(QuestionFragment())).getPresenter() is QuestionPresenter)
        // The answer page for answer "5001".
        assertTrue(presenterOf(AnswerPageActivity::class.java, AnswerPageActivity.createIntent(app,
            AnswerPageScreen("5001", 0, null, null, null, null, true))) is AnswerPagePresenter)
        // The answer factory also gets a new, unattached QuestionFragment.
        assertTrue(graph.plus(AnswerComponentFactory(QuestionFragment())).presenter is AnswerPresenter)
        // The answer dialog for question "4001".
        assertTrue(presenterOf(AnswerDialogActivity::class.java, AnswerDialogActivity.createIntent(app,
            AnswerDialogScreen(null, "4001", null))) is AnswerDialogPresenter)
    }

    @Test
    fun pollAndReportScreens() {
        // A poll screen for poll "3001".
        assertTrue(presenterOf(PollActivity::class.java, PollActivity.createIntent(app,
            PollScreen("3001", false, null, null, null, false))) is PollPresenter)
        // The poll options have no activity here. The presenter comes from the child graph built
        // with PollOptionModule.
        assertTrue(graph.plus(PollOptionModule()).presenter is PollOptionPresenterImpl)
        // A report dialog for article "1003".
        assertTrue(presenterOf(ReportDialogActivity::class.java, ReportDialogActivity.createIntent(app,
            ReportDialogScreen("1003", "1003", ReportDialogScreen.ReportType.ARTICLE, "report", null, null))) is ReportDialogPresenterImpl)
        // The ads report presenter comes from the child graph built by its factory. No activity is
        // involved.
        assertTrue(graph.plus(ReportAdsPresenterFactory()).getPresenter() is ReportAdsDialogPresenter)
    }
}
