/*
 * Wraps one media player so screens can play content videos and three kinds of video ads through
 * it, remembering where each item left off. playVideo and playAd switch source only when the body
 * differs from currentMedia: stop saves the old item's position, pauses and detaches the view,
 * then the new source is set, a remembered position is sought and the player prepared, and every
 * path ends in play. One view at a time is bound by inflatePlayerView and released by detachView,
 * which also add and remove the shared event listener. For ads, a half-second timer reports
 * progress and drives the skip button; pause and stop dispose it and play restarts it.
 */
package com.welrerel.app.player

import android.content.Context
import android.net.Uri
import android.support.v4.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.app.view.ZaloAdsVideoIMAView
import com.welrerel.app.view.ZaloAdsVideoRollView
import com.welrerel.repository.model.VideoAdsPlayData
import com.welrerel.repository.model.VideoIMAAdsPlayData
import com.welrerel.repository.model.VideoPlayData
import com.welrerel.repository.model.VideoRollAdsPlayData
import com.welrerel.repository.model.setting.VideoSetting
import com.facebook.network.connectionclass.ConnectionClassManager
import com.quadeno.zalo.zmediaplayer.Player
import com.quadeno.zalo.zmediaplayer.PlayerFactory
import com.quadeno.zalo.zmediaplayer.PlayerListener
import com.quadeno.zalo.zmediaplayer.player.PlayerConfig
import com.quadeno.zalo.zmediaplayer.source.YoutubeSource
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class VideoPlayerController constructor(context: Context, config: PlayerConfig) {

    companion object

    /**
     * Created once from the given config and kept for the controller's lifetime; every other
     * member acts on this instance.
     */
    @get:JvmName("player")
    val player: Player = PlayerFactory.createPlayer(context, config)

    /**
     * Set only by playVideo and playAd and cleared by stop; compared by equality to decide whether
     * a call needs a new source or just resumes.
     */
    @get:JvmName("currentMedia")
    var currentMedia: Any? = null
        private set

    /**
     * The single view bound to this controller: inflatePlayerView sets it and detachView clears
     * it.
     */
    @get:JvmName("playerView")
    var playerView: VideoRatioController? = null
        private set
    /**
     * Created on the first inflatePlayerView and then reused; added to the player on each inflate
     * and removed by detachView.
     */
    private var playerCallback: PlayerEventListener? = null
    /**
     * Ratio read from the last detached view and reapplied to the next inflated one when positive;
     * 0 means none has been read yet.
     */
    private var ratio = 0f
    private var playWhenReady = false

    private var playerListener: VideoPlayerListener? = null
    /**
     * The running ad progress timer; each startProgressTracking disposes the previous one before
     * replacing it, so one timer at most ticks.
     */
    private var progressDisposable: Disposable? = null

    /**
     * Set by a player error not handled as completion; cleared by play, replay, reset and both
     * play calls.
     */
    var isLoading: Boolean = false
        private set

    /**
     * True from a source switch until the event listener sees state 3.
     */
    var isPreparing: Boolean = false
        private set

    /**
     * Cleared on a source switch and set when the event listener sees state 4.
     */
    var isCompleted: Boolean = false
        private set

    /**
     * Resume positions of content videos keyed by content video id, filled by
     * savePlaybackPositions and read when the same item is loaded again; kept only in memory for
     * this controller.
     */
    private val videoPositions: MutableMap<String, Long> = ArrayMap()
    /**
     * Resume positions of all three ad types, keyed by ad id in one shared map.
     */
    private val adPositions: MutableMap<String, Long> = ArrayMap()

    /** Determine whether the player is active: playing (ready or buffering), not paused */
    fun isPlayerActive(): Boolean {
        return player.isPlaying
    }

    fun playVideo(context: Context, body: VideoPlayData, playWhenReady: Boolean, videoFormat: VideoSetting.Format) {
        isLoading = false
        // An equal body skips the whole switch, so a paused item resumes from the player's current
        // position without being prepared again.
        if (currentMedia != body) {
            isPreparing = true
            isCompleted = false
            // Runs while currentMedia still holds the outgoing item, so its position is saved
            // under the right key and the listener is told which item stopped; it also detaches
            // the bound view.
            stop()

            currentMedia = body
            if (body.contentVideo.type == "video-youtube") {
                val networkSpeed = ConnectionClassManager.getInstance().downloadKBitsPerSecond
                // Quality is 3 when measured download bandwidth exceeds 500 kbit/s and 2
                // otherwise; for example 800 gives 3 and exactly 500 gives 2.
                val quality = if (networkSpeed > 500) 3 else 2
                // Youtube items go through a source built from a share URI of the content id;
                // other items use the URL the content video returns for videoFormat.
                player.setMediaSource(context.applicationContext, YoutubeSource(context.applicationContext, quality, Uri.parse("https://youtu.be/" + body.contentVideo.content)))
            } else {
                player.setDataSource(context.applicationContext, Uri.parse(body.contentVideo.getVideo(videoFormat)))
            }

            // The seek is issued before prepare so the item starts where it was left; an item
            // never saved, or saved as finished, starts from the beginning.
            val savedPosition = videoPositions[body.contentVideo.id]
            savedPosition?.let {
                player.seekTo(it)
            }
            player.prepare()
        }
        play(playWhenReady)
    }

    fun playAd(context: Context, body: Any, playWhenReady: Boolean) {
        isLoading = false
        if (currentMedia != body) {
            isPreparing = true
            isCompleted = false
            stop()

            currentMedia = body

            val uri: Uri?
            if (body is VideoAdsPlayData) {
                uri = Uri.parse(body.adsVideo.adsMediaUrl)
                player.setDataSource(context.applicationContext, uri)

                // A saved position means the ad was interrupted earlier, so it reports a resume
                // and seeks there; otherwise it reports start and display. An ad that reached its
                // end has its entry removed, so it is reported as new next time.
                val savedPosition = adPositions[body.getId()]
                if (null != savedPosition) {
                    body.adsVideo.doAdsResume(body.adsVideo.adsMediaUrl)
                    player.seekTo(savedPosition)
                } else {
                    body.adsVideo.doAdsStart(body.adsVideo.adsMediaUrl)
                    body.adsVideo.doAdsDisplay(body.adsVideo.adsMediaUrl)
                }
                player.prepare()

                // Tracking starts here and play then starts it again, which disposes this first
                // timer.
                startProgressTracking(body)
            } else if (body is VideoRollAdsPlayData) {
                uri = Uri.parse(body.adsVideo.adsMediaUrl)
                player.setDataSource(context.applicationContext, uri)

                val savedPosition = adPositions[body.id]
                if (null != savedPosition) {
                    body.adsVideo.doAdsResume(body.adsVideo.adsMediaUrl)
                    player.seekTo(savedPosition)
                } else {
                    body.adsVideo.doAdsStart(body.adsVideo.adsMediaUrl)
                    body.adsVideo.doAdsDisplay(body.adsVideo.adsMediaUrl)
                }
                player.prepare()

                startProgressTracking(body)
            } else if (body is VideoIMAAdsPlayData) {
                uri = Uri.parse(body.imaAdsVideo.url)
                player.setDataSource(context.applicationContext, uri)

                // This ad type reports only display on first show, with its ad tag rather than a
                // media URL, and reports nothing on resume.
                val savedPosition = adPositions[body.id]
                if (null != savedPosition) {
                    player.seekTo(savedPosition)
                } else {
                    body.adsVideo.doAdsDisplay(body.adsVideo.adsTag)
                }
                player.prepare()

                startProgressTracking(body)
            }
        }
        play(playWhenReady)
    }

    /**
     * With pauseAd set, an ad stopped before its duration reports a pause; every ad type has its
     * timer disposed.
     */
    fun stop(pauseAd: Boolean = false) {
        currentMedia?.let {
            // The listener hears first, while the player still holds the position and currentMedia
            // the item being stopped.
            playerListener?.onVideoStop(it, player)
            if (it is VideoAdsPlayData) {
                when {
                    player.currentPosition < player.duration -> {
                        if (pauseAd) {
                            it.adsVideo.doAdsPause(it.adsVideo.adsMediaUrl)
                        }
                    }
                }
                progressDisposable?.dispose()
            } else if (it is VideoRollAdsPlayData) {
                when {
                    player.currentPosition < player.duration -> {
                        if (pauseAd) {
                            it.adsVideo.doAdsPause(it.adsVideo.adsMediaUrl)
                        }
                    }
                }
                progressDisposable?.dispose()
            } else if (it is VideoIMAAdsPlayData) {
                progressDisposable?.dispose()
            }
        }

        // Must run before currentMedia is cleared, since it picks the map and key from the current
        // item's type.
        savePlaybackPositions()

        currentMedia = null
        player.pause()
        detachView()
    }

    /**
     * Remembers the view's ratio, removes it from its parent, unbinds it from this controller and
     * unregisters the event listener; does nothing when no view is bound.
     */
    fun detachView() {
        playerView?.let {
            ratio = it.getRatio()
            val parent = (it as View).parent
            if (parent is ViewGroup) {
                parent.removeView(it)
            }
            it.setZaloVideoPlayer(null)
            playerView = null
            player.removeEventListener(playerCallback)
        }
    }

    fun inflatePlayerView(layout: Int, parent: ViewGroup): VideoRatioController? {
        detachView()

        // Inflated without attaching, so the caller adds the view to parent; a root that is not a
        // VideoRatioController yields null, yet the event listener is still added.
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        val playerView = view as? VideoRatioController
        playerView?.setZaloVideoPlayer(this)
        if (ratio > 0 && playerView != null) {
            playerView.setRatio(ratio)
        }

        if (playerCallback == null) {
            // Starts from the player's current state so a callback repeating that state is
            // ignored; the same instance keeps its last state across inflates.
            playerCallback = PlayerEventListener(player.playbackState)
        }

        player.addEventListener(playerCallback)

        this.playerView = playerView
        return playerView
    }

    /** The player, its media, the bound view and the one listener, under the names the channel and video screens call. */
    fun getPlayer(): Player = player

    fun getCurrentMedia(): Any? = currentMedia

    fun getActiveView(): VideoRatioController? = playerView

    fun getPlayerView(): VideoRatioController? = playerView

    /**
     * Only one listener is held, so adding replaces any previous one.
     */
    fun addListener(listener: VideoPlayerListener?) = setListener(listener)

    /** Clears the listener when it is [listener] (any listener for null). */
    fun removeListener(listener: VideoPlayerListener?) {
        if (listener == null || hasListener(listener)) setListener(null)
    }

    fun hasListener(listener: VideoPlayerListener): Boolean {
        return playerListener == listener
    }

    fun setListener(listener: VideoPlayerListener?) {
        playerListener = listener
    }

    /**
     * Saves positions but keeps currentMedia, so a later play or same-body call resumes this item;
     * ad timers stop here and play restarts them.
     */
    fun pause(playWhenReady: Boolean) {
        currentMedia?.let {
            playerListener?.onVideoPause(it, player)
            if (it is VideoAdsPlayData) {
                //there is no pause event here.
                progressDisposable?.dispose()
            } else if (it is VideoRollAdsPlayData) {
                //there is no pause event here.
                progressDisposable?.dispose()
            } else if (it is VideoIMAAdsPlayData) {
                progressDisposable?.dispose()
            }
        }
        savePlaybackPositions()
        this.playWhenReady = playWhenReady
        player.pause()
    }

    /**
     * Starts the player even with no current item; the listener and ad timers are touched only
     * when there is one.
     */
    fun play(playWhenReady: Boolean) {
        isLoading = false
        currentMedia?.let {
            playerListener?.onVideoPlay(it, player, playWhenReady)
            if (it is VideoAdsPlayData) {
                startProgressTracking(it)
            } else if (it is VideoRollAdsPlayData) {
                startProgressTracking(it)
            } else if (it is VideoIMAAdsPlayData) {
                startProgressTracking(it)
            }
        }
        this.playWhenReady = playWhenReady
        player.start()
    }

    /**
     * Restarts from 0 without telling the listener or restarting ad tracking.
     */
    fun replay() {
        player.seekTo(0)
        isLoading = false
        player.start()
    }

    fun reset() {
        isLoading = false
        player.retry()
    }

    fun clearAdPositions() {
        adPositions.clear()
    }

    /**
     * Removes one saved ad position so that ad plays from its start and reports start again.
     */
    fun clearAdPosition(videoAdsPlayData: VideoRollAdsPlayData) {
        adPositions.remove(videoAdsPlayData.id)
    }

    fun clearAdPosition(videoAdsPlayData: VideoIMAAdsPlayData) {
        adPositions.remove(videoAdsPlayData.id)
    }

    /**
     * Each block acts only when currentMedia has its type. A position before the duration is
     * stored; at or past it the entry is removed, so a finished item starts over. Example: 30000
     * of 60000 ms stores 30000, while 60000 of 60000 removes. Content videos are also kept only
     * for NORMAL streams.
     */
    private fun savePlaybackPositions() {
        val currentPosition: Long = player.currentPosition
        val currentMedia: VideoPlayData? = currentMedia as? VideoPlayData
        currentMedia?.apply {
            // set resume position
            if (currentPosition < player.duration && player.streamType == Player.StreamType.NORMAL) { // only NORMAL streams keep a resume position
                videoPositions[contentVideo.id] = player.currentPosition
            } else {
                videoPositions.remove(contentVideo.id)
            }
        }

        val currentAdsMedia: VideoAdsPlayData? = this.currentMedia as? VideoAdsPlayData
        currentAdsMedia?.apply {
            if (currentPosition < player.duration) {
                adPositions[this.getId()] = player.currentPosition
            } else {
                adPositions.remove(this.getId())
            }
        }

        val currentRollAdsMedia: VideoRollAdsPlayData? = this.currentMedia as? VideoRollAdsPlayData
        currentRollAdsMedia?.apply {
            if (currentPosition < player.duration) {
                adPositions[this.id] = player.currentPosition
            } else {
                adPositions.remove(this.id)
            }
        }

        val currentIMAAdsMedia: VideoIMAAdsPlayData? = this.currentMedia as? VideoIMAAdsPlayData
        currentIMAAdsMedia?.apply {
            if (currentPosition < player.duration) {
                adPositions[this.id] = player.currentPosition
            } else {
                adPositions.remove(this.id)
            }
        }
    }

    /**
     * Every 500 ms on the main thread, reports progress as an integer percent when duration is
     * positive. The roll view is looked up on each tick until found, since a view may be bound
     * after tracking starts; its skip button gets the position and time since tracking began,
     * which restarts whenever play restarts tracking.
     */
    private fun startProgressTracking(data: VideoAdsPlayData) {
        var rollView: ZaloAdsVideoRollView? = null
        val startTime = System.currentTimeMillis()
        progressDisposable?.dispose()
        progressDisposable = Observable.interval(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                val duration = player.duration
                if (duration > 0) {
                    // Example: 15000 of 30000 ms gives 100 * 15000 / 30000 = 50.
                    val percent = (100 * player.currentPosition / duration).toInt()
                    data.adsVideo.doAdsProgressByPercent(data.adsVideo.adsMediaUrl, percent)
                }
                if (null == rollView && playerView is ZaloAdsVideoRollView) {
                    rollView = playerView as ZaloAdsVideoRollView
                }
                rollView?.updateSkipButton(player.currentPosition, System.currentTimeMillis() - startTime)
            }, ErrorConsumer())
    }

    /**
     * Same ticking as the first overload, for roll ads.
     */
    private fun startProgressTracking(data: VideoRollAdsPlayData) {
        var rollView: ZaloAdsVideoRollView? = null
        val startTime = System.currentTimeMillis()
        progressDisposable?.dispose()
        progressDisposable = Observable.interval(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                val duration = player.duration
                if (duration > 0) {
                    val percent = (100 * player.currentPosition / duration).toInt()
                    data.adsVideo.doAdsProgressByPercent(data.adsVideo.adsMediaUrl, percent)
                }
                if (null == rollView && playerView is ZaloAdsVideoRollView) {
                    rollView = playerView as ZaloAdsVideoRollView
                }
                rollView?.updateSkipButton(player.currentPosition, System.currentTimeMillis() - startTime)
            }, ErrorConsumer())
    }

    /**
     * Sends no percent reports; the matching view's skip button also gets the duration.
     */
    private fun startProgressTracking(data: VideoIMAAdsPlayData) {
        var imaView: ZaloAdsVideoIMAView? = null
        val startTime = System.currentTimeMillis()
        progressDisposable?.dispose()
        progressDisposable = Observable.interval(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                if (null == imaView && playerView is ZaloAdsVideoIMAView) {
                    imaView = playerView as ZaloAdsVideoIMAView
                }
                imaView?.updateSkipButton(player.currentPosition, System.currentTimeMillis() - startTime, player.duration)
            }, ErrorConsumer())
    }

    /**
     * Inner so it can update the controller's flags; keeps the last state seen and ignores repeats
     * of it.
     */
    private inner class PlayerEventListener constructor(private var playbackState: Int) : PlayerListener() {

        override fun onPlayerStateChanged(playWhenReady: Boolean, state: Int) {
            if (playbackState == state) {
                return
            }
            playbackState = state

            if (playbackState == 3) {
                isPreparing = false
            }
            if (playbackState == 4) {
                onPlaybackCompleted()
            }

            currentMedia?.let {
                // Completion is reported only when state 4 comes with a positive duration and the
                // position at or past it, e.g. 30000 of 30000 ms; other end states set isCompleted
                // but tell no one.
                if (playbackState == 4 && player.duration > 0 && player.currentPosition >= player.duration) {
                    if (it is VideoAdsPlayData) {
                        it.adsVideo.doAdsComplete(it.adsVideo.adsMediaUrl)
                    }
                    if (it is VideoRollAdsPlayData) {
                        it.adsVideo.doAdsComplete(it.adsVideo.adsMediaUrl)
                    }
                    if (it is VideoIMAAdsPlayData) {
                        it.adsVideo.doAdsComplete(it.adsVideo.adsTag)
                    }
                    playerListener?.onVideoCompleted(it)
                }
            }
        }

        /**
         * Error -7 clears the surface and reports the current item as completed; any other error
         * sets isLoading until the next play, replay or reset.
         */
        override fun onPlayerError(e: Exception?, what: Int) {
            if (what == -7) {
                player.clearSurface()
                currentMedia?.let {
                    playerListener?.onVideoCompleted(it)
                }
            } else {
                isLoading = true
            }
        }

        fun onPlaybackCompleted() {
            isCompleted = true
        }
    }
}
