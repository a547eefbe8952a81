package com.welrerel.feature.zonecontenttab.item

import com.welrerel.repository.model.Content

/**
 * Contents may be null. Count is stored apart from the list size.
 */
class ContentPage(
        val pageIndex: Int,
        val coverageZoneId: String,
        val count:Int,
        val contents: List<Content>?)

/** The video-coverage pass's name for a coverage kept for the next page (page, zone, position, contents). */
typealias CoverageCacheItem = ContentPage
