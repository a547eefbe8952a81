/*
 * Lets a screen play content video or one of two kinds of roll ad in a container it passes in, and
 * then update the view placed there. Each play call first runs resetPlayer, records the container,
 * starts playback on _Player and, if the container is empty, inflates and binds a matching view
 * into it. The container field is shared state: every later UI call reads it, does nothing while
 * it is null or empty, and acts only when child 0 is a ZaloVideoDetailView. So calls made before
 * any play call, or while an ad view sits there, have no effect. Player queries go straight to
 * _Player.
 */
package com.welrerel.feature.videodetail

import android.graphics.drawable.Drawable
import android.util.Size
import android.view.ViewGroup
import com.dorrivo.ads.videoroll.ZAdsDorrivoRollNative
import com.dorrivo.ads.videoroll.ZAdsIMARollNative
import com.welrerel.R
import com.welrerel.app.player.VideoPlayerController
import com.welrerel.app.player.VideoPlayerListener
import com.welrerel.app.theme.VideoTheme
import com.welrerel.app.view.ZaloAdsVideoIMAView
import com.welrerel.app.view.ZaloAdsVideoRollView
import com.welrerel.app.view.ZaloVideoDetailView
import com.welrerel.repository.model.AdsVideoIMA
import com.welrerel.repository.model.AdsVideoRoll
import com.welrerel.repository.model.ContentVideo
import com.welrerel.repository.model.VideoIMAAdsPlayData
import com.welrerel.repository.model.VideoPlayData
import com.welrerel.repository.model.VideoRollAdsPlayData
import com.welrerel.repository.model.setting.VideoSetting

/**
 * Drives one player inside one container at a time, switching it between content video, Dorrivo
 * roll ads and IMA ads, and forwards UI state to the ZaloVideoDetailView held there.
 */
class VideoDetailController(
    placeholderVideo: Drawable,
    private val _Player: VideoPlayerController,
    private val _Glide: com.bumptech.glide.RequestManager,
    private val _PlaybackListener: ZaloVideoDetailView.PlaybackListener,
    private val _FullScreenListener: ZaloVideoDetailView.FullScreenListener,
    private val _ReportListener: ZaloVideoDetailView.ReportListener,
    private val _PlayNextPreviousListener: ZaloVideoDetailView.PlayNextListener,
    private val _AdsClickListener: ZaloAdsVideoRollView.AdsActionListener
) {
    /**
     * Built once from the placeholder drawable and reused by every thumbnail and play-next cover
     * load, so all of them show that drawable while loading and scale with centerInside.
     */
    private val videoRequestOptions = com.bumptech.glide.request.RequestOptions()
        .placeholder(placeholderVideo)
        .centerInside()
    /**
     * Set by each play call and never cleared in this class; it still points at the last container
     * after releasePlayer or clearPlayer.
     */
    private var container: ViewGroup? = null

    fun isPlaying() = _Player.isPlayerActive()

    fun getPlayerData() = _Player.currentMedia

    fun getPosition() = _Player.player.currentPosition

    fun getDuration() = _Player.player.duration

    /**
     * Negates the player's isPlaying flag, so it is also true before anything has started.
     */
    fun isPlayerPaused() = !_Player.player.isPlaying

    /**
     * Only clears the ad positions on _Player; it does not pause, detach or touch the container.
     */
    fun releasePlayer() {
        _Player.clearAdPositions()
    }

    /**
     * The last roll and IMA ad payloads remembered by the play methods. The contentVideo field
     * below is shared by both ad paths, so the content check in one method sees content stored by
     * the other.
     */
    private var rollAdsData: VideoRollAdsPlayData? = null
    private var imaAdsData: VideoIMAAdsPlayData? = null
    private var contentVideo: ContentVideo? = null

    fun playVideo(
        videoContainer: ViewGroup,
        contentVideo: ContentVideo,
        videoFormat: VideoSetting.Format,
        position: Int?,
        title: String,
        theme: VideoTheme?
    ) {
        // Runs first, so the player is detached before the new container is recorded and new
        // playback starts.
        resetPlayer()
        container = videoContainer
        // Starts content with no ad payload and the given resume position; a null position is
        // passed through unchanged.
        _Player.playVideo(videoContainer.context, VideoPlayData(contentVideo, null, position), false, videoFormat)
        // Runs after playback starts and adds the detail view only if the container is empty.
        addVideoDetailView(title, theme)
    }

    fun playDorrivoRollAds(
        videoContainer: ViewGroup,
        contentVideo: ContentVideo,
        adsVideo: ZAdsDorrivoRollNative,
        adsVideoRoll: AdsVideoRoll,
        duration: Int,
        theme: VideoTheme?
    ) {
        resetPlayer()
        container = videoContainer
        // The roll ad always starts at position 0, and this is the payload that is played whether
        // or not it is remembered below.
        val rollAd = VideoRollAdsPlayData(adsVideo, adsVideoRoll.id, contentVideo.contentId, 0)
        // Only remember the ad when both the ad and the content differ from the last ones
        if (rollAdsData?.adsVideo != adsVideo && this.contentVideo != contentVideo) {
            rollAdsData = rollAd
            this.contentVideo = contentVideo
        }
        _Player.playAd(videoContainer.context, rollAd, false)
        addDorrivoRollView(videoContainer, adsVideoRoll, adsVideo, duration, theme)
    }

    fun playImaRollAds(
        videoContainer: ViewGroup,
        contentVideo: ContentVideo,
        adsVideo: ZAdsIMARollNative,
        adsVideoRoll: AdsVideoRoll,
        adsVideoIMA: AdsVideoIMA,
        duration: Int,
        placeholder: Int,
        theme: VideoTheme?,
        imaListener: ZaloAdsVideoIMAView.AdsClickListener
    ) {
        resetPlayer()
        container = videoContainer
        val rollAd = VideoIMAAdsPlayData(adsVideo, adsVideoIMA, adsVideoRoll.id, contentVideo.contentId, 0)
        // Uses the same rule as the Dorrivo path, but checks imaAdsData. Because this.contentVideo
        // is shared, an IMA ad for content A is not stored after a Dorrivo ad was stored for A,
        // even though imaAdsData differs.
        if (imaAdsData?.adsVideo != adsVideo && this.contentVideo != contentVideo) {
            imaAdsData = rollAd
            this.contentVideo = contentVideo
        }
        _Player.playAd(videoContainer.context, rollAd, false)
        // The placeholder argument is passed in the skipAds slot of addImaView.
        addImaView(videoContainer, adsVideoRoll, adsVideo, adsVideoIMA, duration, placeholder, theme, imaListener)
    }

    private fun addImaView(
        videoContainer: ViewGroup,
        rollAds: AdsVideoRoll,
        videoAds: ZAdsIMARollNative,
        imaAds: AdsVideoIMA,
        adsCountDown: Int,
        skipAds: Int,
        theme: VideoTheme?,
        listener: ZaloAdsVideoIMAView.AdsClickListener
    ) {
        // Returns without inflating if the container already holds any child, so the IMA view is
        // added only to an empty container.
        if (videoContainer.childCount > 0) {
            return
        }
        (_Player.inflatePlayerView(R.layout.video_layout_google_ima, videoContainer))?.let { playerView ->
            playerView as? ZaloAdsVideoIMAView
        }?.apply {
            // skipAds is scaled by 500 before binding, so 4 becomes 2000; adsCountDown is passed
            // unscaled here.
            bindAds(videoAds, rollAds, imaAds, adsCountDown, skipAds * 500L)
            setTheme(theme)
            setAdsClickListener(listener)
            videoContainer.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }


    private fun addDorrivoRollView(
        videoContainer: ViewGroup,
        rollAds: AdsVideoRoll,
        videoAds: ZAdsDorrivoRollNative,
        adsCountDown: Int,
        theme: VideoTheme?
    ) {
        // Applies the same empty-container rule as the IMA path; if any child remains, the old
        // view stays and no roll view is bound.
        if (videoContainer.childCount > 0) {
            return
        }
        (_Player.inflatePlayerView(R.layout.video_layout_roll_ads, videoContainer))?.let { playerView ->
            playerView as? ZaloAdsVideoRollView
        }?.apply {
            setAdsClickListener(_AdsClickListener)
            // On this path the countdown itself is scaled by 500, so a duration of 6 binds as
            // 3000, unlike the IMA path where the skip value is scaled.
            bindAds(videoAds, rollAds, adsCountDown * 500L)
            setTheme(theme)
            videoContainer.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Shared first step of every play call and of setMuted.
     */
    private fun resetPlayer() {
        _Player.detachView()
    }

    /**
     * Detaches, then calls stop with the flag; with the default, setMuted() passes false to stop.
     */
    fun setMuted(isMuted: Boolean = false) {
        resetPlayer()
        _Player.stop(isMuted)
    }

    fun pausePlayer() {
        _Player.pause(false)
    }

    /**
     * Calls play with false on the player rather than stop.
     */
    fun stopPlayback() {
        _Player.play(false)
    }

    /**
     * True only when a container is set, it has a child, and child 0 is a ZaloVideoDetailView; an
     * ad view in the container gives false.
     */
    fun hasVideoView(): Boolean {
        val container = container ?: return false
        if (container.childCount == 0) return false
        return container.getChildAt(0) is ZaloVideoDetailView
    }

    fun addEventListener(eventListener: VideoPlayerListener) {
        _Player.addListener(eventListener)
    }

    fun removeEventListener(eventListener: VideoPlayerListener) {
        _Player.removeListener(eventListener)
    }

    /**
     * Pauses first, then sets the player's listener to null.
     */
    fun clearPlayer() {
        _Player.pause(false)
        _Player.setListener(null)
    }

    /**
     * Forwards the flag to setTitleVisible on the detail view. Like the other forwarders below, it
     * does nothing when the container is unset, empty, or holds an ad view.
     */
    fun setPlaybackEnabled(isEnabled: Boolean) {
        val container = container ?: return
        if (container.childCount == 0) return
        (container.getChildAt(0) as? ZaloVideoDetailView)?.setTitleVisible(isEnabled)
    }

    fun setFullScreenEnabled(isFullScreen: Boolean) {
        val container = container ?: return
        if (container.childCount == 0) return
        (container.getChildAt(0) as? ZaloVideoDetailView)?.updateAutoPlayNextLayout(
            isFullScreen
        )
    }

    fun resetVideoView() {
        val container = container ?: return
        if (container.childCount == 0) return
        (container.getChildAt(0) as? ZaloVideoDetailView)?.hideAllControls()
    }

    /**
     * Calls markSingleVideo on the detail view and does not touch the player.
     */
    fun resumeVideo() {
        val container = container ?: return
        if (container.childCount == 0) return
        (container.getChildAt(0) as? ZaloVideoDetailView)?.markSingleVideo()
    }

    /**
     * Unlike the forwarders, this needs an empty container. It inflates a detail view that shows
     * the thumbnail for title instead of a loading state, and wires the same four listeners as
     * addVideoDetailView.
     */
    fun showVideoDetail(title: String?, theme: VideoTheme?) {
        val container = container ?: return
        if (container.childCount > 0) return
        (_Player.inflatePlayerView(R.layout.video_detail_layout, container))?.let { playerView ->
            playerView as? ZaloVideoDetailView
        }?.apply {
            loadThumbnail(title, _Glide, videoRequestOptions)
            setPlaybackListener(_PlaybackListener)
            setFullScreenListener(_FullScreenListener)
            setPlayNextPreviousListener(_PlayNextPreviousListener)
            // Report is configured with true in both places where the detail view is built.
            configureReport(_ReportListener, true)
            setTheme(theme)
            container.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Finds the view through _Player.getPlayerView instead of the container, so it acts on
     * whatever view the player holds. The seconds value is multiplied by 1000, so 5 becomes 5000.
     */
    fun setAdsCountdown(seconds: Int) {
        (_Player.getPlayerView() as? ZaloVideoDetailView)?.setCountDownToAds(seconds * 1000L)
    }

    /**
     * Used only by playVideo; it shows the loading state and the title on the new view.
     */
    private fun addVideoDetailView(title: String, theme: VideoTheme?) {
        val container = container ?: return
        if (container.childCount > 0) return
        (_Player.inflatePlayerView(R.layout.video_detail_layout, container))?.let { playerView ->
            playerView as? ZaloVideoDetailView
        }?.apply {
            showLoading()
            setVideoTitle(title)
            setPlaybackListener(_PlaybackListener)
            setFullScreenListener(_FullScreenListener)
            setPlayNextPreviousListener(_PlayNextPreviousListener)
            configureReport(_ReportListener, true)
            setTheme(theme)
            container.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    fun loadCover(title: String?) {
        val container = this.container ?: return
        if (container.childCount == 0) return
        (container.getChildAt(0) as? ZaloVideoDetailView)?.loadThumbnail(
            title, _Glide, videoRequestOptions
        )
    }

    /**
     * Passes all cover arguments, plus the shared Glide manager and request options, to
     * showPlayNextOverlay on the detail view.
     */
    fun loadVideoCover(
        coverSize: Size,
        thumbnail: String?,
        bottomStatus: String?,
        description: String?,
        topStatus: Boolean,
        countdown: Int?,
        shouldSkipCountdown: Boolean
    ) {
        val container = container ?: return
        if (container.childCount == 0) return
        (container.getChildAt(0) as? ZaloVideoDetailView)?.showPlayNextOverlay(
            coverSize, _Glide, videoRequestOptions, thumbnail, bottomStatus, description, topStatus,
            countdown, shouldSkipCountdown
        )
    }

    fun hidePlayNextOverlay() {
        val container = container ?: return
        if (container.childCount == 0) return
        (container.getChildAt(0) as? ZaloVideoDetailView)?.hidePlayNextOverlay()
    }

    /**
     * Starts the play-next countdown on the detail view with nextCountdown, passing null through.
     */
    fun setVideoPosition(nextCountdown: Int?) {
        val container = container ?: return
        if (container.childCount == 0) return
        (container.getChildAt(0) as? ZaloVideoDetailView)?.startPlayNextCountdown(nextCountdown)
    }

    fun hideError() {
        val container = container ?: return
        if (container.childCount == 0) return
        (container.getChildAt(0) as? ZaloVideoDetailView)?.hideError()
    }

    /**
     * Forwards the flag to updatePlayNextButton on the detail view.
     */
    fun setAutoPlay(isAutoPlay: Boolean) {
        val container = container ?: return
        if (container.childCount == 0) return
        (container.getChildAt(0) as? ZaloVideoDetailView)?.updatePlayNextButton(isAutoPlay)
    }

    /**
     * Forwards the flag to updatePlayPreviousButton on the detail view.
     */
    fun setMuteEnabled(isEnabled: Boolean) {
        val container = container ?: return
        if (container.childCount == 0) return
        (container.getChildAt(0) as? ZaloVideoDetailView)?.updatePlayPreviousButton(isEnabled)
    }

    fun setResizeMode(resizeMode: Int) {
        val container = container ?: return
        if (container.childCount == 0) return
        (container.getChildAt(0) as? ZaloVideoDetailView)?.setResizeMode(resizeMode)
    }

    /**
     * Forwards the flag to setFullScreenIcon on the detail view.
     */
    fun setVideoVisible(isVisible: Boolean) {
        val container = container ?: return
        if (container.childCount == 0) return
        (container.getChildAt(0) as? ZaloVideoDetailView)?.setFullScreenIcon(isVisible)
    }
}
