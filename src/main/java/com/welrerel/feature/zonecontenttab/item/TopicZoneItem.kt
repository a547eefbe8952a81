/*
 * Topic group header row with one colour group. withItem copies it with a new colour group, and
 * clusterId reads the group id.
 */
package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ColorGroup
import com.welrerel.repository.model.TopicCommentDetail

class TopicZoneItem(val title: String,
                    val zoneId: String,
                    val label: String?,
                    val groupId: String,
                    val expanded: Boolean,
                    val item: ColorGroup?,
                    val topicComment: TopicCommentDetail?
) : ListItem {

    fun withItem(newItem: ColorGroup?): TopicZoneItem
            = TopicZoneItem(title, zoneId, label, groupId, expanded, newItem, topicComment)

    /** The colour group the row's action and background are drawn in. */
    val icon: ColorGroup? get() = item

    /**
     * Equality ignores all fields, so any two of these rows are equal and share one hash.
     */
    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is TopicZoneItem
    }

    val clusterId: String get() = groupId
}
