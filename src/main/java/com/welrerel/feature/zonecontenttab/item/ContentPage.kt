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
