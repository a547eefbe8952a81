package com.welrerel.feature.zonecontenttab

import com.welrerel.feature.zonecontenttab.item.ZoneItem

/**
 * content is typed Any, so readers must check its type before using Content fields such as
 * contentId.
 */
class ContentItem(
        val content: Any,
        val index: Int?,
        val cardStyle: ZoneItem.ZoneItemKind?,
        val isSelected: Boolean
) {
    /** The row kind and cluster flag, under the names the zone list builder reads them by. */
    val viewType: ZoneItem.ZoneItemKind? get() = cardStyle
    val isCluster: Boolean get() = isSelected
}
