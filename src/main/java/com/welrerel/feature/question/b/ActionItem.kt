/*
 * List item holding one optional ColorPair, changed only by building a new item.
 */
package com.welrerel.feature.question.b

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ColorPair

class ActionItem(
    val action: ColorPair?
) : ListItem {
    /**
     * Any two ActionItems are equal, whatever their action.
     */
    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is ActionItem
    }

    fun withAction(newAction: ColorPair?): ActionItem {
        return ActionItem(newAction)
    }
}
