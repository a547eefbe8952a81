/*
 * Holds nullable news and video zone ids and a nullable list of video indexes.
 */
package com.welrerel.repository.model

data class VideoNewsTabBody(
        val newsZoneId: String?,
        val videoZoneId: String?,
        val videoIndexes: List<Int>?)
