/*
 * Orders comments newest first, dating each by the last entry in its replies list, or by its own
 * date when it has no replies; equal dates compare as zero.
 */
package com.welrerel.feature.content

import com.welrerel.repository.model.Comment

object CommentDateComparator : Comparator<Comment> {
    override fun compare(o1: Comment, o2: Comment): Int = compareLatestDate(o1, o2)

    fun compareLatestDate(rc1: Comment, rc2: Comment): Int {
        val date1 = rc1.replies.lastOrNull()?.date ?: rc1.date
        val date2 = rc2.replies.lastOrNull()?.date ?: rc2.date
        return when {
            date1 > date2 -> -1
            date1 < date2 -> 1
            else -> 0
        }
    }
}
