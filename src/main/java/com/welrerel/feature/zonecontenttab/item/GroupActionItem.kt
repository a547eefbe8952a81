/*
 * Pairs an action with a group id and an optional color extra, and hands out copies with a new
 * extra.
 */
package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ColorGroup

data class GroupActionItem(val action: String,
                           val groupId: String,
                           val extra: ColorGroup?) : ListItem {
    fun withExtra(extra: ColorGroup?): GroupActionItem = copy(extra = extra)

    fun copyWithExtra(extra: ColorGroup?): GroupActionItem = withExtra(extra)

    val clusterId: String get() = groupId

    /**
     * Equality ignores all fields: every GroupActionItem equals every other, matching the
     * class-based hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return other is GroupActionItem
    }

    override fun hashCode(): Int = javaClass.hashCode()
}
