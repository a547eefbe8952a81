package com.welrerel.app.util

import android.content.Context

/** The title of a comment's option menu under the name the comment list uses: one thing with [CommentText.getCommentTitle]. */
object CommentUtils {
    @JvmStatic
    fun getDisplayName(context: Context, userName: String?, isOwn: Boolean): String = CommentText.getCommentTitle(context, userName, isOwn)
}
