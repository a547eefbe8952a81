package com.welrerel.app.text

import android.content.Context
import com.welrerel.R

/**
 * The name a comment's author goes by in the comment menus: "bạn" for the user's own comments, else the author's name.
 */
object UserNameFormatter {

    @JvmStatic
    fun format(context: Context, userName: String?, isOwn: Boolean): String =
            if (isOwn) context.getString(R.string.comment_you) else TextFormatter.format(userName) ?: ""
}
