/*
 * Pairs the comment list with a tag comment, dropping each comment whose id-matching entry in
 * tagComments has type POPULAR. When tagComments is null, every comment is kept. The tag comment
 * itself passes through unchanged.
 */
package com.welrerel.feature.replycomment

import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.TagComment
import io.reactivex.functions.BiFunction
import kotlin.Pair

object TagCommentZipper : BiFunction<List<Comment>, TagComment, Pair<List<Comment>, TagComment>> {
    override fun apply(left: List<Comment>, right: TagComment): Pair<List<Comment>, TagComment> {
        val newLeft = left.filter { leftComment ->
            val rightReply = right.tagComments?.firstOrNull {
                it.commentId == leftComment.commentId
            }

            rightReply?.type != Comment.Type.POPULAR
        }

        return Pair(newLeft, right)
    }
}
