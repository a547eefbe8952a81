/*
 * Hosts one zone's content in a swipeable MVP activity, with the zone and its options read from
 * the screen stored in the intent. onCreate injects dependencies, fills the title bar, subscribes
 * to bus events and back and bottom-bar clicks, adds the tab fragment once, then posts the screen
 * on the bus. All subscriptions go into one composite disposable that is released in onDestroy.
 * showTheme recolours the bars and loads an optional top-bar image, and the bottom bar asks the
 * presenter to add the current zone.
 */
package com.welrerel.feature.zonecontent

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.ImageLoader
import com.welrerel.app.InAppNotifications
import com.welrerel.app.activity.BaseMvpActivity
import com.welrerel.app.activity.BaseSwipeMvpActivity
import com.welrerel.app.event.ScreenSenderAction
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.iconActivatedColorOf
import com.welrerel.app.theme.iconFocusColorOf
import com.welrerel.app.theme.iconSelectedColorOf
import com.welrerel.app.theme.iconTintColorOf
import com.welrerel.app.theme.uncheckedTextColor
import com.welrerel.app.util.ZoneConfig
import com.welrerel.data.auth.SignInProvider
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.di.HasComponent
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginExpiredDialogFragment
import com.welrerel.feature.main.MainActivity
import com.welrerel.feature.zonecontenttab.ZoneContentTabFragment
import com.welrerel.feature.zonecontenttab.ZoneContentTabScreen
import com.welrerel.feature.zonetabcontent.holder.ObjectHolder
import com.welrerel.mvp.MvpState
import com.welrerel.mvp.Presenter
import com.welrerel.app.scheduling.SchedulerFactory
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ZoneContentActivity : BaseSwipeMvpActivity<ZoneContentContract.View2, ZoneContentContract.Presenter, ZoneContentState, ZoneContentScreen>(), HasComponent<ZoneContentComponent>, LoginDialogFragment.LoginDialogListener,
        LoginExpiredDialogFragment.LoginExpiredListener, ZoneContentContract.View2 {

    companion object {
        fun createIntent(context: Context, screen: ZoneContentScreen): Intent {
            val intent = Intent(context, ZoneContentActivity::class.java)
            // Stores the screen in the intent; the base class reads it back as screen.
            BaseMvpActivity.putScreen(intent, screen)
            return intent
        }
    }

    @Inject
    lateinit var schedulerFactory: SchedulerFactory

    @Inject
    lateinit var bus: EventBus

    @Inject
    lateinit var signInHelper: dagger.Lazy<SignInProvider>

    @Inject
    lateinit var activityStack: List<String>

    private var disposables: io.reactivex.disposables.CompositeDisposable? = null

    /**
     * Built on first access; both inject and createContentPresenter use this same component.
     */
    override val component: ZoneContentComponent by lazy {
        BaoMoiApplication[this]
                .appComponent
                .plus(ZoneContentModule(this))
    }

    override fun createPresenter(context: Context): ZoneContentContract.Presenter = createContentPresenter(context)

    override fun createViewState(context: Context): ZoneContentState = createContentHelper(context)

    fun createContentPresenter(context: Context): ZoneContentContract.Presenter = component.presenter

    fun createContentHelper(context: Context) = ZoneContentState((screen as ZoneContentScreen))

    override val viewStateKey: String
        get() = "${ZoneContentState::class.java.name}_${(screen as ZoneContentScreen).zone.zoneId}"

    override fun getLayoutResId() = R.layout.zonecontent_activity

    override val enterAnimRes: Int
        get() = if ((screen as ZoneContentScreen).isShowSettings) super.enterAnimRes else 0

    override fun canShowNotificationData(data: String): Boolean = InAppNotifications.isContentMismatch(
            data,
            "zoneContent",
            (screen as ZoneContentScreen).zone.zoneId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the bus and scheduler fields are used below.
        component.inject(this)
        // Swipe-to-close is enabled only when another activity sits below this one in the task.
        setSwipeEnabled(!isTaskRoot)
        with(screen as ZoneContentScreen) {
            findViewById<TextView>(R.id.zonecontent_tv_title)?.run {
                // Capitalises the first character, so "sport" becomes "Sport"; a null name is
                // passed to the formatter as null.
                text = TextFormatter.format(zone.name?.let { it.replaceFirstChar(Char::titlecase) })
            }
            findViewById<FrameLayout>(R.id.zonecontent_fl_bottom)?.run {
                // Shows the bottom bar only when the zone is bookmarkable and ads are on;
                // setBookmarkable later recomputes this.
                visibility = if (isBookmarkable && isShowAds) View.VISIBLE else View.GONE
            }
            // Any ObjectHolder event whose value is this activity opens the login-expired dialog.
            disposables = io.reactivex.disposables.CompositeDisposable(
                    bus.observe(ObjectHolder::class.java)
                            .filter({ it.value == this@ZoneContentActivity })
                            .observeOn(schedulerFactory.computationScheduler())
                            .subscribe({ showLoginRequired() }, ErrorConsumer())
            )
            findViewById<ImageView?>(R.id.zonecontent_iv_back)?.run {
                // throttleFirst drops taps within 500 ms of the last accepted one, so a double tap
                // finishes only once.
                disposables?.add(
                        com.jakewharton.rxbinding2.view.RxView.clicks(this).throttleFirst(500L, TimeUnit.MILLISECONDS)
                                .observeOn(schedulerFactory.computationScheduler())
                                .subscribe({ finish() }, ErrorConsumer()))
            }
            findViewById<FrameLayout?>(R.id.zonecontent_fl_bottom)?.run {
                disposables?.add(
                        com.jakewharton.rxbinding2.view.RxView.clicks(this).throttleFirst(500L, TimeUnit.MILLISECONDS)
                                .observeOn(schedulerFactory.computationScheduler())
                                .subscribe({ dispatchBack() }, ErrorConsumer()))
            }
            // The tab title falls back to "News" when the zone has no name, and the hot flag is
            // set when the zone id equals ZoneConfig.hotZoneId.
            val screen = ZoneContentTabScreen(zone, zone.name ?: "News", isBookmarkable, false, isShowTitle, isShowSearch,
                    zone.zoneId == ZoneConfig.hotZoneId, tabOption, false, false, false, false)
            // After recreation, the fragment manager restores the existing fragment; adding only
            // into an empty container avoids a duplicate.
            if (supportFragmentManager.findFragmentById(R.id.zonecontent_fl_fragment) == null) {
                supportFragmentManager.beginTransaction()
                        .replace(R.id.zonecontent_fl_fragment, ZoneContentTabFragment.newInstance(screen))
                        .commitAllowingStateLoss()
            }
            // The post runs on a later main-loop turn, after onCreate has returned.
            Handler().post {
                bus.post(ScreenSenderAction(screen, this@ZoneContentActivity))
            }
            findViewById<ImageView?>(R.id.zonecontent_iv_nav)?.also {
                it.setOnApplyWindowInsetsListener { view, insets ->
                    view.layoutParams = view.layoutParams.also {
                        // Height is the top inset plus the bar height, for example 24 px + 56 px =
                        // 80 px.
                        it.height = insets.systemWindowInsetTop + resources.getDimension(R.dimen.topBarHeight).toInt()
                    }
                    // Returns the insets unchanged so other views still receive them.
                    insets
                }
            }
        }
    }

    override fun onDestroy() {
        // Stops the bus and click subscriptions before the activity is torn down.
        disposables?.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // get() creates the sign-in provider on first use; it sees the result before the base
        // class does.
        signInHelper.get().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun finish() {
        super.finish()
        // When this activity was alone in its task, it opens the main screen as it closes.
        if (isTaskRoot) {
            startActivity(MainActivity.createIntent(this, false, false, false, false))
        }
    }

    override fun showTheme(theme: ThemeConfig2?) {
        findViewById<ImageView?>(R.id.zonecontent_iv_nav)?.also {
            // Each bar element takes its colour from the theme's unchecked palette.
            it.setBackgroundColor(theme?.unchecked.iconTintColorOf())
        }
        findViewById<ImageView?>(R.id.zonecontent_iv_back)?.apply {
            setColorFilter(theme?.unchecked.iconSelectedColorOf())
        }
        findViewById<TextView?>(R.id.zonecontent_tv_title)?.apply {
            setTextColor(theme?.unchecked.iconActivatedColorOf())
        }
        findViewById<View?>(R.id.zonecontent_divider_top)?.apply {
            setBackgroundColor(theme?.unchecked.iconFocusColorOf())
        }
        findViewById<FrameLayout?>(R.id.zonecontent_fl_bottom)?.apply {
            setBackgroundColor(uncheckedTextColor(theme))
        }

        // topBarBg is a URL; its last path segment names the local copy, so ".../img/bar.png" maps
        // to filesDir/bar.png.
        val topBarBg = theme?.unchecked?.topBarBg
        if (topBarBg.isNullOrEmpty()) {
            // With no image configured, pending loads are cancelled and the drawable is removed.
            ImageLoader[this].clear(findViewById<ImageView>(R.id.zonecontent_iv_nav))
            findViewById<ImageView?>(R.id.zonecontent_iv_nav)?.setImageResource(0)
        } else {
            // Load the locally saved copy first and fall back to the remote image
            ImageLoader[this].
                    load(
                            File(this.filesDir, Uri.parse(topBarBg).lastPathSegment)
                    ).
                    error(
                            ImageLoader[this].load(topBarBg).
                                    placeholder(R.color.transparent).centerCrop()
                    ).
                    placeholder(R.color.transparent).centerCrop()
                    .into(
                            findViewById<ImageView>(R.id.zonecontent_iv_nav)
                    )
        }
    }

    override fun setBookmarkable(bookmarkable: Boolean) {
        findViewById<FrameLayout?>(R.id.zonecontent_fl_bottom)?.run {
            // Visible only when the zone is not bookmarkable and ads are on, the reverse of
            // onCreate's bookmarkable condition.
            visibility = if (!bookmarkable && (screen as ZoneContentScreen).isShowAds) View.VISIBLE else View.GONE
        }
    }

    override fun onZonesSaved() {
        Toast.makeText(this, R.string.search_add_zone_success, Toast.LENGTH_LONG).show()
    }

    /**
     * Listener callback that needs no action here.
     */
    override fun onDismiss2() {

    }

    /**
     * Listener callback that needs no action here.
     */
    override fun onDismiss() {

    }

    override fun showLoginRequired() {
        // Returns early when a fragment tagged with the dialog's class name already exists, so
        // repeated events do not stack dialogs.
        if(supportFragmentManager.findFragmentByTag(LoginExpiredDialogFragment::class.java.name) != null) return
        LoginExpiredDialogFragment.newInstance().show(supportFragmentManager)
    }

    private fun dispatchBack() {
        // Triggered by a tap on the bottom bar.
        presenter.addCurrentZone()
    }
}
