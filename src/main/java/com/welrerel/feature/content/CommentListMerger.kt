/*
 * Combines two comment lists. l1 loses every entry whose match in l2 is POPULAR and is then sorted
 * newest first. It is paired with l2, where each entry that has a match in l1 takes l1's replies.
 */
package com.welrerel.feature.content

import com.welrerel.repository.model.Comment

private object CommentListMerger : io.reactivex.functions.BiFunction<List<Comment>, List<Comment>, Pair<List<Comment>, List<Comment>>> {
    override fun apply(l1: List<Comment>, l2: List<Comment>): Pair<List<Comment>, List<Comment>> {
        val popularComments = l1.filterNot { t1 -> l2.firstOrNull { it.commentId == t1.commentId }?.type == Comment.Type.POPULAR }.sortedWith(CommentDateComparator)
        val dataComments = l2.map { t -> l1.find { it.commentId == t.commentId }?.replies?.let { t.withReplies(it) } ?: t }
        return Pair(popularComments, dataComments)
    }
}
