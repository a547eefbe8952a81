/*
 * Header row for a topic group that carries both a colour group and a theme style.
 * withItemAndDetail replaces both together in a new item and keeps the title, zone, group and
 * expanded state.
 */
package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ColorGroup
import com.welrerel.app.theme.ThemeStyle
import com.welrerel.repository.model.TopicCommentDetail

class TopicZoneDetailItem(val title: String,
                          val zoneId: String,
                          val label: String?,
                          val groupId: String,
                          val expanded: Boolean,
                          val item: ColorGroup?,
                          val contentDetail: ThemeStyle?,
                          val topicComment: TopicCommentDetail?
) : ListItem {

    fun withItemAndDetail(newItem: ColorGroup?, newDetail: ThemeStyle?): TopicZoneDetailItem
            = TopicZoneDetailItem(title, zoneId, label, groupId, expanded, newItem, newDetail, topicComment)

    /** The colour group the row's action and background are drawn in. */
    val icon: ColorGroup? get() = item

    /** The style the row's divider takes its colour from. */
    val detail: ThemeStyle? get() = contentDetail

    /**
     * Every instance hashes to the class's hash and equals any other instance whatever its fields.
     * Two of these rows therefore compare as the same even when title, zone or group differ.
     */
    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is TopicZoneDetailItem
    }

    val clusterId: String get() = groupId
}
