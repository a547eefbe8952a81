/*
 * A zone's group of article entries with paging, expansion, loading and header state. withExpanded
 * and withHeader each return a new group with one field changed, passing the same item list along.
 */
package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.BorderColors
import com.welrerel.repository.model.TopicCommentDetail

class ZoneGroup(val items: List<ZoneContentItem>,
                val title: String,
                val zoneId: String,
                val subtitle: String?,
                val pageSize: Int,
                val updatedAt: Long,
                val isExpanded: Boolean,
                val isLoading: Boolean,
                val isEmpty: Boolean,
                val header: BorderColors?,
                val topicComment: TopicCommentDetail?
) : ListItem {

    fun withExpanded(expanded: Boolean): ZoneGroup =
            ZoneGroup(items, title, zoneId, subtitle, pageSize, updatedAt, expanded,
                    isLoading, isEmpty, header, topicComment)

    fun withHeader(header: BorderColors?): ZoneGroup =
            ZoneGroup(items, title, zoneId, subtitle, pageSize, updatedAt, isExpanded,
                    isLoading, isEmpty, header, topicComment)

    /** A coverage (cluster) group, as opposed to a topic group. */
    val isCoverage: Boolean get() = isLoading
    val expanded: Boolean get() = isExpanded

    /**
     * The hash is just the page size, which equal groups always share. Groups of other zones with
     * the same page size get the same hash and are told apart only by equals.
     */
    override fun hashCode(): Int {
        return pageSize
    }

    /**
     * Two groups are equal when their pageSize, zoneId and items match. Title and flags are not
     * compared.
     */
    override fun equals(other: Any?): Boolean {
        return other is ZoneGroup
                && (other === this || other.pageSize == pageSize && other.zoneId == zoneId && other.items == items)
    }
}
