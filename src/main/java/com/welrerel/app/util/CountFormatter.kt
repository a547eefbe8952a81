package com.welrerel.app.util

/** Short counts for the comment and answer badges under the name those screens use: one thing with [CommentText.abbreviateCount]. */
object CountFormatter {

    @JvmStatic
    fun format(count: Int): String = CommentText.abbreviateCount(count)
}
