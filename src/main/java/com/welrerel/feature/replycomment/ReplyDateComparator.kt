/*
 * Orders comments by date, ascending; refreshPage uses it to sort the known replies.
 */
package com.welrerel.feature.replycomment

import com.welrerel.repository.model.Comment

object ReplyDateComparator : Comparator<Comment> {
    override fun compare(o1: Comment, o2: Comment): Int {
        return compareValues(o1.date, o2.date)
    }
}
