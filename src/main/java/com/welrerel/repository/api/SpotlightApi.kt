package com.welrerel.repository.api

import com.welrerel.repository.model.SpotlightContent
import com.welrerel.repository.model.User
import java.io.IOException

/**
 * Paging is either by page and zonePosition or by a since timestamp (Long) and a limit.
 */
interface SpotlightApi {
    @Throws(IOException::class)
    fun fetchSpotlights(userId: String, user: User, page: Int, zonePosition: Int, sort: String): List<SpotlightContent>

    @Throws(IOException::class)
    fun fetchSpotlightsSince(userId: String, user: User, since: Long, limit: Int): List<SpotlightContent>
}
