package com.welrerel.feature.videodetailrelated.event

import com.welrerel.repository.model.VideoContent

/**
 * Posted when the video detail finished loading (or failed), for the hosting activity.
 */
class ContentLoadedEvent(val isSuccess: Boolean, val content: VideoContent?, val sender: Any)
