package com.welrerel.feature.answer

import android.support.v7.widget.RecyclerView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.BaseDiffAdapter
import com.welrerel.data.ContentTypeResolver.ContentType
import com.welrerel.feature.UserScreens
import com.welrerel.feature.answer.item.AnswerItem
import com.welrerel.feature.answerpage.AnswerPageActivity
import com.welrerel.feature.answerpage.AnswerPageScreen
import com.welrerel.feature.comment.item.CommentItem
import com.welrerel.feature.comment.item.CommentSortItem
import com.welrerel.feature.main.LauncherStart
import com.welrerel.repository.model.SignInData
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The answer page (D9): a guest sees the server's comments on the answer; once the reader signs in, the list is read
 * again and their own comment stands under "Bình luận của bạn"; a vote on another answer leaves this answer's vote as it was.
 */
@RunWith(RobolectricTestRunner::class)
class AnswerCommentsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    private val reader = SignInData(SignInData.Network.ZALO, "8911", "Reader 8911", null, null, null, "code-8911")

    @Test
    fun theServersCommentsAndAfterSigningInTheReadersOwn() {
        LauncherStart.freshInstall()
        UserScreens.service.signIn(Single.just(reader)).blockingGet()
        UserScreens.service.postComment("5001", null, "Ý kiến của bạn đọc 8911", ContentType.ANSWER, null, null).blockingGet()
        UserScreens.service.saveNotificationEnabled(false).blockingAwait()

        val page = Robolectric.buildActivity(AnswerPageActivity::class.java, AnswerPageActivity.createIntent(UserScreens.app,
                AnswerPageScreen("5001", 0, null, null, null, null, true))).setup().get()
        // the list's rows: a heading's type or a comment's text
        val rows = { (page.findViewById<RecyclerView>(R.id.answer_rv)?.adapter as? BaseDiffAdapter)?.let { a ->
            (0 until a.itemCount).mapNotNull { a.getItem(it).let { i -> (i as? CommentSortItem)?.type?.name ?: (i as? CommentItem)?.comment?.comment } } }.orEmpty() }
        UserScreens.until("the server's comment for a guest") { "Ý kiến của bạn đọc 8911" in rows() }

        UserScreens.service.signIn(Single.just(reader)).blockingGet()
        UserScreens.until("the reader's own comment") { rows().let { it.indexOf("USER") in 0 until it.indexOf("Ý kiến của bạn đọc 8911") } }
    }

    @Test
    fun aVoteOnAnotherAnswerLeavesThisAnswersVote() {
        LauncherStart.freshInstall()
        val page = Robolectric.buildActivity(AnswerPageActivity::class.java, AnswerPageActivity.createIntent(UserScreens.app,
                AnswerPageScreen("5001", 0, null, null, null, null, true))).setup().get()
        val answer = { (page.findViewById<RecyclerView>(R.id.answer_rv)?.adapter as? BaseDiffAdapter)?.let { a ->
            (0 until a.itemCount).map { a.getItem(it) }.filterIsInstance<AnswerItem>().firstOrNull() } }
        UserScreens.until("the answer and its vote") { answer()?.vote != null }
        val vote = answer()!!.vote
        UserScreens.service.voteAnswer("5002", -1)
        // the presenter's worker is the app's one single thread: once it is idle, the event has been handled
        Completable.complete().subscribeOn(Schedulers.single()).blockingAwait()
        UserScreens.until("the list shown") { true }
        assertEquals(vote, answer()!!.vote)
    }
}
