/*
 * Holds an action row's text, visibility and two optional style extras, and hands out re-styled
 * copies through three methods that all end in one data-class copy.
 */
package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ActionExtra
import com.welrerel.app.theme.ThemeStyle

data class ActionItem(val action: String,
                      val visible: Boolean,
                      val actionExtra: ActionExtra?,
                      val adExtra: ThemeStyle?
) : ListItem {
    /**
     * Only the two extras change; action and visible are carried over from this item.
     */
    fun withExtras(actionExtra: ActionExtra?, adExtra: ThemeStyle?): ActionItem =
            copy(actionExtra = actionExtra, adExtra = adExtra)

    /**
     * Any two ActionItems are equal whatever their fields, and hashCode uses only the class, so
     * the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return other is ActionItem
    }

    override fun hashCode(): Int = javaClass.hashCode()

    val isVisible: Boolean get() = visible

    fun withTheme(actionExtra: ActionExtra?, adExtra: ThemeStyle?): ActionItem = withExtras(actionExtra, adExtra)

    fun copyWithExtras(actionExtra: ActionExtra?, adExtra: ThemeStyle?): ActionItem = withExtras(actionExtra, adExtra)
}
