package com.welrerel.app.menu

import android.content.Context
import com.welrerel.app.util.CommentText

/** The title of a comment's option menu under the name the reply screen uses: one thing with [CommentText.getCommentTitle]. */
object CommentMenuItemsBuilder {
    @JvmStatic
    fun getMenu(context: Context, userName: String?, isOwn: Boolean): String = CommentText.getCommentTitle(context, userName, isOwn)
}
