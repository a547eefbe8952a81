/*
 * Holds one ad topic: its zone, contents, position, limits and an optional topic detail.
 */
package com.welrerel.repository.model

data class AdsTopic(
        val name: String,
        val zoneId: String,
        val contents: List<Content>,
        val position: Int,
        val maxContent: Int,
        val action: String?,
        private val _DisplayType: Int?,
        val allowBookmarkZone: Boolean,
        val topicDetail: TopicCommentDetail?
) {
    /**
     * A missing display type reads as 0.
     */
    val displayType: Int get() = _DisplayType ?: 0
}
