package com.welrerel.feature.contentpage

import android.support.v7.widget.RecyclerView
import android.view.View
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.welrerel.R
import com.welrerel.data.ContentTypeResolver.ContentType
import com.welrerel.feature.comment.CommentAdapter
import com.welrerel.feature.comment.CommentFragment
import com.welrerel.feature.comment.item.CommentQuoteItem
import com.welrerel.repository.model.SignInData
import io.reactivex.Single
import com.welrerel.feature.UserScreens
import com.welrerel.feature.runMainLooperUntil
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * An article loaded from the stand-in server is an online one: its page gets its comments page and its bottom bar, where
 * the reader deletes their own comment from its menu.
 */
@RunWith(RobolectricTestRunner::class)
class ArticleCommentsPageTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    @Test
    fun anOnlineArticleHasItsCommentsPage() {
        val screen = ContentPageScreen("1001", null, null, null, null, null, 0, true)
        val page = Robolectric.buildActivity(ContentPageActivity::class.java, ContentPageActivity.createIntent(UserScreens.app, screen)).setup().get()
        assertTrue("the comments page", runMainLooperUntil(15_000, 50, 20) { page.findViewById<RecyclerView>(R.id.comment_rv) != null })
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.contentpage_fl_bottombar).visibility)
    }

    @Test
    fun theReadersOwnCommentIsDeletedFromItsMenu() {
        UserScreens.service.signIn(Single.just(SignInData(SignInData.Network.ZALO, "8511", "Reader 8511", null, null, null, "code-8511"))).blockingGet()
        UserScreens.service.postComment("1005", null, "Bình luận sẽ xoá", ContentType.ARTICLE, null, null).blockingGet()
        val page = Robolectric.buildActivity(ContentPageActivity::class.java,
            ContentPageActivity.createIntent(UserScreens.app, ContentPageScreen("1005", null, null, null, null, null, 0, true))).setup().get()
        fun mine() = page.findViewById<RecyclerView>(R.id.comment_rv)?.let { (it.adapter as CommentAdapter).diffItems.orEmpty() }.orEmpty()
            .filterIsInstance<CommentQuoteItem>().filter { it.comment.comment == "Bình luận sẽ xoá" }
        UserScreens.until("the reader's comment") { mine().isNotEmpty() }

        page.supportFragmentManager.fragments.filterIsInstance<CommentFragment>().single().onDeleteComment(mine().single().comment.commentId, "1005")
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        UserScreens.until("the comment gone") { mine().isEmpty() }
    }
}
