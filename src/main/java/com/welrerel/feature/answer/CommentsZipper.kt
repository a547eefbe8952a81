/*
 * Combines the getCommentsBySort list with the first paged list for loadCommentsList. The sorted
 * list drops comments the page marks POPULAR and is ordered by CommentDateComparator. Each paged
 * comment takes the replies of the same id from the sorted list. Example: page [c1 POPULAR],
 * sorted [c1, c2] gives first [c2] and second [c1 with c1's replies].
 */
package com.welrerel.feature.answer

import com.welrerel.repository.model.Comment
import io.reactivex.functions.BiFunction

object CommentsZipper : BiFunction<List<Comment>, List<Comment>, Pair<List<Comment>, List<Comment>>> {
    override fun apply(t1: List<Comment>, t2: List<Comment>): Pair<List<Comment>, List<Comment>> {
        return mergeComments(t1, t2)
    }

    private fun mergeComments(comments: List<Comment>, pagedComments: List<Comment>): Pair<List<Comment>, List<Comment>> {
        val newComments = comments.filter {
            // drop comments that appear as popular in the paged list
            val isStickyComment = pagedComments.firstOrNull { p -> p.commentId == it.commentId }?.type == Comment.Type.POPULAR
            !isStickyComment
        }.sortedWith(CommentDateComparator)
        val popularComments = pagedComments.map {
            val replies = comments.firstOrNull { p -> p.commentId == it.commentId }?.replies
            if (replies != null) {
                it.withReplies(replies)
            } else it
        }
        return Pair(newComments, popularComments)
    }
}
