/*
 * Shows one topic as a collapsing header (cover image, title, expandable description) above a
 * pager with a zone content page and, unless comments are hidden, a comments page, plus a bottom
 * bar for writing comments. The presenter drives the screen through onUserLoaded, onDetailLoaded
 * and onThemeLoaded. onDetailLoaded builds the pager and header, and onThemeLoaded colours the
 * views. Both refresh the description, which needs the theme and the detail together. onCreate
 * wires throttled click streams and event-bus subscriptions into one CompositeDisposable that
 * onDestroy releases. An app bar offset listener fades the header bars, shows the collapsed title
 * and hides the floating comment panel as the user scrolls.
 */
package com.welrerel.feature.topiccomment

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.AppBarLayout
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView
import binding.bindBool
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.EventLogger
import com.welrerel.app.ImageLoader
import com.welrerel.app.activity.BaseMvpActivity
import com.welrerel.app.activity.BaseSwipeMvpActivity
import com.welrerel.app.event.ScreenSenderAction
import com.welrerel.app.screen.Screen
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.app.theme.SwitchColors
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.dividerColorOf
import com.welrerel.app.theme.focusedColorOf
import com.welrerel.app.theme.hintColorOf
import com.welrerel.app.theme.iconTintColorOf
import com.welrerel.app.theme.labelColorOf
import com.welrerel.app.theme.pressedColorOf
import com.welrerel.app.theme.shadowColorOf
import com.welrerel.app.theme.warningColorOf
import com.welrerel.app.util.ImageChooser
import com.welrerel.app.util.ZoneConfig
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.device.util.DimensionUtil
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.device.ValueProvider
import com.welrerel.data.ContentTypeResolver.ContentType
import com.welrerel.di.HasComponent
import com.welrerel.feature.comment.CommentContent
import com.welrerel.feature.comment.CommentScreen
import com.welrerel.feature.commentdialog.CommentDialogActivity
import com.welrerel.feature.commentdialog.CommentDialogScreen
import com.welrerel.feature.content.params.CommentNotificationParams
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.publisheroptiondialog.PublisherOptionDialogFragment
import com.welrerel.feature.publisheroptiondialog.PublisherOptionDialogScreen
import com.welrerel.feature.sharedialog.QueryUtmShareFragment
import com.welrerel.feature.sharedialog.ShareDialogScreen
import com.welrerel.feature.topiccomment.events.EmptyEvent
import com.welrerel.feature.topiccomment.events.SenderEvent
import com.welrerel.feature.topiccomment.events.SenderMessageEvent
import com.welrerel.feature.topiccomment.events.SenderOnlyEvent
import com.welrerel.feature.zonecontenttab.ZoneContentTabScreen
import com.welrerel.mvp.StateHelper
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.TopicCommentDetail
import com.welrerel.repository.model.User
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.isLoggedIn
import com.jakewharton.rxbinding2.view.RxView
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.topiccomment_act_layout.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import com.welrerel.app.theme.outlineSelector
import com.welrerel.app.theme.outlineStrokeColor
import com.welrerel.app.theme.singleColorOf

/**
 * Serves as the MVP view (View2) and as the login dialog listener, and exposes its own Dagger
 * component through HasComponent so child fragments and dialogs can reach it.
 */
class TopicCommentActivity : BaseSwipeMvpActivity<TopicCommentContract.View2, TopicCommentContract.Presenter, TopicCommentState, TopicCommentScreen>(),
        HasComponent<Any>, LoginDialogFragment.LoginDialogListener, TopicCommentContract.View2 {

    @Inject
    lateinit var schedulerFactory: SchedulerFactory
    @Inject
    lateinit var logManager: Lazy<EventLogger>

    @Inject
    lateinit var bus: EventBus
    @Inject
    lateinit var dataCache: Lazy<ContentCache>
    @Inject
    lateinit var imageUrlBuilder: Lazy<ImageUrlBuilder>
    @Inject
    lateinit var signInHelper: Lazy<SignInProvider>
    @Inject
    lateinit var placeholderAvatar: Lazy<Drawable>
    @Inject
    lateinit var placeholderCover: Lazy<Drawable>
    @Inject
    lateinit var placeholderImage: Lazy<Drawable>
    @Inject
    lateinit var activityManager: ActivityManager
    /**
     * Read once in onCreate into screenSize. Only indexes 0 and 1 are used, mostly through the
     * smaller of the two.
     */
    @Inject
    lateinit var screenSizeProvider: ValueProvider<IntArray>
    /**
     * Divided by the scaleFactor integer resource before being passed to the title and description
     * size lookups.
     */
    @Inject
    lateinit var minWidthProvider: ValueProvider<Float>

    /**
     * Resolved from a bool resource and passed to the size settings so phones and larger screens
     * get different text sizes.
     */
    private val isPhone by bindBool(R.bool.isPhone)
    /**
     * Created only on the first bindTopicDetail. Later detail loads keep this adapter and the
     * screens it was built with.
     */
    private var pagerAdapter: TopicCommentPagerAdapter? = null
    private var stateHelper: StateHelper? = null
    private var disposables: CompositeDisposable? = null

    private var isPageSwitching = false
    private var isLoadingTopic = false

    /**
     * Placeholder until onCreate replaces it with the provider's value.
     */
    private var screenSize = intArrayOf(1080, 1920)
    /**
     * Starts true and is set in onDetailLoaded. The offset listener reads it to decide whether the
     * header bars fade with scroll or stay opaque.
     */
    private var hasCoverImage = true
    /**
     * Measured in onCreate, falling back to 24 dp when the platform reports zero or less.
     */
    private var statusBarHeight = 0
    /**
     * Set true when a SenderMessageEvent shows the floating panel. Cleared by SenderEvent, by
     * scrolling past triggerOffset, or not at all when EmptyEvent hides the panel.
     */
    private var isCommentPanelShown = false

    /**
     * Built on first access of component, which is the inject call in onCreate. The module
     * receives this activity.
     */
    private val componentLazy = lazy {
        BaoMoiApplication.get(this).appComponent
                .plus(TopicCommentModule(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before anything else in onCreate, because the lateinit fields read
        // below (screenSizeProvider, bus, schedulerFactory) would throw if accessed first.
        component.inject(this)

        // Swipe-to-dismiss is off when this activity is the task root. onPageSelected re-checks
        // this each time the page changes.
        setSwipeEnabled(!isTaskRoot)
        this.stateHelper = StateHelper(presenterStore, viewStateStore)

        screenSize = screenSizeProvider.get()

        topic_comment_vp?.addOnPageChangeListener(PageChangeListener())
        topic_comment_tl?.addOnTabSelectedListener(TabSelectedListener())

        // Three bus streams drive the floating comment panel. A SenderMessageEvent shows it with
        // its message. A SenderEvent hides it. An EmptyEvent hides it whatever its sender, and
        // leaves isCommentPanelShown as it was.
        disposables = CompositeDisposable(
                bus.observe(SenderMessageEvent::class.java)
                        .filter { it.sender == this@TopicCommentActivity }
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe(Consumer {
                            scroll_comment_fl_root.visibility = View.VISIBLE
                            scroll_comment_tv_message?.text = it.msg
                            isCommentPanelShown = true
                        }, ErrorConsumer()),

                bus.observe(SenderEvent::class.java)
                        .filter { it.sender == this@TopicCommentActivity }
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe(Consumer {
                            scroll_comment_fl_root.visibility = View.GONE
                            isCommentPanelShown = false
                        }, ErrorConsumer()),

                bus.observe(EmptyEvent::class.java)
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe(Consumer {
                            scroll_comment_fl_root.visibility = View.GONE
                        }, ErrorConsumer())
        )
        // Each click stream uses throttleFirst(500 ms): the first click passes and clicks in the
        // next 500 ms are dropped. For example, clicks at 0, 200 and 600 ms fire the action at 0
        // and 600 ms. Every subscription joins disposables so onDestroy releases it.
        content_tv_write?.let {
            disposables?.add(RxView.clicks(it).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(schedulerFactory.computationScheduler())
                    .subscribe(Consumer { openCommentDialog() }, ErrorConsumer()))
        }
        Topic_iv_share?.let {
            disposables?.add(RxView.clicks(it).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(schedulerFactory.computationScheduler())
                    .subscribe(Consumer { showShareDialog() }, ErrorConsumer()))
        }
        topic_iv_setting?.let {
            disposables?.add(RxView.clicks(it).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(schedulerFactory.computationScheduler())
                    .subscribe(Consumer { showPublisherOptions() }, ErrorConsumer()))
        }
        // Switches between the two pages. The icon set on this view shows which page a tap leads
        // to.
        content_iv_comment?.let {
            disposables?.add(RxView.clicks(it).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(schedulerFactory.computationScheduler())
                    .subscribe(Consumer { togglePage() }, ErrorConsumer()))
        }
        topic_detail_iv_back?.let {
            disposables?.add(RxView.clicks(it).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(schedulerFactory.computationScheduler())
                    .subscribe(Consumer { onBackPressed() }, ErrorConsumer()))
        }
        // Tapping the panel hides it, moves to the comments page (index 1) if the pager is
        // elsewhere, then posts a SenderOnlyEvent naming this activity.
        scroll_comment_fl_root?.let {
            disposables?.add(RxView.clicks(it).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(schedulerFactory.computationScheduler())
                    .subscribe(Consumer {
                        scroll_comment_fl_root.visibility = View.GONE
                        // -1 stands for a missing pager so the condition below skips the page
                        // change.
                        val currentItem = topic_comment_vp?.currentItem ?: -1
                        if (currentItem != 1 && currentItem >= 0) topic_comment_vp?.setCurrentItem(1, true)
                        bus.post(SenderOnlyEvent(this@TopicCommentActivity))
                    }, ErrorConsumer()))
        }
        // Retry button of the follow-error view shown by showFollowing.
        error_tv_action?.let {
            disposables?.add(RxView.clicks(it)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(schedulerFactory.computationScheduler())
                    .subscribe(Consumer { presenter.refresh() }, ErrorConsumer()))
        }
        // The panel stays hidden until a SenderMessageEvent shows it.
        scroll_comment_fl_root.visibility = View.GONE
        error_rl_root?.visibility = View.GONE
        // 44 dp in pixels, added below the status bar as the height of toolbar and view_top.
        val cacheSize = DimensionUtil.dpToPx(this, 44)
        //status bar
        this.statusBarHeight = DimensionUtil.statusBarHeight(this)
        if (statusBarHeight <= 0) statusBarHeight = DimensionUtil.dpToPx(this, 24)
        var params = status_bar_bg.layoutParams
        params.height = statusBarHeight
        status_bar_bg.layoutParams = params

        params = toolbar.layoutParams
        params.height = statusBarHeight + cacheSize
        toolbar.layoutParams = params

        params = view_top.layoutParams
        params.height = statusBarHeight + cacheSize
        view_top.layoutParams = params
        // Scroll distance over which the header bars fade in: half the shorter screen side minus
        // the toolbar height. With 1080 x 1920, a 72 px status bar and 132 px for 44 dp, this is
        // 540 - 204 = 336.
        val maxScroll = Math.min(screenSize[0], screenSize[1]) / 2 - (cacheSize + statusBarHeight)
        val triggerOffset = DimensionUtil.dpToPx(this, 10)

        // The anonymous listener keeps its own state between callbacks: last offset, icon tint
        // state, title state, and where scrolling began while the panel was shown.
        topic_detail_appbar?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            // Starts at -1, which no absolute offset equals, so the first callback is always
            // handled.
            private var lastOffset = -1
            private var isTextColorChanged = false
            private var isTitleShowing = false
            private var scrollingOffsetStart = 0

            override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
                // AppBarLayout reports 0 when fully expanded and down to -totalScrollRange when
                // collapsed. The absolute value is the distance scrolled.
                val verticalOffset = Math.abs(offset)
                if (verticalOffset == lastOffset) {
                    return
                }
                lastOffset = verticalOffset
                // Fully collapsed: bars opaque and the small title shown.
                if (verticalOffset == appBarLayout.totalScrollRange) {
                    info_bar?.alpha = 1f
                    status_bar_bg?.alpha = 1f
                    if (!isTitleShowing) {
                        isTitleShowing = true
                        animateCommentPanel(tv_topic_detail_title, true)
                    }
                } else if (verticalOffset == 0) {
                    // Fully expanded: with a cover the bars turn transparent over the image.
                    // Without one they stay opaque.
                    if (hasCoverImage) {
                        info_bar?.alpha = 0f
                        status_bar_bg?.alpha = 0f
                    } else {
                        status_bar_bg?.alpha = 1f
                        info_bar?.alpha = 1f
                    }
                    if (isTitleShowing) {
                        isTitleShowing = false
                        animateCommentPanel(tv_topic_detail_title, false)
                    }
                } else {
                    // scrollingOffsetStart records the offset where scrolling began while the
                    // panel was shown. If the panel shows at offset 100 with triggerOffset 30, it
                    // hides once the offset passes 130 or drops below 70.
                    if (!isCommentPanelShown) {
                        scrollingOffsetStart = 0
                    } else if (scrollingOffsetStart == 0) {
                        scrollingOffsetStart = verticalOffset
                    }
                    if (isCommentPanelShown && Math.abs(verticalOffset - scrollingOffsetStart) > triggerOffset) {
                        scroll_comment_fl_root.visibility = View.GONE
                        isCommentPanelShown = false
                        scrollingOffsetStart = 0
                    }
                    // Fraction of maxScroll, clamped to 1. With maxScroll 336, offset 168 gives
                    // 0.5 and offset 500 gives 1.
                    var alpha = verticalOffset.toFloat() / maxScroll
                    if (alpha > 1) alpha = 1f
                    if (hasCoverImage) {
                        info_bar?.alpha = alpha
                        status_bar_bg?.alpha = alpha
                    } else {
                        info_bar?.alpha = 1f
                        status_bar_bg?.alpha = 1f
                    }
                    if (hasCoverImage) {
                        // With a cover the title appears only after scrolling past maxScroll plus
                        // triggerOffset, for example 336 + 30 = 366, and hides again below that.
                        if (verticalOffset > maxScroll + triggerOffset) {
                            if (!isTitleShowing) {
                                isTitleShowing = true
                                animateCommentPanel(tv_topic_detail_title, true)
                            }
                        } else if (isTitleShowing) {
                            isTitleShowing = false

                            animateCommentPanel(tv_topic_detail_title, false)
                        }

                        // Past 60 % opacity the back and settings icons take the theme colour;
                        // below it they go white again. The flag prevents repeated calls. If no
                        // theme is available the flag stays false and the switch is retried on the
                        // next offset.
                        if (alpha > 0.6f) {
                            if (!isTextColorChanged && hasCoverImage) {
                                presenter.getTheme()?.let {
                                    setToolbarIconTint(true, it)
                                    isTextColorChanged = true
                                }
                            }
                        } else if (isTextColorChanged && hasCoverImage) {
                            setToolbarIconTint(false, presenter.getTheme())
                            isTextColorChanged = false
                        }
                    } else {
                        // Without a cover the bars are already opaque, so the title appears as
                        // soon as the scroll passes triggerOffset.
                        if (verticalOffset > triggerOffset) {
                            if (!isTitleShowing) {
                                isTitleShowing = true
                                animateCommentPanel(tv_topic_detail_title, true)
                            }
                        } else if (isTitleShowing) {
                            isTitleShowing = false

                            animateCommentPanel(tv_topic_detail_title, false)
                        }
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        // Releases every click and bus subscription before the base class tears down.
        disposables?.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Sign-in results go to the sign-in provider first so a login started from this screen can
        // finish.
        signInHelper.get().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getLayoutResId() = R.layout.topiccomment_act_layout

    override fun onBackPressed() {
        // Finishes directly without calling the base back handling. The back arrow click also
        // comes here.
        finish()
    }

    /**
     * Accepts any notification data.
     */
    override fun canShowNotificationData(data: String) = true

    override fun showFollowing(topicFollowFail: Boolean) {
        // true shows the error view, whose action button calls presenter.refresh.
        error_rl_root?.visibility = if (topicFollowFail) View.VISIBLE else View.GONE
    }

    override fun onDismiss2() {
        isLoadingTopic = false
    }

    /**
     * Builds the pager screens from the detail, attaches the adapter and tabs, selects the
     * starting page and sets up the bottom bar. The zone id falls back to the screen's zone when
     * the detail has no topicZone.
     */
    private fun bindTopicDetail(topicDetail: TopicCommentDetail) {
        val zoneId = topicDetail.topicZone ?: screen.zone.zoneId
        val zone = Zone(zoneId, topicDetail.topicName, false)
        // Arguments are positional. The tag string embeds the zone id, so zone "abc" gives
        // "article-cmt_TopicComment_abc".
        val commentContent = CommentContent(
                zoneId,
                ContentType.TOPIC,
                null, null, null, null, null, null, null, null, null, null,
                emptyList(),
                0L,
                "article-cmt_TopicComment_${zone.zoneId}",
                topicDetail.topicAttributes,
                null,
                null
        )
        // With comments visible the pager holds two pages: index 0 zone content and index 1
        // comments. Otherwise it holds a single content page, and the tab layout and bottom bar
        // are hidden; the bottom bar's visibility is reassigned from hideCommentBox further down.
        val screens: List<Screen> = if (!topicDetail.isHideComment) {
            listOf(
                    ZoneContentTabScreen(
                            zone = zone,
                            zoneName = zone.name ?: "News",
                            isTabShown = false,
                            isOutbound = false,
                            isHeaderShown = screen.isHeaderShown,
                            isFooterShown = screen.isFooterShown,
                            isReloadShown = zone.zoneId == ZoneConfig.hotZoneId,
                            isReactionsShown = screen.isReactionsShown,
                            isShowOpinion = false,
                            isBlockAdsVideoBanner = false,
                            isSubHeaderShown = topicDetail.isBlockAds,
                            isTopic = true
                    ),
                    CommentScreen(
                            commentContent,
                            false,
                            null,
                            CommentScreen.SubType.ARTICLE,
                            10,
                            false,
                            presenter.getThemeConfig(),
                            presenter.getLayoutConfig(),
                            presenter.getTextSizeSetting(),
                            topicDetail.isBlockAds,
                            false
                    )
            )
        } else {
            topic_comment_tl.visibility = View.GONE
            rl_bottom_bar.visibility = View.GONE
            listOf<Screen>(
                    ZoneContentTabScreen(
                            zone = zone,
                            zoneName = zone.name ?: "News",
                            isTabShown = false,
                            isOutbound = false,
                            isHeaderShown = screen.isHeaderShown,
                            isFooterShown = screen.isFooterShown,
                            isReloadShown = zone.zoneId == ZoneConfig.hotZoneId,
                            isReactionsShown = false,
                            isShowOpinion = false,
                            isBlockAdsVideoBanner = false,
                            isSubHeaderShown = topicDetail.isBlockAds,
                            isTopic = true)
            )
        }
        // Tab titles come from the topic settings and may be null.
        val topicSettings = presenter.getSetting()?.topicSetting
        if (pagerAdapter == null) {
            pagerAdapter = TopicCommentPagerAdapter(
                    fm = supportFragmentManager,
                    screens = screens,
                    zoneTabTitle = topicSettings?.contentTabTitle,
                    commentTabTitle = topicSettings?.commentTabTitle
            ).also {
                topic_comment_vp?.adapter = it
            }
        }
        // Page 1 is chosen only when the detail asks for the comment tab by default and comments
        // are not hidden. Every other case starts on page 0.
        val commentSelectedIndex = if (topicDetail.defaultCommentTab && !topicDetail.isHideComment) 1 else 0

        // setupWithViewPager rebuilds the tabs from the adapter, so each tab's custom view is
        // replaced here with one marked selected for the starting page.
        topic_comment_tl?.setupWithViewPager(topic_comment_vp)
        for (i in 0 until topic_comment_tl.tabCount) {
            val tab = topic_comment_tl.getTabAt(i)
            tab?.customView = null
            tab?.customView = pagerAdapter?.getTabView(this, i, commentSelectedIndex == i, topic_comment_tl)
        }

        // Posted to the pager so the selection is applied after the adapter and tabs are attached.
        topic_comment_vp?.post { topic_comment_vp?.setCurrentItem(commentSelectedIndex) }
        val scr = screens
        // Posts a ScreenSenderAction for the first page after the current message, capturing the
        // list in scr.
        Handler().post {
            bus.post(ScreenSenderAction(scr[0], this))
        }
        // Must run after the custom tab views exist, because it colours their text views.
        updateTabTextColors()
        if (topicDetail.hideCommentBox) rl_bottom_bar.visibility = View.GONE else rl_bottom_bar.visibility = View.VISIBLE
        if (topicDetail.noBookMark) topic_iv_setting.visibility = View.INVISIBLE else topic_iv_setting.visibility = View.VISIBLE

        // Comment count is shown only when the start page is 0 and the count is non-empty. The
        // comment icon appears on page 0 and the news icon on page 1, matching where togglePage
        // leads.
        if (!topicDetail.hideCommentBox && !topicDetail.isHideComment) {
            if (commentSelectedIndex != 0) {
                comment_tv_count?.visibility = View.GONE
            } else if (topicDetail.commentAggerateCount.isNullOrEmpty()) {
                comment_tv_count?.visibility = View.GONE
            } else {
                comment_tv_count?.visibility = View.VISIBLE
                comment_tv_count.text = topicDetail.commentAggerateCount
            }
            content_iv_comment.setImageResource(if (commentSelectedIndex == 0) R.drawable.home_news_detail_icon_comment_normal else R.drawable.ic_tab_news_normal)
        }
    }

    /**
     * Gives each custom tab label a two-state list. Checked labels use the switch track colour and
     * all others the thumb colour. The checked entry must come first because state lists match in
     * order. TabSelectedListener flips isChecked to move between them.
     */
    private fun updateTabTextColors() {
        val tabCount: Int = topic_comment_tl?.tabCount ?: 0
        val theme = presenter.getTheme()
        for (i in 0 until tabCount) {
            val tab = topic_comment_tl.getTabAt(i)
            val tv = tab?.customView?.findViewById<TextView>(R.id.video_detail_tablayout_tv)
            tv?.setTextColor(ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_checked),
                            intArrayOf()),
                    intArrayOf(SwitchColors.trackColor(theme?.switchStyle), SwitchColors.thumbColor(theme?.switchStyle))))
        }
    }

    /**
     * Opens the publisher options for this topic's zone, using the topic name from the detail when
     * the screen's zone has no name.
     */
    private fun showPublisherOptions() {
        val zone = Zone(
                screen.zone.zoneId,
                screen.zone.name ?: presenter.getDetail()?.topicName,
                false
        )
        val content = PublisherOptionDialogScreen(
                zone = zone,
                source = null,
                isFollowerShown = true,
                shouldShowUnFollow = true
        )
        PublisherOptionDialogFragment.newInstance(content).show(supportFragmentManager)
    }

    /**
     * Does nothing when there is no detail or it has no topicUrl. The share event is logged only
     * after the dialog is shown.
     */
    private fun showShareDialog() {
        presenter.getDetail()?.let {
            val url = it.topicUrl ?: return
            val screen = ShareDialogScreen(
                    title = it.topicName,
                    description = it.topicDescription,
                    url = url,
                    imageUrl = null,
                    iconUrl = null,
                    thumbnails = emptyList())
            QueryUtmShareFragment.newInstance(screen).show(supportFragmentManager)
            logManager.get().logEventRes(R.string.logTopicShare)
        }
    }

    /**
     * Called from both onDetailLoaded and onThemeLoaded. It needs theme and detail together, so
     * whichever arrives second applies the description.
     */
    private fun updateDescription() {
        val theme = presenter.getTheme()
        val topicDetail = presenter.getDetail()
        if (theme != null && topicDetail != null) {
            val titleSizeSetting = presenter.getTitleSizeSetting()
            val textSize: Float? = if (titleSizeSetting != null) {
                // Layout config comes from the presenter, then the screen, then LARGE.
                val layoutConfig = presenter.getLayoutConfig()
                        ?: screen.layoutConfig
                        ?: LayoutConfig.LARGE
                titleSizeSetting.getDescriptionSize(layoutConfig, isPhone, minWidthProvider.get() / resources.getInteger(R.integer.scaleFactor))
            } else {
                null
            }
            if (textSize != null) {
                tv_topic_des.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
                tv_topic_des?.requestLayout()
            }
            tv_topic_des?.setTextColor(ShadowStyles.resolveStartColor(theme.header))
            if (topicDetail.topicDescription.isNullOrEmpty()) {
                tv_topic_des?.visibility = View.GONE
            } else {
                tv_topic_des?.visibility = View.VISIBLE
                // Defaults are 2 collapsed lines and 4 for the collapse condition. With those
                // values the view gets 2 and 4 - 2 = 2. A condition not above the collapsed count
                // (for example 3 and 3) also falls back to 2 and 2.
                val minLines = presenter.getSetting()?.topicSetting?.desCollapsedLine
                        ?: 2
                val maxLines = presenter.getSetting()?.topicSetting?.desCollapseCondition
                        ?: 4
                if (maxLines > minLines) {
                    tv_topic_des?.setLineLimits(ShadowStyles.resolveEndColor(theme.header), minLines, maxLines - minLines)
                } else {
                    tv_topic_des?.setLineLimits(ShadowStyles.resolveEndColor(theme.header), 2, 2)
                }
                // Text is laid out against the shorter screen side.
                tv_topic_des?.setContent(Math.min(screenSize[0], screenSize[1]), topicDetail.topicDescription)
            }
        }
    }

    override fun onUserLoaded(user: User?) {
        // isLoggedIn is an extension on the nullable User, so a null user takes the logged-out
        // branch.
        if (user.isLoggedIn()) {
            val placeholderRequest = com.bumptech.glide.request.RequestOptions().placeholder(placeholderAvatar.get()).centerInside()
            ImageLoader.with(this).load(user?.avatar).apply(placeholderRequest).into(content_iv_avatar)
            comment_iv_frame?.visibility = View.VISIBLE
        } else {
            // Clears any avatar request before setting the write icon, so a late avatar load
            // cannot overwrite it.
            ImageLoader.with(this).clear(content_iv_avatar)
            content_iv_avatar?.setImageResource(R.drawable.ic_write_normal)
            comment_iv_frame?.visibility = View.GONE
        }
    }

    override fun onDetailLoaded(topicDetail: TopicCommentDetail) {
        // Pager and tabs are built before the header text and cover are filled in.
        bindTopicDetail(topicDetail)
        if (topicDetail.topicName.isNullOrEmpty()) {
            tv_topic_title?.visibility = View.GONE
        } else {
            tv_topic_title?.visibility = View.VISIBLE
            tv_topic_title?.text = topicDetail.topicName
            // The collapsed title is set only when the name is non-empty, so an empty name keeps
            // any earlier text.
            tv_topic_detail_title?.text = topicDetail.topicName
        }
        updateDescription()

        // imgUrl only decides whether the cover block is shown; the load below uses
        // topicCoverImage as it is.
        val imgUrl: String? = topicDetail.topicCoverImage?.let {
            imageUrlBuilder.get().buildUrl(it,
                    screenSize[0],
                    ImageChooser.getCoverSize(screenSize, activityManager.isLowRamDevice),
                    4,
                    3)
        }
        val placeholderRequestCover = com.bumptech.glide.request.RequestOptions().placeholder(placeholderImage.get()).centerInside()
        if (!imgUrl.isNullOrEmpty()) {
            hasCoverImage = true
            fl_container?.visibility = View.VISIBLE
            view_top?.visibility = View.GONE
            ImageLoader.with(this).load(topicDetail.topicCoverImage).apply(placeholderRequestCover).into(img_topic)
        } else {
            hasCoverImage = false
            presenter.getTheme()?.let {
                setToolbarIconTint(true, it)
            }
            status_bar_bg?.alpha = 1f
            fl_container?.visibility = View.GONE
            view_top?.visibility = View.VISIBLE
            ImageLoader.with(this).clear(img_topic)
        }
    }

    override fun onThemeLoaded(theme: ThemeConfig2?) {
        // Title size always uses the LARGE layout config, unlike the description lookup.
        val textSize: Float? = presenter
                .getTitleSizeSetting()
                ?.getTitleSize(LayoutConfig.LARGE, isPhone, minWidthProvider.get() / resources.getInteger(R.integer.scaleFactor))
        if (textSize != null) {
            tv_topic_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
            tv_topic_title?.requestLayout()
        }
        tv_topic_title?.setTextColor(ShadowStyles.resolveStartColor(theme?.header))
        tv_topic_detail_title?.setTextColor(theme?.chip.shadowColorOf())
        // Re-applies the description because its colours depend on the theme.
        updateDescription()
        ll_header?.setBackgroundColor(ShadowStyles.resolveCenterColor(theme?.header))
        topic_fl_follow?.setBackground(outlineSelector(theme?.outline, this))
        topic_tv_follow?.setTextColor(outlineStrokeColor(theme?.outline))
        content_divider_bottom?.setBackgroundColor(theme?.chip.labelColorOf())
        ll_action_bar?.setBackgroundColor(theme?.chip.dividerColorOf())
        content_iv_avatar?.setColor(theme?.chip.dividerColorOf())
        content_tv_write?.setTextColor(theme?.chip.warningColorOf())
        content_iv_comment?.setColorFilter(theme?.chip.pressedColorOf())
        val shareDrawable = ContextCompat.getDrawable(this, R.drawable.home_news_detail_icon_share)
        shareDrawable?.setColorFilter(theme?.chip.pressedColorOf(), PorterDuff.Mode.SRC_IN)
        Topic_iv_share?.setCompoundDrawablesWithIntrinsicBounds(shareDrawable, null, null, null)
        Topic_iv_share?.setTextColor(theme?.chip.focusedColorOf())
        info_bar?.setBackgroundColor(ShadowStyles.resolveCenterColor(theme?.header))

        // Tab layout
        topic_comment_tl?.setBackgroundColor(ShadowStyles.resolveCenterColor(theme?.header))
        // Tab layout uses thumb colour for normal text and track colour for selected text, the
        // same pairing updateTabTextColors uses for the custom labels.
        topic_comment_tl?.setTabTextColors(SwitchColors.thumbColor(theme?.switchStyle), SwitchColors.trackColor(theme?.switchStyle))
        topic_comment_tl?.setSelectedTabIndicatorColor(SwitchColors.trackEdgeColor(theme?.switchStyle))
        tab_divider1?.setBackgroundColor(theme?.label.singleColorOf())
        status_bar_bg?.setBackgroundColor(theme?.chip.hintColorOf())
        scroll_comment_cv?.setCardBackgroundColor(theme?.unchecked.iconTintColorOf())
        // Custom tab views ignore setTabTextColors, so their labels are coloured again here.
        updateTabTextColors()
    }

    /**
     * Swaps pages: (0 + 1) % 2 = 1 and (1 + 1) % 2 = 0.
     */
    private fun togglePage() {
        topic_comment_vp?.let {
            val currentItem = it.currentItem
            topic_comment_vp?.setCurrentItem((currentItem + 1) % 2, true)
        }
    }

    /**
     * Moves to the comments page before opening the comment dialog activity. The user tag is read
     * from the cache under "comment_article_" plus the zone id.
     */
    private fun openCommentDialog() {
        topic_comment_vp?.setCurrentItem(1, true)
        val dialogScreen = CommentDialogScreen(
                userTag = dataCache.get().getLabel("comment_article_${screen.zone.zoneId}"),
                contentId = screen.zone.zoneId,
                replyId = null,
                contentType = ContentType.TOPIC,
                taggedUserId = null,
                taggedUserName = null,
                tagId = -1,
                tagName = null)
        startActivity(CommentDialogActivity.createIntent(this, dialogScreen))
        overridePendingTransition(R.anim.fade_in, 0)
        logManager.get().logEventRes(R.string.logOpenCommentBoxTopic)
    }

    /**
     * true tints the back and settings icons with the theme's chip colour. false tints them white
     * for use over the cover image.
     */
    fun setToolbarIconTint(isAlpha: Boolean, theme: ThemeConfig2?) {
        if (isAlpha) {
            topic_detail_iv_back?.setColorFilter(theme?.chip.shadowColorOf())
            topic_iv_setting?.setColorFilter(theme?.chip.shadowColorOf())
        } else {
            topic_detail_iv_back?.setColorFilter(ContextCompat.getColor(this, R.color.white))
            topic_iv_setting?.setColorFilter(ContextCompat.getColor(this, R.color.white))
        }
    }

    /**
     * Fades and slides a view over 200 ms. Showing starts at alpha 0 and moves to position 0.
     * Hiding fades to 0 and moves 5 dp down. onStop forces the final values, hiding with INVISIBLE
     * so the view keeps its layout space.
     */
    private fun animateCommentPanel(view: View?, show: Boolean) {
        com.github.florent37.viewanimator.ViewAnimator.animate(view)
                .onStart(object : com.github.florent37.viewanimator.AnimationListener.Start {
                    override fun onStart() {
                        view?.alpha = if (show) 0f else 1f
                        view?.visibility = View.VISIBLE
                    }
                })
                .duration(200L)
                .alpha(if (show) 1f else 0f)
                .translationY(if (show) 0f else DimensionUtil.dpToPx(this, 5).toFloat())
                .onStop(object : com.github.florent37.viewanimator.AnimationListener.Stop {
                    override fun onStop() {
                        view?.alpha = if (show) 1f else 0f
                        view?.visibility = if (show) View.VISIBLE else View.INVISIBLE
                    }
                })
                .start()
    }

    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
            // Swipe-to-dismiss is allowed only on page 0 and only when this activity is not the
            // task root.
            setSwipeEnabled(position == 0 && !isTaskRoot)
            isPageSwitching = false
        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    /**
     * Repeats the count and icon logic of bindTopicDetail for each tab change, and toggles the
     * label's checked state so its colour follows the state list.
     */
    private inner class TabSelectedListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            if (tab.position == 0) {
                if (presenter.getDetail()?.commentAggerateCount.isNullOrEmpty()) {
                    comment_tv_count?.visibility = View.GONE
                } else {
                    comment_tv_count?.visibility = View.VISIBLE
                    comment_tv_count.text = presenter.getDetail()?.commentAggerateCount
                }
            } else {
                comment_tv_count?.visibility = View.GONE
            }
            content_iv_comment.setImageResource(if (tab.position == 0) R.drawable.home_news_detail_icon_comment_normal else R.drawable.ic_tab_news_normal)
            tab.customView?.findViewById<CheckedTextView>(R.id.video_detail_tablayout_tv)?.isChecked = true
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            tab.customView?.findViewById<CheckedTextView>(R.id.video_detail_tablayout_tv)?.isChecked = false
        }

        override fun onTabReselected(tab: TabLayout.Tab) {

        }
    }

    companion object IntentFactory {
        /**
         * Stores the screen in the intent through BaseMvpActivity.putScreen, which the base
         * activity reads back as screen.
         */
        fun createIntent(context: Context, screen: TopicCommentScreen): Intent {
            val intent = Intent(context, TopicCommentActivity::class.java)
            BaseMvpActivity.putScreen(intent, screen)
            return intent
        }
    }

    override fun createPresenter(context: Context): TopicCommentContract.Presenter = component.presenter

    override fun createViewState(context: Context) = TopicCommentState(screen)

    override val component: TopicCommentComponent by componentLazy

    /**
     * Includes the zone id so each topic keeps separate saved state.
     */
    override val viewStateKey: String get() = "${TopicCommentState::class.java.name}_${screen.zone.zoneId}"

    override val enterAnimRes: Int
        get() = if (screen.isEnterAnimEnabled) super.enterAnimRes else 0

    /**
     * Compares the notification's object id, reduced by parseZoneId, with the current zone key. On
     * a match it forwards the notification on the bus and returns false so it is not shown as a
     * popup. The key is screen.title when position is above 0 and the title is non-empty, and
     * otherwise the parsed zone id.
     */
    override fun canShowCommentNotification(commentNotification: CommentNotification): Boolean {
        val currentZone = if (screen.position > 0) {
            if (!screen.title.isNullOrEmpty()) {
                screen.title
            } else {
                parseZoneId(screen.zone.zoneId)
            }
        } else {
            parseZoneId(screen.zone.zoneId)
        }
        if (parseZoneId(commentNotification.comment.objectId) == currentZone) {
            bus.post(CommentNotificationParams(commentNotification))
            return false
        }
        return true
    }

    /**
     * Same matching as canShowCommentNotification, applied to reply notifications.
     */
    override fun canShowReplyNotification(commentNotification: CommentNotification): Boolean {
        val currentZone = if (screen.position > 0) {
            if (!screen.title.isNullOrEmpty()) {
                screen.title
            } else {
                parseZoneId(screen.zone.zoneId)
            }
        } else {
            parseZoneId(screen.zone.zoneId)
        }
        if (parseZoneId(commentNotification.comment.objectId) == currentZone) {
            bus.post(CommentNotificationParams(commentNotification))
            return false
        }
        return true
    }

    /**
     * Splits on underscores, drops trailing empty pieces and returns the second piece, or the
     * whole id when there are fewer than two. "a_b_c" gives "b", "abc" gives "abc", "abc_" gives
     * "abc" and "_x" gives "x".
     */
    fun parseZoneId(id: String): String {
        val chunks = id.split("_".toRegex()).dropLastWhile { it.isEmpty() }
        return if (chunks.size < 2) id else chunks[1]
    }
}
