/*
 * Bundles a VideoItem with an optional ZoneItem, an optional ZoneGroupItem and an index.
 */
package com.welrerel.feature.zonecontenttab.item

import com.welrerel.feature.zonevideotab.item.VideoItem

class VideoContentItem(
        val videoItem: VideoItem,
        val contentItem: ZoneItem?,
        val scheme: ZoneGroupItem?,
        val index: Int)
