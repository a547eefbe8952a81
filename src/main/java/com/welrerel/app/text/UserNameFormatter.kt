package com.welrerel.app.text

import android.content.Context
import com.welrerel.app.util.CommentText

/** The title of a comment's option menu under the name the answer screen uses: one thing with [CommentText.getCommentTitle]. */
object UserNameFormatter {

    @JvmStatic
    fun format(context: Context, userName: String?, isOwn: Boolean): String = CommentText.getCommentTitle(context, userName, isOwn)
}
