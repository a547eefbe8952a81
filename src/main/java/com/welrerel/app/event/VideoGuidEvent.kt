/*
 * Pairs a ContentVideo with a guid string as an event payload.
 */
package com.welrerel.app.event

import com.welrerel.repository.model.ContentVideo

class VideoGuidEvent(
        val contentVideo: ContentVideo,
        val guid: String
)
