/*
 * Data class whose three fields all accept null.
 */
package com.welrerel.repository.model

data class ChannelContentBody(
        val zoneId: String?,
        val channelIds: List<String>?,
        val index: Int?
)
