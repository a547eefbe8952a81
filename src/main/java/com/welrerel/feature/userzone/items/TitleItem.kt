/*
 * Holds a title and an optional title style; withStatus returns a copy with the style swapped.
 */
package com.welrerel.feature.userzone.items

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.TitleStyle

class TitleItem(
    val title: String,
    val status: TitleStyle?
) : ListItem {
    fun withStatus(status: TitleStyle?): TitleItem =
        TitleItem(title, status)

    override fun hashCode(): Int = javaClass.hashCode()

    /**
     * All TitleItems are equal.
     */
    override fun equals(other: Any?): Boolean =
        other is TitleItem
}
