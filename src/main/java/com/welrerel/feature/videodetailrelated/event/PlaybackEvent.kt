/*
 * Carries a selection flag, an optional video and the object that sent it.
 */
package com.welrerel.feature.videodetailrelated.event

import com.welrerel.repository.model.VideoContent

class PlaybackEvent(val selected: Boolean, val video: VideoContent?, val sender: Any)
