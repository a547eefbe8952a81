package com.welrerel.feature.userhistory.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.AccentStyle

/**
 * The banner above the history list: a message and a button, which asks a logged-out user to log
 * in (checked is whether the user is logged in). Only one banner shows, so any two are the same row.
 */
data class HistoryItem(
        val checked: Boolean,
        val message: String,
        val buttonText: String,
        val theme: AccentStyle?
) : ListItem {
    fun withAccent(theme: AccentStyle?): HistoryItem = copy(theme = theme)

    override fun hashCode(): Int = HistoryItem::class.java.hashCode()

    override fun equals(other: Any?): Boolean = other is HistoryItem
}
