/*
 * Holds a content id with its source, position, optional source id and optional zone item kind.
 */
package com.welrerel.app.event

import com.welrerel.feature.zonecontenttab.item.ZoneItem

class ContentSourceEvent(
        val contentId: String,
        val source: String,
        val position: Int,
        val sourceId: Int?,
        val type: ZoneItem.ZoneItemKind?
)
