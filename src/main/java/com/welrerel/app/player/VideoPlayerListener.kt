/*
 * Receives the controller's current item when it plays, pauses, stops or completes; the controller
 * holds one listener at a time.
 */
package com.welrerel.app.player

import com.quadeno.zalo.zmediaplayer.Player

interface VideoPlayerListener {
    fun onVideoCompleted(data: Any)

    fun onVideoStop(data: Any, player: Player)

    fun onVideoPause(data: Any, player: Player)

    fun onVideoPlay(data: Any, player: Player, playWhenReady: Boolean)
}
