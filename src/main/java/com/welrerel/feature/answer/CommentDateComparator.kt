/*
 * Orders comments newest first by latest activity: the date of the last reply, or the comment's
 * own date when it has no replies.
 */
package com.welrerel.feature.answer

import com.welrerel.repository.model.Comment
import java.util.Comparator

object CommentDateComparator : Comparator<Comment> {

    override fun compare(o1: Comment, o2: Comment): Int {
        return compareByLatestDate(o1, o2)
    }

    private fun compareByLatestDate(comment1: Comment, comment2: Comment): Int {
        // Takes the last element of replies, not the largest date.
        val latestDate1 = comment1.replies.lastOrNull()?.date ?: comment1.date
        val latestDate2 = comment2.replies.lastOrNull()?.date ?: comment2.date
        return when {
            latestDate1 > latestDate2 -> -1
            latestDate1 < latestDate2 -> 1
            else -> 0
        }
    }

}
