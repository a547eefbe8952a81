/*
 * Holds a layout config and an optional fill style as a list item; withStatus returns a copy with
 * only the style replaced.
 */
package com.welrerel.feature.userzone.items

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.FillStyle
import com.welrerel.repository.model.config.LayoutConfig

class LayoutItem(
    val layoutConfig: LayoutConfig,
    val status: FillStyle?
) : ListItem {
    fun withStatus(status: FillStyle?): LayoutItem =
        LayoutItem(layoutConfig, status)

    /**
     * Any two LayoutItems hash alike and compare equal, whatever their config or style.
     */
    override fun hashCode(): Int = javaClass.hashCode()

    override fun equals(other: Any?): Boolean =
        other is LayoutItem
}
