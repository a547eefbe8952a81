/*
 * Immutable header row with optional colors; withInfo and its two aliases build a new row, and
 * every header row equals every other, hashing by class.
 */
package com.welrerel.feature.comment.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ColorGroup

class CommentHeaderItem(val info: ColorGroup?) : ListItem {
    // The list builders' names for withInfo.
    fun withLayoutConfig(info: ColorGroup?) = withInfo(info)
    fun withTheme(info: ColorGroup?) = withInfo(info)

    fun withInfo(info: ColorGroup?): CommentHeaderItem {
        return CommentHeaderItem(info)
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is CommentHeaderItem
    }
}
