/*
 * Pairs a comment list with a replies page. Comments whose id-matching reply has type POPULAR are
 * dropped from the left list, and the rest are kept. Each reply that has a matching left comment
 * takes that comment's replies through withReplies.
 */
package com.welrerel.feature.replycomment

import com.welrerel.repository.model.Comment
import io.reactivex.functions.BiFunction
import kotlin.Pair

object CommentListZipper : BiFunction<List<Comment>, List<Comment>, Pair<List<Comment>, List<Comment>>> {
    override fun apply(left: List<Comment>, right: List<Comment>): Pair<List<Comment>, List<Comment>> {
        val filteredLeft = left.filter { leftComment ->
            val rightReply = right.firstOrNull {
                it.commentId == leftComment.commentId
            }

            rightReply?.type != Comment.Type.POPULAR
        }

        // Each element scans the other list for its match, so the cost grows with the product of
        // both list sizes.
        val newList = right.map {
            val leftReply = left.firstOrNull { leftComment ->
                leftComment.commentId == it.commentId
            }
            if (leftReply != null) {
                // replace existing replies
                it.withReplies(leftReply.replies)
            } else {
                it
            }
        }

        return Pair(filteredLeft, newList)
    }
}
