/*
 * Runs the video page. Taps on rows arrive as events on the adapter's subject, and the player's
 * callbacks arrive through VideoPlayerListener; both feed playTopVideo, playAt and playWithRoll.
 * These share playingPosition, the adapter position of the row started last, or NO_POSITION when
 * none is. Scroll-idle, attach, resume and data changes start a video only through playTopVideo,
 * which skips the row already playing. A roll ad, when one is set up, runs once per video before
 * it, and its completion or skip restarts the same row. Reports wait in pendingReport until the
 * reader signs in.
 */
package com.welrerel.feature.videocontent

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.util.DiffUtil
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.quadeno.zalo.zmediaplayer.Player
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.DeepLinkRouter
import com.welrerel.app.ConnectionManager
import com.welrerel.app.EventLogger
import com.welrerel.app.activity.BaseMvpActivity
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.player.VideoPlayerListener
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.view.ZaloAdsVideoRollView
import com.welrerel.app.view.ZaloVideoView
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.auth.SignInProvider
import com.welrerel.device.errors.EventBus
import com.welrerel.di.HasComponent
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.feature.reportdialog.ReportDialogActivity
import com.welrerel.feature.reportdialog.ReportDialogScreen
import com.welrerel.feature.videocontent.viewholder.VideoContentViewHolder
import com.welrerel.feature.videofull.VideoFullActivity
import com.welrerel.feature.videofull.VideoFullItem
import com.welrerel.feature.videofull.VideoFullScreen
import com.welrerel.feature.zonecontenttab.event.OpenUrlEvent
import com.welrerel.repository.model.User
import com.welrerel.repository.model.VideoPlayData
import com.welrerel.repository.model.VideoRollAdsPlayData
import com.dorrivo.ads.videoroll.ZAdsDorrivoRollNative
import com.dorrivo.ads.videoroll.ZAdsVideoRollOne
import com.dorrivo.ads.videoroll.ZAdsVideoRollOneListener
import com.welrerel.repository.model.log.LogVideo
import com.welrerel.repository.model.setting.getFormat
import com.welrerel.repository.model.setting.getPopupReportVideoMsg
import dagger.Lazy
import com.welrerel.data.ContentTypeResolver
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.commentdialog.CommentDialogActivity
import com.welrerel.feature.commentdialog.CommentDialogScreen
import com.welrerel.feature.publisherprofile.PublisherProfileActivity
import com.welrerel.feature.publisherprofile.PublisherProfileScreen
import com.welrerel.feature.sharedialog.ShareDialogFragment
import com.welrerel.feature.sharedialog.ShareDialogScreen
import com.welrerel.feature.videocontent.event.*
import com.welrerel.feature.videodetail.VideoDetailActivity
import com.welrerel.feature.videodetail.VideoDetailScreen
import com.welrerel.repository.model.VideoContent
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * The video page: the chosen video on top and the related videos below it, one playing at a time;
 * scrolling plays the first video whose cover's centre is in the list, a finger on a cover plays
 * its video. Full screen hands the list to the full-screen pager.
 */
class VideoContentActivity : BaseMvpActivity<VideoContentContract.View2, VideoContentContract.Presenter, VideoContentViewState, VideoContentScreen>(),
        HasComponent<VideoContentView>, VideoContentContract.View2, VideoPlayerListener,
        ZaloVideoView.ReportListener, ZaloAdsVideoRollView.AdsActionListener, LoginDialogFragment.LoginDialogListener {

    companion object {
        /**
         * The screen travels in the intent, and BaseMvpActivity reads it back as screen.
         */
        fun createIntent(context: Context, screen: VideoContentScreen): Intent {
            val intent = Intent(context, VideoContentActivity::class.java)
            BaseMvpActivity.putScreen(intent, screen)
            return intent
        }
    }

    /**
     * These fields stay null until component.attach in onCreate fills them.
     */
    @JvmField var connectionManagerProvider: Lazy<ConnectionManager>? = null
    @JvmField var schedulerFactory: SchedulerFactory? = null
    @JvmField var logManagerProvider: Lazy<EventLogger>? = null
    @JvmField var videoRollAdsManagerProvider: Lazy<IMARollManager>? = null
    @JvmField var bus: EventBus? = null
    @JvmField var dataCacheProvider: Lazy<ContentCache>? = null
    @JvmField var imageUrlBuilderProvider: Lazy<ImageUrlBuilder>? = null
    @JvmField var activityStack: List<String>? = null
    @JvmField var signInHelperProvider: Lazy<SignInProvider>? = null
    @JvmField var adapter2: VideoContentAdapter? = null
    @JvmField var videoManager: VideoPlaybackController? = null
    @JvmField var audioFocusManager: AudioFocusController? = null
    @JvmField var layoutManager: LinearLayoutManager? = null

    /**
     * Built on first access; createPresenter also goes through it, so the graph exists by
     * whichever of the two runs first.
     */
    override val component: VideoContentView by lazy {
        BaoMoiApplication.get(this).appComponent.videoContentView(VideoContentModule(this))
    }

    /**
     * Compared against each candidate row so a video that already plays is not restarted; reset on
     * resume.
     */
    private var playingPosition = RecyclerView.NO_POSITION
    private var user: User? = null
    /**
     * Set when a guest taps report; cleared when the report opens after sign-in, or when the
     * sign-in sheet closes.
     */
    private var pendingReport = false

    /**
     * Looked up on each read, so the value is null before the layout is set.
     */
    private val recyclerView: RecyclerView? get() = findViewById(R.id.userpoll_rv)
    private val refreshLayout: SwipeRefreshLayout? get() = findViewById(R.id.userpoll_srl)

    /** The video list's layout manager. */
    inner class LayoutManager : LinearLayoutManager(this@VideoContentActivity, LinearLayoutManager.VERTICAL, false)

    /** Opens the full-screen pager over the page's videos, starting at the one playing. */
    inner class FullScreenHandler : ZaloVideoView.FullScreenListener {
        // Returns at once when the list has no video items.
        override fun onFullScreenClick(media: Any?, playerActive: Boolean, frame: Bitmap?) {
            val items = presenterItems()
            if (items.isEmpty()) return
            // the pager starts at the video that was playing
            val index = (media as? VideoPlayData)?.let { data -> items.indexOfFirst { it.video == data.contentVideo } } ?: 0
            // Example: the list holds videos A, B and C, and B is playing; index 1 makes the feed
            // B, C. A video that is not found gives -1, which coerceAtLeast turns into 0, so the
            // whole list is used.
            dataCacheProvider?.get()?.setFeedItems(items.drop(index.coerceAtLeast(0)))
            // Hands the current frame over through a static setter before the new activity starts.
            VideoFullActivity.setCoverBitmap(frame)
            // A fresh random id goes with each launch.
            startActivity(VideoFullActivity.createIntent(this@VideoContentActivity, VideoFullScreen(playerActive, true), java.util.UUID.randomUUID().toString()))
        }
    }

    override fun getLayoutResId(): Int = R.layout.userpoll_activity

    /**
     * Keyed by the screen's id, so pages for different ids keep separate view states.
     */
    override val viewStateKey: String
        get() = VideoContentViewState::class.java.name + "_" + screen.id

    override fun createViewState(context: Context): VideoContentViewState = VideoContentViewState(screen, screen.enabled)

    override fun createPresenter(context: Context): VideoContentContract.Presenter = component.getPresenter()

    /**
     * super.onCreate runs first, then attach fills the injected fields; the layout manager and
     * adapter set just below come from that injection.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.attach(this)
        findViewById<View>(R.id.userpoll_iv_back)?.setOnClickListener { finish() }
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter2
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // A video is picked only when scrolling has stopped, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) playTopVideo()
            }
        })
        refreshLayout?.setOnRefreshListener { presenter.refresh() }
        // the top video starts once its row is in the list (rows may come after onDataChanged's post)
        recyclerView?.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // Posted so that playTopVideo runs after this attach callback returns. It is tried
                // only while nothing has started.
                if (playingPosition == RecyclerView.NO_POSITION) recyclerView?.post { playTopVideo() }
            }

            override fun onChildViewDetachedFromWindow(view: View) = Unit
        })
        findViewById<View>(R.id.error_tv_action)?.setOnClickListener { presenter.retry() }
        // the rows' taps
        disposable = adapter2?.subject?.throttleFirst(500, TimeUnit.MILLISECONDS)
                ?.observeOn(schedulerFactory!!.uiScheduler())
                ?.subscribe({ event ->
                    when (event) {
                        is FullViewClickEvent -> FullScreenHandler().onFullScreenClick(videoManager?.getPlayData(), true, null)
                        is CoverClickEvent -> playAt(event.viewHolder as VideoContentViewHolder)
                        // the ad is over or skipped: the video that was playing goes on
                        is AdFinishedEvent -> (recyclerView?.findViewHolderForAdapterPosition(playingPosition) as? VideoContentViewHolder)?.let { playAt(it) }
                        is ShareClickEvent -> itemOf(event.viewHolder)?.let { shareVideo(it) }
                        is WriteClickEvent -> itemOf(event.viewHolder)?.let {
                            // The comment screen opens for the video's id, with the VIDEO content
                            // type and no other target.
                            startActivity(CommentDialogActivity.createIntent(this, CommentDialogScreen(null, it.videoId, null,
                                    ContentTypeResolver.ContentType.VIDEO, null, null, -1, null)))
                        }
                        is CommentClickEvent -> itemOf(event.viewHolder)?.let {
                            dataCacheProvider?.get()?.putVideoContent(it.videoId, it)
                            // The content is stored in the cache under its id before the detail
                            // screen is opened with that id.
                            startActivity(VideoDetailActivity.createIntent(this, VideoDetailScreen(it.videoId, it.body.source, presenter.getThemeConfig())))
                        }
                        is FollowPublisherClickEvent -> presenter.setFollowed(presenter.isFollowed() != true)
                        is PublisherClickEvent -> itemOf(event.viewHolder)?.let { video ->
                            video.publisherId?.let { startActivity(PublisherProfileActivity.createIntent(this,
                                    PublisherProfileScreen(it, video.publisherName, video.publisherIcon, ContentTypeResolver.ContentType.VIDEO, true))) }
                        }
                    }
                }, ErrorConsumer())
    }

    /**
     * Holds the rows' tap subscription from onCreate, which passes the first tap in each 500 ms
     * and handles it on the UI scheduler; it is disposed in onDestroy.
     */
    private var disposable: Disposable? = null

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    /**
     * Null for holders of other rows, and for a holder with no bound item.
     */
    private fun itemOf(holder: Any): VideoContent? = (holder as? VideoContentViewHolder)?.item?.videoContent

    private fun playAt(holder: VideoContentViewHolder) {
        // Recorded before playing, so that a later playTopVideo on this same row returns early.
        playingPosition = holder.adapterPosition
        presenter.setPosition(playingPosition)
        playWithRoll(holder)
    }

    // the video's roll ad (its zone from the setting) plays first, once a video; then the video
    private fun playWithRoll(holder: VideoContentViewHolder) {
        // the playing row comes to full alpha and the other video rows fade back (fadeCover keeps it in the item's scale)
        recyclerView?.let { list -> (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
                .filterIsInstance<VideoContentViewHolder>().forEach { it.fadeCover(if (it === holder) 1f else 0.3f) } }
        val video = holder.item?.videoContent?.body
        val roll = presenter.getAdsVideoRoll()
        // The video plays at once when there is no body, no roll-ad setting, or the roll ad has
        // already been shown for this video.
        if (video == null || roll == null || video.hasPlayRollAds) {
            videoManager?.playVideoItem(holder, true, presenter.getVideoSetting().getFormat(), presenter.dataManager?.videoTheme)
            return
        }
        // Marked before loading, so the fallback calls to playWithRoll below take the direct
        // branch and play the video instead of loading the ad again.
        video.hasPlayRollAds = true
        ZAdsVideoRollOne(this, roll.id).apply {
            setAdsContentId(video.contentId)
            setAdsListener(object : ZAdsVideoRollOneListener() {
                override fun onAdsLoadFinished(ads: Any?) {
                    // A result of any other type falls back to playing the video itself.
                    val rollAd = ads as? ZAdsDorrivoRollNative ?: return playWithRoll(holder)
                    // The ad's timeout comes from the roll-ad setting, or 10 when that setting is
                    // absent.
                    videoManager?.playDorrivoRollAds(holder, rollAd, roll, 0, presenter.getAdsVideoRollSetting()?.timeOutCondition ?: 10,
                            presenter.dataManager?.videoTheme)
                }

                // A failed load also falls back to the video, through the marked flag.
                override fun onAdsLoadFailed(errorCode: Int) = playWithRoll(holder)
            })
            loadAds()
        }
    }

    // the roll ad is over or skipped: its video plays
    private fun playAfterRoll() {
        (recyclerView?.findViewHolderForAdapterPosition(playingPosition) as? VideoContentViewHolder)?.let { playAt(it) }
    }

    private fun shareVideo(video: VideoContent) {
        // A video with no url opens no share sheet.
        val url = video.url ?: return
        ShareDialogFragment.newInstance(ShareDialogScreen("Video", video.videoId, url, video.title, video.description,
                listOfNotNull(video.avatar?.url), video.originalUrl)).show(supportFragmentManager)
    }

    override fun onResume() {
        super.onResume()
        // The listener is registered on every resume and removed on every pause, so player
        // callbacks reach only a visible page.
        videoManager?.addEventListener(this)
        // the video stopped at pause starts again from the centred row
        playingPosition = RecyclerView.NO_POSITION
        // Posted so the scan runs once the list is laid out.
        recyclerView?.post { playTopVideo() }
    }

    override fun onPause() {
        // Playback stops before the listener is removed.
        videoManager?.setVideoPlaying(false)
        videoManager?.removeEventListener(this)
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The sign-in helper sees the result first, so a sign-in started from the sheet can
        // finish.
        signInHelperProvider?.get()?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Only video rows are kept, and each is numbered by its place among the videos. Example: a
     * header row followed by two videos gives the videos indexes 0 and 1.
     */
    private fun presenterItems(): List<VideoFullItem> = adapter2?.diffItems.orEmpty()
            .filterIsInstance<com.welrerel.feature.videocontent.item.VideoContentItem>()
            .mapIndexed { index, item -> VideoFullItem(item.videoContent.body, item.videoContent.title, item.videoContent.body.poster, index, item.videoContent.serverIndex) }

    // the first video whose cover's centre lies inside the list plays (as the home feed picks its video); the one before stops
    private fun playTopVideo() {
        val manager = layoutManager ?: return
        val list = recyclerView ?: return
        // Scans the visible positions in order and takes the first video row whose cover is
        // centred. If none is centred, nothing changes.
        val holder = (manager.findFirstVisibleItemPosition()..manager.findLastVisibleItemPosition())
                .mapNotNull { list.findViewHolderForAdapterPosition(it) as? VideoContentViewHolder }
                .firstOrNull { isViewCentered(it.getCoverImageView(), list) } ?: return
        val position = holder.adapterPosition
        // An unbound row, or the row already playing, is left alone.
        if (position == RecyclerView.NO_POSITION || position == playingPosition) return
        playingPosition = position
        presenter.setPosition(position)
        playWithRoll(holder)
    }

    override fun onDataChanged(items: List<ListItem>, result: DiffUtil.DiffResult) {
        // The prepared diff is applied to the adapter, and the error panel is hidden once data
        // arrives.
        adapter2?.submitListWithDiff(items, result)
        findViewById<View>(R.id.error_rl_root)?.visibility = View.GONE
        // a rebuild starts the top video only when none plays (a row a finger started keeps playing)
        recyclerView?.post { if (playingPosition == RecyclerView.NO_POSITION) playTopVideo() }
    }

    // true when the vertical centre of the view lies within the list's bounds
    private fun isViewCentered(view: View, list: RecyclerView): Boolean {
        // Example: the list top is at y 200 with height 1000, so the accepted range is 200 to
        // 1200. A cover at y 1100 with height 300 has its centre at 1250, so it is not centred.
        val centre = IntArray(2).also { view.getLocationOnScreen(it) }[1] + view.height / 2
        val top = IntArray(2).also { list.getLocationOnScreen(it) }[1]
        return centre in top..top + list.height
    }

    /**
     * Both the refresh and the loading state drive the same swipe spinner.
     */
    override fun setRefreshing(refreshing: Boolean) {
        refreshLayout?.isRefreshing = refreshing
    }

    override fun setLoading(loading: Boolean) {
        refreshLayout?.isRefreshing = loading
    }

    override fun onError(throwable: Throwable, userInvoked: Boolean) {
        // The error text goes into the title view, and the error panel is shown over the list.
        findViewById<TextView>(R.id.userpoll_tv_title)?.setText(R.string.video_load_error)
        findViewById<View>(R.id.error_rl_root)?.visibility = View.VISIBLE
    }

    override fun onUserLoaded(user: User) {
        // The user is stored before the pending check, which reads the login state through the
        // presenter.
        this.user = user
        // a report tapped as a guest opens once the reader signs in from the sheet
        if (presenter.isLoggedIn() && pendingReport) {
            pendingReport = false
            onReportClick()
        }
    }

    override fun onFollowedIdsLoaded(followedIds: HashSet<String>) = Unit

    override fun onAdClicked2(followState: VideoContentContract.FollowState) = Unit

    override fun onVideoPlay(data: Any, player: Player, playWhenReady: Boolean) {
        // Focus is asked for only when the player is not yet playing. The screen is kept awake
        // while a video plays.
        if (!player.isPlaying) audioFocusManager?.requestFocus()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onVideoPause(data: Any, player: Player) {
        // Pause and stop both give back focus, let the screen sleep and log the playback.
        audioFocusManager?.abandonFocus()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        logPlayback(data, player)
    }

    override fun onVideoStop(data: Any, player: Player) {
        audioFocusManager?.abandonFocus()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        logPlayback(data, player)
    }

    override fun onVideoCompleted(data: Any) {
        // Only the end of a roll ad starts its video again; the end of a content video starts
        // nothing here.
        if (data is VideoRollAdsPlayData) playAfterRoll()
    }

    // the videos of this page start by themselves as they come into view
    private fun logPlayback(data: Any, player: Player) {
        // Data of any other type, such as a roll ad's, is not logged.
        val content = data as? VideoPlayData ?: return
        presenter.logVideoEvent(content.contentVideo.contentId, content.contentVideo.source, player.duration, player.currentPosition,
                LogVideo.Method.AUTO, LogVideo.Screen.NORMAL, content.index, content.serverIndex)
    }

    override fun onReportClick() {
        // A guest gets the sign-in sheet instead, and the report opens from onUserLoaded after
        // sign-in.
        if (!presenter.isLoggedIn()) {
            pendingReport = true
            LoginDialogFragment.newInstance(LoginDialogScreen(getString(R.string.login_report))).show(supportFragmentManager)
            return
        }
        // The report is for the video now playing; with none playing, nothing opens.
        val data = videoManager?.getPlayData() as? VideoPlayData ?: return
        val screen = ReportDialogScreen(data.contentVideo.contentId, "", ReportDialogScreen.ReportType.VIDEO,
                presenter.getReportSetting().getPopupReportVideoMsg(), null, data.contentVideo.poster)
        startActivity(ReportDialogActivity.createIntent(this, screen))
    }

    // closing the sign-in sheet drops the pending report, so a later sign-in does not open it
    override fun onDismiss2() {
        // Only the flag is cleared here.
        pendingReport = false
    }

    // a tap on the roll ad opens its link, as the app routes links
    override fun onItemSelected(event: OpenUrlEvent) {
        // An intent that no activity can start is dropped, and no error is shown.
        DeepLinkRouter.getLinkIntentForUrl(this, event.url, true)?.let {
            try {
                startActivity(it)
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * A skipped roll ad restarts the row, just as a finished one does in onVideoCompleted.
     */
    override fun onSkipClicked() = playAfterRoll()
}
