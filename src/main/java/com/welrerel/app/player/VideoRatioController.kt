package com.welrerel.app.player

/**
 * Exposes a read-write ratio; the player is handed in through setZaloVideoPlayer (null when it is taken away).
 */
interface VideoRatioController {
    fun getRatio(): Float
    fun setRatio(ratio: Float)
    fun setZaloVideoPlayer(videoPlayer: VideoPlayerController?)
    fun getZaloVideoPlayer(): VideoPlayerController?
}

/*
 * What the article screens ask of the bound video view (none while no view is bound): mute or unmute the player
 * that drives it, its position and length, whether it is the full-screen player, and going full screen and back.
 */
fun VideoRatioController?.mute() {
    this?.getZaloVideoPlayer()?.player?.setMuted(true)
}

fun VideoRatioController?.unMute() {
    this?.getZaloVideoPlayer()?.player?.setMuted(false)
}

/** The bound player's position and length in ms (0 while no view or player is bound). */
fun VideoRatioController?.getCurrentPosition(): Long = this?.getZaloVideoPlayer()?.player?.currentPosition ?: 0L

fun VideoRatioController?.getDuration(): Long = this?.getZaloVideoPlayer()?.player?.duration ?: 0L

/** Full screen and back, as the view's own full-screen button does it (it opens the full-screen player, or minimizes it). */
fun VideoRatioController?.enterFullScreen() {
    (this as? com.welrerel.app.view.ZaloVideoView)?.takeIf { !it.isFullScreenPlayer }?.fullScreenButton?.performClick()
}

fun VideoRatioController?.backFromFullscreen() {
    (this as? com.welrerel.app.view.ZaloVideoView)?.takeIf { it.isFullScreenPlayer }?.fullScreenButton?.performClick()
}

fun VideoRatioController?.fullScreen(): Boolean = (this as? com.welrerel.app.view.ZaloVideoView)?.isFullScreenPlayer ?: false

