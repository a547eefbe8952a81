package com.welrerel.app.util

import android.content.Context
import com.welrerel.app.text.UserNameFormatter

/** The comment author's display name under the name the comment list uses: one thing with [UserNameFormatter]. */
object CommentUtils {
    @JvmStatic
    fun getDisplayName(context: Context, userName: String?, isOwn: Boolean): String = UserNameFormatter.format(context, userName, isOwn)
}
