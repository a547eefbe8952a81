/*
 * Exercises an article page's comments and a comment's reply thread under Robolectric against a
 * NewsApiServer started once for the class. Setup goes through UserScreens.service: tests sign
 * readers in, post comments or replies and read back their ids. They then build
 * ContentPageActivity or ReplyCommentActivity and poll the view tree, finding rows by the text
 * they show. Deletions go through the comment option menu, or a direct onDeleteComment call,
 * followed by a MaterialDialog whose positive button is clicked. Posted texts carry the reader id
 * and are matched by text, since articles such as 1007 get comments from more than one test. The
 * last two tests build comment lists directly from the builders, with no screen.
 */
package com.welrerel.feature.contentpage

import android.support.v7.widget.RecyclerView
import android.view.View
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.DeepLinkRouter
import com.welrerel.data.ContentTypeResolver.ContentType
import com.welrerel.feature.comment.CommentAdapter
import com.welrerel.feature.comment.CommentFragment
import com.welrerel.feature.comment.CommentScreen
import com.welrerel.feature.comment.item.CommentQuoteItem
import com.welrerel.feature.comment.item.CommentSubTypeItem
import com.welrerel.feature.commentoptiondialog.CommentOptionDialogFragment
import com.welrerel.feature.content.CommentItemBuilder
import com.welrerel.feature.replycomment.ReplyCommentActivity
import com.welrerel.feature.replycomment.ReplyCommentListBuilder
import com.welrerel.feature.replycomment.ReplyCommentScreen
import com.welrerel.feature.replycomment.item.ContentItem
import com.welrerel.feature.comment.CommentContent
import com.welrerel.data.device.ValueProvider
import com.welrerel.di.AppComponent
import com.welrerel.di.ComponentResolver
import android.net.ConnectivityManager
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.SignInData
import io.reactivex.Single
import com.welrerel.feature.UserScreens
import com.welrerel.feature.runMainLooperUntil
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * An article loaded from the stand-in server is an online one: its page gets its comments page and its bottom bar, where
 * the reader deletes their own comment from its menu; in a comment's thread the menu opens at each tap and deletes the
 * reader's reply, and a like reaches the server; another reader's like shows beside the reader's own (D3).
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
        // comment_rv stays null until the comments page's list is inflated. The poll (up to 15 s)
        // ends at its first appearance, and only then is the bottom bar checked.
        assertTrue("the comments page", runMainLooperUntil(15_000, 50, 20) { page.findViewById<RecyclerView>(R.id.comment_rv) != null })
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.contentpage_fl_bottombar).visibility)
    }

    @Test
    fun theReadersOwnCommentIsDeletedFromItsMenu() {
        // The sign-in and post both block, so the comment exists on the server before the page
        // loads. A null parent argument makes it a top-level comment, unlike the replies posted
        // later with a parent id.
        UserScreens.service.signIn(Single.just(SignInData(SignInData.Network.ZALO, "8511", "Reader 8511", null, null, null, "code-8511"))).blockingGet()
        UserScreens.service.postComment("1005", null, "Bình luận sẽ xoá", ContentType.ARTICLE, null, null).blockingGet()
        val page = Robolectric.buildActivity(ContentPageActivity::class.java,
            ContentPageActivity.createIntent(UserScreens.app, ContentPageScreen("1005", null, null, null, null, null, 0, true))).setup().get()
        // mine() returns the quote rows showing the posted text, or an empty list while the list
        // or its items are absent. Each poll re-reads the adapter, so it sees every new diff.
        fun mine() = page.findViewById<RecyclerView>(R.id.comment_rv)?.let { (it.adapter as CommentAdapter).diffItems.orEmpty() }.orEmpty()
            .filterIsInstance<CommentQuoteItem>().filter { it.comment.comment == "Bình luận sẽ xoá" }
        UserScreens.until("the reader's comment") { mine().isNotEmpty() }

        // The deletion is started by calling the fragment's onDeleteComment directly with the
        // row's comment id and article id. single() requires exactly one CommentFragment and one
        // matching row. The latest dialog is the confirmation, and its positive button confirms.
        page.supportFragmentManager.fragments.filterIsInstance<CommentFragment>().single().onDeleteComment(mine().single().comment.commentId, "1005")
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        UserScreens.until("the comment gone") { mine().isEmpty() }
    }

    /** The data's comment on 1001 has another reader's like, sent from another device: with the reader's own it shows 2, after the unlike 1. */
    @Test
    fun anotherReadersLikeShowsBesideTheReadersOwnAfterAReload() {
        UserScreens.service.signIn(Single.just(SignInData(SignInData.Network.ZALO, "8531", "Reader 8531", null, null, null, "code-8531"))).blockingGet()
        // Each call builds a new page, so the count comes from a fresh load of article 1001. The
        // poll ends once the first like-count view in the list shows exactly the given text.
        fun shows(count: String) {
            val page = Robolectric.buildActivity(ContentPageActivity::class.java,
                ContentPageActivity.createIntent(UserScreens.app, ContentPageScreen("1001", null, null, null, null, null, 0, true))).setup().get()
            UserScreens.until("$count likes") { page.findViewById<RecyclerView>(R.id.comment_rv)?.findViewById<android.widget.TextView>(R.id.comment_tv_like_count)?.text?.toString() == count }
        }
        // the comments page's like and unlike (CommentPresenter.setFollowed)
        UserScreens.service.setSettingEnabled("cd1", true).blockingAwait()
        // blockingAwait completes each setting change before the page is built, so the count is
        // read after the change: 2, then 1.
        shows("2")
        UserScreens.service.setSettingEnabled("cd1", false).blockingAwait()
        shows("1")
    }

    @Test
    fun theThreadsMenuOpensAtEachTapAndDeletesAndALikeReachesTheServer() {
        // Reader 8521 posts the top-level comment and 8522 replies to it. The reader signed in for
        // the rest of the test therefore owns the reply but not the parent.
        fun user(id: String) = Single.just(SignInData(SignInData.Network.ZALO, id, "Reader $id", null, null, null, "code-$id"))
        UserScreens.service.signIn(user("8521")).blockingGet()
        UserScreens.service.postComment("1006", null, "Ý kiến 8521", ContentType.ARTICLE, null, null).blockingGet()
        // single() requires article 1006 to hold just this one top-level comment. Its id becomes
        // both the reply's parent and the key looked for in the server's likes.
        val parent = UserScreens.service.getCommentsBySort("1006", ContentType.ARTICLE).blockingGet().single().commentId
        UserScreens.service.signIn(user("8522")).blockingGet()
        UserScreens.service.postComment("1006", parent, "Trả lời 8522", ContentType.ARTICLE, null, null).blockingGet()
        val page = Robolectric.buildActivity(ContentPageActivity::class.java,
            ContentPageActivity.createIntent(UserScreens.app, ContentPageScreen("1006", null, null, null, null, null, 0, true))).setup().get()
        // A depth-first search that returns the first TextView under root whose text contains the
        // given text, or null.
        fun view(root: View, text: String): View? = if (root is android.widget.TextView && text in root.text) root
            else (root as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { view(g.getChildAt(it), text) } }
        fun until(what: String, done: () -> Boolean) = assertTrue(what, runMainLooperUntil(15_000, 50, 20, done))
        page.findViewById<View>(R.id.content_iv_comment).performClick()
        // Each poll scrolls the list to its last item, so rows near the end are bound to views
        // before the link text is searched for.
        until("the thread's link") { page.findViewById<RecyclerView>(R.id.comment_rv)?.let { it.scrollToPosition(it.adapter!!.itemCount - 1); view(it, "Xem thêm") } != null }
        view(page.findViewById(R.id.comment_rv), "Xem thêm")!!.performClick()
        var opened: android.content.Intent? = null
        // Reading nextStartedActivity consumes the intent. The first matching one is therefore
        // kept in opened, and later reads that return nothing or another intent leave it in place.
        until("the thread opened") { opened = shadowOf(page).nextStartedActivity?.takeIf { it.component?.className == ReplyCommentActivity::class.java.name } ?: opened; opened != null }
        val thread = Robolectric.buildActivity(ReplyCommentActivity::class.java, opened).setup().get()
        // row() climbs two parents from the matching text to the row view that holds the like
        // button and takes the clicks.
        fun row(text: String) = view(thread.findViewById(R.id.replycomment_rv), text)?.parent?.parent as View?
        fun menu() = thread.supportFragmentManager.fragments.filterIsInstance<CommentOptionDialogFragment>().singleOrNull()
        until("the reply") { row("Trả lời 8522") != null }

        // The like goes on reader 8521's comment while 8522 is signed in. The server's likes
        // object must gain a key equal to the parent id.
        row("Ý kiến 8521")!!.findViewById<View>(R.id.comment_tv_like).performClick()
        until("the like on the server") { NewsApiServer.start().received().getAsJsonObject("likes").has(parent) }
        // Taps the reply row twice, 600 ms of real time apart, and dismisses the menu after the
        // first tap. The second tap must open it again. That menu stays open for the remove action
        // below.
        repeat(2) {
            Thread.sleep(600)
            row("Trả lời 8522")!!.performClick()
            until("the menu") { menu()?.dialog?.isShowing == true }
            if (it == 0) menu()!!.dismiss()
        }
        // Remove is clicked in the menu's dialog, then confirmed in the newest MaterialDialog.
        menu()!!.dialog.findViewById<View>(R.id.commentoptiondialog_ll_remove).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        until("the reply deleted") { row("Trả lời 8522") == null }
    }

    /** Once the reader deletes the thread's own comment from its menu, the thread's reply bar ("Viết trả lời…") goes with it. */
    @Test
    fun deletingTheThreadsCommentHidesItsReplyBar() {
        // The comment is found by text with first(), not single(), so other comments on article
        // 1008 do not break the lookup.
        UserScreens.service.signIn(Single.just(SignInData(SignInData.Network.ZALO, "8531", "Reader 8531", null, null, null, "code-8531"))).blockingGet()
        UserScreens.service.postComment("1008", null, "Ý kiến 8531", ContentType.ARTICLE, null, null).blockingGet()
        val id = UserScreens.service.getCommentsBySort("1008", ContentType.ARTICLE).blockingGet().first { it.comment == "Ý kiến 8531" }.commentId
        // The thread is opened from a comment URL through the deep-link router, not from the
        // comment list.
        val thread = Robolectric.buildActivity(ReplyCommentActivity::class.java,
            DeepLinkRouter.getIntentForUrl(UserScreens.app, "zalonews://comment?commentId=$id", true)).setup().get()
        fun menu() = thread.supportFragmentManager.fragments.filterIsInstance<CommentOptionDialogFragment>().singleOrNull()
        // row() finds the TextView showing the comment and walks up from it, starting with the
        // view itself, to the first clickable view, which is the one tapped to open the menu.
        fun row(v: View): View? = if (v is android.widget.TextView && "Ý kiến 8531" in v.text) generateSequence<View>(v) { it.parent as? View }.first { it.isClickable }
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { row(g.getChildAt(it)) } }
        UserScreens.until("the comment") { row(thread.findViewById(R.id.replycomment_rv)) != null }
        // Spaces the tap 600 ms of real time after setup, the same gap the taps elsewhere in this
        // class use.
        Thread.sleep(600)
        row(thread.findViewById(R.id.replycomment_rv))!!.performClick()
        UserScreens.until("the menu") { menu()?.dialog?.isShowing == true }
        menu()!!.dialog.findViewById<View>(R.id.commentoptiondialog_ll_remove).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        // isShown turns false once the view or any ancestor is not visible, so hiding either one
        // ends the poll.
        UserScreens.until("the reply bar gone") { !thread.findViewById<View>(R.id.comment_tv_write).isShown }
    }

    /** Opens the thread with the network off, waits for its retry, and taps it once back online. */
    private fun openOfflineAndRetry(screen: ReplyCommentScreen): ReplyCommentActivity {
        // The previous network info is kept so it can be restored. Clearing the shadow's active
        // network info builds the thread offline, so its first load ends in the error view's
        // action.
        val network = shadowOf(UserScreens.app.getSystemService(ConnectivityManager::class.java))
        val online = UserScreens.app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        network.setActiveNetworkInfo(null)
        val thread = Robolectric.buildActivity(ReplyCommentActivity::class.java, ReplyCommentActivity.createIntent(UserScreens.app, screen)).setup().get()
        UserScreens.until("the retry") { thread.findViewById<View>(R.id.error_tv_action).isShown }
        // The network comes back before the click, so the load the retry starts runs online.
        network.setActiveNetworkInfo(online)
        thread.findViewById<View>(R.id.error_tv_action).performClick()
        return thread
    }

    /** A thread on a tagged reply, its comment known but the network off at the start, loads at the retry (ReplyCommentPresenter.refresh). */
    @Test
    fun aTaggedThreadStartedOfflineLoadsAtTheRetry() {
        UserScreens.service.signIn(Single.just(SignInData(SignInData.Network.ZALO, "8541", "Reader 8541", null, null, null, "code-8541"))).blockingGet()
        UserScreens.service.postComment("1007", null, "Ý kiến 8541", ContentType.ARTICLE, null, null).blockingGet()
        val parent = UserScreens.service.getCommentsBySort("1007", ContentType.ARTICLE).blockingGet().first { it.comment == "Ý kiến 8541" }
        UserScreens.service.postComment("1007", parent.commentId, "Trả lời 8541", ContentType.ARTICLE, null, null).blockingGet()
        val reply = UserScreens.service.getReplies("1007", parent.commentId, 0, 5, ContentType.ARTICLE).blockingGet().single().commentId
        // The parent goes into the app's content cache, so the thread has its comment while
        // offline. Only the reply has to arrive at the retry.
        ComponentResolver.resolveComponent(UserScreens.app, AppComponent::class.java).contentCache().putComment(parent.commentId, parent)
        // This screen carries the reply id, 1 and true where the untagged test below passes null,
        // 0 and false.
        val thread = openOfflineAndRetry(ReplyCommentScreen(parent.commentId,
            reply, false, null, ReplyCommentScreen.Type.REPLY, 1, false, null, null, null, null, null, false, true, -1, null, 0))
        // Each poll scrolls to the last item, so the reply row is bound and its text can be read
        // by UserScreens.texts.
        UserScreens.until("the tagged reply") { thread.findViewById<RecyclerView>(R.id.replycomment_rv).let { it.scrollToPosition(it.adapter!!.itemCount - 1); UserScreens.texts(it).any { t -> "Trả lời 8541" in t } } }
    }

    /** A thread whose comment could not load offline loads at the retry once online (ReplyCommentPresenter.refresh). */
    @Test
    fun aThreadStartedOfflineLoadsAtTheRetry() {
        UserScreens.service.signIn(Single.just(SignInData(SignInData.Network.ZALO, "8542", "Reader 8542", null, null, null, "code-8542"))).blockingGet()
        UserScreens.service.postComment("1007", null, "Ý kiến 8542", ContentType.ARTICLE, null, null).blockingGet()
        val parent = UserScreens.service.getCommentsBySort("1007", ContentType.ARTICLE).blockingGet().first { it.comment == "Ý kiến 8542" }
        // No reply id is given and this test caches nothing, so the parent comment itself must
        // load at the retry.
        val thread = openOfflineAndRetry(ReplyCommentScreen(parent.commentId,
            null, false, null, ReplyCommentScreen.Type.REPLY, 0, false, null, null, null, null, null, false, false, -1, null, 0))
        UserScreens.until("the comment") { UserScreens.texts(thread.findViewById(R.id.replycomment_rv)).any { t -> "Ý kiến 8542" in t } }
    }

    /** A page that brings no other reply leaves the reader's own ones behind the "view more" row, not gone (ReplyCommentListBuilder). */
    @Test
    fun theOwnRepliesKeepTheirViewMoreRowWhenThePageBringsNoOther() {
        // comment() builds a Comment on article 1001 in which only the id and text vary, with the
        // other fields fixed.
        fun comment(id: String, text: String) = Comment("1001", null, null, null, null, null, null, null, null, null, null, id, text, 100, null,
            "u1", "Reader 1", 0, 0, 0, emptyList(), like = false, type = Comment.Type.LATEST, serverTime = null, localTime = null)
        // The providers return fixed values (0L, 1080 by 1920, 400f), so the items built do not
        // depend on the device.
        val builder = ReplyCommentListBuilder(UserScreens.app, object : ValueProvider<Long> { override fun get() = 0L },
            object : ValueProvider<IntArray> { override fun get() = intArrayOf(1080, 1920) }, object : ValueProvider<Float> { override fun get() = 400f })
        val content = CommentContent("1001", ContentType.ARTICLE, null, null, null, null, null, null, null, null, null, null, emptyList(), 0L, null, null, null, null)
        // Called with no earlier items, parent c1, an empty list where the other replies go, the
        // number 1, and the reader's own reply c2.
        val items = builder.buildCommentItems(emptyList(), null, LayoutConfig.SMALL, TextSizeLayoutSetting(), null, content,
            comment("c1", "Ý kiến"), null, emptyList(), 1, listOf(comment("c2", "Trả lời của tôi")), false, null)
        assertTrue(items.any { it is ContentItem })
    }

    /** A list that showed the "no comment yet" row, rebuilt once a comment came, lists the comment without that row. */
    @Test
    fun theNoCommentRowGoesOnceACommentIsListed() {
        // build() calls CommentItemBuilder with fixed device values and the POLL subtype, taking
        // the previous items and the comments. The second call therefore rebuilds from the first
        // call's output.
        fun build(items: List<ListItem>, comments: List<Comment>) = CommentItemBuilder.buildCommentItems(UserScreens.app, 0L,
            intArrayOf(1080, 1920), items, null, null, comments, emptyList(), null, null, true, CommentScreen.SubType.POLL)
        val empty = build(emptyList(), emptyList())
        // With no comments the list carries a CommentSubTypeItem. The rebuilt list must drop it
        // once a comment is present.
        assertTrue(empty.any { it is CommentSubTypeItem })
        val comment = Comment("1001", null, null, null, null, null, null, null, null, null, null, "c1", "Ý kiến đầu tiên", 100, null,
            "u1", "Reader 1", 0, 0, 0, emptyList(), like = false, type = Comment.Type.LATEST, serverTime = null, localTime = null)
        val listed = build(empty, listOf(comment))
        assertTrue(listed.any { it is com.welrerel.feature.comment.item.CommentItem })
        assertFalse(listed.any { it is CommentSubTypeItem })
    }
}
