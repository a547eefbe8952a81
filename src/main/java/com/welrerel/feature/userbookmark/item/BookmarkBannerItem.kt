package com.welrerel.feature.userbookmark.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.AccentStyle

/**
 * The banner above the bookmark list: a message and a button, which asks a logged-out user to log
 * in (checked is whether the user is logged in). Only one banner shows, so any two are the same row.
 */
data class BookmarkBannerItem(
        val checked: Boolean,
        val message: String,
        val buttonText: String,
        val style: AccentStyle?
) : ListItem {
    fun withAccent(style: AccentStyle?): BookmarkBannerItem = copy(style = style)

    override fun hashCode(): Int = BookmarkBannerItem::class.java.hashCode()

    override fun equals(other: Any?): Boolean = other is BookmarkBannerItem
}
