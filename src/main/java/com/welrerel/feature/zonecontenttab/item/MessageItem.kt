/*
 * Holds a titled message row with an action, a visibility flag and an optional extra; restyling
 * goes through withExtra, which copies the item with only the extra replaced.
 */
package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ActionExtra

data class MessageItem(val title: String,
                       val message: String,
                       val action: String,
                       val visible: Boolean,
                       val extra: ActionExtra?
) : ListItem {
    fun withExtra(extra: ActionExtra?): MessageItem = copy(extra = extra)

    /**
     * Every MessageItem equals every other, so title, message and action never affect equality.
     */
    override fun equals(other: Any?): Boolean {
        return other is MessageItem
    }

    override fun hashCode(): Int = javaClass.hashCode()

    val isVisible: Boolean get() = visible

    fun withTheme(extra: ActionExtra?): MessageItem = withExtra(extra)
}
