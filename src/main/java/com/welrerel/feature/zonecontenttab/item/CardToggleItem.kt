/*
 * Holds a checked flag and optional card colors for a toggle row; withCard swaps the colors and
 * keeps the flag.
 */
package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ColorGroup

class CardToggleItem(val checked: Boolean,
                     val card: ColorGroup?)
    : ListItem {

    override fun hashCode() = javaClass.hashCode()

    /**
     * Any two CardToggleItems are equal, whatever their flag or card.
     */
    override fun equals(other: Any?) = other is CardToggleItem

    fun withCard(card: ColorGroup?) = CardToggleItem(checked, card)

    val isChecked: Boolean get() = checked
}
