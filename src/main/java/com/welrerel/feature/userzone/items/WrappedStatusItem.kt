/*
 * Holds only an optional grid style; withStatus builds a fresh item carrying the given style.
 */
package com.welrerel.feature.userzone.items

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ActionGridStyle

class WrappedStatusItem(val status: ActionGridStyle?) : ListItem {
    fun withStatus(status: ActionGridStyle?): WrappedStatusItem =
        WrappedStatusItem(status)

    override fun hashCode(): Int = javaClass.hashCode()

    /**
     * Every WrappedStatusItem equals every other one.
     */
    override fun equals(other: Any?): Boolean =
        other is WrappedStatusItem
}
