/*
 * Posts a comment on object 1003 as a signed-in user, then reads that object's comments and finds
 * the new one by its commentId. Finally it posts again with an unknown session and expects
 * ApiException. The session comes from AppClients.signedInSession, and every URL comes from an
 * Endpoint getter called on a null Endpoint.
 */
package com.welrerel.data.comment

import com.welrerel.data.AppClients
import com.welrerel.data.ContentTypeResolver.ContentType
import com.welrerel.repository.model.Endpoint
import com.welrerel.repository.model.exception.ApiException
import com.welrerel.repository.model.getCommentsGetByObj
import com.welrerel.repository.model.getCommentsPostCreate
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Posting a comment on an article and reading it back through the app's Retrofit CommentApi and
 * CommentRemoteRepository (CommentModule's wiring).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CommentRemoteRepositoryTest {

    /**
     * Never assigned, so the getters below run on a null receiver.
     */
    private val endpoint: Endpoint? = null

    @Test
    fun aPostedCommentIsReadBackWithTheArticlesComments() {
        val session = AppClients.signedInSession("8401")
        val comments = CommentRemoteRepository(AppClients.create("https://api.service.example/", CommentApi::class.java))

        val sent = comments.sendComment(endpoint.getCommentsPostCreate(), session, "8401", "1003", null,
            "Bài viết rất hữu ích", ContentType.ARTICLE, "0", null)
        // sendComment's result carries the created comment, and !! fails the test if it is null.
        val posted = sent.comment!!
        assertEquals("Bài viết rất hữu ích", posted.comment)

        val read = comments.fetchCommentsByObject(endpoint.getCommentsGetByObj(), "1003", null, 0, 20, ContentType.ARTICLE, null)
        // Matching by commentId rather than by position keeps the check valid when 1003 already
        // has other comments; single fails if the id appears zero times or twice.
        assertEquals("Bài viết rất hữu ích", read.single { it.commentId == posted.commentId }.comment)

        try {
            // Only the session differs from the first call, so the refusal can come only from the
            // session.
            comments.sendComment(endpoint.getCommentsPostCreate(), "no-such-session", "8401", "1003", null,
                "x", ContentType.ARTICLE, "0", null)
            fail("commenting needs a known session")
        } catch (expected: ApiException) {
            // on this path only -105 is read as a sign-in problem; the server's -423 is an API error
        }
    }
}
