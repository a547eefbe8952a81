package com.welrerel.feature.videodetail

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.DeepLinkRouter
import com.welrerel.app.EventLogger
import com.welrerel.app.activity.BaseMvpActivity
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.view.ZaloAdsVideoRollView
import com.welrerel.app.view.ZaloVideoDetailView
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.data.device.ValueProvider
import com.welrerel.device.errors.EventBus
import com.welrerel.di.HasComponent
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.comment.CommentScreen
import com.welrerel.feature.replycomment.ReplyCommentActivity
import com.welrerel.feature.videodetail.events.ItemSenderEvent
import com.welrerel.feature.videodetail.events.ReplyCommentEvent
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.feature.reportdialog.ReportDialogActivity
import com.welrerel.feature.reportdialog.ReportDialogScreen
import com.welrerel.feature.videocontent.IMARollManager
import com.welrerel.feature.videodetailrelated.VideoDetailRelatedScreen
import com.welrerel.feature.zonecontenttab.event.OpenUrlEvent
import com.welrerel.repository.model.ContentVideo
import com.welrerel.repository.model.Image
import com.welrerel.repository.model.User
import com.welrerel.repository.model.VideoContent
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.setting.VideoSetting
import com.welrerel.repository.model.setting.getFormat
import com.welrerel.repository.model.setting.getPopupReportVideoMsg
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable

/**
 * The video detail page: the player on top (its controller puts the detail player view into the top frame), the
 * video's title with a follow toggle for its publisher, and two tabs below, the related videos and the comments.
 * The presenter loads the video of the screen's contentId and then each video chosen from the related tab.
 */
class VideoDetailActivity : BaseMvpActivity<VideoDetailContract.VideoDetailView, VideoDetailContract.Presenter, VideoDetailState, VideoDetailScreen>(),
        HasComponent<VideoDetailComponent>, VideoDetailContract.VideoDetailView,
        ZaloVideoDetailView.ReportListener, ZaloAdsVideoRollView.AdsActionListener, LoginDialogFragment.LoginDialogListener {

    companion object {
        fun createIntent(context: Context, screen: VideoDetailScreen): Intent =
                Intent(context, VideoDetailActivity::class.java).also { BaseMvpActivity.putScreen(it, screen) }
    }

    // written by VideoDetailActivityInjector
    lateinit var schedulerFactory: SchedulerFactory
    lateinit var logManager: Lazy<EventLogger>
    lateinit var bus: EventBus
    lateinit var dataCache: Lazy<ContentCache>
    lateinit var imageUrlBuilder: Lazy<ImageUrlBuilder>
    lateinit var activityStack: List<String>
    lateinit var signInHelper: Lazy<SignInProvider>
    lateinit var videoManager: VideoDetailController
    lateinit var audioFocusManager: AudioFocusHelper
    lateinit var activityManager: ActivityManager
    lateinit var videoRollAdsManagerProvider: Lazy<IMARollManager>
    lateinit var screenSizeProvider: ValueProvider<IntArray>
    lateinit var serverTimeProvider: ServerTimeProvider
    lateinit var densityStore: ValueProvider<Float>
    lateinit var placeholderDrawable: Lazy<Drawable>
    lateinit var errorDrawable: Lazy<Drawable>

    override val component: VideoDetailComponent by lazy {
        BaoMoiApplication.get(this).appComponent.videoDetailComponent(VideoDetailModule(this))
    }

    private var pagerAdapter: VideoDetailPagerAdapter? = null
    private var theme: ThemeConfig2? = null
    private var disposables: CompositeDisposable? = null
    private var pendingReport = false
    private var wasPlaying = false

    private val videoFrame: ViewGroup? get() = findViewById(R.id.videodetail_fl_video)
    private val titleView: TextView? get() = findViewById(R.id.videodetail_tv_title)
    private val followView: CheckedTextView? get() = findViewById(R.id.videodetail_tv_follow)
    private val tabs: LinearLayout? get() = findViewById(R.id.videodetail_ll_tabs)
    private val pager: ViewPager? get() = findViewById(R.id.videodetail_vp)

    override fun getLayoutResId(): Int = R.layout.videodetail_activity

    override val viewStateKey: String
        get() = VideoDetailState::class.java.name + "_" + screen.contentId

    override fun createViewState(context: Context): VideoDetailState = VideoDetailState(screen, true)

    override fun createPresenter(context: Context): VideoDetailContract.Presenter = component.getPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        val setting = presenter.getVideoDetailSetting()
        pagerAdapter = VideoDetailPagerAdapter(supportFragmentManager, emptyList(), setting?.relatedTabName, setting?.commentTabName)
        pager?.adapter = pagerAdapter
        pager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                presenter.setSelectedTab(position)
                showTabs()
            }
        })
        // the follow toggle follows or unfollows the video's publisher
        followView?.setOnClickListener { presenter.pause() }
        // the related tab asks this page to play a video it lists, or to open a comment's replies
        disposables = CompositeDisposable(
                bus.observe(ItemSenderEvent::class.java).filter { it.sender == this }
                        .observeOn(schedulerFactory.uiScheduler())
                        .subscribe({ presenter.playVideoItem(it.item) }, ErrorConsumer()),
                bus.observe(ReplyCommentEvent::class.java).filter { it.sender == this }
                        .observeOn(schedulerFactory.uiScheduler())
                        .subscribe({ startActivity(ReplyCommentActivity.createIntent(this, it.replyCommentScreen)) }, ErrorConsumer()))
    }

    override fun onResume() {
        super.onResume()
        audioFocusManager.requestFocus()
        // back from the full-screen player, which took the shared player into its own view and stopped it there: the
        // video goes into the empty frame again where it stopped, playing if it was when this page paused, else paused
        val video = presenter.getNextVideoContent()
        if (videoFrame?.childCount == 0 && video != null) {
            showVideo(video.body, presenter.getVideoSetting().getFormat(), video.serverIndex, video.avatar, video.title)
            if (!wasPlaying) videoManager.pausePlayer()
        }
    }

    override fun onPause() {
        wasPlaying = videoManager.isPlaying()
        videoManager.pausePlayer()
        audioFocusManager.abandonFocus()
        super.onPause()
    }

    override fun onDestroy() {
        disposables?.dispose()
        videoManager.clearPlayer()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        signInHelper.get().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /** The tab strip, one tab per page, the current one checked; a tap turns to its page. */
    private fun showTabs() {
        val adapter = pagerAdapter ?: return
        val strip = tabs ?: return
        strip.removeAllViews()
        for (position in 0 until adapter.count) {
            val tab = adapter.getTabView(this, position, position == pager?.currentItem, strip)
            tab.setOnClickListener { pager?.currentItem = position }
            strip.addView(tab, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    override fun showDetail(detail: ThemeConfig2?) {
        theme = detail
    }

    override fun showFollowStatus(status: VideoDetailContract.FollowStatus) {
        // the follow list or the toggle needs a signed-in reader
        LoginDialogFragment.newInstance(LoginDialogScreen(getString(R.string.login_title))).show(supportFragmentManager)
    }

    override fun showVideo(video: ContentVideo, format: VideoSetting.Format, position: Int?, image: Image?, title: String) {
        val frame = videoFrame ?: return
        videoManager.playVideo(frame, video, format, position, title, theme?.videoTheme)
    }

    override fun showUser(user: User?) {
        // a reader who signs in gets the publisher's follow state
        if (user != null) presenter.release()
        // a report tapped as a guest opens once the reader has signed in
        if (user.isLoggedIn() && pendingReport) {
            pendingReport = false
            onReportClick()
        }
    }

    override fun showVideoContent(videoContent: VideoContent) {
        titleView?.text = videoContent.title
        val content = videoContent.getContentComment()
        pagerAdapter?.setScreens(listOf(
                VideoDetailRelatedScreen(content, 0, presenter.getVideoDetailSetting()?.relatedVideoAmount ?: 10, presenter.getThemeConfig()),
                CommentScreen(content, false, null, CommentScreen.SubType.VIDEOV2, 0, true, presenter.getThemeConfig(),
                        presenter.getLayoutConfig(), presenter.getTextSizeLayoutSetting(), false, false)))
        showTabs()
    }

    override fun showError(throwable: Throwable, video: Boolean) {
        // video is the follow state that was asked for
        Toast.makeText(this, if (video) R.string.follow_publisher_error else R.string.unfollow_publisher_error, Toast.LENGTH_SHORT).show()
    }

    override fun showTags(tags: HashSet<String>) {
        pagerAdapter?.notifyDataSetChanged()
    }

    override fun updateControls(showFullScreen: Boolean, autoPlay: Boolean) {
        // the publisher's follow state, and whether a follow request is still running
        followView?.isChecked = showFullScreen
        followView?.isEnabled = !autoPlay
    }

    override fun selectTab(position: Int) {
        val count = pagerAdapter?.count ?: 0
        if (position in 0 until count) pager?.currentItem = position
    }

    override fun showLoading(isLoading: Boolean) {
        followView?.isChecked = isLoading
    }

    override fun refreshView() {
        // the video could not be loaded: a tap on the title tries again
        titleView?.setText(R.string.share_retry_button)
        titleView?.setOnClickListener {
            titleView?.setOnClickListener(null)
            presenter.setContentId(presenter.getContentId() ?: screen.contentId)
        }
    }

    override fun onReportClick() {
        if (!presenter.getUser().isLoggedIn()) {
            pendingReport = true
            LoginDialogFragment.newInstance(LoginDialogScreen(getString(R.string.login_report))).show(supportFragmentManager)
            return
        }
        val video = presenter.getNextVideoContent() ?: presenter.getVideoContent() ?: return
        startActivity(ReportDialogActivity.createIntent(this, ReportDialogScreen(video.videoId, "", ReportDialogScreen.ReportType.VIDEO,
                presenter.getReportSetting().getPopupReportVideoMsg(), null, video.body.poster)))
    }

    override fun onDismiss2() {
        // closing the login dialog drops the pending report, so a later sign-in does not open it
        pendingReport = false
    }

    // a tap on the roll ad opens its link, as the app routes links
    override fun onItemSelected(event: OpenUrlEvent) {
        DeepLinkRouter.getLinkIntentForUrl(this, event.url, true)?.let {
            try {
                startActivity(it)
            } catch (ignore: Exception) {
            }
        }
    }

    override fun onSkipClicked() {
        videoManager.resumeVideo()
    }
}
