package com.welrerel.app.player

/**
 * Exposes a read-write ratio; the player is handed in through setZaloVideoPlayer.
 */
interface VideoRatioController {
    var ratio: Float
    fun setZaloVideoPlayer(videoPlayer: VideoPlayerController)
}
