/*
 * Runs a landscape full-screen video player over a list of items that the presenter hands in
 * through setVideoList, playing the item at currentIndex into video_fl_container through the
 * injected VideoFullController. A launching screen can pass a cover image through the companion's
 * static bitmap before starting the activity, and onCreate takes it once. The activity registers
 * as the controller's listener in onResume only while it is the last entry of the activity stack,
 * and releases the controller in onPause. Completion advances to the next item according to the
 * autoplay config and the network type. Leaving goes through toggleOrientation and
 * finishWithAnimation, which post the last frame on the event bus and return id, index, isPlaying
 * and guid as the activity result.
 */
package com.welrerel.feature.videofull

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.transition.Transition
import android.view.View
import android.view.WindowManager
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.ConnectionManager
import com.welrerel.app.EventLogger
import com.welrerel.app.ImageLoader
import com.welrerel.app.activity.BaseMvpActivity
import com.welrerel.app.event.VideoBitmapEvent
import com.welrerel.app.event.VideoGuidEvent
import com.welrerel.app.pagination.TransitionListenerAdapter
import com.welrerel.app.player.VideoPlayerListener
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.view.ZaloVideoView
import com.welrerel.di.HasComponent
import com.welrerel.data.auth.SignInProvider
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.feature.reportdialog.ReportDialogActivity
import com.welrerel.feature.reportdialog.ReportDialogScreen
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.User
import com.welrerel.repository.model.VideoPlayData
import com.welrerel.repository.model.config.VideoAutoplayConfig
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.log.LogVideo
import com.welrerel.repository.model.setting.getFormat
import com.welrerel.repository.model.setting.getPopupReportVideoMsg
import com.welrerel.app.scheduling.SchedulerFactory
import kotlinx.android.synthetic.main.video_full_activity.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/** The full-screen player under the name the offline article opens it by on API 26. */
typealias VideoFullActivity1 = VideoFullActivity

class VideoFullActivity :
    BaseMvpActivity<VideoFullContract.ContentView, VideoFullContract.Presenter, VideoFullViewState, VideoFullScreen>(),
    VideoPlayerListener, ZaloVideoView.MinimizeListener,
    ZaloVideoView.PlaybackListener, ZaloVideoView.ReportListener, HasComponent<VideoFullComponent>,
    LoginDialogFragment.LoginDialogListener,
    VideoFullContract.ContentView {

    companion object Launcher {
        /**
         * The guid extra is read back in onVideoCompleted and finishWithAnimation and echoed into
         * bus events and the result intent, so the caller can match replies to this launch.
         */
        fun createIntent(context: Context, screen: VideoFullScreen, guid: String): Intent {
            val intent = Intent(context, VideoFullActivity::class.java)
            intent.putExtra("guid", guid)
            BaseMvpActivity.putScreen(intent, screen)
            return intent
        }

        /**
         * Static slot set before startActivity. onCreate reads it once and sets it back to null,
         * so a later launch never reuses it. When it is null, showVideoItem fills the cover from
         * the item thumbnail instead.
         */
        private var coverBitmap: Bitmap? = null
        fun setCoverBitmap(bitmap: Bitmap?) {
            coverBitmap = bitmap
        }
    }

    @Inject
    lateinit var connectionManager: ConnectionManager

    @Inject
    lateinit var schedulerFactory: SchedulerFactory

    @Inject
    lateinit var logManager: dagger.Lazy<EventLogger>

    @Inject
    lateinit var bus: EventBus

    @Inject
    lateinit var activityStack: List<String>

    @Inject
    lateinit var videoRequestOptions: com.bumptech.glide.request.RequestOptions

    @Inject
    lateinit var signInHelper: dagger.Lazy<SignInProvider>

    @Inject
    lateinit var videoManager: VideoFullController

    @Inject
    lateinit var audioFocusManager: AudioFocusManager

    /**
     * Stays null until the presenter calls setVideoList. Each handler that reads it checks for
     * null first, so taps or a finished transition before then do nothing.
     */
    private var videoDatas: List<VideoFullItem>? = null
    /**
     * Index into videoDatas of the item on screen. onVideoCompleted advances it and mirrors it to
     * presenter.index.
     */
    private var currentIndex: Int = 0
    /**
     * Delayed finish scheduled by toggleOrientation. It is disposed before rescheduling and in
     * onDestroy, so at most one is pending and none outlives the activity.
     */
    private var pendingTimer: io.reactivex.disposables.Disposable? = null
    /**
     * True when the cover came from the launcher bitmap. showVideoItem then keeps that cover
     * unless called with force.
     */
    private var coverShown = false
    /**
     * Set when report is tapped while logged out. A later login clears it and retries the report,
     * and dismissing the login dialog clears it without reporting.
     */
    private var pendingReport = false

    /**
     * Built on first access. Both createPresenter and the inject call in onCreate read it, so they
     * share one component.
     */
    private val componentLazy: VideoFullComponent by lazy {
        BaoMoiApplication.get(this).appComponent
            .createComponent(VideoFullModule(this))
    }

    override val component: VideoFullComponent
        get() = componentLazy

    override fun createPresenter(context: Context): VideoFullContract.Presenter = component.presenter()

    override fun createViewState(context: Context): VideoFullViewState =
        VideoFullViewState(screen)

    override val viewStateKey: String
        get() = VideoFullViewState::class.java.name

    /**
     * Restores immersive fullscreen after a notification goes away. Unlike onResume, it leaves
     * SYSTEM_UI_FLAG_HIDE_NAVIGATION out.
     */
    override fun onNotificationDismissed() {
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_IMMERSIVE
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        // The play button shows the container, reloads the cover with force, and starts the
        // current item from the start with the presenter's format and theme.
        video_iv_play?.setOnClickListener {
            if (videoDatas != null) {
                video_fl_container?.visibility = View.VISIBLE
                val data = videoDatas!![currentIndex]
                showVideoItem(data, true)
                videoManager.play(
                    video_fl_container,
                    data,
                    presenter.videoSetting.getFormat(),
                    presenter.theme?.videoTheme
                )
            }
        }
        video_iv_back?.setOnClickListener {
            toggleOrientation()
        }
        if (VideoFullActivity.coverBitmap != null) {
            video_iv_cover?.setImageBitmap(VideoFullActivity.coverBitmap)
            VideoFullActivity.coverBitmap = null
            coverShown = true
        }
        // Playback is decided only after the shared-element enter transition ends. With autoplay,
        // it starts fresh and clears isAutoPlay so autoplay fires once. Otherwise, if the
        // controller already holds content, that content is handed over through the two-argument
        // play. If there is none, the container is hidden and only the cover shows.
        window.sharedElementEnterTransition.addListener(object : TransitionListenerAdapter() {
            override fun onTransitionEnd(transition: Transition?) {
                // The listener removes itself, so this block runs at most once per activity.
                window.sharedElementEnterTransition.removeListener(this)
                if (videoDatas != null) {
                    val data = videoDatas!![currentIndex]
                    if (presenter.isAutoPlay) {
                        videoManager.play(
                            video_fl_container,
                            data,
                            presenter.videoSetting.getFormat(),
                            presenter.theme?.videoTheme
                        )
                        presenter.isAutoPlay = false
                    } else if (videoManager.current != null) {
                        videoManager.play(data, presenter.theme?.videoTheme)
                    } else {
                        video_fl_container?.visibility = View.GONE
                    }
                    // Uses force false, so a cover supplied by the launcher is kept.
                    showVideoItem(data, false)
                }
            }
        })
    }

    /**
     * Cancels a pending delayed finish before teardown.
     */
    override fun onDestroy() {
        pendingTimer?.dispose()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_IMMERSIVE
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        // Posting defers the check to a later loop pass. The listener is added only when this
        // activity's toString equals the last entry of the injected stack, so a screen covered by
        // another activity gets no player callbacks.
        Handler().post {
            if (activityStack.last() == toString()) {
                videoManager.addListener(this)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The controller is released only when removeListener returns true.
        if (videoManager.removeListener(this)) {
            videoManager.release()
        }
    }

    /**
     * The sign-in provider sees the result before the base class, for logins started from the
     * login dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        signInHelper.get().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The title is formatted again from the current item after a configuration change, when an
     * item is present.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (videoDatas != null) {
            val data = videoDatas!![currentIndex]
            video_tv_title?.text = TextFormatter.format(data.title)
        }
    }

    override fun onBackPressed() {
        toggleOrientation()
    }

    /**
     * An empty list finishes the activity. The index is stored without a range check, and every
     * later videoDatas!![currentIndex] lookup needs it to lie in 0 until size.
     */
    override fun setVideoList(videoFullDatas: List<VideoFullItem>, index: Int) {
        videoDatas = videoFullDatas
        if (videoDatas!!.isEmpty()) {
            finish()
        } else {
            currentIndex = index
        }
    }

    override fun getLayoutResId(): Int = R.layout.video_full_activity

    override val isLandscape: Boolean
        get() = true

    /**
     * Resumes a report that was deferred for login. A login event without a pending report does
     * nothing.
     */
    override fun onUserLoggedIn(user: User?) {
        if (user.isLoggedIn() && pendingReport) {
            pendingReport = false
            onReportClick()
        }
    }

    /**
     * Both checks return false, so comment and reply notifications never show over the player.
     */
    override fun canShowCommentNotification(commentNotification: CommentNotification): Boolean {
        return false
    }

    override fun canShowReplyNotification(commentNotification: CommentNotification): Boolean {
        return false
    }

    /**
     * Focus is requested only when the player is not yet playing, and the screen is kept on. Only
     * VideoPlayData content is logged, with MANUAL or AUTO taken from the manual flag.
     */
    override fun onVideoPlay(content: Any, player: com.quadeno.zalo.zmediaplayer.Player, manual: Boolean) {
        if (!player.isPlaying) {
            audioFocusManager.requestFocus()
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (content is VideoPlayData) {
            logPlayback(
                content,
                player.duration,
                player.currentPosition,
                if (manual) LogVideo.Method.MANUAL else LogVideo.Method.AUTO
            )
        }
    }

    /**
     * Mirrors onVideoPlay. It abandons focus if the player is not playing, drops keep-screen-on,
     * and logs with method UNKNOWN.
     */
    override fun onVideoPause(content: Any, player: com.quadeno.zalo.zmediaplayer.Player) {
        if (!player.isPlaying) {
            audioFocusManager.abandonFocus()
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (content is VideoPlayData) {
            logPlayback(
                content,
                player.duration,
                player.currentPosition,
                LogVideo.Method.UNKNOWN
            )
        }
    }

    /**
     * Same steps as onVideoPause, for a stop.
     */
    override fun onVideoStop(content: Any, player: com.quadeno.zalo.zmediaplayer.Player) {
        if (!player.isPlaying) {
            audioFocusManager.abandonFocus()
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (content is VideoPlayData) {
            logPlayback(
                content,
                player.duration,
                player.currentPosition,
                LogVideo.Method.UNKNOWN
            )
        }
    }

    /**
     * Example: with three items, currentIndex 1, a connection and WIFI autoplay on mobile data,
     * return@run reaches the stop and finish below. On Wi-Fi the index becomes 2 and that item
     * plays. At index 2, the last item, the code falls through to the stop and finish inside the
     * block.
     */
    override fun onVideoCompleted(content: Any) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        run {
            if (videoDatas != null && currentIndex != videoDatas!!.size - 1) {
                if (connectionManager.isConnected() && presenter.autoplayConfig != VideoAutoplayConfig.NONE) {
                    // WIFI autoplay skips advancing on mobile data. Any other non-NONE config
                    // advances on any connection.
                    if (presenter.autoplayConfig == VideoAutoplayConfig.WIFI && connectionManager.isMobileNetwork()) {
                        return@run
                    }
                    currentIndex += 1
                    presenter.index = currentIndex
                    val data = videoDatas!![currentIndex]
                    showVideoItem(data, true)
                    videoManager.play(
                        video_fl_container,
                        data,
                        presenter.videoSetting.getFormat(),
                        presenter.theme?.videoTheme
                    )
                    // Tells listeners on the bus which video now plays, tagged with the launch
                    // guid.
                    bus.post(VideoGuidEvent(data.video, intent.getStringExtra("guid")))
                    return
                }
            }
            videoManager.stop()
            finish()
            return
        }

        // Reached only through return@run, the WIFI-on-mobile case. Every other path returns
        // inside the block.
        videoManager.stop()
        finish()
    }

    override fun onPlaybackShown() {
        video_tv_title?.visibility = View.VISIBLE
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_IMMERSIVE
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
    }

    override fun onPlaybackHidden() {
        video_tv_title?.visibility = View.GONE
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_IMMERSIVE
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
    }

    override fun onPlay() {
        if (videoManager.isPlaying) {
            audioFocusManager.abandonFocus()
        }
    }

    override fun onPause2() {
        if (videoManager.isPlaying) {
            audioFocusManager.requestFocus()
        }
    }

    override fun onMinimizeClick() {
        toggleOrientation()
    }

    /**
     * Reports the item whose video equals the controller's current content video. If the
     * controller holds no VideoPlayData or nothing matches, the tap does nothing.
     */
    override fun onReportClick() {
        if (presenter.user.isLoggedIn()) {
            val data = videoDatas
                ?.find {
                    it.video == (videoManager.current as? VideoPlayData)?.contentVideo
                }
            if (data != null) {
                val screen = ReportDialogScreen(
                    data.video.contentId,
                    "",
                    ReportDialogScreen.ReportType.VIDEO,
                    presenter.reportSetting.getPopupReportVideoMsg(),
                    data.title,
                    data.thumbnail
                )
                startActivity(ReportDialogActivity.createIntent(this, screen))
                logManager.get().logEventRes(R.string.logReportVideo)
            }
        } else {
            // Remembers the request so onUserLoggedIn can repeat it after the login dialog.
            pendingReport = true
            val loginScreen = LoginDialogScreen(getString(R.string.login_report))
            val dialog = LoginDialogFragment.newInstance(loginScreen)
            dialog.show(supportFragmentManager)
        }
    }

    /**
     * Dismissing the login dialog drops the deferred report.
     */
    override fun onDismiss2() {
        pendingReport = false
    }

    /**
     * Portrait finishes at once and landscape finishes after a delay. Any other orientation value
     * does nothing.
     */
    private fun toggleOrientation() {
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> finishWithAnimation()
            Configuration.ORIENTATION_LANDSCAPE -> {
                // Portrait is requested only when the device is a phone (held in portrait elsewhere) and the device is not
                // on API 26. The delayed finish below is scheduled in every case.
                if (mIsPhone && Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
                // Give the rotation back to portrait a moment before finishing.
                pendingTimer?.dispose()
                // The subscription is kept in pendingTimer so the next call or onDestroy can
                // dispose it. Errors go to ErrorConsumer.
                pendingTimer = io.reactivex.Observable
                    .timer(250, TimeUnit.MILLISECONDS)
                    .observeOn(schedulerFactory.computationScheduler())
                    .subscribe(
                        {
                            finishWithAnimation()
                        },
                        ErrorConsumer()
                    )
            }
        }
    }

    /**
     * Sets a result only when the controller's current content is VideoPlayData. Otherwise the
     * activity finishes with no result set.
     */
    private fun finishWithAnimation() {
        val data = videoManager.current as? VideoPlayData
        if (data != null) {
            // A live frame from the controller is preferred and also becomes the cover. Without
            // one, the cover view's bitmap is used, but only if its drawable is a BitmapDrawable.
            if (videoManager.hasFrame()) {
                val bitmap = videoManager.getFrame()
                if (bitmap != null) {
                    bus.post(VideoBitmapEvent(data.contentVideo, bitmap, intent.getStringExtra("guid")))
                    video_iv_cover?.setImageBitmap(bitmap)
                }
            } else {
                val bitmap = (video_iv_cover?.drawable as? BitmapDrawable)?.bitmap
                if (bitmap != null) {
                    bus.post(VideoBitmapEvent(data.contentVideo, bitmap, intent.getStringExtra("guid")))
                }
            }
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("id", data.contentVideo.contentId)
                putExtra("index", data.contentVideo.index)
                putExtra("isPlaying", videoManager.isPlaying)
                putExtra("guid", intent.getStringExtra("guid"))
            })
        }
        // finishAfterTransition runs the shared-element return. overridePendingTransition(0, 0)
        // turns off the default window animation.
        finishAfterTransition()
        overridePendingTransition(0, 0)
    }

    /**
     * Every event logged here carries Screen.FULL along with the content's own index and
     * serverIndex.
     */
    private fun logPlayback(
        content: VideoPlayData,
        durationMs: Long,
        positionMs: Long,
        method: LogVideo.Method
    ) {
        presenter.logVideoPlayback(
            content.contentVideo.contentId,
            content.contentVideo.source,
            durationMs,
            positionMs,
            method,
            LogVideo.Screen.FULL,
            content.index,
            content.serverIndex
        )
    }

    /**
     * The title is always refreshed. The cover changes only when force is set or no launcher cover
     * was shown.
     */
    private fun showVideoItem(item: VideoFullItem, force: Boolean) {
        video_tv_title?.text = TextFormatter.format(item.title)
        if (force || !coverShown) {
            // For an empty or null thumbnail, any pending load into the cover is cleared first so
            // it cannot overwrite the placeholder.
            if (item.thumbnail.isNullOrEmpty()) {
                ImageLoader.with(this).clear(video_iv_cover)
                video_iv_cover?.setImageDrawable(videoRequestOptions.getPlaceholderDrawable())
            } else {
                ImageLoader.with(this)
                    .load(item.thumbnail)
                    .apply(videoRequestOptions)
                    .into(video_iv_cover)
            }
        }
    }
}
