/*
 * Runs the advanced settings screen as the MVP view of its presenter. In onCreate, each row's
 * clicks become throttled Rx streams that call private handlers; those handlers open dialogs or
 * call presenter setters, and the presenter pushes stored values back through the show callbacks.
 * Actions that need a signed-in user set a pending flag and show the login dialog first; showUser
 * resumes them after login and onDismiss2 drops them. The click subscriptions and the
 * cache-clearing job live from onCreate until onDestroy disposes them.
 */
package com.welrerel.feature.advancedsetting

import com.welrerel.app.screen.Screen
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import binding.bindDimen
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.welrerel.R
import com.welrerel.app.AppFlavor
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.EventLogger
import com.welrerel.app.ImageLoader
import com.welrerel.app.activity.BaseSwipeMvpActivity
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.checkTint
import com.welrerel.app.theme.checkTintMuted
import com.welrerel.app.theme.iconActivatedColorOf
import com.welrerel.app.theme.iconFocusColorOf
import com.welrerel.app.theme.iconNormalColorOf
import com.welrerel.app.theme.iconSelectedColorOf
import com.welrerel.app.theme.iconTintColorOf
import com.welrerel.app.theme.ShadowStyles.resolveCenterColor
import com.welrerel.app.theme.resolveEndColor
import com.welrerel.app.theme.ShadowStyles.resolveEndColor
import com.welrerel.app.theme.resolveStartColor
import com.welrerel.app.theme.ShadowStyles.resolveStartColor
import com.welrerel.app.theme.singleColorOf
import com.welrerel.app.theme.statusAccentColorOf
import com.welrerel.app.theme.statusPrimaryColorOf
import com.welrerel.app.theme.statusSecondaryColorOf
import com.welrerel.app.theme.strokeColorOf
import com.welrerel.app.theme.strokeWidthOf
import com.welrerel.app.view.BetterTextView
import com.welrerel.data.auth.SignInProvider
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.di.HasComponent
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.feature.bookmark.PersonalOptionDialog
import com.welrerel.feature.blockzone.blockzone.BlockZoneActivity
import com.welrerel.feature.injection.PersonalDialog
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.repository.model.User
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.config.CommentNotiConfig
import com.welrerel.repository.model.config.NotificationConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.VideoAutoplayConfig
import com.welrerel.repository.model.setting.NoConnectionSetting
import com.welrerel.repository.model.setting.getConfirmPopupMsg
import com.welrerel.repository.model.setting.getEnable
import com.jakewharton.rxbinding2.view.RxView
import dagger.Lazy
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Acts as the presenter's view and also listens to the personal-info and login dialogs. The
 * injected fields are filled in onCreate, so nothing may read them before that call.
 */
class AdvancedSettingActivity : BaseSwipeMvpActivity<AdvancedSettingContract.AdvancedSettingView, AdvancedSettingContract.AdvancedSettingPresenterContract, AdvancedSettingState, Screen>(),
        HasComponent<AdvancedSettingComponent>, AdvancedSettingContract.AdvancedSettingView, PersonalDialog.SubmitListener, LoginDialogFragment.LoginDialogListener {

    companion object {
        /**
         * Builds an explicit intent with no extras, because the screen loads everything it shows
         * from its presenter.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, AdvancedSettingActivity::class.java)
        }
    }

    //region dependency
    @Inject
    lateinit var _SchedulerFactory: SchedulerFactory
    /**
     * Wrapped in Lazy so the logger and the sign-in helper are only obtained through get() on
     * first use, such as a toggle being logged or an activity result arriving.
     */
    @Inject
    lateinit var _LogManager: Lazy<EventLogger>
    @Inject
    lateinit var _SignInHelper: Lazy<SignInProvider>
    //endregion

    //region disposables
    private var disposables: CompositeDisposable? = null
    //endregion

    //region properties
    private val _PaddingListPort: Int by bindDimen(R.dimen.paddingListPort)
    /**
     * Horizontal list padding, read from dimension resources on first access;
     * applyOrientationPadding picks the portrait or the landscape value.
     */
    private val _PaddingListLand: Int by bindDimen(R.dimen.paddingListLand)
    //endregion

    private var clearCacheDisposable: Disposable? = null

    //region state
    // actions to resume once the user has logged in
    private var pendingPersonalAction = false
    /**
     * Each flag is set when its action is blocked because no one is logged in. showUser runs the
     * action and clears the flag after a logged-in user arrives, and onDismiss2 clears all three.
     */
    private var pendingBlockZoneAction = false
    private var pendingCommentNotiAction = false
    //endregion

    override val component: AdvancedSettingComponent by lazy {
        // Built lazily from the application component plus a module holding this activity. The
        // first read, from createPresenter or from the inject call in onCreate, creates it, and
        // later reads reuse the same instance.
        BaoMoiApplication[this].appComponent.plus(AdvancedSettingModule(this))
    }

    /**
     * The presenter comes from the same component that performs injection.
     */
    override fun createPresenter(context: Context): AdvancedSettingContract.AdvancedSettingPresenterContract = component.presenter()

    /**
     * Starts from an empty state object; the base class keys it with viewStateKey below.
     */
    override fun createViewState(context: Context): AdvancedSettingState = AdvancedSettingState()

    /**
     * The state class's name serves as the key for this screen's view state.
     */
    override val viewStateKey: String get() = AdvancedSettingState::class.java.name

    override fun getLayoutResId(): Int = R.layout.advancedsetting_activity

    /**
     * Wires every row's click handling, sets the initial padding and insets handling, and hides
     * the comment rows for flavors that disable comments.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Injection runs right after super.onCreate. The click streams below read
        // _SchedulerFactory, so this call must come before them.
        component.inject(this)

        // A fresh container for each creation. Every click subscription below is added to it and
        // disposed along with it in onDestroy.
        disposables = CompositeDisposable()

        // Every row follows the same pattern. Clicks are throttled to the first one in any 500 ms
        // window, so a double tap opens one dialog, and errors go to ErrorConsumer. If a view is
        // missing, its subscription is skipped.
        findViewById<ImageView>(R.id.advancedsetting_iv_back)?.let { back ->
            disposables?.add(RxView.clicks(back)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.computationScheduler())
                    .subscribe({
                        // Back just finishes the activity.
                        finish()
                    }, ErrorConsumer()))
        }

        // Despite its id, this row opens the video autoplay choice dialog.
        findViewById<LinearLayout>(R.id.advancedsetting_ll_advanced)?.let { itemAutoPlay ->
            disposables?.add(RxView.clicks(itemAutoPlay)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.computationScheduler())
                    .subscribe({
                        showAutoPlayDialog()
                    }, ErrorConsumer()))
        }

        // Opens a yes/no confirmation before any cache is cleared.
        findViewById<FrameLayout>(R.id.advancedsetting_fl_cache)?.let { itemCache ->
            disposables?.add(RxView.clicks(itemCache)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.computationScheduler())
                    .subscribe({
                        showClearCacheDialog()
                    }, ErrorConsumer()))
        }

        // The whole row acts as the toggle. The switch itself changes only inside
        // toggleOfflinePreload, which may first ask for confirmation.
        findViewById<LinearLayout>(R.id.advancedsetting_ll_offline)?.let { itemOffline ->
            disposables?.add(RxView.clicks(itemOffline)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.computationScheduler())
                    .subscribe({
                        toggleOfflinePreload()
                    }, ErrorConsumer()))
        }

        // Needs a logged-in user; otherwise the login dialog appears and the action waits in
        // pendingPersonalAction.
        findViewById<FrameLayout>(R.id.advancedsetting_fl_personal)?.let { itemPersonal ->
            disposables?.add(RxView.clicks(itemPersonal)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.computationScheduler())
                    .subscribe({
                        openPersonalInfo()
                    }, ErrorConsumer()))
        }

        // Also needs a login, and is remembered in pendingBlockZoneAction while the user signs in.
        findViewById<FrameLayout>(R.id.advancedsetting_fl_block)?.let { itemBlock ->
            disposables?.add(RxView.clicks(itemBlock)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.computationScheduler())
                    .subscribe({
                        openBlockZone()
                    }, ErrorConsumer()))
        }

        // Breaking-news notifications toggle without any login check.
        findViewById<LinearLayout>(R.id.notisetting_ll_breakingnews)?.let { itemBreakingNews ->
            disposables?.add(RxView.clicks(itemBreakingNews)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.computationScheduler())
                    .subscribe({
                        toggleBreakingNews()
                    }, ErrorConsumer()))
        }

        // New-comment notifications need a login, and the toggle is deferred through
        // pendingCommentNotiAction until then.
        findViewById<LinearLayout>(R.id.notisetting_ll_newcomment)?.let { itemNewComment ->
            disposables?.add(RxView.clicks(itemNewComment)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.computationScheduler())
                    .subscribe({
                        toggleNewCommentNoti()
                    }, ErrorConsumer()))
        }

        // Sets the padding for the current orientation. onConfigurationChanged repeats this when
        // the activity handles a rotation itself.
        applyOrientationPadding(resources.configuration.orientation)

        // The nav image's height becomes the top system inset plus the top bar height. For
        // example, a 24 px inset and a 56 px bar give 80 px. Returning the insets unchanged leaves
        // them for the rest of the hierarchy.
        findViewById<ImageView>(R.id.advancedsetting_iv_nav)
                ?.setOnApplyWindowInsetsListener { v, insets ->
                    val params = v.layoutParams
                    params.height = insets.systemWindowInsetTop + resources.getDimension(R.dimen.topBarHeight).toInt()
                    v.layoutParams = params
                    insets
                }

        // When the flavor disables comments, the new-comment row and its background are both set
        // to GONE rather than INVISIBLE, so no empty gap stays in the list.
        findViewById<LinearLayout>(R.id.notisetting_ll_newcomment).visibility =
                if (AppFlavor.isCommentDisabled()) View.GONE else View.VISIBLE
        findViewById<FrameLayout>(R.id.notisetting_bg1).visibility =
                if (AppFlavor.isCommentDisabled()) View.GONE else View.VISIBLE
    }

    /**
     * The click subscriptions and any running cache clear are disposed before super, so their
     * callbacks stop running for a destroyed activity.
     */
    override fun onDestroy() {
        disposables?.dispose()
        clearCacheDisposable?.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results go to the sign-in helper first, so a sign-in flow started from the login dialog
        // can finish; super still receives the same result.
        _SignInHelper.get().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recomputes the side padding each time the configuration changes without the activity
        // being recreated.
        applyOrientationPadding(resources.configuration.orientation)
    }

    /**
     * Colours every part of the screen from the theme. With a null theme, null reaches each colour
     * helper, and whatever that helper returns for null becomes the colour.
     */
    override fun showTheme(theme: ThemeConfig2?) {
        findViewById<ImageView>(R.id.advancedsetting_iv_nav)
                ?.setBackgroundColor(theme?.unchecked.iconTintColorOf())
        findViewById<ImageView>(R.id.advancedsetting_iv_back)
                ?.setColorFilter(theme?.unchecked.iconSelectedColorOf())
        findViewById<TextView>(R.id.advancedsetting_tv_title)
                ?.setTextColor(theme?.unchecked.iconActivatedColorOf())
        findViewById<View>(R.id.advancedsetting_divider_top)
                ?.setBackgroundColor(theme?.unchecked.iconFocusColorOf())
        findViewById<ScrollView>(R.id.advancedsetting_sv)
                ?.setBackgroundColor(theme?.unchecked.iconNormalColorOf())

        // All dividers share the label colour.
        arrayOf<View?>(
                findViewById(R.id.notisetting_divider1),
                findViewById(R.id.advancedsetting_divider1),
                findViewById(R.id.advancedsetting_divider2),
                findViewById(R.id.advancedsetting_divider3)
        ).forEach { view ->
            view?.setBackgroundColor(theme?.label.singleColorOf())
        }

        // Row and background containers all take the header's centre colour, while the row titles
        // below take its start colour.
        arrayOf<View?>(
                findViewById(R.id.notisetting_ll_breakingnews),
                findViewById(R.id.notisetting_ll_newcomment),
                findViewById(R.id.advancedsetting_ll_advanced),
                findViewById(R.id.advancedsetting_fl_cache),
                findViewById(R.id.advancedsetting_ll_offline),
                findViewById(R.id.advancedsetting_fl_personal),
                findViewById(R.id.advancedsetting_fl_block),
                findViewById(R.id.advancedsetting_bg1),
                findViewById(R.id.advancedsetting_bg2),
                findViewById(R.id.advancedsetting_bg3)
        ).forEach { view ->
            view?.setBackgroundColor(resolveCenterColor(theme?.header))
        }

        arrayOf<TextView?>(
                findViewById(R.id.notisetting_tv_breakingnews),
                findViewById(R.id.notisetting_tv_newcomment),
                findViewById(R.id.advancedsetting_tv_video_primary),
                findViewById(R.id.advancedsetting_tv_cache),
                findViewById(R.id.advancedsetting_tv_offline),
                findViewById(R.id.advancedsetting_tv_personal),
                findViewById(R.id.advancedsetting_tv_block)
        ).forEach { text ->
            text?.setTextColor(resolveStartColor(theme?.header))
        }

        // The data, user and comment section headers share one treatment: stroke colour for text,
        // and strokeWidthOf's result as the background colour.
        findViewById<BetterTextView>(R.id.advancedsetting_tv_data)
                ?.setTextColor(theme?.selection.strokeColorOf())
        findViewById<BetterTextView>(R.id.advancedsetting_tv_data)
                ?.setBackgroundColor(theme?.selection.strokeWidthOf())

        findViewById<BetterTextView>(R.id.advancedsetting_tv_user)
                ?.setTextColor(theme?.selection.strokeColorOf())
        findViewById<BetterTextView>(R.id.advancedsetting_tv_user)
                ?.setBackgroundColor(theme?.selection.strokeWidthOf())

        // The offline description text uses the header's end colour, setting it apart from the row
        // titles.
        findViewById<BetterTextView>(R.id.advancedsetting_tv_offline_message)
                ?.setTextColor(resolveEndColor(theme?.header))

        findViewById<BetterTextView>(R.id.commentsetting_tv_noti)
                ?.setTextColor(theme?.selection.strokeColorOf())
        findViewById<BetterTextView>(R.id.commentsetting_tv_noti)
                ?.setBackgroundColor(theme?.selection.strokeWidthOf())

        // All three switches get the same thumb tint and muted track tint lists from the theme.
        findViewById<SwitchCompat>(R.id.advancedsetting_sw_offline)
                ?.thumbTintList = checkTint(theme)
        findViewById<SwitchCompat>(R.id.advancedsetting_sw_offline)
                ?.trackTintList = checkTintMuted(theme)
        findViewById<SwitchCompat>(R.id.notisetting_sw_breakingnews)
                ?.thumbTintList = checkTint(theme)
        findViewById<SwitchCompat>(R.id.notisetting_sw_breakingnews)
                ?.trackTintList = checkTintMuted(theme)
        findViewById<SwitchCompat>(R.id.notisetting_sw_newcomment)
                ?.thumbTintList = checkTint(theme)
        findViewById<SwitchCompat>(R.id.notisetting_sw_newcomment)
                ?.trackTintList = checkTintMuted(theme)

        val topBarBg = theme?.unchecked?.topBarBg
        // With no image URL, any load into the nav view is cleared and its drawable removed, so an
        // image from an earlier theme does not linger.
        if (topBarBg.isNullOrEmpty()) {
            ImageLoader.with(this).clear(findViewById<ImageView>(R.id.advancedsetting_iv_nav))
            findViewById<ImageView>(R.id.advancedsetting_iv_nav)?.setImageResource(0)
        } else {
            // the locally cached copy is shown, with the remote image as its thumbnail
            val cacheKey = File(filesDir, Uri.parse(topBarBg!!).lastPathSegment)
            // The local file name is the URL's last path segment. For example, a URL ending in
            // /img/bar.png maps to bar.png inside filesDir.
            ImageLoader.with(this).load(cacheKey)
                    .thumbnail(ImageLoader.with(this).load(topBarBg)
                            .placeholder(R.color.transparent)
                            .fitCenter()
                    )
                    .placeholder(R.color.transparent)
                    .fitCenter()
                    .into(findViewById<ImageView>(R.id.advancedsetting_iv_nav))
        }
    }

    /**
     * Sets the autoplay subtitle to the text for cellular, Wi-Fi only or never.
     */
    override fun showVideoAutoplayConfig(config: VideoAutoplayConfig) {
        when (config) {
            VideoAutoplayConfig.CELLULAR -> {
                findViewById<BetterTextView>(R.id.advancedsetting_tv_video_secondary)?.setText(R.string.advanced_setting_auto_play_cellular)
            }
            VideoAutoplayConfig.WIFI -> {
                findViewById<BetterTextView>(R.id.advancedsetting_tv_video_secondary)?.setText(R.string.advanced_setting_auto_play_wifi)
            }
            VideoAutoplayConfig.NONE -> {
                findViewById<BetterTextView>(R.id.advancedsetting_tv_video_secondary)?.setText(R.string.advanced_setting_auto_play_none)
            }
        }
    }

    /**
     * Checked only for ON. The switch is made visible once the presenter delivers the stored
     * value.
     */
    override fun showPreloadConfig(config: PreloadConfig) {
        findViewById<SwitchCompat>(R.id.advancedsetting_sw_offline)?.isChecked = config == PreloadConfig.ON
        findViewById<SwitchCompat>(R.id.advancedsetting_sw_offline)?.visibility = View.VISIBLE
    }

    /**
     * The offline row and its background are revealed only when the setting is enabled and its
     * title is non-empty. The description line is revealed only when it too is non-empty. This
     * method does not hide anything.
     */
    override fun showNoConnectionSetting(setting: NoConnectionSetting) {
        if (setting.getEnable() && !setting.userSettingsTitle.isNullOrEmpty()) {
            findViewById<FrameLayout>(R.id.advancedsetting_bg2)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.advancedsetting_ll_offline)?.visibility = View.VISIBLE
            findViewById<BetterTextView>(R.id.advancedsetting_tv_offline)?.text = setting.userSettingsTitle
            if (!setting.userSettingsDescription.isNullOrEmpty()) {
                findViewById<BetterTextView>(R.id.advancedsetting_tv_offline_message)?.visibility = View.VISIBLE
                findViewById<BetterTextView>(R.id.advancedsetting_tv_offline_message)
                        ?.text = setting.userSettingsDescription
            }
        }
    }

    /**
     * Checked only for ENABLED, then made visible.
     */
    override fun showNotificationConfig(config: NotificationConfig) {
        findViewById<SwitchCompat>(R.id.notisetting_sw_breakingnews)?.isChecked = config == NotificationConfig.ENABLED
        findViewById<SwitchCompat>(R.id.notisetting_sw_breakingnews)?.visibility = View.VISIBLE
    }

    /**
     * A logged-out user sees the switch off whatever the stored config says. It is made visible in
     * both branches, so the row always shows a switch.
     */
    override fun showCommentNotiConfig(config: CommentNotiConfig) {
        if (presenter.getUser().isLoggedIn()) {
            findViewById<SwitchCompat>(R.id.notisetting_sw_newcomment)?.isChecked = config == CommentNotiConfig.ON
            findViewById<SwitchCompat>(R.id.notisetting_sw_newcomment)?.visibility = View.VISIBLE
        } else {
            findViewById<SwitchCompat>(R.id.notisetting_sw_newcomment)?.isChecked = false
            findViewById<SwitchCompat>(R.id.notisetting_sw_newcomment)?.visibility = View.VISIBLE
        }
    }

    /**
     * When a logged-in user is reported, each action tried before login is resumed. Each flag is
     * cleared before its action runs, so an action that still finds no login can set its flag
     * again instead of repeating here.
     */
    override fun showUser(user: User?) {
        if (user.isLoggedIn()) {
            if (pendingBlockZoneAction) {
                pendingBlockZoneAction = false
                openBlockZone()
            }
            if (pendingPersonalAction) {
                pendingPersonalAction = false
                openPersonalInfo()
            }
            if (pendingCommentNotiAction) {
                pendingCommentNotiAction = false
                toggleNewCommentNoti()
            }
        }
    }

    /**
     * The login dialog was dismissed, so all pending actions are dropped. A later, unrelated login
     * therefore does not open screens the user had abandoned.
     */
    override fun onDismiss2() {
        pendingBlockZoneAction = false
        pendingPersonalAction = false
        pendingCommentNotiAction = false
    }

    /**
     * Shown after the personal dialog saves: a title and a close button, coloured from the
     * presenter's current theme.
     */
    override fun onPersonalInfoSaved() {
        MaterialDialog.Builder(this)
                .title(R.string.personal_dialog_update_success_title)
                .titleColor(presenter.getTheme()?.tooltip.statusPrimaryColorOf())
                .positiveText(R.string.lbClose)
                .positiveColor(presenter.getTheme()?.tooltip.statusAccentColorOf())
                .widgetColor(presenter.getTheme()?.tooltip.statusSecondaryColorOf())
                .show()
    }

    /**
     * Positions 0, 1 and 2 map to CELLULAR, WIFI and NONE in both directions, so this order must
     * match R.array.video_autoplay. For example, a stored WIFI preselects item 1, and picking item
     * 2 saves NONE.
     */
    private fun showAutoPlayDialog() {
        val config = presenter.getVideoAutoplayConfig()
        val checkedItem = when (config) {
            VideoAutoplayConfig.CELLULAR -> 0
            VideoAutoplayConfig.WIFI -> 1
            VideoAutoplayConfig.NONE -> 2
        }
        MaterialDialog.Builder(this)
                .title(R.string.advanced_setting_auto_play_title)
                .titleColor(presenter.getTheme()?.tooltip.statusPrimaryColorOf())
                .items(R.array.video_autoplay)
                .itemsColor(presenter.getTheme()?.tooltip.statusPrimaryColorOf())
                .itemsCallbackSingleChoice(checkedItem) { dialog, _, which, _ ->
                    dialog.dismiss()
                    when (which) {
                        0 -> presenter.setVideoAutoplayConfig(VideoAutoplayConfig.CELLULAR)
                        1 -> presenter.setVideoAutoplayConfig(VideoAutoplayConfig.WIFI)
                        2 -> presenter.setVideoAutoplayConfig(VideoAutoplayConfig.NONE)
                    }
                    false
                }
                .widgetColor(presenter.getTheme()?.tooltip.statusSecondaryColorOf())
                .show()
    }

    /**
     * Nothing is cleared unless the user taps yes; tapping no just closes the dialog.
     */
    private fun showClearCacheDialog() {
        MaterialDialog.Builder(this)
                .title(R.string.advanced_setting_clear_cache_dialog_title)
                .titleColor(presenter.getTheme()?.tooltip.statusPrimaryColorOf())
                .positiveText(R.string.lbYes)
                .positiveColor(presenter.getTheme()?.tooltip.statusAccentColorOf())
                .onPositive { _, _ ->
                    clearCacheDisposable?.dispose()
                    // Any earlier clear still tracked is disposed first, so only one runs at a
                    // time. The chain starts from a Completable that is already complete: the disk
                    // cache is cleared on the io scheduler, then the memory cache on the
                    // computation scheduler. The toast appears only after both steps finish; an
                    // exception in either step goes to ErrorConsumer and no toast is shown.
                    clearCacheDisposable = Completable.complete()
                            .observeOn(_SchedulerFactory.ioScheduler())
                            .doOnComplete { Glide.get(this).clearDiskCache() }
                            .observeOn(_SchedulerFactory.computationScheduler())
                            .doOnComplete { Glide.get(this).clearMemory() }
                            .subscribe({
                                // Confirms success only after both caches are cleared.
                                Toast.makeText(this, R.string.advanced_setting_clear_cache_success, Toast.LENGTH_SHORT).show()
                            }, ErrorConsumer())
                }
                .negativeText(R.string.lbNo)
                .negativeColor(presenter.getTheme()?.tooltip.statusAccentColorOf())
                .widgetColor(presenter.getTheme()?.tooltip.statusSecondaryColorOf())
                .show()
    }

    /**
     * Turning preload off asks for confirmation with the no-connection setting's message, and the
     * switch flips only when the user confirms. Turning it on happens at once. Either change is
     * stored through the presenter and logged as its own event.
     */
    private fun toggleOfflinePreload() {
        findViewById<SwitchCompat>(R.id.advancedsetting_sw_offline)?.let { view ->
            if (view.isChecked) {
                MaterialDialog.Builder(this)
                        .title(R.string.lbConfirm)
                        .titleColor(presenter.getTheme()?.tooltip.statusPrimaryColorOf())
                        .content(presenter.getNoConnectionSetting().getConfirmPopupMsg())
                        .contentColor(presenter.getTheme()?.tooltip.statusPrimaryColorOf())
                        .positiveText(R.string.lbYes)
                        .positiveColor(presenter.getTheme()?.tooltip.statusAccentColorOf())
                        .onPositive { _, _ ->
                            view.isChecked = false
                            presenter.setPreloadConfig(PreloadConfig.OFF)

                            _LogManager.get().logEventRes(R.string.logOfflineSettingsDisable)
                        }
                        .negativeText(R.string.lbNo)
                        .negativeColor(presenter.getTheme()?.tooltip.statusAccentColorOf())
                        .widgetColor(presenter.getTheme()?.tooltip.statusSecondaryColorOf())
                        .show()
            } else {
                view.isChecked = true
                presenter.setPreloadConfig(PreloadConfig.ON)

                _LogManager.get().logEventRes(R.string.logOfflineSettingsEnable)
            }
        }
    }

    /**
     * There are three cases. A logged-out user gets the login dialog and the action is marked
     * pending. A logged-in user whose encode is null gets PersonalDialog. Anyone else gets
     * PersonalOptionDialog. Both dialog cases log the same event.
     */
    private fun openPersonalInfo() {
        val isLoggedIn = presenter.getUser().isLoggedIn()
        if (!isLoggedIn) {
            pendingPersonalAction = true
            LoginDialogFragment
                    .newInstance(LoginDialogScreen(getString(R.string.login_personal)))
                    .show(supportFragmentManager)
        } else if (presenter.getUser()?.encode == null) {
            PersonalDialog
                    .newInstance()
                    .show(supportFragmentManager)

            _LogManager.get().logEventRes(R.string.logOpenEditUserInfo)
        } else {
            PersonalOptionDialog
                    .newInstance()
                    .show(supportFragmentManager)

            _LogManager.get().logEventRes(R.string.logOpenEditUserInfo)
        }
    }

    /**
     * A logged-out user gets the login dialog with the block-zone message, and the action is
     * marked pending. Otherwise the block zone screen starts and the visit is logged.
     */
    private fun openBlockZone() {
        val isLoggedIn = presenter.getUser().isLoggedIn()
        if (!isLoggedIn) {
            pendingBlockZoneAction = true
            LoginDialogFragment
                    .newInstance(LoginDialogScreen(getString(R.string.login_block_zone)))
                    .show(supportFragmentManager)
        } else {
            startActivity(BlockZoneActivity.createIntent(this))

            _LogManager.get().logEventRes(R.string.logOpenLockView)
        }
    }

    /**
     * The switch flips first and its new state is then saved, so the stored value matches what the
     * switch now shows. For example, a checked switch becomes unchecked and DISABLED is saved.
     */
    private fun toggleBreakingNews() {
        findViewById<SwitchCompat>(R.id.notisetting_sw_breakingnews)?.let { view ->
            view.isChecked = !view.isChecked
            presenter.setNotificationConfig(if (view.isChecked) NotificationConfig.ENABLED else NotificationConfig.DISABLED)
        }
    }

    /**
     * If logged in, this flips the switch and saves ON or OFF to match. Otherwise it marks the
     * toggle pending and shows the login dialog; showUser calls this method again once a logged-in
     * user arrives.
     */
    private fun toggleNewCommentNoti() {
        if (presenter.getUser().isLoggedIn()) {
            findViewById<SwitchCompat>(R.id.notisetting_sw_newcomment)?.let { view ->
                view.isChecked = !view.isChecked
                presenter.setCommentNotiConfig(if (view.isChecked) CommentNotiConfig.ON else CommentNotiConfig.OFF)
            }
        } else {
            pendingCommentNotiAction = true
            LoginDialogFragment
                    .newInstance(LoginDialogScreen(getString(R.string.login_turn_on_noti_comment)))
                    .show(supportFragmentManager)
        }
    }

    /**
     * Only the left and right padding change; top and bottom keep the view's current values. Any
     * orientation other than portrait or landscape leaves the padding untouched.
     */
    private fun applyOrientationPadding(orientation: Int) {
        when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                findViewById<ScrollView>(R.id.advancedsetting_sv)?.let { sv ->
                    sv.setPadding(_PaddingListPort, sv.paddingTop, _PaddingListPort, sv.paddingBottom)
                }
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                findViewById<ScrollView>(R.id.advancedsetting_sv)?.let { sv ->
                    sv.setPadding(_PaddingListLand, sv.paddingTop, _PaddingListLand, sv.paddingBottom)
                }
            }
        }
    }
}
