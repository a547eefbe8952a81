/*
 * Wires the account tab of the home screen to its presenter and the app event bus. onViewCreated
 * first injects the fields through the component, then sets the row click listeners, then
 * subscribes to two bus events filtered to this fragment's screen, and calls super last. The
 * listeners read presenter state such as user and the settings at click time, while the
 * presenter's view calls (showUser, showText, the show…Setting methods, setReadLaterCount,
 * hideLoading) set each row's text and visibility. Both subscriptions are disposed in
 * onDestroyView.
 */
package com.welrerel.feature.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.ConnectionManager
import com.welrerel.app.DeepLinkRouter
import com.welrerel.app.EventLogger
import com.welrerel.app.ImageLoader
import com.welrerel.app.event.ScreenEvent
import com.welrerel.app.event.ScreenSenderAction
import com.welrerel.app.fragment.BaseMvpFragment
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.di.HasComponent
import com.welrerel.feature.advancedsetting.AdvancedSettingActivity
import com.welrerel.feature.followpublisher.FollowPublisherActivity
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.feature.main.MainScreen
import com.welrerel.feature.notificationcenter.NotificationCenterActivity
import com.welrerel.feature.notificationsetting.NotificationSettingActivity
import com.welrerel.feature.offline.download.DownloadActivity
import com.welrerel.feature.region.RegionActivity
import com.welrerel.feature.themepicker.ThemePickerActivity
import com.welrerel.feature.useranswer.UserAnswerActivity
import com.welrerel.feature.userbookmark.UserBookmarkActivity
import com.welrerel.feature.usercomment.UserCommentActivity
import com.welrerel.feature.userhistory.UserHistoryActivity
import com.welrerel.feature.userpoll.UserPollActivity
import com.welrerel.feature.web.WebActivity
import com.welrerel.feature.web.WebScreen
import com.welrerel.repository.model.User
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.DevModeConfig
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.setting.DataPackageSetting
import com.welrerel.repository.model.setting.InviteFriendSetting
import com.welrerel.repository.model.setting.PersonalBannerSetting
import com.welrerel.repository.model.setting.PollSetting
import com.welrerel.repository.model.setting.QaNewsTabSetting
import com.welrerel.repository.model.setting.getForceLogin
import com.welrerel.repository.model.theme.Themes
import dagger.Lazy
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import javax.inject.Inject

/**
 * The account tab of the home screen (SettingScreen): the signed-in user (or a sign-in row), the saved articles with
 * their count, the reading history, the user's comments, polls and answers, the notification centre, the followed
 * publishers, offline reading, the region, the theme picker, the advanced and notification settings, the rows the
 * server's setting offers (invite with the user's points, live score, data package, personal banner, dev mode) and
 * log out. Back is handed on to MainScreen.
 */
class SettingFragment : BaseMvpFragment<SettingContract.SettingView, SettingContract.SettingPresenter, SettingState, SettingScreen>(),
        SettingContract.SettingView, HasComponent<SettingComponent> {

    /**
     * Fields of type Lazy are resolved on first get(), so the telephony manager, logger, avatar
     * options and connection manager are created only when a path here uses them.
     */
    @Inject
    lateinit var telephonyManagerProvider: Lazy<TelephonyManager>
    @Inject
    lateinit var schedulerFactory: SchedulerFactory
    @Inject
    lateinit var logManagerProvider: Lazy<EventLogger>
    @Inject
    lateinit var bus: EventBus
    @Inject
    lateinit var avatarRequestOptionsProvider: Lazy<RequestOptions>
    @Inject
    lateinit var connectionManagerProvider: Lazy<ConnectionManager>

    /**
     * The component is created on first access, from a fresh SettingModule. context!! throws if
     * the fragment is not attached at that point.
     */
    override val component: SettingComponent by lazy {
        BaoMoiApplication.get(context!!).appComponent.settingComponent(SettingModule())
    }

    /**
     * These handles are kept so that onDestroyView can dispose them. Each onViewCreated replaces
     * them.
     */
    private var backDisposable: Disposable? = null
    private var tabDisposable: Disposable? = null

    override fun getLayoutId(): Int = R.layout.setting_fragment

    /**
     * SettingComponentImpl caches the presenter with DoubleCheck, so every call on the same
     * component returns one presenter.
     */
    override fun createPresenter(context: Context): SettingContract.SettingPresenter = component.getPresenter()

    override fun createViewState(context: Context): SettingState = SettingState()

    override val viewStateKey: String
        get() = SettingState::class.java.name

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This must come before the bus subscriptions below, which read bus and schedulerFactory.
        // Reading a lateinit field before injection throws UninitializedPropertyAccessException.
        component.inject(this)
        view.findViewById<View>(R.id.setting_ll_user)?.setOnClickListener {
            // When the user is signed out, tapping the user row opens the login dialog. When
            // signed in, the tap does nothing.
            if (!isLoggedIn(presenter.user)) {
                LoginDialogFragment.newInstance(LoginDialogScreen(getString(R.string.login_personal))).show(childFragmentManager)
            }
        }
        view.findViewById<View>(R.id.setting_tv_read_later)?.setOnClickListener { startActivity(UserBookmarkActivity.createIntent(context!!)) }
        view.findViewById<View>(R.id.setting_tv_history)?.setOnClickListener { startActivity(UserHistoryActivity.newIntent(context!!)) }
        // Comments, polls and answers go through startSignedIn. The other rows open their activity
        // without checking sign-in.
        view.findViewById<View>(R.id.setting_tv_comment)?.setOnClickListener { startSignedIn(UserCommentActivity.createIntent(context!!)) }
        view.findViewById<View>(R.id.setting_tv_poll)?.setOnClickListener { startSignedIn(UserPollActivity.createIntent(context!!)) }
        view.findViewById<View>(R.id.setting_tv_answer)?.setOnClickListener { startSignedIn(UserAnswerActivity.createIntent(context!!)) }
        view.findViewById<View>(R.id.setting_tv_notification_center)?.setOnClickListener { startActivity(NotificationCenterActivity.createIntent(context!!)) }
        view.findViewById<View>(R.id.setting_tv_follow)?.setOnClickListener { startActivity(FollowPublisherActivity.newIntent(context!!)) }
        view.findViewById<View>(R.id.setting_tv_offline)?.setOnClickListener { startActivity(DownloadActivity.createIntent(context!!)) }
        view.findViewById<View>(R.id.setting_tv_region)?.setOnClickListener { startActivity(RegionActivity.createIntent(context!!)) }
        view.findViewById<View>(R.id.setting_tv_themes)?.setOnClickListener { startActivity(ThemePickerActivity.createIntent(context!!)) }
        view.findViewById<View>(R.id.setting_tv_advanced)?.setOnClickListener { startActivity(AdvancedSettingActivity.createIntent(context!!)) }
        view.findViewById<View>(R.id.setting_tv_notification_setting)?.setOnClickListener { startActivity(Intent(context, NotificationSettingActivity::class.java)) }
        // openLink returns at once on a null or empty scheme, so a tap before the invite setting
        // has loaded does nothing.
        view.findViewById<View>(R.id.setting_tv_invite)?.setOnClickListener { openLink(presenter.inviteFriendSetting?.targetScheme) }
        view.findViewById<View>(R.id.setting_tv_livescore)?.setOnClickListener {
            // The tap does nothing while liveScoreSetting is null. showPresenterRows hides the row
            // in that case as well.
            presenter.liveScoreSetting?.let { startActivity(WebActivity.createIntent(context!!, WebScreen(it.url, true, false, false, 0, false))) }
        }
        view.findViewById<View>(R.id.setting_tv_data)?.setOnClickListener {
            // The package is chosen with the device's TelephonyManager, which is resolved here on
            // the first tap if showDataPackageSetting has not already done so.
            openLink(presenter.dataPackageSetting?.getDataPackage(telephonyManagerProvider.get())?.targetScheme)
        }
        view.findViewById<View>(R.id.setting_tv_banner)?.setOnClickListener {
            val banner = presenter.personalBannerSetting
            // A signed-out user gets the login dialog only when the banner calls for login. The
            // dialog title is the banner's titleLogin, or login_personal if that is null.
            // Otherwise the banner's link opens.
            if (banner.getForceLogin() && !isLoggedIn(presenter.user)) {
                LoginDialogFragment.newInstance(LoginDialogScreen(banner?.titleLogin ?: getString(R.string.login_personal))).show(childFragmentManager)
            } else openLink(banner?.targetScheme)
        }
        view.findViewById<View>(R.id.setting_tv_logout)?.setOnClickListener {
            // The progress view stays visible until the presenter calls hideLoading.
            showLoading()
            presenter.setDevMode(false)
        }
        // This handles back for this screen. If the scroll view is scrolled (for example scrollY
        // 350), the first event scrolls it to the top. The next event, at scrollY 0, posts
        // ScreenEvent(MainScreen()) and so hands back to the main screen.
        backDisposable = bus.observe(ScreenEvent::class.java)
                .filter { it.screen == screen }
                .observeOn(schedulerFactory.computationScheduler())
                .subscribe(Consumer {
                    // `view` here is the parameter of onViewCreated, held by the subscription
                    // until it is disposed.
                    val scroll = view.findViewById<View>(R.id.setting_sv)
                    if (scroll != null && scroll.scrollY > 0) scroll.scrollTo(0, 0) else bus.post(ScreenEvent(MainScreen()))
                }, ErrorConsumer())
        // the tab shown (HomeFragment's ScreenSenderAction): the invite points are synced again, as a sign-in counts an invite
        tabDisposable = bus.observe(ScreenSenderAction::class.java)
                .filter { it.screen == screen }
                .subscribe(Consumer { presenter.setPushEnabled(false) }, ErrorConsumer())
        // Called after injection and the listeners, so everything the base class may trigger
        // during setup is already in place.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Disposing both here releases the subscriptions, which hold the destroyed view and this
        // fragment.
        backDisposable?.dispose()
        tabDisposable?.dispose()
        super.onDestroyView()
    }

    override fun showTheme(theme: ThemeConfig2?) {
    }

    override fun showThemes(themes: Themes) {
    }

    override fun showText(text: String) {
        // An empty text keeps the current notification-centre label. The presenter-driven rows are
        // refreshed in every case.
        if (text.isNotEmpty()) view?.findViewById<TextView>(R.id.setting_tv_notification_center)?.text = text
        showPresenterRows()
    }

    override fun showLoading() {
        view?.findViewById<View>(R.id.setting_pv)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        view?.findViewById<View>(R.id.setting_pv)?.visibility = View.GONE
        // the invite points the presenter has synced (kept under getFontSize)
        val points = presenter.getFontSize()
        // Worked example: 12 points gives the setting_invite_points string formatted with 12,
        // while 0 or a negative value gives plain setting_invite.
        view?.findViewById<TextView>(R.id.setting_tv_invite)?.text =
                if (points > 0) getString(R.string.setting_invite_points, points) else getString(R.string.setting_invite)
    }

    private fun startSignedIn(intent: Intent) {
        // Checks sign-in at tap time. A signed-out user gets the login dialog with the
        // login_personal title instead of the activity.
        if (isLoggedIn(presenter.user)) startActivity(intent)
        else LoginDialogFragment.newInstance(LoginDialogScreen(getString(R.string.login_personal))).show(childFragmentManager)
    }

    private fun openLink(link: String?) {
        if (link.isNullOrEmpty()) return
        // When the router returns no intent for the link, nothing is started.
        DeepLinkRouter.getIntentForUrl(context!!, link, true)?.let { startActivity(it) }
    }

    private fun showRow(id: Int, shown: Boolean) {
        // GONE removes the row from layout, not just from sight.
        view?.findViewById<View>(id)?.visibility = if (shown) View.VISIBLE else View.GONE
    }

    override fun showUser(user: User?) {
        // If the view or either widget is missing, the method returns early, leaving the logout
        // row and presenter rows unchanged.
        val name = view?.findViewById<TextView>(R.id.setting_tv_name) ?: return
        val avatar = view?.findViewById<ImageView>(R.id.setting_iv_avatar) ?: return
        if (isLoggedIn(user)) {
            name.text = user?.name ?: ""
            // Loads the avatar with the injected avatar request options. A null name shows as an
            // empty label.
            ImageLoader.with(this).load(user?.avatar).apply(avatarRequestOptionsProvider.get()).into(avatar)
        } else {
            name.setText(R.string.setting_login)
            avatar.setImageResource(R.drawable.personal_ava_default)
        }
        // The logout row is shown only while a user is signed in.
        showRow(R.id.setting_tv_logout, isLoggedIn(user))
        showPresenterRows()
    }

    /** The rows the presenter keeps no view call for: live score (once the setting is loaded) and dev mode. */
    private fun showPresenterRows() {
        showRow(R.id.setting_tv_livescore, presenter.liveScoreSetting != null)
        val devMode = presenter.devModeConfig
        // Every value except DISABLED shows the row, labelled through setting_devmode with the
        // enum constant's name.
        showRow(R.id.setting_tv_devmode, devMode != DevModeConfig.DISABLED)
        view?.findViewById<TextView>(R.id.setting_tv_devmode)?.text = getString(R.string.setting_devmode, devMode.name)
    }

    override fun showDataPackageSetting(setting: DataPackageSetting) {
        val wording = setting.getDataPackage(telephonyManagerProvider.get())?.menuWording
        // A null or empty wording hides the row. The text is set in either case.
        showRow(R.id.setting_tv_data, !wording.isNullOrEmpty())
        view?.findViewById<TextView>(R.id.setting_tv_data)?.text = wording
    }

    override fun showInviteFriendSetting(setting: InviteFriendSetting) {
        // orEmpty().isNotEmpty() gives the same result as !isNullOrEmpty(): a null or empty scheme
        // hides the invite row.
        showRow(R.id.setting_tv_invite, setting.targetScheme.orEmpty().isNotEmpty())
    }

    override fun showPersonalBannerSetting(setting: PersonalBannerSetting) {
        showRow(R.id.setting_tv_banner, !setting.targetScheme.isNullOrEmpty())
    }

    override fun showPollSetting(setting: PollSetting) {
    }

    override fun showQaNewsTabSetting(setting: QaNewsTabSetting) {
    }

    override fun showZone(zone: Zone?) {
    }

    override fun setReadLaterCount(count: Int) {
        val row = view?.findViewById<TextView>(R.id.setting_tv_read_later) ?: return
        // Worked example: a count of 3 gives the label followed by " (3)", while 0 or less shows
        // the label alone.
        row.text = if (count > 0) "${getString(R.string.setting_read_later)} ($count)" else getString(R.string.setting_read_later)
    }

    companion object {
        fun newFragment(screen: SettingScreen): SettingFragment {
            val fragment = SettingFragment()
            // The screen set here is the one both bus subscriptions compare against, so each
            // fragment reacts only to events for its own screen.
            fragment.setScreen(screen)
            return fragment
        }
    }
}
