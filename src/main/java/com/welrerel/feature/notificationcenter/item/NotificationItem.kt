/*
 * List row model for one notification: the message plus its display strings, image URL, action
 * flag and theme.
 */
package com.welrerel.feature.notificationcenter.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.CheckedStyle
import com.welrerel.repository.model.message.Message

class NotificationItem(val message: Message,
                       val title: String?,
                       val subtitle: String?,
                       val time: String,
                       val imageUrl: String?,
                       val showActions: Boolean,
                       val theme: CheckedStyle?) : ListItem {

    /**
     * Every NotificationItem equals every other one regardless of its fields. hashCode uses only
     * the class, so it stays consistent with equals.
     */
    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is NotificationItem
    }

    /**
     * Copies every field unchanged except theme, which becomes newTheme and may be null.
     */
    fun withTheme(newTheme: CheckedStyle?) = NotificationItem(
            message, title, subtitle, time, imageUrl, showActions, newTheme
    )

}
