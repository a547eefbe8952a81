/*
 * Wraps a video with optional indexes and a mutable roll-ads flag, false at start.
 */
package com.welrerel.repository.model

class VideoPlayData (val contentVideo: ContentVideo, val index: Int?, val serverIndex: Int?, var hasPlayRollAds: Boolean = false)
