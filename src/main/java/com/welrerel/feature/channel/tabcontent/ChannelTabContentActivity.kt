/*
 * An activity that pages through channel tabs and plays the cover video of any tab whose cover
 * type is "video-mp4" while that tab's app bar is expanded. The presenter delivers the tab list
 * through showItems. showItems builds the adapter, adds a page-change listener and starts the
 * first tab's video. When a scroll settles on a new video page, the old video stops and the new
 * one either plays or waits until its app bar is expanded; dragging pauses playback. A
 * three-second countdown, or collapsing the current item, asks the presenter to load that tab's
 * channel zone, and timerFinished keeps this to once per countdown. Player callbacks take and
 * release audio focus and the keep-screen-on flag.
 */
package com.welrerel.feature.channel.tabcontent

import dagger.Lazy
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.view.ViewPager
import android.view.View
import android.view.WindowManager
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.ConnectionManager
import com.welrerel.app.EventLogger
import com.welrerel.app.ImageLoader
import com.welrerel.app.activity.BaseMvpActivity
import com.welrerel.app.activity.BasePullMvpActivity
import com.welrerel.app.player.VideoPlayerListener
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.view.transformer.ViewPagerTransformer
import com.welrerel.di.AppComponent
import com.welrerel.di.HasComponent
import com.welrerel.di.ComponentResolver
import com.welrerel.feature.channel.player.AppBarStateListener
import com.welrerel.feature.channel.player.ItemSelectionListener
import com.welrerel.feature.channel.player.VideoController
import com.welrerel.feature.channel.tabcontent.model.TabContent
import com.welrerel.feature.sharedialog.AmpersandUtmShareFragment
import com.welrerel.feature.sharedialog.ShareDialogFragment
import com.welrerel.feature.sharedialog.ShareDialogScreen
import com.welrerel.repository.model.ContentVideo
import com.welrerel.repository.model.Media
import com.welrerel.repository.model.MediaUrl
import com.welrerel.repository.model.VideoPlayData
import com.welrerel.repository.model.setting.ShareSetting
import com.welrerel.repository.model.setting.getShareZalo
import com.quadeno.zalo.zmediaplayer.Player
import javax.inject.Inject
import kotlinx.android.synthetic.main.channel_tab_content_activity.*

class ChannelTabContentActivity : BasePullMvpActivity<ChannelTabContentContract.View2, ChannelTabContentContract.Presenter, ChannelTabModel, ChannelTabContentScreen>(),
        AudioManager.OnAudioFocusChangeListener,
        VideoPlayerListener,
        HasComponent<ChannelTabContentComponent>,
        ItemSelectionListener,
        ChannelTabContentContract.View2,
        ShareDialogFragment.DismissListener{

    // Lazy, so the logger is not created until get() is called in onItemSelected.
    @Inject
    lateinit var _LogManager: Lazy<EventLogger>

    @Inject
    lateinit var connectionManager: Lazy<ConnectionManager>

    // Fetched through get() only when audio focus is requested or abandoned.
    @Inject
    lateinit var _AudioManager: Lazy<AudioManager>

    // Injected directly; it takes every play, pause, resume, stop and replay call, and reports
    // back through the VideoPlayerListener methods once onResume registers this activity.
    @Inject
    lateinit var _VideoManager: VideoController

    // Built on first access; onCreate reads it to inject the fields, and createPresenter reads the
    // same instance again.
    override val component: ChannelTabContentComponent by lazy {
        BaoMoiApplication.get(this).appComponent
                .plus(ChannelTabContentModule(this))
    }

    //region Property
    private var tabContentAdapter: ChannelTabContentAdapter? = null
    // Typed Any so the field still compiles below API 26; it holds an AudioFocusRequest only on
    // API 26+, and the focus helpers cast it back.
    private var audioFocusRequest: Any? = null
    // Set when a video tab settles with its app bar collapsed, so expanding it later replays this
    // video instead of resuming; cleared when a tab settles expanded.
    private var currentVideo: ContentVideo? = null
    private var countdownTimer: CountDownTimer? = null
    // True when the current tab's cover is "video-mp4"; the item selection callbacks touch the
    // player only while it is set.
    private var videoAutoPlay = false
    // Records that the zone load for the current countdown already ran, from the timer or from a
    // collapse; startCountdown clears it again.
    private var timerFinished = false
    // Starts at creation time, so a share tap within the first 500 ms is ignored too.
    private var lastClickTime = System.currentTimeMillis()

    //endregion

    companion object {
        // The screen stored in the intent is later read back as screen to get the channel zone id
        // and the zone id.
        fun createIntent(context: Context, screen: ChannelTabContentScreen): Intent =
                Intent(context, ChannelTabContentActivity::class.java).also {
                    BaseMvpActivity.putScreen(it, screen)
                }
    }

    // Restores immersive full-screen after a notification is dismissed; unlike onResume and
    // onShareDialogDismissed, it leaves the navigation bar visible.
    override fun onNotificationDismissed() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before anything reads the lateinit fields.
        component.inject(this)

        // The builder needs API 26; older versions pass the listener straight to requestAudioFocus
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setOnAudioFocusChangeListener(this)
                    .setWillPauseWhenDucked(false)
                    .build()
        }
        // A 3000 ms one-shot timer whose 200 ms ticks do nothing; onFinish sets timerFinished so a
        // later collapse does not load the zone a second time.
        countdownTimer = object : CountDownTimer(3 * 1000L, 200L) {
            override fun onFinish() {
                timerFinished = true
                loadChannelZone()
            }

            override fun onTick(millisUntilFinished: Long) {

            }

        }

        // Progress bar
        this.loading_pv?.visibility = View.VISIBLE
        // The spinner keeps running until showItems stops it.
        this.loading_pv?.start()

        this.channel_back_iv?.also { v ->
            v.setOnClickListener { _ ->
                this.finish()
            }
        }

        // Retry button in the error layout that showItems shows when it gets no items.
        this.error_tv_action?.also { v ->
            v.setOnClickListener { _ ->
                this.retryLoadData()
            }
        }

        this.channel_tv_share?.also { v ->
            v.setOnClickListener { _ ->
                this.showShareDialog()
            }
        }

    }

    override fun createPresenter(context: Context): ChannelTabContentContract.Presenter =
            component.getPresenter()

    override fun createViewState(context: Context): ChannelTabModel =
            ChannelTabModel(screen.channelZoneId)

    override fun onDestroy() {
        audioFocusRequest = null
        // Cancelled before stopping the player so that onFinish cannot call loadChannelZone during
        // teardown.
        countdownTimer?.cancel()
        countdownTimer = null
        _VideoManager.stop()

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        // Registered again on every resume, and likewise after the share dialog closes.
        _VideoManager.setEventListener(this)
        val item = tabContentAdapter?.getView(this.channeltabcontent_vp?.currentItem)
        val channel = item?.channel
        // Only a "video-mp4" tab whose app bar is expanded plays on resume; a collapsed tab stays
        // silent until it is expanded. Here play gets false, where the page-change paths pass
        // true.
        if (item != null && channel != null && channel.coverType == "video-mp4"
                && item.state == AppBarStateListener.AppBarState.EXPANDED) {
            // A missing videoUrl becomes an empty string in the url argument, while the MediaUrl
            // keeps the null; the page listener and the first-item setup build the object the same
            // way.
            val contentVideo = ContentVideo(channel.coverType, channel.contentId, 0, channel.videoUrl ?: "", 0, 0, channel.avatarUrl, "", "", Media(MediaUrl(null, channel.videoUrl), null), null, null)
            _VideoManager.play(contentVideo, item.videoFrame, false)
        }

    }

    override fun onPause() {
        super.onPause()

        // The player is released on every pause, and onResume plays again.
        _VideoManager.release()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Collapses the current item's app bar without animation.
        tabContentAdapter?.let { adapter ->
            adapter.getView(this.channeltabcontent_vp?.currentItem)?.also { itemWrapper ->

                itemWrapper.appBarLayout.setExpanded(false, false)
            }
        }
    }

    override fun getLayoutResId() = R.layout.channel_tab_content_activity

    // Keyed by channel zone id, so each zone keeps its own saved view state.
    override val viewStateKey: String get() = ChannelTabModel::class.java.name + "_" + screen.channelZoneId

    //region Presenter listener
    override fun showItems(list: List<TabContent>?) {
        this.loading_pv?.stop()
        this.loading_pv?.visibility = View.GONE
        // A null list and an empty list both show the no-connection error and leave any earlier
        // adapter in place.
        if (list == null || list.isEmpty()) {
            error_tv_msg?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.all_no_connection_icon, 0, 0)
            error_rl_root?.visibility = View.VISIBLE
            return
        }
        error_rl_root?.visibility = View.GONE
        // Each successful call builds a fresh adapter, takes its theme from the presenter and
        // installs it in the pager.
        val appComponent = ComponentResolver.resolveComponent(applicationContext, AppComponent::class.java)
        val testAdapter = ChannelTabContentAdapter(appComponent, ImageLoader.with(this), this)
        testAdapter.setItems(list)
        testAdapter.theme = presenter.getTheme()
        tabContentAdapter = testAdapter

        channeltabcontent_vp?.also { vp ->
            vp.adapter = testAdapter
        }

        // Keeps five pages on each side of the current page alive instead of recreating them.
        channeltabcontent_vp?.offscreenPageLimit = 5
        channeltabcontent_vp?.setPageTransformer(true, ViewPagerTransformer())

        channel_cib?.setTotal(list.size)
        channel_cib?.setSelected(0)
        channeltabcontent_vp?.also { vp ->
            vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                // The page whose video was last started; on idle, comparing it with currentItem
                // tells a snap-back to the same page (resume) from a move to a new one (restart).
                private var selectedPage = 0
                override fun onPageScrollStateChanged(state: Int) {
                    // Acts on the page that is current when the scroll state changes, not the page
                    // the drag started from.
                    val item = tabContentAdapter?.getView(channeltabcontent_vp?.currentItem)
                    if (item != null) {
                        val channel = item.channel
                        if (channel != null) {
                            if (channel.coverType == "video-mp4") {
                                videoAutoPlay = true
                                item.shouldStartAnimation = true
                                when (state) {
                                    ViewPager.SCROLL_STATE_DRAGGING -> {

                                        // Any drag over a video page pauses playback, even if the
                                        // swipe is then cancelled.
                                        _VideoManager.pause()
                                    }
                                    ViewPager.SCROLL_STATE_IDLE -> {
                                        // Example: dragging page 2 and letting it snap back leaves
                                        // currentItem at 2, equal to selectedPage, so playback
                                        // resumes; landing on page 3 takes the else branch.
                                        if (selectedPage == channeltabcontent_vp?.currentItem) {
                                            if (item.state == AppBarStateListener.AppBarState.EXPANDED) {

                                                _VideoManager.resume()
                                            }
                                        } else {
                                            selectedPage = channeltabcontent_vp?.currentItem ?: 0

                                            _VideoManager.stop()
                                            val contentVideo = ContentVideo(channel.coverType, channel.contentId, 0, channel.videoUrl ?: "", 0, 0, channel.avatarUrl, "", "", Media(MediaUrl(null, channel.videoUrl), null), null, null)
                                            if (item.state == AppBarStateListener.AppBarState.EXPANDED) {

                                                // Expanded: plays at once, allows pulling and
                                                // restarts the three-second countdown.
                                                _VideoManager.play(contentVideo, item.videoFrame, true)
                                                currentVideo = null
                                                setPullEnabled(true)
                                                startCountdown()
                                            } else {

                                                // Collapsed: attaches the frame without playing and
                                                // parks the video in currentVideo for
                                                // onItemDeselected; pulling is blocked and the
                                                // countdown stops with timerFinished cleared.
                                                _VideoManager.setContainer(item.videoFrame)
                                                currentVideo = contentVideo
                                                setPullEnabled(false)
                                                cancelCountdown()
                                                timerFinished = false
                                            }

                                        }

                                    }
                                }
                            } else {
                                // On a non-video page the item selection callbacks leave the
                                // player alone.
                                videoAutoPlay = false
                                item.shouldStartAnimation = false
                                timerFinished = false


                            }
                        }
                    }

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {
                    channel_cib?.setSelected(position)

                    // Shows the share button only when the current channel's url is non-empty; a
                    // null channel or url hides it.
                    val channel = tabContentAdapter?.getItem(channeltabcontent_vp?.currentItem)
                    val share = if (channel?.channel != null) {
                        channel.channel?.url?.isNotEmpty()
                    } else {
                        false
                    }
                    if (share == true) {
                        channel_tv_share.visibility = View.VISIBLE
                    } else {
                        channel_tv_share.visibility = View.GONE
                    }

                }

            })
        }

        // The page listener reacts only to scrolling, so the first page's video, share button and
        // countdown are set up here; selectedPage already starts at 0 to match.
        val item0 = tabContentAdapter?.getView(0)
        if (item0 != null) {
            val channel = item0.channel
            if (channel != null) {
                if (channel.coverType == "video-mp4") {
                    videoAutoPlay = true
                    item0.shouldStartAnimation = true
                    val contentVideo = ContentVideo(channel.coverType, channel.contentId, 0, channel.videoUrl ?: "", 0, 0, channel.avatarUrl, "", "", Media(MediaUrl(null, channel.videoUrl), null), null, null)
                    _VideoManager.play(contentVideo, item0.videoFrame, true)

                    startCountdown()
                } else {
                    videoAutoPlay = false
                    item0.shouldStartAnimation = false
                    timerFinished = false
                }
                // Same rule as onPageSelected: a null url counts as length 0 and hides the button.
                val showShare = (channel.url?.length ?: 0) > 0
                if (showShare) {
                    this.channel_tv_share.visibility = View.VISIBLE
                } else {
                    this.channel_tv_share.visibility = View.GONE
                }
            }
        }

    }

    override fun showTheme(theme : ThemeConfig2?){
        // With no adapter yet the theme is dropped; showItems reads the theme from the presenter
        // when it builds one.
        tabContentAdapter?.setTheme2(theme)
    }

    override fun showShareSetting(shareSetting: ShareSetting) {
        // This depends only on the share setting; the next onPageSelected sets visibility again
        // from the url.
        this.channel_tv_share?.visibility = if(shareSetting.getShareZalo()) View.VISIBLE else View.GONE
    }
    //endregion

    //region ItemSelection listener
    override fun onItemSelected(position: Int) {
        // Callbacks for any page other than the current one are ignored. On the current page this
        // pauses the video, blocks pulling, stops the countdown and loads the zone at once if that
        // has not happened yet.
        if (position == this.channeltabcontent_vp?.currentItem) {
            if (videoAutoPlay) {
                _VideoManager.pause()
            }
            setPullEnabled(false)
            cancelCountdown()

            if (!timerFinished) {
                timerFinished = true
                loadChannelZone()
            }

            this._LogManager.get().logEventRes(R.string.logChannelViewMore)
        }
    }

    override fun onItemDeselected(position: Int) {
        if (position == this.channeltabcontent_vp?.currentItem) {
            if (videoAutoPlay) {
                // Replays a video parked while its app bar was collapsed; otherwise resumes the
                // paused one.
                currentVideo?.also {
                    _VideoManager.replay(it)
                } ?: run {
                    _VideoManager.resume()
                }
            }
            setPullEnabled(true)

            // Restarts the full three seconds, not the remainder, because startCountdown cancels
            // the timer first.
            if (!timerFinished) {
                startCountdown()
            }
        }
    }
    //endregion

    //region VideoPlayer listener
    override fun onVideoPlay(content: Any, player: Player, isNewPlay: Boolean) {
        // Focus is requested on each play and released on pause and stop; the screen stays on only
        // while a video plays.
        requestAudioFocus()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onVideoPause(content: Any, player: Player) {
        abandonAudioFocus()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onVideoStop(content: Any, player: Player) {
        abandonAudioFocus()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onVideoCompleted(content: Any) {
        (content as? VideoPlayData)?.also {
            // Completion replays the same content only when the payload is VideoPlayData.
            _VideoManager.replay(it.contentVideo)
        }
        tabContentAdapter?.getView(this.channeltabcontent_vp?.currentItem)?.also { item ->
            if (item.shouldStartAnimation) {
                // Cleared here and set again only by the page listener or showItems, so the
                // scroll-up hint plays once per visit to a video page.
                item.shouldStartAnimation = false
                item.playScrollUpHint()
            }
        }
    }
    //endregion

    //region AudioFocus listener
    override fun onAudioFocusChange(focusChange: Int) {
        // Only permanent loss pauses; transient loss and ducking are ignored, and regaining focus
        // resumes nothing.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            _VideoManager.pause()
        }
    }
    //endregion

    override fun onShareDialogDismissed() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        _VideoManager.setEventListener(this)
    }

    // region Function
    private fun showShareDialog() {
        // Ignore repeated taps within 500 ms
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return
        }
        // Stamped before the url check, so even a tap that opens nothing starts a new 500 ms
        // window.
        lastClickTime = System.currentTimeMillis()

        val channel = tabContentAdapter?.getItem(channeltabcontent_vp?.currentItem)?.channel
        // A null channel, a null url or an empty url shows no dialog.
        channel?.url?.let { url ->
            if (url.isEmpty()) return
            AmpersandUtmShareFragment.Factory.newInstance(ShareDialogScreen(
                    "Channel",
                    channel.contentId,
                    url,
                    channel.title,
                    channel.description,
                    emptyList(),
                    showSave = false,
                    showBrowser = false
            )).show(supportFragmentManager)
        }
    }

    // Swaps the error layout for the spinner; showItems hides the spinner again when the presenter
    // answers.
    private fun retryLoadData() {
        error_rl_root?.visibility = View.GONE
        loading_pv?.visibility = View.VISIBLE
        loading_pv?.start()
        presenter.refresh()
    }

    private fun startCountdown() {
        // Clearing the flag lets the zone load again for this countdown; cancelling first makes
        // every call run the full three seconds.
        timerFinished = false
        countdownTimer?.cancel()
        countdownTimer?.start()
    }

    private fun cancelCountdown() {
        countdownTimer?.cancel()
    }

    private fun loadChannelZone() {
        // Reads the page that is current when called, not the one current when the timer started;
        // nothing loads without an adapter or when the channel has no channelZone.
        val channel = tabContentAdapter?.getItem(channeltabcontent_vp?.currentItem)?.channel
        val channelZoneId = channel?.channelZone
        if (channel != null && channelZoneId != null) {
            presenter
                    .loadChannel(contentId = channel.contentId,
                            channelZoneId = channelZoneId,
                            zoneId = screen.zoneId)
        }
    }

    private fun abandonAudioFocus() {
        // Releases focus the same way requestAudioFocus took it: through the stored request on API
        // 26+, through the listener on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (audioFocusRequest as? AudioFocusRequest)?.also {
                _AudioManager.get().abandonAudioFocusRequest(it)
            }
        } else {
            _AudioManager.get().abandonAudioFocus(this)
        }
    }

    private fun requestAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (audioFocusRequest as? AudioFocusRequest)?.also {
                _AudioManager.get().requestAudioFocus(it)
            }
        } else {
            _AudioManager.get().requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN)
        }
    }
    //endregion

}
