/*
 * Runs a settings screen with two switches, one for breaking-news notifications and one for
 * new-comment notifications. A click on either row is throttled to one per 500 ms, flips that
 * row's switch and sends the new value to the presenter, which in turn supplies the values shown
 * through showNotificationConfig and showCommentNotiConfig. The comment switch needs a logged-in
 * user: when there is none, a login dialog opens and pendingCommentLogin is set, so that
 * onUserUpdated can repeat the toggle after login, while onDismiss2 drops it. Click subscriptions
 * live from onCreate to onDestroy, and onThemeChanged and orientation changes restyle and re-pad
 * the views.
 */
package com.welrerel.feature.notificationsetting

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
import binding.bindDimen
import com.welrerel.R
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
import com.welrerel.app.theme.resolveStartColor
import com.welrerel.app.theme.ShadowStyles.resolveStartColor
import com.welrerel.app.theme.singleColorOf
import com.welrerel.app.theme.strokeColorOf
import com.welrerel.app.theme.strokeWidthOf
import com.welrerel.app.view.BetterTextView
import com.welrerel.data.auth.SignInProvider
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.di.HasComponent
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.mvp.Presenter
import com.welrerel.mvp.ViewState
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.CommentNotiConfig
import com.welrerel.repository.model.config.NotificationConfig
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.app.scheduling.SchedulerFactory
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import dagger.Lazy
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Serves as its own MVP view and as the login dialog's listener, so the comment toggle left
 * waiting on login ends either in onUserUpdated or in onDismiss2.
 */
class NotificationSettingActivity : BaseSwipeMvpActivity<NotificationSettingContract.View2, NotificationSettingContract.Presenter, NotificationSettingState, Screen>(), HasComponent<NotificationSettingComponent>,
        LoginDialogFragment.LoginDialogListener, NotificationSettingContract.View2 {

    companion object {}

///// MVP /////
    override val component: NotificationSettingComponent by lazy {
        // Built once, on first access, from the application component with a module bound to this
        // activity, so inject and createPresenter use the same instance.
        BaoMoiApplication.get(this).appComponent.plus(NotificationSettingModule(this))
    }

    @Inject
    lateinit var _SchedulerFactory: SchedulerFactory

    @Inject
    lateinit var logManager: Lazy<EventLogger>

    /**
     * Resolved only in onActivityResult, where every activity result is handed to it.
     */
    @Inject
    lateinit var _SignInHelper: Lazy<SignInProvider>

    /**
     * The context is ignored; the presenter comes straight from the component.
     */
    fun providePresenter(context: Context): NotificationSettingContract.Presenter = component.getPresenter()

    override fun createPresenter(context: Context): NotificationSettingContract.Presenter = providePresenter(context)

    override fun createViewState(context: Context): NotificationSettingState = provideViewState(context)

    /**
     * Keyed by the state class name, so there is one saved view state per state class.
     */
    override val viewStateKey: String get() = NotificationSettingState::class.java.name

    override fun getLayoutResId(): Int = R.layout.notificationsetting_activity

    fun provideViewState(context: Context): NotificationSettingState = NotificationSettingState()

    /**
     * Created in onCreate and disposed in onDestroy; it holds every click subscription made here.
     */
    private var disposables: CompositeDisposable? = null

    // set while the login dialog is shown for the comment notification switch
    private var pendingCommentLogin: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before the subscriptions below, which read the lateinit _SchedulerFactory; if
        // it is read before injection, Kotlin throws UninitializedPropertyAccessException.
        component.inject(this)

        disposables = CompositeDisposable()

        // throttleFirst passes on the first click and drops the rest for 500 ms, so a double tap
        // on back calls finish only once; stream errors go to ErrorConsumer.
        findViewById<ImageView>(R.id.notisetting_iv_back)?.let { v ->
            disposables?.add(
                    RxView.clicks(v)
                            .throttleFirst(500, TimeUnit.MILLISECONDS)
                            .observeOn(_SchedulerFactory.computationScheduler())
                            .subscribe(Consumer { finish() }, ErrorConsumer())
            )
        }

        // Sets the side padding for the starting orientation; onConfigurationChanged applies it
        // again later.
        applyOrientationPadding(resources.configuration.orientation)
        // Makes the top bar grow by the status-bar inset: an inset of 63 px and a topBarHeight of
        // 147 px give a height of 210 px, with any fraction cut off by toInt.
        findViewById<ImageView>(R.id.notisetting_iv_nav)?.setOnApplyWindowInsetsListener { v, insets ->
            val layoutParams = v.layoutParams
            layoutParams.height = insets.systemWindowInsetTop + resources.getDimension(R.dimen.topBarHeight).toInt()
            v.layoutParams = layoutParams
            // The insets are returned as received, not marked consumed.
            insets
        }

        // The whole row, not only the switch, takes the click and toggles the breaking-news switch
        // under the same 500 ms throttle.
        findViewById<LinearLayout>(R.id.notisetting_ll_breakingnews)?.let { v ->
            disposables?.add(
                    RxView.clicks(v)
                            .throttleFirst(500, TimeUnit.MILLISECONDS)
                            .observeOn(_SchedulerFactory.computationScheduler())
                            .subscribe(Consumer { toggleBreakingNewsSwitch() }, ErrorConsumer())
            )
        }

        // A click here either flips the comment switch or, for a logged-out user, opens the login
        // dialog.
        findViewById<LinearLayout>(R.id.notisetting_ll_newcomment)?.let { v ->
            disposables?.add(
                    RxView.clicks(v)
                            .throttleFirst(500, TimeUnit.MILLISECONDS)
                            .observeOn(_SchedulerFactory.computationScheduler())
                            .subscribe(Consumer { toggleNewCommentSwitch() }, ErrorConsumer())
            )
        }
    }

    override fun onDestroy() {
        // Disposing before super ends the click streams, so they no longer act on this activity
        // once it is torn down.
        disposables?.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The sign-in helper sees the result first, so a sign-in started from this screen gets its
        // result; super still runs afterwards.
        _SignInHelper.get().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Called only when the activity handles configuration changes itself instead of being
        // recreated.
        applyOrientationPadding(resources.configuration.orientation)
    }

    /**
     * Each view lookup uses safe calls, so a view absent from the layout is skipped rather than
     * causing a crash.
     */
    override fun onThemeChanged(diTheme: ThemeConfig2?) {
        findViewById<ImageView>(R.id.notisetting_iv_nav)?.setBackgroundColor(diTheme?.unchecked.iconTintColorOf())
        findViewById<ImageView>(R.id.notisetting_iv_back)?.setColorFilter(diTheme?.unchecked.iconSelectedColorOf())
        findViewById<TextView>(R.id.notisetting_tv_title)?.setTextColor(diTheme?.unchecked.iconActivatedColorOf())
        findViewById<View>(R.id.notisetting_divider_top)?.setBackgroundColor(diTheme?.unchecked.iconFocusColorOf())
        findViewById<ScrollView>(R.id.notisetting_sv)?.setBackgroundColor(diTheme?.unchecked.iconNormalColorOf())
        // Written as a one-item list so the pattern matches the groups below.
        listOf(
                findViewById<View>(R.id.notisetting_divider1)
        ).forEach { it?.setBackgroundColor(diTheme?.label.singleColorOf()) }
        listOf(
                findViewById<LinearLayout>(R.id.notisetting_ll_newcomment),
                findViewById<LinearLayout>(R.id.notisetting_ll_breakingnews),
                findViewById<FrameLayout>(R.id.notisetting_bg1)
        ).forEach { it?.setBackgroundColor(resolveCenterColor(diTheme?.header)) }
        listOf(
                findViewById<BetterTextView>(R.id.notisetting_tv_breakingnews),
                findViewById<BetterTextView>(R.id.notisetting_tv_newcomment)
        ).forEach { it?.setTextColor(resolveStartColor(diTheme?.header)) }
        findViewById<SwitchCompat>(R.id.notisetting_sw_breakingnews)?.thumbTintList = checkTint(diTheme)
        findViewById<SwitchCompat>(R.id.notisetting_sw_breakingnews)?.trackTintList = checkTintMuted(diTheme)
        findViewById<SwitchCompat>(R.id.notisetting_sw_newcomment)?.thumbTintList = checkTint(diTheme)
        findViewById<SwitchCompat>(R.id.notisetting_sw_newcomment)?.trackTintList = checkTintMuted(diTheme)
        findViewById<BetterTextView>(R.id.commentsetting_tv_noti)?.setTextColor(diTheme?.selection.strokeColorOf())
        findViewById<BetterTextView>(R.id.commentsetting_tv_noti)?.setBackgroundColor(diTheme?.selection.strokeWidthOf())
        // A null or empty topBarBg clears the top bar image; anything else loads a file in
        // filesDir named by the URL's last path segment, so a URL whose path ends in bg.png reads
        // filesDir/bg.png, with the remote URL loaded as the thumbnail.
        val topBarBg = diTheme?.unchecked?.topBarBg
        if (topBarBg.isNullOrEmpty()) {
            ImageLoader.with(this).clear(findViewById<ImageView>(R.id.notisetting_iv_nav))
            // Resource 0 removes any drawable still set on the view.
            findViewById<ImageView>(R.id.notisetting_iv_nav)?.setImageResource(0)
        } else {
            ImageLoader.with(this)
                    .load(File(filesDir, Uri.parse(topBarBg).lastPathSegment))
                    .thumbnail(
                            ImageLoader.with(this).load(topBarBg)
                                    .placeholder(R.color.transparent)
                                    .centerCrop()
                    )
                    .placeholder(R.color.transparent)
                    .centerCrop()
                    .into(findViewById<ImageView>(R.id.notisetting_iv_nav))
        }
    }

    override fun showNotificationConfig(notificationConfig: NotificationConfig) {
        // Only ENABLED checks the switch; any other value shows it off.
        findViewById<SwitchCompat>(R.id.notisetting_sw_breakingnews)?.isChecked = (notificationConfig == NotificationConfig.ENABLED)
        findViewById<SwitchCompat>(R.id.notisetting_sw_breakingnews)?.visibility = View.VISIBLE
    }

    override fun showCommentNotiConfig(commentNotiConfig: CommentNotiConfig) {
        // A logged-out user always sees the switch off, whatever value is stored.
        if (presenter.user.isLoggedIn()) {
            findViewById<SwitchCompat>(R.id.notisetting_sw_newcomment)?.isChecked = (commentNotiConfig == CommentNotiConfig.ON)
            findViewById<SwitchCompat>(R.id.notisetting_sw_newcomment)?.visibility = View.VISIBLE
        } else {
            findViewById<SwitchCompat>(R.id.notisetting_sw_newcomment)?.isChecked = false
            findViewById<SwitchCompat>(R.id.notisetting_sw_newcomment)?.visibility = View.VISIBLE
        }
    }

    /**
     * Acts only when a login was started from the comment row; the flag is cleared first so the
     * toggle runs once. The toggle checks presenter.user, not this parameter.
     */
    override fun onUserUpdated(user: User?) {
        if (user.isLoggedIn()) {
            if (pendingCommentLogin) {
                pendingCommentLogin = false
                toggleNewCommentSwitch()
            }
        }
    }

    /**
     * Dropping the flag here keeps a later, unrelated login from flipping the comment switch.
     */
    override fun onDismiss2() {
        pendingCommentLogin = false
    }

    /**
     * The switch is flipped first and its new state decides the value sent: checked gives ENABLED,
     * unchecked gives DISABLED.
     */
    private fun toggleBreakingNewsSwitch() {
        findViewById<SwitchCompat>(R.id.notisetting_sw_breakingnews)?.let { switch ->
            switch.isChecked = !switch.isChecked
            presenter.setNotificationConfig(if (switch.isChecked) NotificationConfig.ENABLED else NotificationConfig.DISABLED)
        }
    }

    /**
     * When logged out, the switch is left as it is; the dialog opens and onUserUpdated finishes
     * the toggle once the user is logged in.
     */
    private fun toggleNewCommentSwitch() {
        if (presenter.user.isLoggedIn()) {
            findViewById<SwitchCompat>(R.id.notisetting_sw_newcomment)?.let { switch ->
                switch.isChecked = !switch.isChecked
                presenter.setCommentNotiConfig(if (switch.isChecked) CommentNotiConfig.ON else CommentNotiConfig.OFF)
            }
        } else {
            pendingCommentLogin = true
            LoginDialogFragment.newInstance(LoginDialogScreen(getString(R.string.login_turn_on_noti_comment)))
                    .show(supportFragmentManager)
        }
    }

    /**
     * Changes only the left and right padding and keeps top and bottom; any orientation other than
     * portrait or landscape leaves the padding as it is.
     */
    private fun applyOrientationPadding(orientation: Int) {
        when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                findViewById<ScrollView>(R.id.notisetting_sv)?.let { rv ->
                    rv.setPadding(_PaddingListPort, rv.paddingTop, _PaddingListPort, rv.paddingBottom)
                }
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                findViewById<ScrollView>(R.id.notisetting_sv)?.let { rv ->
                    rv.setPadding(_PaddingListLand, rv.paddingTop, _PaddingListLand, rv.paddingBottom)
                }
            }
        }
    }

    /**
     * Read through bindDimen as a property delegate, not looked up in onCreate.
     */
    private val _PaddingListPort: Int by bindDimen(R.dimen.paddingListPort)

    private val _PaddingListLand: Int by bindDimen(R.dimen.paddingListLand)

}
