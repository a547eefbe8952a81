/*
 * Describes an action group row holding an action string, a group id and optional card and footer
 * styling. withTheme and copyWithExtra both restyle the row by calling copyWith.
 */
package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ColorGroup
import com.welrerel.app.theme.ThemeStyle

class ActionGroupItem(val action: String,
                      val groupId: String,
                      val card: ColorGroup?,
                      val footer: ThemeStyle?)
    : ListItem {
    fun copyWith(card: ColorGroup?, footer: ThemeStyle?) = ActionGroupItem(action, groupId, card, footer)

    val clusterId: String get() = groupId

    /**
     * Every instance shares one hash and equals any other ActionGroupItem, so equality ignores the
     * action, the group and the styling.
     */
    override fun hashCode() = javaClass.hashCode()

    override fun equals(other: Any?) = other is ActionGroupItem

    fun withTheme(card: ColorGroup?, footer: ThemeStyle?) = copyWith(card, footer)

    fun copyWithExtra(card: ColorGroup?, footer: ThemeStyle?) = copyWith(card, footer)
}
