/*
 * Holds parent, tagged and listed comments, but equality ignores them, so any two TagComment
 * instances are equal.
 */
package com.welrerel.repository.model

class TagComment(val parentComment: Comment?, val tagedComment: Comment?, val tagComments: List<Comment>?) {

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is TagComment
    }
}
