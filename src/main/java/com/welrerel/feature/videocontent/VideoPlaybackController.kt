/*
 * Binds one shared VideoPlayerController to whichever list or header view holder should play next,
 * for content videos, native video ads, Dorrivo roll ads and IMA roll ads. Each play method
 * detaches the player view, reads the media the player held before the call, gives the player new
 * play data, then inflates the matching layout into the holder's container. Comparing the earlier
 * media with the new item decides whether the thumbnail is hidden or loaded through Glide. The
 * roll ad methods share rollAdsPlayData, imaAdsPlayData and contentVideo, which remember the last
 * roll ad and its content so that releaseRollAds can close that ad and clear its ad position.
 */
package com.welrerel.feature.videocontent

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import com.dorrivo.ads.videoroll.ZAdsDorrivoRollNative
import com.dorrivo.ads.videoroll.ZAdsIMARollNative
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import com.welrerel.R
import com.welrerel.app.player.VideoPlayerController
import com.welrerel.app.player.backFromFullscreen
import com.welrerel.app.player.enterFullScreen
import com.welrerel.app.player.fullScreen
import com.welrerel.app.player.getCurrentPosition
import com.welrerel.app.player.getDuration
import com.welrerel.app.player.VideoPlayerListener
import com.welrerel.app.theme.VideoTheme
import com.welrerel.app.view.ZaloAdsVideoIMAView
import com.welrerel.app.view.ZaloAdsVideoRollView
import com.welrerel.app.view.ZaloAdsVideoView
import com.welrerel.app.view.ZaloVideoView
import com.welrerel.feature.videocontent.viewholder.VideoViewHolder2
import com.welrerel.feature.videocontent.viewholder.VideoViewHolder3
import com.welrerel.feature.videocontent.viewholder.VideoContentViewHolder
import com.welrerel.feature.videocontent.viewholder.VideoViewHolder
import com.welrerel.repository.model.AdsVideoIMA
import com.welrerel.repository.model.AdsVideoRoll
import com.welrerel.repository.model.ContentVideo
import com.welrerel.repository.model.VideoAdsPlayData
import com.welrerel.repository.model.VideoIMAAdsPlayData
import com.welrerel.repository.model.VideoPlayData
import com.welrerel.repository.model.VideoRollAdsPlayData
import com.welrerel.repository.model.setting.VideoSetting

/**
 * The listeners are set on every newly inflated view of the matching kind, and placeholderVideo is
 * used only to build the thumbnail request options.
 */
class VideoPlaybackController(
    placeholderVideo: Drawable,
    private val player: VideoPlayerController,
    private val glideRequestManager: RequestManager,
    private val playbackListener: ZaloVideoView.PlaybackListener,
    private val fullScreenListener: ZaloVideoView.FullScreenListener,
    private val reportListener: ZaloVideoView.ReportListener,
    private val adsPlaybackListener: ZaloAdsVideoView.PlaybackListener,
    private val adsClickListener: ZaloAdsVideoRollView.AdsActionListener
) {

    private var disposable: io.reactivex.disposables.Disposable? = null
    /**
     * Shared by every thumbnail load in the add*View helpers, so each poster shows the same
     * placeholder and is scaled with centerInside.
     */
    private val videoRequestOptions = RequestOptions().placeholder(placeholderVideo).centerInside()

    /**
     * Set only when a different roll ad for a different content starts, and read by releaseRollAds
     * to close that ad later.
     */
    private var rollAdsPlayData: VideoRollAdsPlayData? = null
    private var imaAdsPlayData: VideoIMAAdsPlayData? = null
    /**
     * The content the remembered roll ad belongs to; while it is null, releaseRollAds closes
     * nothing.
     */
    private var contentVideo: ContentVideo? = null

    val isPlaying: Boolean get() = player.isPlayerActive()

    val isReady: Boolean get() = player.isCompleted

    /**
     * Untyped on purpose: the play methods tell media kinds apart with is checks against
     * VideoPlayData, VideoAdsPlayData, VideoRollAdsPlayData and VideoIMAAdsPlayData.
     */
    fun getPlayData(): Any? = player.currentMedia

    fun isFullScreen() = player.getPlayerView().fullScreen()

    /**
     * Passing false leaves fullscreen through backFromFullscreen rather than toggling, so the call
     * sets the state instead of flipping it.
     */
    fun setFullScreen(isFullscreen: Boolean) {
        if (isFullscreen) {
            player.getPlayerView().enterFullScreen()
        } else {
            player.getPlayerView().backFromFullscreen()
        }
    }

    fun getCurrentPosition(): Long = player.getPlayerView().getCurrentPosition()

    fun getDuration(): Long = player.getPlayerView().getDuration()

    /**
     * Only clears the player's ad positions; playback itself is halted through setVideoPlaying or
     * reset.
     */
    fun stop() {
        player.clearAdPositions()
    }

    fun playHeaderItem(
        headerItemViewHolder: VideoViewHolder3,
        autoPlay: Boolean,
        videoFormat: VideoSetting.Format,
        theme: VideoTheme?
    ) {
        // The player view is detached from the previous holder first, so it can be inflated again
        // into this holder's container.
        releasePlayer()
        headerItemViewHolder.item?.apply {
            // Read before playVideo runs, so it still describes what was playing before this call.
            val playData = getPlayData()
            // Inside apply, contentVideo is the item's own non-null property, not the controller's
            // field; header items have no list position, so 0 is passed.
            player.playVideo(
                headerItemViewHolder.containerView.context,
                VideoPlayData(
                    contentVideo,
                    0,
                    null,
                    contentVideo.hasPlayRollAds
                ),
                autoPlay,
                videoFormat
            )
            // For example, if the player was already on this same content, the thumbnail is
            // hidden; if it held an ad or other content, the poster is loaded instead.
            addVideoView(headerItemViewHolder.containerView, playData is VideoPlayData && contentVideo == playData.contentVideo, contentVideo.poster, theme)
        }
    }

    fun playHeaderChannelItem(
        headerChannelItemViewHolder: VideoViewHolder2,
        autoPlay: Boolean,
        videoFormat: VideoSetting.Format,
        theme: VideoTheme?
    ) {
        releasePlayer()
        headerChannelItemViewHolder.item?.apply {
            val playData = getPlayData()
            // Unlike header and list items, the channel header builds VideoPlayData without the
            // hasPlayRollAds flag.
            player.playVideo(
                headerChannelItemViewHolder.getContainer().context,
                VideoPlayData(
                    contentVideo,
                    0,
                    null
                ),
                autoPlay,
                videoFormat
            )
            addVideoView(headerChannelItemViewHolder.getContainer(), playData is VideoPlayData && contentVideo == playData.contentVideo, contentVideo.poster, theme)
        }
    }

    fun playVideoItem(
        videoItemViewHolder: VideoContentViewHolder,
        autoPlay: Boolean,
        videoFormat: VideoSetting.Format,
        theme: VideoTheme?
    ) {
        releasePlayer()
        videoItemViewHolder.item?.apply {
            val playData = getPlayData()
            player.playVideo(
                videoItemViewHolder.getContainerView().context,
                VideoPlayData(videoContent.body, position, videoContent.serverIndex, videoContent.body.hasPlayRollAds),
                autoPlay,
                videoFormat
            )
            // A non-null item id is passed in place of the poster URL; the body's poster is used
            // only when id is null.
            addVideoView(
                videoItemViewHolder.getContainerView(),
                playData is VideoPlayData && videoContent.body == playData.contentVideo,
                id ?: videoContent.body.poster, theme
            )
        }
    }

    fun playNativeAdsVideoItem(
        adsNativeVideoItemViewHolder: VideoViewHolder,
        autoPlay: Boolean,
        muteText: String,
        muteDurationMillis: Long,
        theme: VideoTheme?
    ) {
        releasePlayer()
        adsNativeVideoItemViewHolder.item?.apply {
            val playData = getPlayData()
            // If the item has no ad video, nothing is played, but the player view has already been
            // detached by releasePlayer.
            adsVideo?.let { videoItem ->
                player.playAd(
                    adsNativeVideoItemViewHolder.getContainerView().context,
                    VideoAdsPlayData(videoItem, position, index),
                    autoPlay
                )
                // Ads are compared by identity (===), whereas content videos are compared with
                // equals.
                addAdsVideoView(
                    adsNativeVideoItemViewHolder.getContainerView(),
                    playData is VideoAdsPlayData && videoItem === playData.adsVideo,
                    videoItem.adsLandscapeCoverUrl,
                    muteText,
                    muteDurationMillis,
                    theme
                )
            }
        }
    }

    fun playDorrivoRollAds(
        videoItemViewHolder: VideoContentViewHolder,
        adsVideo: ZAdsDorrivoRollNative,
        adsVideoRoll: AdsVideoRoll,
        loopIndex: Int,
        playCountDownTime: Int,
        theme: VideoTheme?
    ) {
        releasePlayer()
        videoItemViewHolder.item?.apply {
            // Built before the check below so that its ad can be compared with the remembered roll
            // ad.
            val vrd = VideoRollAdsPlayData(
                adsVideo,
                adsVideoRoll.id,
                videoContent.videoId,
                position
            )
            // Only a new ad on another content replaces the remembered roll ad
            if (rollAdsPlayData?.adsVideo != vrd.adsVideo && contentVideo != videoItemViewHolder.item?.videoContent?.body) {
                // releaseRollAds runs before the fields are overwritten, so it closes the earlier
                // ad and reads the earlier content.
                releaseRollAds()
                rollAdsPlayData = vrd
                contentVideo = videoItemViewHolder.item?.videoContent?.body
            }
            // Read after the remembered state may have changed, but before playAd replaces the
            // player's media.
            val playData = getPlayData()
            // Roll ads are always started with autoPlay false, whatever the caller's setting.
            player.playAd(
                videoItemViewHolder.getContainerView().context,
                vrd,
                false
            )
            // The thumbnail is hidden only when the player already held a Dorrivo roll ad whose
            // adsId matches this content's roll id.
            addAdsRollView(
                videoItemViewHolder.getContainerView(),
                playData is VideoRollAdsPlayData && videoContent.body.adsVideoRoll?.id == playData.adsId,
                null,
                adsVideoRoll,
                adsVideo,
                loopIndex,
                playCountDownTime,
                theme
            )
        }
    }

    fun playHeaderDorrivoRollAds(
        headerItemViewHolder: VideoViewHolder3,
        adsVideo: ZAdsDorrivoRollNative,
        adsVideoRoll: AdsVideoRoll,
        loopIndex: Int,
        playCountDownTime: Int,
        theme: VideoTheme?
    ) {
        releasePlayer()
        headerItemViewHolder.item?.apply {
            val vrd = VideoRollAdsPlayData(
                adsVideo,
                adsVideoRoll.id,
                content.contentId,
                0
            )
            // Inside apply, contentVideo refers to the item, so the controller's field must be
            // qualified with this@VideoPlaybackController.
            if (rollAdsPlayData?.adsVideo != vrd.adsVideo && this@VideoPlaybackController.contentVideo != headerItemViewHolder.item?.contentVideo) {
                releaseRollAds()
                rollAdsPlayData = vrd
                this@VideoPlaybackController.contentVideo = headerItemViewHolder.item?.contentVideo
            }
            val playData = getPlayData()
            player.playAd(
                headerItemViewHolder.containerView.context,
                vrd,
                false
            )
            // Here contentVideo is the item's property again; the controller's nullable field
            // could not be dereferenced without a safe call.
            addAdsRollView(
                headerItemViewHolder.containerView,
                playData is VideoRollAdsPlayData && contentVideo.adsVideoRoll?.id == playData.adsId,
                null,
                adsVideoRoll,
                adsVideo,
                loopIndex,
                playCountDownTime,
                theme
            )
        }
    }

    fun playImaRollAds(
        videoItemViewHolder: VideoContentViewHolder,
        adsVideo: ZAdsIMARollNative,
        adsVideoRoll: AdsVideoRoll,
        adsVideoIMA: AdsVideoIMA,
        loopIndex: Int,
        playCountDownTime: Int,
        theme: VideoTheme?,
        imaListener: ZaloAdsVideoIMAView.AdsClickListener
    ) {
        releasePlayer()
        videoItemViewHolder.item?.apply {
            val vrd = VideoIMAAdsPlayData(
                adsVideo,
                adsVideoIMA,
                adsVideoRoll.id,
                videoContent.videoId,
                position
            )
            // For example, showing the same IMA ad again, or any IMA ad on the content already
            // remembered, keeps the current state and closes nothing.
            if (imaAdsPlayData?.adsVideo != vrd.adsVideo && contentVideo != videoItemViewHolder.item?.videoContent?.body) {
                releaseRollAds()
                imaAdsPlayData = vrd
                contentVideo = videoItemViewHolder.item?.videoContent?.body
            }
            val playData = getPlayData()
            player.playAd(
                videoItemViewHolder.getContainerView().context,
                vrd,
                false
            )
            addImaRollView(
                videoItemViewHolder.getContainerView(),
                playData is VideoIMAAdsPlayData && videoContent.body.adsVideoRoll?.id == playData.adsId,
                null,
                adsVideoRoll,
                adsVideo,
                adsVideoIMA,
                loopIndex,
                playCountDownTime,
                theme,
                imaListener
            )
        }
    }

    private fun releaseRollAds() {
        // The flag comes from the remembered content; with no remembered content it defaults to
        // true, so no ad is closed.
        val isSameContent = contentVideo?.hasPlayRollAds ?: true
        if (!isSameContent) {
            // A remembered Dorrivo roll ad is closed and its ad position cleared, and the IMA ad
            // below is handled the same way when present.
            rollAdsPlayData?.also {
                it.adsVideo.doAdsClose(it.adsVideo.adsMediaUrl)
                player.clearAdPosition(it)
            }
            val ima = imaAdsPlayData
            if (ima != null) {
                // IMA ads are closed by their ads tag, while Dorrivo roll ads are closed by their
                // media URL.
                ima.adsVideo.doAdsClose(ima.adsVideo.getAdsTag())
                player.clearAdPosition(ima)
            }
        }
    }

    /**
     * Only attaches a view, with the thumbnail always hidden; it starts no new media, so the
     * player must already hold this item's video.
     */
    fun autoPlayHeaderItem(headerItemViewHolder: VideoViewHolder3, theme: VideoTheme?) {
        headerItemViewHolder.item?.apply {
            addVideoView(headerItemViewHolder.containerView, true, contentVideo.poster, theme)
        }
    }

    fun autoPlayHeaderChannelItem(headerChannelItemViewHolder: VideoViewHolder2, theme: VideoTheme?) {
        headerChannelItemViewHolder.item?.apply {
            addVideoView(headerChannelItemViewHolder.getContainer(), true, contentVideo.poster, theme)
        }
    }

    fun autoPlayVideoItem(videoItemViewHolder: VideoContentViewHolder, theme: VideoTheme?) {
        videoItemViewHolder.item?.apply {
            // The same poster rule as playVideoItem applies: a non-null id wins over the body's
            // poster.
            addVideoView(videoItemViewHolder.getContainerView(), true, id ?: videoContent.body.poster, theme)
        }
    }

    fun setCountDownToAds(second: Int) {
        (player.getActiveView() as? ZaloVideoView)?.setCountDownToAds(second * 1000L)
    }

    fun setVideoPlaying(autoPlay: Boolean) {
        // Detaches the view before stopping, so no holder keeps a stale player view.
        releasePlayer()
        player.stop(autoPlay)
        disposable?.dispose()
    }

    fun addEventListener(eventListener: VideoPlayerListener) = player.addListener(eventListener)

    fun removeEventListener(eventListener: VideoPlayerListener) {
        player.removeListener(eventListener)
    }

    /**
     * Unlike setVideoPlaying, this also resets the player and removes a listener, not only
     * stopping it.
     */
    fun reset() {
        player.reset()
        player.removeListener(null)
        disposable?.dispose()
    }

    /**
     * Every play method calls this first; a detached view can then be inflated into another
     * container.
     */
    fun releasePlayer() {
        player.detachView()
    }

    private fun addVideoView(viewContainer: ViewGroup, hasPlayAd: Boolean, poster: String?, theme: VideoTheme?) {
        // A container that already has a child is left as it is, so repeated calls for the same
        // holder never stack player views.
        if (viewContainer.childCount > 0) return
        // The inflated view must be a ZaloVideoView; any other type adds nothing, and no listener
        // or theme is set.
        val view = player.inflatePlayerView(R.layout.video_layout, viewContainer) as? ZaloVideoView ?: return
        // hasPlayAd is true when the same media was already playing, so the live picture is shown
        // instead of a poster.
        if (hasPlayAd) {
            view.hideThumb()
        } else {
            view.loadThumbnail(poster, glideRequestManager, videoRequestOptions)
        }
        view.setPlaybackListener(playbackListener)
        view.setFullScreenListener(fullScreenListener)
        view.setReportListener(reportListener, true)
        view.setTheme(theme)
        viewContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun addAdsVideoView(viewContainer: ViewGroup, hasPlayAd: Boolean, poster: String?, muteLabel: String, muteDurationMillis: Long, theme: VideoTheme?) {
        if (viewContainer.childCount > 0) return
        val view = player.inflatePlayerView(R.layout.video_layout_ads, viewContainer) as? ZaloAdsVideoView ?: return
        if (hasPlayAd) {
            view.hideThumbnail()
        } else {
            view.loadThumbnail(poster, glideRequestManager, videoRequestOptions)
        }
        // Native video ads show the mute label for the given duration; the content and roll views
        // do not call this.
        view.showMuteLabel(muteLabel, muteDurationMillis)
        view.setPlaybackListener(adsPlaybackListener)
        view.setTheme(theme)
        viewContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun addAdsRollView(
        viewContainer: ViewGroup,
        hasPlayAd: Boolean,
        poster: String?,
        adsModel: AdsVideoRoll,
        adsMediaModel: ZAdsDorrivoRollNative,
        loopIndex: Int,
        playCountDownTime: Int,
        theme: VideoTheme?
    ) {
        // The same guard as addVideoView: a filled container returns before inflating.
        if (viewContainer.childCount > 0) return
        val view = player.inflatePlayerView(R.layout.video_layout_roll_ads, viewContainer) as? ZaloAdsVideoRollView ?: return
        if (hasPlayAd) {
            view.hideThumbnail()
        } else {
            view.loadThumbnail(poster, glideRequestManager, videoRequestOptions)
        }
        view.setAdsClickListener(adsClickListener)
        // The countdown is scaled by 500 per unit, so 4 becomes 2000, and loopIndex is not
        // forwarded to this view.
        view.bindAds(adsMediaModel, adsModel, playCountDownTime * 500L)
        view.setTheme(theme)
        viewContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun addImaRollView(
        viewContainer: ViewGroup,
        hasPlayAd: Boolean,
        poster: String?,
        adsModel: AdsVideoRoll,
        adsMediaModel: ZAdsIMARollNative,
        adsIMA: AdsVideoIMA,
        loopIndex: Int,
        playCountDownTime: Int,
        theme: VideoTheme?,
        imaListener: ZaloAdsVideoIMAView.AdsClickListener
    ) {
        if (viewContainer.childCount > 0) return
        // Uses its own IMA layout and view type; the listener for ad clicks comes from the caller,
        // not from the constructor.
        val view = player.inflatePlayerView(R.layout.video_layout_google_ima, viewContainer) as? ZaloAdsVideoIMAView ?: return
        if (hasPlayAd) {
            view.hideThumb()
        } else {
            view.loadThumb(poster, glideRequestManager, videoRequestOptions)
        }
        // Same scaling as for Dorrivo roll ads, e.g. 6 becomes 3000. loopIndex is forwarded only
        // here.
        view.bindAds(adsMediaModel, adsModel, adsIMA, loopIndex, playCountDownTime * 500L)
        view.setTheme(theme)
        view.setAdsClickListener(imaListener)
        viewContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
