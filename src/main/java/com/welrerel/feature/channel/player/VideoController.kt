/*
 * Loads content videos into a shared player without autoplay and shows a poster view inside a
 * container. play and replay detach the player view, load the video with playWhenReady false and
 * may seek to the start; playback then starts through resume. The current container is kept in a
 * field, set by play or setContainer. showPoster inflates the player view into that container only
 * when it is empty.
 */
package com.welrerel.feature.channel.player

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import com.welrerel.R
import com.welrerel.app.player.VideoPlayerController
import com.welrerel.app.player.VideoPlayerListener
import com.welrerel.app.view.ZaloChannelVideoView
import com.welrerel.repository.model.ContentVideo
import com.welrerel.repository.model.VideoPlayData
import com.welrerel.repository.model.setting.VideoSetting

class VideoController(
  placeholderVideo: Drawable,
  private val player: VideoPlayerController,
  private val glide: RequestManager
) {

  private var videoContainer: ViewGroup? = null

  private val requestOptions = RequestOptions().placeholder(placeholderVideo).centerInside()

  fun play(contentVideo: ContentVideo, videoContainer: ViewGroup, restart: Boolean) {
    clearPlayer()
    // Read before the new video is loaded, so it describes what was loaded earlier. If it matches
    // the new video, the thumbnail is hidden instead of reloaded.
    val mediaSource = player.getCurrentMedia()
    this.videoContainer = videoContainer
    player.playVideo(
      videoContainer.context,
      VideoPlayData(contentVideo, null, null),
      playWhenReady = false,
      videoFormat = VideoSetting.Format.MP4
    )
    if (restart) {
      player.getPlayer().seekTo(0L)
    }
    val alreadyPlaying = mediaSource is VideoPlayData && contentVideo == mediaSource.contentVideo
    showPoster(alreadyPlaying, contentVideo.poster)
  }

  fun replay(contentVideo: ContentVideo) {
    // Does nothing until play or setContainer has supplied a container.
    videoContainer?.run {
      clearPlayer()
      // Stops, reloads and seeks to 0, so the video restarts even when it is the one already
      // loaded, and its poster is shown again.
      player.stop()
      player.playVideo(context, VideoPlayData(contentVideo, null, null), playWhenReady = false, videoFormat = VideoSetting.Format.MP4)
      player.getPlayer().seekTo(0L)
      showPoster(false, contentVideo.poster)
    }
  }

  fun setContainer(videoContainer: ViewGroup) {
    clearPlayer()
    this.videoContainer = videoContainer
  }

  fun setEventListener(eventListener: VideoPlayerListener) {
    player.setListener(eventListener)
  }

  /**
   * Pauses and drops the listener but keeps the container, so play or replay can be called
   * afterwards.
   */
  fun release() {
    player.pause(false)
    player.setListener(null)
  }

  fun stop() {
    clearPlayer()
    player.stop()
  }

  fun pause() {
    player.pause(false)
  }

  fun resume() {
    player.play(false)
  }

  // Attaches a player view with its thumbnail unless the container already holds one.
  private fun showPoster(alreadyPlaying: Boolean, poster: String?) {
    val container = videoContainer ?: return
    // A container that already has children is left as it is, so repeated calls do not add a
    // second player view.
    if (container.childCount > 0) return
    val playerView = player.inflatePlayerView(R.layout.video_layout_channel, container)
    (playerView as? ZaloChannelVideoView)?.run {
      playback.visibility = View.GONE
      loading.visibility = View.GONE
      setResizeMode(3)
      if (alreadyPlaying) {
        hideThumb()
      } else {
        loadThumb(poster, glide, requestOptions)
      }
      val param = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
      container.addView(this, param)
    }
  }

  private fun clearPlayer() {
    player.detachView()
  }

}
