/*
 * Runs a two-page content screen. A ViewPager holds the screens the presenter sends through
 * showScreens, with a top bar for publisher, follow and title and a bottom bar for the write box,
 * comment count and share. Most state arrives as bus events that onCreate subscribes to, filtered
 * to this activity as parent. Those handlers write the shared flags commentBoxOpen, followVisible,
 * publisherBarVisible and commentCountVisible. showCommentBox, applyCommentState and
 * PageChangeListener read the flags to choose visibility and fade animations. The bus and click
 * subscriptions live in one CompositeDisposable created in onCreate and disposed in onDestroy,
 * together with the placeholder timer and the pager's saved page states.
 */
package com.welrerel.feature.contentpage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.AppFeatureFlags
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.EventLogger
import com.welrerel.app.ImageLoader
import com.welrerel.app.InAppNotifications
import com.welrerel.app.activity.BaseMvpActivity
import com.welrerel.app.activity.BaseSwipeMvpActivity
import com.welrerel.app.event.ContentRef
import com.welrerel.app.event.ScreenSenderAction
import com.welrerel.app.event.ScreenSenderEvent
import com.welrerel.app.screen.Screen
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.disabledColorOf
import com.welrerel.app.theme.dividerColorOf
import com.welrerel.app.theme.errorColorOf
import com.welrerel.app.theme.focusedColorOf
import com.welrerel.app.theme.hintColorOf
import com.welrerel.app.theme.labelColorOf
import com.welrerel.app.theme.pressedColorOf
import com.welrerel.app.theme.shadowColorOf
import com.welrerel.app.theme.subtitleColorOf
import com.welrerel.app.theme.subtitleShadowColorOf
import com.welrerel.app.theme.warningColorOf
import com.welrerel.app.util.CountFormatter
import com.welrerel.app.view.AdjustPaddingTextView
import com.welrerel.app.view.CheckedFrameLayout
import com.welrerel.app.view.ProgressView
import com.welrerel.app.view.RoundMaskImageView
import com.welrerel.app.view.UnswipeableViewPager
import com.welrerel.di.HasComponent as ComponentHolder
import com.welrerel.device.DeviceInfo
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.util.DimensionUtil
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.ContentTypeResolver.ContentType
import com.welrerel.feature.commentdialog.CommentDialogActivity
import com.welrerel.feature.commentdialog.CommentDialogScreen
import com.welrerel.feature.content.params.ActivityFlagParams
import com.welrerel.feature.content.params.ActivityPairOptions
import com.welrerel.feature.content.params.ActivityPairParams
import com.welrerel.feature.content.params.CommentNotificationParams
import com.welrerel.feature.content.params.ContentActivityParams
import com.welrerel.feature.content.params.ObjectParams
import com.welrerel.feature.content.params.ObjectWrapper
import com.welrerel.feature.image.ImageActivity
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.feature.main.MainActivity
import com.welrerel.feature.publisherprofile.PublisherProfileActivity
import com.welrerel.feature.publisherprofile.PublisherProfileScreen
import com.welrerel.feature.replycomment.ReplyCommentActivity
import com.welrerel.feature.reportdialog.ReportDialogActivity
import com.welrerel.feature.reportdialog.ReportDialogScreen
import com.welrerel.feature.settingdialog.SettingDialogFragment
import com.welrerel.feature.settingdialog.SettingDialogScreen
import com.welrerel.feature.sharedialog.ShareDialogFragment
import com.welrerel.feature.sharedialog.ShareDialogScreen
import com.welrerel.feature.themepicker.ThemePickerActivity
import com.welrerel.mvp.StateHelper
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.User
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.setting.PlaceHolderSetting
import com.welrerel.repository.model.setting.getPopupReportArticleMsg
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.event.ResultEvent
import com.github.florent37.viewanimator.ViewAnimator
import com.jakewharton.rxbinding2.view.RxView
import dagger.Lazy
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import com.welrerel.app.theme.outlineCheckedIcon
import com.welrerel.app.theme.outlineDisabledColor
import com.welrerel.app.theme.outlineFillColor
import com.welrerel.app.theme.outlineSelector
import com.welrerel.app.theme.outlineStrokeColor

/**
 * MVP activity bound to ContentPageContract. It is also the listener for the login dialog and the
 * setting dialog, whose callbacks (onDismiss2, onOpenThemePicker, onOpenReport) are handled below.
 */
class ContentPageActivity : BaseSwipeMvpActivity<ContentPageContract.View2, ContentPageContract.Presenter, ContentPageState, ContentPageScreen>(), ComponentHolder<ContentPageComponent>, ContentPageContract.View2, LoginDialogFragment.LoginDialogListener, SettingDialogFragment.Callback {

    companion object {
        /**
         * Builds the launch intent with the screen attached through BaseMvpActivity.putScreen.
         */
        fun createIntent(context: Context, screen: ContentPageScreen): Intent = Intent(context, ContentPageActivity::class.java).also {
            BaseMvpActivity.putScreen(it, screen)
        }
    }

    @Inject lateinit var schedulerFactory: SchedulerFactory
    @Inject lateinit var logManager: Lazy<EventLogger>
    @Inject lateinit var bus: com.welrerel.device.errors.EventBus
    @Inject lateinit var dataCache: Lazy<ContentCache>
    @Inject lateinit var imageUrlBuilder: Lazy<ImageUrlBuilder>
    @Inject lateinit var signInHelper: Lazy<SignInProvider>
    /**
     * Placeholder drawn while a logged-in user's avatar loads in showUser.
     */
    @Inject lateinit var placeholderAvatar: Lazy<Drawable>
    /**
     * Placeholder for the publisher icon loaded in bindContent.
     */
    @Inject lateinit var placeholderPublisher: Lazy<Drawable>
    /**
     * Built lazily on first access by adding ContentPageModule to the application component. The
     * same instance serves createPresenter and component.inject.
     */
    override val component: ContentPageComponent by lazy {
        BaoMoiApplication.get(this).appComponent.plus(ContentPageModule(this))
    }

    /**
     * Created on the first showScreens call and set back to null in releasePager. A non-null value
     * means the pager already has this adapter.
     */
    private var pagerAdapter: ScreenPagerAdapter? = null
    /**
     * Used only by releasePager, to drop the saved states of the adapter's pages from the
     * presenter and view-state stores.
     */
    private var stateHelper: StateHelper? = null
    /**
     * Holds every bus and click subscription. It is assigned in onCreate before any subscribeClick
     * call; while it is null, subscribeClick attaches nothing.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * The running placeholder interval. It is replaced on each start and disposed on page 0, when
     * the comment state closes, and in onDestroy.
     */
    private var placeholderDisposable: Disposable? = null
    /**
     * Mirrors the flag of the last ActivityFlagParams. While true, the comment icon is hidden on
     * page 0, the pager cannot be swiped, and switchPage does nothing from page 0.
     */
    private var commentBoxOpen: Boolean = false
    /**
     * Whether the comment count badge should show on page 0. Recomputed in applyCommentState and
     * read in onPageSelected.
     */
    private var commentCountVisible: Boolean = false
    /**
     * Position in the current hint list. It is not reset when the list changes, so the cycle wraps
     * it to 0 once it reaches the list size.
     */
    private var placeholderIndex: Int = 0
    /**
     * Set from ActivityPairParams.showHeader when that event's showFooter is true.
     */
    private var followVisible: Boolean = false
    /**
     * Set from ActivityPairParams.showHeader when that event's showFooter is false.
     */
    private var publisherBarVisible: Boolean = false
    /**
     * Set when a report is asked for while logged out. showUser clears it and opens the report
     * once a logged-in user arrives; onDismiss2 clears it.
     */
    private var pendingReportAfterLogin: Boolean = false

    override fun createPresenter(context: Context): ContentPageContract.Presenter = component.presenter

    override fun getLayoutResId(): Int = R.layout.contentpage_activity

    override fun createViewState(context: Context): ContentPageState = ContentPageState(screen)

    /**
     * Keys the saved view state by content id, so each content gets its own state, e.g. the class
     * name followed by "_" and the id.
     */
    override val viewStateKey: String get() = ContentPageState::class.java.name + "_" + screen.contentId

    override val enterAnimRes: Int
        get() = when {
            // Only single-read screens use the base enter animation; every other screen gets 0.
            screen.isSingleRead -> super.enterAnimRes
            else -> 0
        }

    override fun canShowNotificationData(notificationData: String): Boolean {
        return InAppNotifications.shouldShow(notificationData, "content", screen.contentId)
    }

    /**
     * A comment on the content shown here is forwarded on the bus as CommentNotificationParams,
     * and false suppresses the generic notification. Comments on other content return true.
     */
    override fun canShowCommentNotification(commentNotification: CommentNotification): Boolean {
        return if (commentNotification.comment.objectId == screen.contentId) {
            bus.post(CommentNotificationParams(commentNotification))
            false
        } else true
    }

    /**
     * Same rule as canShowCommentNotification, applied to reply notifications.
     */
    override fun canShowReplyNotification(commentNotification: CommentNotification): Boolean {
        return if (commentNotification.comment.objectId == screen.contentId) {
            bus.post(CommentNotificationParams(commentNotification))
            false
        } else true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        // Swipe-to-dismiss is off when this activity is the task root. onPageSelected re-evaluates
        // it on each page change.
        setSwipeEnabled(!isTaskRoot)
        stateHelper = StateHelper(presenterStore, viewStateStore)
        findViewById<UnswipeableViewPager>(R.id.contentpage_vp)?.addOnPageChangeListener(PageChangeListener())
        findViewById<UnswipeableViewPager>(R.id.contentpage_vp)?.setSwipeable(true)
        // Each stream is filtered to events whose parent is this activity, because the bus is
        // shared. Each stream is observed on the UI scheduler because the handlers touch views.
        disposables = CompositeDisposable(
                bus.observe(ActivityFlagParams::class.java).filter { it.parent == this }
                        .observeOn(schedulerFactory.uiScheduler())
                        .subscribe({ this.applyCommentState(it) }, ErrorConsumer()),
                bus.observe(ContentActivityParams::class.java).filter { it.parent == this }
                        .observeOn(schedulerFactory.uiScheduler())
                        .subscribe({ this.bindContent(it) }, ErrorConsumer()),
                bus.observe(ActivityPairParams::class.java).filter { it.parent == this }
                        .observeOn(schedulerFactory.uiScheduler())
                        .subscribe({
                            // showFooter picks which flag receives showHeader. For example,
                            // (showHeader true, showFooter true) sets followVisible and animates
                            // the follow frame in, while (true, false) sets publisherBarVisible,
                            // slides the publisher in and fades the title out.
                            if (it.showFooter) followVisible = it.showHeader else publisherBarVisible = it.showHeader
                            animatePublisherAndFollow(it.showHeader, it.showFooter)
                        }, ErrorConsumer()),
                bus.observe(ActivityPairOptions::class.java).filter { it.parent == this }
                        .observeOn(schedulerFactory.uiScheduler())
                        .subscribe({
                            // showHeader drives the checked look: a checked icon replaces the
                            // follow label. showFooter drives the loading look: the label goes
                            // INVISIBLE, keeping its space, while the progress view shows.
                            findViewById<CheckedFrameLayout>(R.id.contentpage_fl_follow)?.visibility = View.VISIBLE
                            findViewById<CheckedFrameLayout>(R.id.contentpage_fl_follow)?.isChecked = it.showHeader
                            findViewById<CheckedTextView>(R.id.contentpage_tv_follow)?.visibility = if (it.showFooter) View.INVISIBLE else View.VISIBLE
                            if (it.showHeader) {
                                findViewById<CheckedTextView>(R.id.contentpage_tv_follow)?.text = ""
                                findViewById<CheckedTextView>(R.id.contentpage_tv_follow)?.setCompoundDrawablesWithIntrinsicBounds(outlineCheckedIcon(presenter.getTheme()?.outline, this), null, null, null)
                            } else {
                                findViewById<CheckedTextView>(R.id.contentpage_tv_follow)?.text = getString(R.string.lbFollowPublisher)
                                findViewById<CheckedTextView>(R.id.contentpage_tv_follow)?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                            }
                            if (it.showFooter) {
                                findViewById<ProgressView>(R.id.contentpage_pv_loading)?.visibility = View.VISIBLE
                                // The progress stroke uses the outline disabled color when checked
                                // and the outline fill color otherwise.
                                findViewById<ProgressView>(R.id.contentpage_pv_loading)?.setStrokeColor(if (it.showHeader) outlineDisabledColor(presenter.getTheme()?.outline) else outlineFillColor(presenter.getTheme()?.outline))
                            } else {
                                findViewById<ProgressView>(R.id.contentpage_pv_loading)?.visibility = View.INVISIBLE
                            }
                        }, ErrorConsumer()),
                bus.observe(ResultEvent::class.java).filter { it.data == this }
                        .observeOn(schedulerFactory.uiScheduler())
                        .subscribe({ setSwipeEnabled(it.success) }, ErrorConsumer()),
                bus.observe(ObjectWrapper::class.java).filter { it.value == this }
                        .observeOn(schedulerFactory.uiScheduler())
                        .subscribe({ findViewById<UnswipeableViewPager>(R.id.contentpage_vp)?.currentItem = 1; logManager.get().logEventRes(R.string.logTopCommentSwipeO3) }, ErrorConsumer()))

        findViewById<AdjustPaddingTextView>(R.id.content_iv_share)?.let {
            subscribeClick(it) {
                shareArticle()
            }
        }

        findViewById<TextView>(R.id.content_tv_write)?.let {
            subscribeClick(it) {
                openCommentDialog()
            }
        }

        findViewById<ImageView>(R.id.content_iv_comment)?.let {
            subscribeClick(it) {
                switchPage()
            }
        }

        // Tapping the avatar opens the comment dialog only when logged out; for a logged-in user
        // the tap does nothing.
        findViewById<RoundMaskImageView>(R.id.content_iv_avatar)?.let {
            subscribeClick(it) {
                if (!presenter.getUser().isLoggedIn()) {
                    openCommentDialog()
                }
            }
        }

        findViewById<ImageView>(R.id.contentpage_iv_setting)?.let {
            subscribeClick(it) {
                openSettings()
            }
        }

        findViewById<ImageView>(R.id.contentpage_iv_back)?.let {
            subscribeClick(it) {
                onBackPressed()
            }
        }

        findViewById<LinearLayout>(R.id.contentpage_ll_publisher)?.let {
            subscribeClick(it) {
                openPublisherProfile()
            }
        }

        // Posts ObjectParams tagged with this activity. This handler does not change the follow
        // views itself.
        findViewById<FrameLayout>(R.id.contentpage_fl_follow1)?.let {
            subscribeClick(it) {
                bus.post(ObjectParams(this))
            }
        }

        // Sizes the status bar placeholder to the top system inset
        findViewById<View>(R.id.contentpage_status_bar)?.let {
            // Returns the insets it received, unconsumed, after setting the placeholder height to
            // the top inset.
            it.setOnApplyWindowInsetsListener { view, insets ->
                val layoutParams = view.layoutParams
                layoutParams.height = insets.systemWindowInsetTop
                view.layoutParams = layoutParams
                insets
            }
        }

        // Sets the initial bar visibility before any bus event arrives, while the flags are still
        // false. If shouldReady is true and the current index is 0, the close button shows and the
        // publisher and follow bars are GONE.
        showCommentBox(presenter.shouldReady())

        findViewById<ImageView>(R.id.contentpage_iv_close_stack)?.let {
            subscribeClick(it) {
                closeWithResult()
            }
        }
    }

    /**
     * throttleFirst keeps the first tap in each 500 ms window. Taps at 0, 200 and 600 ms run the
     * action at 0 and at 600. If disposables is null, the argument is not evaluated and no
     * listener is attached.
     */
    private fun subscribeClick(view: View, action: () -> Unit) {
        disposables?.add(RxView.clicks(view)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .observeOn(schedulerFactory.uiScheduler())
                .subscribe({ action() }, ErrorConsumer()))
    }

    /**
     * Stops the bus, click and timer subscriptions before detaching the pager and removing its
     * saved page states.
     */
    override fun onDestroy() {
        disposables?.dispose()
        placeholderDisposable?.dispose()
        releasePager()
        super.onDestroy()
    }

    /**
     * Hands the result to the sign-in helper before the base activity sees it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        signInHelper.get().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        super.onActivityReenter(resultCode, data)
        // The enter transition waits until the returning shared element is ready. The three extras
        // are posted as a ContentRef only when all are present; without them there is nothing to
        // wait for, and the transition starts at once.
        postponeEnterTransition()
        val id: String? = data?.getStringExtra("id")
        // getIntExtra falls back to -1, so index is null only when data is null.
        val index: Int? = data?.getIntExtra("index", -1)
        val guid: String? = data?.getStringExtra("guid")
        if (id != null && index != null && guid != null)
            // Posts on the default greenrobot EventBus, not the injected bus used elsewhere in
            // this class.
            EventBus.getDefault().post(ContentRef(id, index, guid))
        else
            startPostponedEnterTransition()
    }

    /**
     * From page 1, back returns to page 0 with animation; from page 0 it finishes.
     */
    override fun onBackPressed() {
        if (findViewById<UnswipeableViewPager>(R.id.contentpage_vp)?.currentItem == 1) {
            findViewById<UnswipeableViewPager>(R.id.contentpage_vp)?.setCurrentItem(0, true)
        } else {
            finish()
        }
    }

    override fun startActivity(intent: Intent?) {
        val className = intent?.component?.className
        // When launching another activity whose class name contains the package name, other than
        // the comment dialog, reply or image screens, the presenter updates its close button
        // first. Intents with no component skip this.
        if (className != CommentDialogActivity::class.java.name && className != ReplyCommentActivity::class.java.name && className != ImageActivity::class.java.name && className != null && className.contains(packageName)) {
            presenter.updateCloseButton()
        }
        super.startActivity(intent)
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int, options: Bundle?) {
        val className = intent?.component?.className
        // Same rule as startActivity, for launches that expect a result.
        if (className != CommentDialogActivity::class.java.name && className != ReplyCommentActivity::class.java.name && className != ImageActivity::class.java.name && className != null && className.contains(packageName)) {
            presenter.updateCloseButton()
        }
        super.startActivityForResult(intent, requestCode, options)
    }

    override fun finish() {
        super.finish()
        // A task-root finish leaves nothing beneath, so MainActivity is started afterward. That
        // launch passes through the startActivity override above.
        if (isTaskRoot) startActivity(MainActivity.createIntent(this, false, false, false, false))
    }

    override fun showScreens(screens: List<Screen>) {
        when {
            // The first call creates the adapter. It posts a ScreenSenderAction for the first
            // screen after the pager handles its queue, so this call needs a non-empty list,
            // because first() throws on an empty one. Later calls only replace the screens.
            pagerAdapter == null -> {
                pagerAdapter = ScreenPagerAdapter(supportFragmentManager, screens)
                findViewById<UnswipeableViewPager>(R.id.contentpage_vp)?.adapter = pagerAdapter
                findViewById<UnswipeableViewPager>(R.id.contentpage_vp)?.post { bus.post(ScreenSenderAction(screens.first(), this)) }
            }
            else -> {
                pagerAdapter?.setScreens(screens)
            }
        }
    }

    override fun showTheme(theme: ThemeConfig2?) {
        // Devices matched by isMiui, isOppo or isAsus get the hint color for the status bar; all
        // other devices get the subtitle color. A null theme is passed on to the color extensions.
        findViewById<View>(R.id.contentpage_status_bar)?.setBackgroundColor(if (DeviceInfo.isMiui() || DeviceInfo.isOppo() || DeviceInfo.isAsus()) theme?.chip.hintColorOf() else theme?.chip.subtitleColorOf())
        findViewById<FrameLayout>(R.id.contentpage_ll_appbar)?.setBackgroundColor(theme?.chip.subtitleColorOf())
        findViewById<ImageView>(R.id.contentpage_iv_back)?.setColorFilter(theme?.chip.shadowColorOf())
        findViewById<ImageView>(R.id.contentpage_iv_close_stack)?.setColorFilter(theme?.chip.shadowColorOf())
        findViewById<ImageView>(R.id.contentpage_iv_setting)?.setColorFilter(theme?.chip.shadowColorOf())
        findViewById<TextView>(R.id.contentpage_tv_title)?.setTextColor(theme?.chip.disabledColorOf())
        findViewById<TextView>(R.id.contentpage_tv_offline)?.setTextColor(theme?.chip.disabledColorOf())
        findViewById<TextView>(R.id.contentpage_tv_publisher)?.setTextColor(theme?.chip.errorColorOf())

        findViewById<CheckedFrameLayout>(R.id.contentpage_fl_follow)?.background = outlineSelector(theme?.outline, this)
        findViewById<CheckedTextView>(R.id.contentpage_tv_follow)?.setTextColor(outlineStrokeColor(theme?.outline))

        findViewById<View>(R.id.contentpage_divider_top)?.setBackgroundColor(theme?.chip.subtitleShadowColorOf())
        findViewById<View>(R.id.content_divider_bottom)?.setBackgroundColor(theme?.chip.labelColorOf())
        findViewById<FrameLayout>(R.id.content_fl_action_bar)?.setBackgroundColor(theme?.chip.dividerColorOf())
        findViewById<RoundMaskImageView>(R.id.content_iv_avatar)?.setColor(theme?.chip.dividerColorOf())
        findViewById<TextView>(R.id.content_tv_write)?.setTextColor(theme?.chip.warningColorOf())

        findViewById<ImageView>(R.id.content_iv_comment)?.setColorFilter(theme?.chip.pressedColorOf())

        // The share icon is fetched fresh and tinted with SRC_IN, so only its shape takes the
        // pressed color.
        val shareTint = ContextCompat.getDrawable(this, R.drawable.home_news_detail_icon_share)
        shareTint?.setColorFilter(theme?.chip.pressedColorOf(), PorterDuff.Mode.SRC_IN)
        findViewById<AdjustPaddingTextView>(R.id.content_iv_share)?.setCompoundDrawablesWithIntrinsicBounds(shareTint, null, null, null)
        findViewById<AdjustPaddingTextView>(R.id.content_iv_share)?.setTextColor(theme?.chip.focusedColorOf())
    }

    override fun showPlaceHolder(placeHolderSetting: PlaceHolderSetting) {
        // An empty default keeps whatever hint is already shown.
        if (!placeHolderSetting.commentToolbarDefault.isNullOrEmpty()) {
            findViewById<TextView>(R.id.content_tv_write)?.text = placeHolderSetting.commentToolbarDefault
        }

        // The hint cycle starts here only when page 1 is current. Otherwise onPageSelected or
        // applyCommentState start it later.
        if (findViewById<UnswipeableViewPager>(R.id.contentpage_vp)?.currentItem == 1) startPlaceHolderCycle(placeHolderSetting)
    }

    override fun showUser(user: User?) {
        if (user.isLoggedIn()) {
            // The avatar loads with a placeholder and centerInside; the frame overlay appears only
            // for a logged-in user.
            ImageLoader.with(this).load(user?.avatar).apply(RequestOptions().placeholder(placeholderAvatar.get()).centerInside()).into(findViewById<RoundMaskImageView>(R.id.content_iv_avatar))
            findViewById<ImageView>(R.id.comment_iv_frame)?.visibility = View.VISIBLE
            // A report requested while logged out is resumed here, once, after which the flag is
            // cleared.
            if (pendingReportAfterLogin) {
                pendingReportAfterLogin = false
                onOpenReport()
            }
        } else {
            // Clearing the image request before setting the write icon stops a late avatar load
            // from replacing it.
            ImageLoader.with(this).clear(findViewById<RoundMaskImageView>(R.id.content_iv_avatar))
            findViewById<RoundMaskImageView>(R.id.content_iv_avatar)?.setImageResource(R.drawable.ic_write_normal)
            findViewById<ImageView>(R.id.comment_iv_frame)?.visibility = View.GONE
        }
    }

    override fun showCommentBox(isShown: Boolean) {
        // Close button shows only when the box is shown on index 0.
        findViewById<ImageView>(R.id.contentpage_iv_close_stack).visibility = if (isShown && presenter.getCurrentIndex() == 0) View.VISIBLE else View.GONE
        // Worked case on index 0: with isShown false and both followVisible and
        // publisherBarVisible true, the publisher bar is VISIBLE; with isShown true it is GONE. On
        // another index it follows publisherBarVisible alone.
        findViewById<LinearLayout>(R.id.contentpage_ll_publisher).visibility = if (((!isShown && followVisible) || presenter.getCurrentIndex() != 0) && publisherBarVisible) View.VISIBLE else View.GONE
        // The follow frame shows only when the box is hidden and followVisible is set.
        findViewById<FrameLayout>(R.id.contentpage_fl_follow1).visibility = if (isShown || !followVisible) View.GONE else View.VISIBLE
    }

    private fun animatePublisherAndFollow(show: Boolean, isFooter: Boolean) {
        // Footer animations are skipped when presenter.shouldReady() is true; header animations
        // still run.
        if (presenter.shouldReady() && isFooter) return
        // Slide distance: 5 dp converted to pixels.
        val offset = DimensionUtil.dpToPx(this, 5f)
        // The publisher bar is animated for both kinds of event over 200 ms. Showing fades it from
        // 0 to 1 while it slides up from the offset to 0; hiding does the reverse.
        ViewAnimator.animate(findViewById<LinearLayout>(R.id.contentpage_ll_publisher))
                .onStart {
                    findViewById<LinearLayout>(R.id.contentpage_ll_publisher)?.alpha = if (show) 0f else 1f
                    findViewById<LinearLayout>(R.id.contentpage_ll_publisher)?.translationY = if (show) offset else 0f
                    findViewById<LinearLayout>(R.id.contentpage_ll_publisher)?.visibility = View.VISIBLE
                }
                .duration(200L)
                .alpha(if (show) 1f else 0f)
                .translationY(if (show) 0f else offset)
                .onStop {
                    findViewById<LinearLayout>(R.id.contentpage_ll_publisher)?.alpha = if (show) 1f else 0f
                    findViewById<LinearLayout>(R.id.contentpage_ll_publisher)?.translationY = if (!show) offset else 0f
                    // A hidden bar ends INVISIBLE at the offset, keeping its space and matching
                    // the start values of the next show.
                    findViewById<LinearLayout>(R.id.contentpage_ll_publisher)?.visibility = if (show) View.VISIBLE else View.INVISIBLE
                }
                .start()
        when {
            // A footer event animates the follow frame the same way as the publisher bar. A header
            // event fades the title in the opposite direction to the publisher bar.
            isFooter -> ViewAnimator.animate(findViewById<FrameLayout>(R.id.contentpage_fl_follow1))
                    .onStart {
                        findViewById<FrameLayout>(R.id.contentpage_fl_follow1)?.alpha = if (show) 0f else 1f
                        findViewById<FrameLayout>(R.id.contentpage_fl_follow1)?.translationY = if (show) offset else 0f
                        findViewById<FrameLayout>(R.id.contentpage_fl_follow1)?.visibility = View.VISIBLE
                    }
                    .duration(200L)
                    .alpha(if (!show) 0f else 1f)
                    .translationY(if (!show) offset else 0f)
                    .onStop {
                        findViewById<FrameLayout>(R.id.contentpage_fl_follow1)?.alpha = if (show) 1f else 0f
                        findViewById<FrameLayout>(R.id.contentpage_fl_follow1)?.translationY = if (!show) offset else 0f
                        findViewById<FrameLayout>(R.id.contentpage_fl_follow1)?.visibility = if (show) View.VISIBLE else View.INVISIBLE
                    }
                    .start()
            else -> fadeView(findViewById<TextView>(R.id.contentpage_tv_title), !show)
        }
    }

    private fun bindContent(event: ContentActivityParams) {
        val info = event.content
        // Offline content shows only the offline label and leaves the bottom bar as it was.
        if (event.flag) findViewById<TextView>(R.id.contentpage_tv_offline)?.visibility = View.VISIBLE else {
            findViewById<FrameLayout>(R.id.contentpage_fl_bottombar)?.visibility = View.VISIBLE
            // The comment frame is hidden only when the comment setting hides the box and there
            // are no comments. With comments, the frame stays so the count can show.
            if (info.isHideCommentBox(presenter.getCommentSetting()) && info.commentCount == 0) {
                findViewById<FrameLayout>(R.id.content_fl_comment)?.visibility = View.INVISIBLE
            } else {
                if (info.commentCount > 0) {
                    findViewById<TextView>(R.id.comment_tv_count)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.comment_tv_count)?.text = CountFormatter.format(info.commentCount)
                } else {
                    findViewById<TextView>(R.id.comment_tv_count)?.visibility = View.GONE
                }
                // Resets to the closed comment state. This also stops the hint cycle and
                // recomputes commentCountVisible from the count text just set.
                applyCommentState(ActivityFlagParams(this, false))
            }
            // The avatar and write box follow the hide setting alone, whatever the comment count.
            if (info.isHideCommentBox(presenter.getCommentSetting())) {
                findViewById<FrameLayout>(R.id.content_fl_avatar)?.visibility = View.INVISIBLE
                findViewById<TextView>(R.id.content_tv_write)?.visibility = View.INVISIBLE
            }
        }
        if (info.publisherName.isNullOrEmpty()) findViewById<TextView>(R.id.contentpage_tv_publisher)?.visibility = View.GONE else {
            findViewById<TextView>(R.id.contentpage_tv_publisher)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.contentpage_tv_publisher)?.text = info.publisherName
        }
        if (info.publisherIcon.isNullOrEmpty()) findViewById<ImageView>(R.id.contentpage_iv_publisher)?.visibility = View.GONE else {
            // The publisher icon is loaded without disk caching, center-cropped.
            ImageLoader.with(this).load(info.publisherIcon).placeholder(placeholderPublisher.get()).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(findViewById<ImageView>(R.id.contentpage_iv_publisher))
        }
        if (info.url.isNullOrEmpty()) {
            // Share is hidden without a URL, since shareArticle needs one.
            findViewById<AdjustPaddingTextView>(R.id.content_iv_share)?.visibility = View.GONE
        }
        // Runs after the views are bound, whichever branch was taken.
        presenter.showContent(info, event.flag)
    }

    override fun onDismiss2() {
        // Drops the pending report, so a later login does not open it.
        pendingReportAfterLogin = false
    }

    override fun onOpenThemePicker() {
        startActivity(ThemePickerActivity.createIntent(this))
    }

    override fun onOpenReport() {
        if (presenter.getUser().isLoggedIn()) {
            // The content id fills both id slots of the report screen. The message comes from the
            // report setting.
            startActivity(ReportDialogActivity.createIntent(this, ReportDialogScreen(screen.contentId, screen.contentId, ReportDialogScreen.ReportType.ARTICLE, presenter.getReportSetting().getPopupReportArticleMsg(), null, null)))
            logManager.get().logEventRes(R.string.logReportArticle)
        } else {
            // Report again once the user has logged in
            pendingReportAfterLogin = true
            LoginDialogFragment.newInstance(LoginDialogScreen(getString(R.string.login_report))).show(supportFragmentManager)
        }
    }

    private fun releasePager() {
        // Inside run, savedPageStates belongs to the adapter. The pager drops the adapter before
        // those states are removed.
        pagerAdapter?.run {
            findViewById<UnswipeableViewPager>(R.id.contentpage_vp)?.adapter = null
            savedPageStates.forEach {
                stateHelper?.removeState(it, false, true)
            }
            pagerAdapter = null
        }
    }

    private fun openPublisherProfile() {
        // Does nothing unless both the content and its publisher id exist.
        presenter.getContent()?.let {
            it.publisherId?.let { id ->
                startActivity(PublisherProfileActivity.createIntent(this,
                        PublisherProfileScreen(id, it.publisherName, it.publisherIcon, ContentType.ARTICLE, true)))
            }
        }
    }

    private fun openSettings() {
        presenter.getContent()?.let {
            // Stores the content in ContentCache under its id, which is the id passed to the
            // dialog.
            dataCache.get().putContent(it.contentId, it)
            // The last flag is true only when the content is not editable, the screen is a
            // prefetch, and the feature flag is on.
            SettingDialogFragment.newInstance(SettingDialogScreen(it.contentId, !presenter.shouldEdit(), true, true, !presenter.shouldEdit() && screen.isPrefetch && AppFeatureFlags.isEnabled())).show(supportFragmentManager)
        }
    }

    private fun closeWithResult() {
        // overridePendingTransition after finish replaces the exit animation with a fast fade.
        // When this activity is the task root, finish also starts MainActivity.
        setResult(Activity.RESULT_OK)
        finish()
        overridePendingTransition(0, R.anim.fast_fade_out)
    }

    private fun openCommentDialog() {
        // Any cached draft is read under "comment_article_" plus the content id; for id "42" the
        // key is "comment_article_42".
        startActivity(CommentDialogActivity.createIntent(this,
                CommentDialogScreen(dataCache.get().getValue("comment_article_" + screen.contentId), screen.contentId, null, ContentType.ARTICLE,
                        null, null, -1, null)))
        overridePendingTransition(R.anim.fade_in, 0)
        logManager.get().logEventRes(R.string.logOpenCommentBoxArticle)
    }

    private fun switchPage() {
        findViewById<UnswipeableViewPager>(R.id.contentpage_vp)?.let {
            val index: Int = it.currentItem
            // (index + 1) % 2 flips between the pages: 0 goes to 1 and 1 goes to 0. Only an open
            // comment box on page 0 blocks the flip.
            if (!commentBoxOpen || index != 0) findViewById<UnswipeableViewPager>(R.id.contentpage_vp)?.setCurrentItem((index + 1) % 2, true)
        }
    }

    private fun shareArticle() {
        val content = presenter.getContent()
        // Without a URL, nothing is shared or logged. The dialog gets 3 as the image count
        // argument.
        content?.url?.let {
            ShareDialogFragment.newInstance(ShareDialogScreen("Article", content.contentId, it,
                    content.title, content.description, ShareDialogFragment.getImageUrls(content.images, 3, imageUrlBuilder.get()), content.originalUrl)).show(supportFragmentManager)
            logManager.get().logEventRes(R.string.logContentShare)
        }
    }

    private fun applyCommentState(event: ActivityFlagParams) {
        commentBoxOpen = event.flag
        // The badge is visible only with the box closed, on page 0, and with non-empty count text.
        commentCountVisible = if (!commentBoxOpen && findViewById<UnswipeableViewPager>(R.id.contentpage_vp)?.currentItem == 0) !findViewById<TextView>(R.id.comment_tv_count)?.text.isNullOrEmpty() else false
        findViewById<TextView>(R.id.comment_tv_count)?.visibility = if (commentCountVisible) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.content_iv_comment)?.visibility = if (commentBoxOpen) View.GONE else View.VISIBLE
        findViewById<UnswipeableViewPager>(R.id.contentpage_vp)?.setSwipeable(!commentBoxOpen)
        // Only on page 0, and only when the box is open or follow is visible, is the follow frame
        // animated. For example, opening the box with followVisible true animates it out; closing
        // it animates it back in.
        if (findViewById<UnswipeableViewPager>(R.id.contentpage_vp)?.currentItem == 0 && (commentBoxOpen || followVisible)) animatePublisherAndFollow(!commentBoxOpen && followVisible, true)
        // The hint cycle runs while the comment box is open and stops when it closes.
        if (event.flag) {
            presenter.getPlaceHolderSetting()?.let { startPlaceHolderCycle(it) }
        } else {
            placeholderDisposable?.dispose()
        }
    }

    // Rotates the comment box hint through the configured texts
    private fun startPlaceHolderCycle(setting: PlaceHolderSetting) {
        // A cycle time of 0 or less disables cycling.
        if (setting.placeHolderCycleTime <= 0L) return
        // Disposing the old timer keeps a single cycle running.
        placeholderDisposable?.dispose()
        // interval emits first after one full period, so the first rotation comes cycleTime ms
        // after the start.
        placeholderDisposable = Observable.interval(setting.placeHolderCycleTime, TimeUnit.MILLISECONDS)
                .observeOn(schedulerFactory.uiScheduler())
                .subscribe({
                    // The list is chosen again on each tick from the current comment count. When
                    // the count changes, the index carries over into the other list.
                    val data = if (presenter.getCommentCount() == 0) {
                        setting.commentToolbarNoComment ?: emptyList()
                    } else {
                        setting.commentToolbarHaveComment ?: emptyList()
                    }
                    if (data.isNotEmpty()) {
                        // With a 3-item list, index 3 wraps to 0; that item shows and the index
                        // becomes 1.
                        if (placeholderIndex >= data.size) placeholderIndex = 0
                        findViewById<TextView>(R.id.content_tv_write)?.text = data[placeholderIndex]
                        placeholderIndex += 1
                    }
                }, ErrorConsumer())
    }

    private fun fadeView(view: View?, isFadeIn: Boolean) {
        // 200 ms fade. A fade-out ends INVISIBLE, so the view keeps its layout space.
        ViewAnimator.animate(view)
                .onStart { view?.apply { alpha = if (isFadeIn) 0f else 1f; visibility = View.VISIBLE } }
                .duration(200.toLong())
                .alpha(if (isFadeIn) 1f else 0f)
                .onStop { view?.apply { alpha = if (isFadeIn) 1f else 0f; visibility = if (isFadeIn) View.VISIBLE else View.INVISIBLE } }
                .start()
    }

    /**
     * Only onPageSelected does any work; the other two callbacks are empty.
     */
    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            // Swipe-to-dismiss is allowed only on page 0 and only when this activity is not the
            // task root.
            setSwipeEnabled(position == 0 && !isTaskRoot)
            when {
                // Example: with followVisible true and publisherBarVisible false, moving to page 1
                // fades the publisher and follow bars out and fades the title in.
                !presenter.shouldReady() -> {
                    if (followVisible && !publisherBarVisible) fadeView(findViewById<LinearLayout>(R.id.contentpage_ll_publisher), position == 0)
                    if (!followVisible && publisherBarVisible) fadeView(findViewById<LinearLayout>(R.id.contentpage_ll_publisher), position != 0)
                    if (followVisible) fadeView(findViewById<FrameLayout>(R.id.contentpage_fl_follow1), position == 0)
                    if (!publisherBarVisible) fadeView(findViewById<TextView>(R.id.contentpage_tv_title), position != 0)
                }
                else -> {
                    // The close button goes INVISIBLE rather than GONE on page 1, so the bar
                    // layout does not shift.
                    findViewById<ImageView>(R.id.contentpage_iv_close_stack).visibility = if (position == 0) View.VISIBLE else View.INVISIBLE
                    if (publisherBarVisible) fadeView(findViewById<LinearLayout>(R.id.contentpage_ll_publisher), position != 0)
                    else fadeView(findViewById<TextView>(R.id.contentpage_tv_title), position != 0)
                }
            }
            when (position) {
                // The hint cycle stops on page 0 and starts on page 1, where opening is logged.
                0 -> placeholderDisposable?.dispose()
                1 -> {
                    presenter.getPlaceHolderSetting()?.let { startPlaceHolderCycle(it) }
                    logManager.get().logEventRes(R.string.logCommentViewOpenArticle)
                }
            }
            findViewById<ImageView>(R.id.content_iv_comment)?.setImageResource(if (position == 1) R.drawable.ic_tab_news_normal else R.drawable.home_news_detail_icon_comment_normal)
            findViewById<TextView>(R.id.comment_tv_count)?.visibility = if (position == 0 && commentCountVisible) View.VISIBLE else View.GONE
            // On page 0, an open comment box hides the comment icon; page 1 always shows it.
            findViewById<ImageView>(R.id.content_iv_comment)?.visibility = if (position == 1 || !commentBoxOpen) View.VISIBLE else View.GONE

            findViewById<ImageView>(R.id.contentpage_iv_setting)?.visibility = if (position == 0) View.VISIBLE else View.GONE

            pagerAdapter?.let {
                // The old screen gets ScreenSenderEvent before the index changes, and the new
                // screen gets ScreenSenderAction after. For example, with index 0 and page 1
                // selected: an event for screen 0, the index set to 1, then an action for screen
                // 1.
                if (presenter.getCurrentIndex() != position) {
                    bus.post(ScreenSenderEvent(it.getScreen(presenter.getCurrentIndex()), this@ContentPageActivity))
                    presenter.setCurrentIndex(position)
                    bus.post(ScreenSenderAction(it.getScreen(presenter.getCurrentIndex()), this@ContentPageActivity))
                }
            }
        }
    }
}
