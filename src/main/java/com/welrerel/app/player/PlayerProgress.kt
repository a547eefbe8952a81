package com.welrerel.app.player

// -9223372036854775807 is the duration reported while it is unknown
fun scaledDuration(controller: VideoPlayerController?, permille: Int): Long {
    val duration = controller?.player?.duration ?: -9223372036854775807L
    // Unknown duration gives 0; 500 permille of 60000 ms gives 30000.
    return if (duration == -9223372036854775807L) 0L else duration * permille / 1000
}

/**
 * Returns the position in thousandths of the duration,
 * or `0` when the duration is unknown or zero.
 */
fun positionToPermille(controller: VideoPlayerController?, position: Long): Int {
    val duration = controller?.player?.duration ?: -9223372036854775807L
    return if (duration == -9223372036854775807L || duration == 0L) {
        // Position 15000 of 60000 ms gives 250.
        0
    } else (position * 1000 / duration).toInt()
}

/** The seek bars' 0..1000 scale under the names the player views use: one thing with the two functions above. */
object PlayerProgress {
    fun toProgress(controller: VideoPlayerController?, position: Long): Int = positionToPermille(controller, position)

    fun calculate(controller: VideoPlayerController?, position: Long): Int = positionToPermille(controller, position)

    fun positionToProgress(controller: VideoPlayerController?, position: Long): Int = positionToPermille(controller, position)

    fun progressFromPosition(controller: VideoPlayerController?, position: Long): Int = positionToPermille(controller, position)

    fun progressToPosition(controller: VideoPlayerController?, progress: Int): Long = scaledDuration(controller, progress)

    fun positionFromProgress(controller: VideoPlayerController?, progress: Int): Long = scaledDuration(controller, progress)
}
