package com.welrerel.feature.comment

import com.welrerel.feature.answer.CommentsZipper
import com.welrerel.feature.replycomment.CommentListZipper
import com.welrerel.repository.model.Comment
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The rules the comment lists (an answer's comments, a reply thread) rest on when the first page
 * of comments and the page of featured comments arrive together.
 */
class CommentListRulesTest {

    private fun comment(id: String, dateSeconds: Long, type: Comment.Type = Comment.Type.LATEST, replies: List<Comment> = emptyList()) =
            Comment("a1", null, null, null, null, null, null, null, null, null, null,
                    id, "text $id", dateSeconds, null, "u$id", "user $id", 0, replies.size, 0, replies,
                    like = false, type = type, serverTime = null, localTime = null)

    @Test
    fun featuredCommentsTakeTheirRepliesAndLeaveTheNewestList() {
        val reply = comment("r1", 500)
        val fetched = listOf(
                comment("c1", 100),
                comment("c2", 200, replies = listOf(reply)),
                comment("c3", 300))
        val featured = listOf(comment("c2", 200, Comment.Type.POPULAR), comment("c9", 50, Comment.Type.POPULAR))

        for (merge in listOf(CommentsZipper::apply, CommentListZipper::apply)) {
            val (latest, popular) = merge(fetched, featured)
            // a featured comment is not shown again among the others
            assertEquals(listOf("c1", "c3"), latest.map { it.commentId }.sorted())
            // and it carries the replies that came with the fetched page
            assertEquals(listOf("r1"), popular.first { it.commentId == "c2" }.replies.map { it.commentId })
            assertEquals(listOf("c2", "c9"), popular.map { it.commentId })
        }
        // the answer's list shows the most recently active comment first
        assertEquals(listOf("c3", "c1"), CommentsZipper.apply(fetched, featured).first.map { it.commentId })
    }
}
