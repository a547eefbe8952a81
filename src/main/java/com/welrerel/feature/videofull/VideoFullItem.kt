package com.welrerel.feature.videofull

import com.welrerel.repository.model.ContentVideo

/**
 * One video of the full-screen pager: the video, its title and cover, and its place in the list it
 * was opened from (serverIndex as the server counted it, when known).
 */
class VideoFullItem(
        val video: ContentVideo,
        val title: String,
        val thumbnail: String?,
        val index: Int,
        val serverIndex: Int?
)
