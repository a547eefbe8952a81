/*
 * Data class holding a list of ChannelContentBody plus one default entry.
 */
package com.welrerel.repository.model

data class ChannelContentTab(
        val ids: List<ChannelContentBody>?,
        val defaultIds: ChannelContentBody?
)
