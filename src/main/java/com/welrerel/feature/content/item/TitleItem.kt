/*
 * Pairs a title with an optional ColorGroup; withPayload returns a copy with a new payload.
 */
package com.welrerel.feature.content.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ColorGroup

class TitleItem(val title: String, val payload: ColorGroup?) : ListItem {

    /**
     * All TitleItems compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is TitleItem
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    fun withPayload(
        payload: ColorGroup?
    ): TitleItem {
        return TitleItem(title, payload)
    }
}
