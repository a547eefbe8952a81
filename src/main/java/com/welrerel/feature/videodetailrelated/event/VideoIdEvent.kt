/*
 * Carries a video id together with the object that sent it.
 */
package com.welrerel.feature.videodetailrelated.event

class VideoIdEvent(val videoId: String, val sender: Any)
