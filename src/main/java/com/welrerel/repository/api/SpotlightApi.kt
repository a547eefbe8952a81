package com.welrerel.repository.api

import com.welrerel.repository.model.SpotlightContent
import com.welrerel.repository.model.User
import java.io.IOException

/**
 * Paging is either by start and size or by a since timestamp (Long) and a size.
 */
interface SpotlightApi {
    @Throws(IOException::class)
    fun fetchSpotlights(
        url: String,
        user: User?,
        start: Int,
        size: Int,
        source: String
    ): List<SpotlightContent>

    @Throws(IOException::class)
    fun fetchSpotlightsSince(
        url: String,
        user: User?,
        sinceTime: Long,
        size: Int
    ): List<SpotlightContent>
}
