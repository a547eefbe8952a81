package com.welrerel.app.menu

import android.content.Context
import com.welrerel.app.text.UserNameFormatter

/** The title of a comment's option menu: its author as [UserNameFormatter] names them. */
object CommentMenuItemsBuilder {
    @JvmStatic
    fun getMenu(context: Context, userName: String?, isOwn: Boolean): String = UserNameFormatter.format(context, userName, isOwn)
}
