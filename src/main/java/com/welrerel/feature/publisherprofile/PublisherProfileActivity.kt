/*
 * Shows a publisher's profile: a themed app bar with back, follow and options buttons, and a
 * ViewPager with one tab per supported content type the publisher has. The presenter drives the
 * screen through the ProfileView callbacks. showPublisherDetails builds the tabs, showProfile
 * applies theme colors, and setLoading, setFollowing, setBookmarking and showError report progress
 * on following. Every click and event-bus subscription is gathered in one CompositeDisposable,
 * built in onCreate and disposed in onDestroy. Following needs a logged-in user, so followPending
 * carries a follow request across the login dialog until showUser completes it or a dismiss
 * callback drops it.
 */
package com.welrerel.feature.publisherprofile

import dagger.Lazy
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.EventLogger
import com.welrerel.app.ImageLoader
import com.welrerel.app.activity.BaseMvpActivity
import com.welrerel.app.activity.BaseSwipeMvpActivity
import com.welrerel.app.event.RemoveCurrentInvisibleScreen
import com.welrerel.app.event.SetCurrentVisibleScreen
import com.welrerel.app.theme.AppBarThemes
import com.welrerel.app.theme.FollowButtonThemes
import com.welrerel.app.theme.LoadingThemes
import com.welrerel.app.theme.hintColorOf
import com.welrerel.app.theme.statusPrimaryColorOf
import com.welrerel.app.theme.outlineSelector
import com.welrerel.app.theme.outlineFillColor
import com.welrerel.app.theme.outlineDisabledColor
import com.welrerel.app.theme.SwitchColors
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.statusSecondaryColorOf
import com.welrerel.app.theme.statusAccentColorOf
import com.welrerel.app.theme.subtitleColorOf
import com.welrerel.app.theme.shadowColorOf
import com.welrerel.app.theme.disabledColorOf
import com.welrerel.app.theme.subtitleShadowColorOf
import com.welrerel.app.theme.titleColorOf
import com.welrerel.app.theme.iconFilterColorOf
import com.welrerel.app.theme.outlineStrokeColor
import com.welrerel.app.theme.outlineCheckedIcon
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.data.ContentTypeResolver.ContentType
import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.HasComponent
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.feature.logindialog.LoginExpiredDialogFragment
import com.welrerel.feature.main.MainActivity
import com.welrerel.feature.publisheroptiondialog.PublisherOptionDialogFragment
import com.welrerel.feature.publisheroptiondialog.PublisherOptionDialogScreen
import com.welrerel.feature.sharedialog.QueryUtmShareFragment
import com.welrerel.feature.sharedialog.ShareDialogScreen
import com.welrerel.feature.zonecontenttab.ZoneContentTabScreen
import com.welrerel.feature.zonecontenttab.event.LoadMoreEvent
import com.welrerel.feature.zonepolltab.ZonePollTabScreen
import com.welrerel.feature.zonequestiontab.ZoneQuestionTabScreen
import com.welrerel.feature.zonetabcontent.event.SetFollowedEvent
import com.welrerel.feature.zonevideotab.ZoneVideoTabScreen
import com.welrerel.repository.model.PublisherProfile
import com.welrerel.repository.model.User
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.device.DeviceInfo
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.publisherprofile_activity.*
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Implements the listener interfaces of the login, login-expired and publisher-option dialogs it
 * opens, so their callbacks (onDismiss, onDismiss2, onShareClicked) arrive here.
 */
class PublisherProfileActivity : BaseSwipeMvpActivity<PublisherProfileContract.ProfileView, PublisherProfileContract.ProfilePresenter, PublisherProfileState, PublisherProfileScreen>(),
        HasComponent<PublisherProfileComponent>,
        LoginDialogFragment.LoginDialogListener,
        LoginExpiredDialogFragment.LoginExpiredListener,
        PublisherOptionDialogFragment.ShareListener,
        PublisherProfileContract.ProfileView {

    /**
     * Supplies the UI scheduler that every subscription in onCreate observes on, so view updates
     * run on the main thread.
     */
    @Inject
    lateinit var _SchedulerFactory: SchedulerFactory

    @Inject
    lateinit var _LogManager: Lazy<EventLogger>

    @Inject
    lateinit var _Bus: EventBus

    @Inject
    lateinit var _SignInHelper: Lazy<SignInProvider>

    /**
     * Lazy, so the placeholder drawable is only created when an icon is actually loaded.
     */
    @Inject
    lateinit var _PlaceholderPublisher: Lazy<Drawable>

    /**
     * Built on first access and then reused, so createPresenter and the injection in onCreate
     * share one component.
     */
    override val component: PublisherProfileComponent by lazy {
        BaoMoiApplication.get(this).appComponent.plus(PublisherProfileModule(this))
    }

    /**
     * Null until showPublisherDetails has pages; PageChangeListener returns early while it is
     * null.
     */
    private var pagerAdapter: ScreenPagerAdapter? = null
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * True while a follow waits for the user to log in; showUser completes it, and onDismiss,
     * onDismiss2 or a completed follow clear it.
     */
    private var followPending = false

    override fun createPresenter(context: Context): PublisherProfileContract.ProfilePresenter = component.presenter()

    override fun getLayoutResId(): Int = R.layout.publisherprofile_activity

    override fun createViewState(context: Context): PublisherProfileState = PublisherProfileState(screen)

    /**
     * The tab index is part of the key, so screens with different tabIndex values keep separate
     * saved states, for example "…PublisherProfileState_2".
     */
    override val viewStateKey: String get() = PublisherProfileState::class.java.name + "_" + screen.tabIndex

    /**
     * The inherited enter animation is used only when screen.followed is true; otherwise 0 is
     * returned.
     */
    override fun getEnterAnimRes(): Int = if (screen.followed) super.getEnterAnimRes() else 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before any use of the injected fields below, such as _Bus and
        // _SchedulerFactory.
        component.inject(this)
        // Swipe-to-close is turned off when this activity is the task root, because no activity
        // lies beneath it to reveal.
        setSwipeEnabled(!isTaskRoot)
        publisherprofile_tv_title?.apply {
            text = screen.name
        }
        publisherprofile_vp?.addOnPageChangeListener(PageChangeListener())
        // The bus is shared, so each subscription keeps only events whose value is this activity
        // instance and ignores those meant for other open profiles.
        compositeDisposable = CompositeDisposable(
                _Bus.observe(LoadMoreEvent::class.java)
                        .filter { it.value == this }
                        .observeOn(_SchedulerFactory.uiScheduler())
                        .subscribe({
                            // A LoadMoreEvent addressed to this activity makes the presenter
                            // reload the profile.
                            presenter.refresh()
                        }, ErrorConsumer()),

                _Bus.observe(SetFollowedEvent::class.java)
                        .filter { it.value == this }
                        .observeOn(_SchedulerFactory.uiScheduler())
                        .subscribe({
                            // A SetFollowedEvent is handled exactly as a GET_FOLLOWED action from
                            // the presenter.
                            showFollowAction(PublisherProfileContract.ProfileAction.GET_FOLLOWED)
                        }, ErrorConsumer())
        )
        compositeDisposable?.apply {
            publisherprofile_iv_back?.apply {
                // throttleFirst lets only the first click in each 500 ms window through, so a
                // double tap finishes the activity once; the follow and options buttons below use
                // the same window.
                add(
                        RxView.clicks(this)
                                .throttleFirst(500, TimeUnit.MILLISECONDS)
                                .observeOn(_SchedulerFactory.uiScheduler())
                                .subscribe({
                                    finish()
                                }, ErrorConsumer())
                )
            }
            publisherprofile_fl_follow1?.apply {
                add(
                        RxView.clicks(this)
                                .throttleFirst(500, TimeUnit.MILLISECONDS)
                                .observeOn(_SchedulerFactory.uiScheduler())
                                .subscribe({
                                    // Taps on this button go through toggleFollow, which decides
                                    // between follow, unfollow confirmation and login.
                                    toggleFollow()
                                }, ErrorConsumer())
                )
            }
            publisherprofile_iv_setting?.apply {
                add(
                        RxView.clicks(this)
                                .throttleFirst(500, TimeUnit.MILLISECONDS)
                                .observeOn(_SchedulerFactory.uiScheduler())
                                .subscribe({
                                    showPublisherOptions()
                                }, ErrorConsumer())
                )
            }
        }
        // This retry button belongs to the error panel that showEmpty and an empty tab list make
        // visible.
        error_tv_action?.apply {
            compositeDisposable?.add(
                    RxView.clicks(this)
                            .throttleFirst(500, TimeUnit.MILLISECONDS)
                            .observeOn(_SchedulerFactory.uiScheduler())
                            .subscribe({
                                retry()
                            }, ErrorConsumer()))
        }
        // Posting to the main looper sends the visibility event only after onCreate has returned.
        Handler().post {
            _Bus.post(SetCurrentVisibleScreen(screen, this))
        }
        // The status bar placeholder takes the height of the top window inset
        publisherprofile_status_bar?.apply {
            setOnApplyWindowInsetsListener { v, insets ->
                v.layoutParams.apply {
                    // Called again whenever insets change, for example on rotation, so the height
                    // always follows the current top inset.
                    height = insets.systemWindowInsetTop
                }.let {
                    // Assigning the params back is what makes the view lay itself out again with
                    // the new height.
                    v.layoutParams = it
                }
                // The insets are returned unchanged rather than consumed.
                insets
            }
        }

        val slug = screen.slug
        // The icon is hidden when the screen carries no slug; showPublisherDetails can show it
        // again once the publisher's own icon is known.
        if (slug == null || slug.isEmpty()) {
            publisherprofile_iv_publisher?.apply {
                visibility = View.GONE
            }
        } else {
            // The slug is used as the image source, not cached on disk, and cropped to a circle,
            // with the injected placeholder shown while loading.
            ImageLoader.with(this)
                    .load(slug)
                    .placeholder(_PlaceholderPublisher.get())
                    .diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().into(publisherprofile_iv_publisher)
        }
    }

    override fun onDestroy() {
        // Subscriptions are disposed before the base teardown so no bus event or click reaches a
        // destroyed activity.
        compositeDisposable?.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The sign-in helper gets every activity result first, so a login started from the login
        // dialog can finish.
        _SignInHelper.get().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun finish() {
        super.finish()
        // When this profile was the task root, for example opened straight from outside the app,
        // MainActivity is started so closing it does not leave the app.
        if (isTaskRoot) {
            startActivity(MainActivity.createIntent(this, false, false, false, false))
        }
    }

    override fun showPublisherDetails(publisherTypeNames: Map<ContentType, String>, publisherProfile: PublisherProfile) {
        publisherprofile_tv_title?.apply {
            // A name passed in the screen wins; the publisher name from the profile is used only
            // when screen.name is null.
            text = screen.name ?: publisherProfile.publisher.name
        }
        publisherprofile_pv?.apply {
            visibility = View.GONE
        }
        // Only zones whose content type has a tab name are kept; zones are pairs of content type
        // and zone id.
        val zones = publisherProfile.zones.filter {
            publisherTypeNames.containsKey(it.first)
        }
        val pages = zones.map {
            // Each tab gets a Zone built from the zone id and the screen name, whatever the
            // content type.
            val zone = Zone(it.second, screen.name, false)
            when (it.first) {
                // Types other than the four handled here map to null and are dropped by
                // filterNotNull, so pages can be shorter than zones.
                ContentType.ARTICLE -> ZoneContentTabScreen(
                        zone,
                        publisherTypeNames[it.first] ?: "News",
                        true, false, false, false, false, false, false, false, false, false)
                ContentType.VIDEO -> ZoneVideoTabScreen(
                        zone,
                        publisherTypeNames[it.first] ?: "Video",
                        null, false)
                ContentType.POLL -> ZonePollTabScreen(
                        zone,
                        publisherTypeNames[it.first] ?: "Poll",
                        false)
                ContentType.QUESTION -> ZoneQuestionTabScreen(
                        zone,
                        publisherTypeNames[it.first] ?: "Q&A",
                        false)
                else -> null
            }
        }.filterNotNull()

        // With no pages the tab strip is hidden and the error panel shown, whose action button
        // calls retry.
        if (pages.isEmpty()) {
            publisherprofile_tl?.visibility = View.GONE
            error_rl_root?.visibility = View.VISIBLE
        } else {
            error_rl_root?.visibility = View.GONE

            // A new adapter is built on every call, so a reload replaces all tabs.
            pagerAdapter = ScreenPagerAdapter(supportFragmentManager, pages)
            publisherprofile_vp?.apply {
                adapter = pagerAdapter
            }
            publisherprofile_tl?.apply {
                setupWithViewPager(publisherprofile_vp)
            }

            // selectedIndex() is -1 while no tab has been chosen. The fallback is
            // screen.profileType, then the profile default, then 0. For example, with zones
            // [ARTICLE, VIDEO] and profileType VIDEO, curPage is 1. The index is looked up in
            // the zones that produced a tab.
            val curPage: Int = presenter.getPageIndex().let { pos ->
                if (pos == -1) {
                    val index = zones.filter { z ->
                        z.first == ContentType.ARTICLE || z.first == ContentType.VIDEO ||
                                z.first == ContentType.POLL || z.first == ContentType.QUESTION
                    }.indexOfFirst { z ->
                        z.first == (screen.profileType ?: publisherProfile.default)
                    }
                    when (index) {
                        -1 -> 0
                        else -> index
                    }
                } else {
                    pos
                }
            }
            // ViewPager does not report a selection when currentItem already equals the target, so
            // the presenter and the bus are updated directly here; otherwise setting currentItem
            // triggers PageChangeListener.onPageSelected.
            if (publisherprofile_vp?.currentItem == curPage) {
                presenter.setPageIndex(curPage)
                publisherprofile_vp?.post {
                    _Bus.post(SetCurrentVisibleScreen(pages[curPage], this))
                }
            } else {
                // Posted so the change is applied once the adapter has laid out its pages.
                publisherprofile_vp?.post {
                    publisherprofile_vp?.currentItem = curPage
                }
            }
            // The tab strip indicator is moved separately, also after layout, so it matches the
            // chosen page.
            publisherprofile_tl?.apply {
                post {
                    setScrollPosition(curPage, 0f, true)
                }
            }

            // One page needs no tabs, so a publisher with only videos, for example, shows the
            // video list without a tab strip.
            publisherprofile_tl?.visibility = if (pages.size == 1) View.GONE else View.VISIBLE
        }

        val iconPublisher = publisherProfile.publisher.icon
        // With no icon in the profile, the icon view keeps whatever state onCreate gave it.
        if (!iconPublisher.isNullOrEmpty()) {
            publisherprofile_iv_publisher?.visibility = View.VISIBLE
            ImageLoader.with(this)
                    .load(publisherProfile.publisher.icon)
                    .placeholder(_PlaceholderPublisher.get())
                    .diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().into(publisherprofile_iv_publisher)
        }
    }


    /**
     * Hides the progress view and shows the error panel, whose action button calls retry.
     */
    override fun showEmpty() {
        publisherprofile_pv?.visibility = View.GONE
        error_rl_root?.apply { visibility = View.VISIBLE }
    }

    override fun showProfile(profile: ThemeConfig2?) {
        publisherprofile_status_bar?.apply {
            // Devices that can color the status bar (light status bar support, or the MIUI and
            // Flyme checks) get the dedicated status bar color; others get the app bar background
            // so the placeholder blends in.
            setBackgroundColor(if (
            DeviceInfo.supportsLightStatusBar() ||
                    DeviceInfo.isMiuiStatusBar() ||
                    DeviceInfo.isFlymeStatusBar()
            ) {
                AppBarThemes.statusBarColor(profile?.chip)
            } else {
                AppBarThemes.backgroundColor(profile?.chip)
            }
            )
        }

        publisherprofile_ll_appbar?.apply {
            // The app bar, the tab strip and the top divider all take colors from the same chip
            // style, so they read as one bar.
            setBackgroundColor(AppBarThemes.backgroundColor(profile?.chip))
        }
        publisherprofile_iv_back?.apply {
            setColorFilter(AppBarThemes.iconColor(profile?.chip))
        }
        publisherprofile_iv_setting?.apply {
            setColorFilter(AppBarThemes.iconColor(profile?.chip))
        }
        publisherprofile_tv_title?.apply {
            setTextColor(AppBarThemes.titleColor(profile?.chip))
        }
        publisherprofile_fl_follow?.apply {
            // The follow button's background comes from the outline style, and its label color
            // from the same style on the next line.
            background = outlineSelector(profile?.outline, this@PublisherProfileActivity)
        }
        publisherprofile_tv_follow?.apply {
            setTextColor(outlineFillColor(profile?.outline))
        }
        publisherprofile_tl?.apply {
            setBackgroundColor(AppBarThemes.backgroundColor(profile?.chip))
            // Unselected tab text uses the switch thumb color and selected tab text the track
            // color.
            setTabTextColors(
                    SwitchColors.thumbColor(profile?.switchStyle),
                    SwitchColors.trackColor(profile?.switchStyle)
            )
            setSelectedTabIndicatorColor(
                    SwitchColors.trackEdgeColor(profile?.switchStyle)
            )
        }
        publisherprofile_divider_top?.apply {
            setBackgroundColor(AppBarThemes.dividerColor(profile?.chip))
        }
        publisherprofile_vp?.apply {
            // The pager background uses the chip's title color.
            setBackgroundColor(profile?.chip.titleColorOf())
        }
        publisherprofile_pv?.apply {
            // The page-load progress view uses the loading theme color; the follow spinner is
            // colored separately in showRetry and setFollowing.
            setStrokeColor(LoadingThemes.progressColor(profile?.loadingTheme))
        }
    }

    override fun showFollowAction(type: PublisherProfileContract.ProfileAction) {
        // Does nothing while a login-expired dialog, found by a tag equal to its class name, is
        // already on screen, so repeated events do not stack dialogs.
        if (supportFragmentManager.findFragmentByTag(LoginExpiredDialogFragment::class.java.name) != null) {
            return
        }
        // Only FOLLOWING queues a follow to run after login; other actions just open the dialog.
        when (type) {
            PublisherProfileContract.ProfileAction.FOLLOWING -> {
                followPending = true
            }
            else -> Unit
        }
        LoginExpiredDialogFragment.newInstance().apply {
            show(supportFragmentManager)
        }
    }

    /**
     * Runs when the presenter reports the current user, including right after a login started from
     * this screen.
     */
    override fun showUser(user: User?) {
        when {
            // A logged-in user with a queued follow gets it sent now, and the flag is cleared
            // first so the follow is sent once.
            user.isLoggedIn() -> {
                if (followPending) {
                    followPending = false
                    presenter.setBookmarked(true)
                }
            }
            // Logged out with nothing queued: the follow state is reset to not followed and the
            // button shows its label. Logged out with a follow queued, nothing happens, since the
            // login dialog is still deciding.
            !followPending -> {
                presenter.setFollowed(false)
                setLoading(false)
            }
        }
    }

    /**
     * The follow button is hidden and only the spinner shows, colored with the checked progress
     * color of the publisher's follow theme.
     */
    override fun showRetry() {
        publisherprofile_fl_follow?.visibility = View.INVISIBLE
        publisherprofile_pv_loading?.visibility = View.VISIBLE
        publisherprofile_pv_loading?.setStrokeColor(
                FollowButtonThemes.checkedProgressColor(presenter.getDetail()?.followButtonTheme())
        )
    }

    /**
     * Always brings the follow button back and hides the spinner; loading true gives the checked
     * look with an icon and no text, false gives the plain follow label.
     */
    override fun setLoading(loading: Boolean) {
        publisherprofile_fl_follow?.visibility = View.VISIBLE
        publisherprofile_fl_follow?.isChecked = loading
        publisherprofile_pv_loading?.visibility = View.INVISIBLE

        if (loading) {
            publisherprofile_tv_follow?.text = ""
            publisherprofile_tv_follow?.setCompoundDrawablesWithIntrinsicBounds(
                    FollowButtonThemes.checkedIcon(presenter.getDetail()?.followButtonTheme(), this),
                    null, null, null
            )
        } else {
            publisherprofile_tv_follow?.text = getString(R.string.lbFollowPublisher)
            publisherprofile_tv_follow?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }

    /**
     * While following is true the spinner replaces the label; otherwise the label returns.
     */
    override fun setFollowing(following: Boolean) {
        if (following) {
            publisherprofile_pv_loading?.apply {
                visibility = View.VISIBLE
                setStrokeColor(
                        if (presenter.getFollowedFlag() == true) {
                            FollowButtonThemes.checkedProgressColor(presenter.getDetail()?.followButtonTheme())
                        } else {
                            FollowButtonThemes.progressColor(presenter.getDetail()?.followButtonTheme())
                        }
                )
            }
        } else {
            publisherprofile_pv_loading?.visibility = View.INVISIBLE
        }
        publisherprofile_tv_follow?.visibility = if (following) View.INVISIBLE else View.VISIBLE
    }

    /**
     * bookmarking true means a follow succeeded and false an unfollow; each outcome shows its own
     * toast and logs its own event.
     */
    override fun setBookmarking(bookmarking: Boolean) {
        Toast.makeText(this, if (bookmarking) R.string.follow_publisher_success else R.string.unfollow_publisher_success, Toast.LENGTH_SHORT).show()
        _LogManager.get().log(if (bookmarking) R.string.logPubProfileFollow else R.string.logPubProfileUnFollow)
    }

    override fun showError(error: Throwable, bookmarking: Boolean) {
        // A failed host lookup is reported as no network whatever the action; other errors get the
        // follow or unfollow error by the bookmarking flag.
        if (error is UnknownHostException) {
            Toast.makeText(this, getString(R.string.comment_dialog_send_no_network), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, getString(if (bookmarking) R.string.follow_publisher_error else R.string.unfollow_publisher_error), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Closing a dialog without logging in drops the queued follow, so a later login elsewhere does
     * not follow the publisher unasked; onDismiss2 does the same for the other dialog.
     */
    override fun onDismiss() {
        followPending = false
    }

    override fun onDismiss2() {
        followPending = false
    }

    /**
     * Share callback from the publisher options dialog.
     */
    override fun onShareClicked() {
        val profile = presenter.getPublisherProfile()
        // With no loaded profile or no URL nothing is shared and nothing is logged.
        val href = profile?.url ?: return
        QueryUtmShareFragment.newInstance(
                    ShareDialogScreen(
                            "Publisher",
                            null,
                            href,
                            null,
                            null,
                            emptyList(),
                            null
                    )
                ).show(supportFragmentManager)
        _LogManager.get().log(R.string.logPublisherShare)
    }
    /**
     * Entry point for taps on the follow button.
     */
    private fun toggleFollow() {
        val presenter = presenter
        // Taps are ignored while the followed flag is still null, meaning unknown, or while a
        // follow request is in progress.
        if (presenter.getFollowedFlag() != null && !presenter.isFollowing()) {
            // Logged-in users act at once; others go through the login branch below.
            if (presenter.getUser().isLoggedIn()) {
                if (presenter.getFollowedFlag() == true) {
                        // hiển thị dialog bỏ theo dõi
                        val profile = presenter.getDetail()
                        // Unfollowing needs confirmation: presenter.setBookmarked(false) runs only from
                        // the positive button.
                        MaterialDialog.Builder(this)
                                .content(R.string.msgConfirmUnFollow)
                                .contentColor(profile?.tooltip.statusPrimaryColorOf())
                                .positiveText(R.string.lbYes)
                                .positiveColor(profile?.tooltip.statusAccentColorOf())
                                .apply {
                                    // Only the positive button unfollows; the negative button and
                                    // dismissal leave the state as it is.
                                    onPositive { _, _ ->
                                        presenter.setBookmarked(false)
                                    }
                                    negativeText(R.string.lbNo)
                                }
                                .negativeColor(profile?.tooltip.statusAccentColorOf())
                                .backgroundColor(profile?.tooltip.statusSecondaryColorOf())
                                .apply {
                                    show()
                                }
                    } else {
                    // Not followed yet, so the follow is sent straight away with no confirmation.
                    presenter.setBookmarked(true)
                    }
            } else {
                // Not logged in: the follow is queued and the login dialog opens. showUser
                // completes the follow after a successful login, and onDismiss2 or onDismiss
                // cancel it.
                followPending = true
                LoginDialogFragment.newInstance(LoginDialogScreen(
                            getString(R.string.login_follow_publisher))
                ).show(supportFragmentManager)
                }
        }
    }

    /**
     * Opens the options dialog, whose share action comes back through onShareClicked.
     */
    private fun showPublisherOptions() {
        // The zone slug is "p_" plus the tab index, for example tabIndex 3 gives "p_3".
        val slug = "p_${screen.tabIndex}"
        val name = screen.name ?: presenter.getPublisherProfile()?.publisher?.name
        val targetZone = Zone(slug, name, false)
        // hasNews is true only when a profile is loaded and has an ARTICLE zone; with no profile
        // it is false.
        val hasNews = presenter.getPublisherProfile()?.zones?.any {
            it.first == ContentType.ARTICLE
        } == true
        PublisherOptionDialogFragment.newInstance(PublisherOptionDialogScreen(
                targetZone,
                presenter.getPublisherProfile()?.url,
                hasNews,
                false)).show(supportFragmentManager)
    }

    /**
     * Shows the progress view and hides the error panel before reloading, so the result arrives
     * through showPublisherDetails or showEmpty.
     */
    private fun retry() {
        publisherprofile_pv?.visibility = View.VISIBLE
        error_rl_root?.visibility = View.GONE
        presenter.load()
    }

    /**
     * Keeps the presenter's page index and the bus's visible-screen events in step with the pager.
     */
    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) = Unit

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

        override fun onPageSelected(position: Int) {
            // Back-swipe is on only for page 0 of a non-root activity, so moving to page 1 turns
            // it off and horizontal swipes go to the pager.
            setSwipeEnabled(position == 0 && !isTaskRoot)
            // Pages can only be selected once the adapter exists, so a selection before that is
            // ignored.
            val adapter = pagerAdapter?: return
            val presenter = presenter
            // Selecting the stored index again posts nothing; otherwise the old screen is reported
            // invisible and the new one visible, in that order.
            if (presenter.getPageIndex() != position) {
                adapter.getScreen(presenter.getPageIndex())?.let {
                    _Bus.post(RemoveCurrentInvisibleScreen(it, this@PublisherProfileActivity))
                }
                presenter.setPageIndex(position)
                adapter.getScreen(presenter.getPageIndex())?.let {
                    _Bus.post(SetCurrentVisibleScreen(it, this@PublisherProfileActivity))
                }
            }
        }
    }

    companion object Launcher {
        /**
         * Puts the screen into the intent through BaseMvpActivity.putScreen, the same screen this
         * activity uses for its name, slug and tab index.
         */
        fun createIntent(context: Context, screen: PublisherProfileScreen): Intent = Intent(context, PublisherProfileActivity::class.java)
                .apply {
                    BaseMvpActivity.putScreen(this, screen)
                }
    }
}
