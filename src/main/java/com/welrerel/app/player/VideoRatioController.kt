package com.welrerel.app.player

/**
 * Exposes a read-write ratio; the player is handed in through setZaloVideoPlayer (null when it is taken away).
 */
interface VideoRatioController {
    fun getRatio(): Float
    fun setRatio(ratio: Float)
    fun setZaloVideoPlayer(videoPlayer: VideoPlayerController?)
}
