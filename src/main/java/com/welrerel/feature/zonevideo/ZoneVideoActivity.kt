/*
 * Hosts the video tab list for one zone under its own themed top bar. onCreate builds a
 * ZoneVideoTabScreen from the zone in the launch screen, adds a ZoneVideoTabFragment to the
 * container if none is there yet, and then posts that screen on the event bus. The per-activity
 * component supplies the presenter, which calls applyTheme to tint the bar views and load their
 * background image. When this activity is the task root, swipe is disabled and finishing also
 * opens MainActivity.
 */
package com.welrerel.feature.zonevideo

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.ImageLoader
import com.welrerel.app.InAppNotifications
import com.welrerel.app.activity.BaseMvpActivity
import com.welrerel.app.activity.BaseSwipeMvpActivity
import com.welrerel.app.event.ScreenSenderAction
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.iconActivatedColorOf
import com.welrerel.app.theme.iconFocusColorOf
import com.welrerel.app.theme.iconSelectedColorOf
import com.welrerel.app.theme.iconTintColorOf
import com.welrerel.data.auth.SignInProvider
import com.welrerel.device.errors.EventBus
import com.welrerel.di.HasComponent
import com.welrerel.feature.main.MainActivity
import com.welrerel.feature.zonevideotab.ZoneVideoTabFragment
import com.welrerel.feature.zonevideotab.ZoneVideoTabScreen
import com.welrerel.mvp.MvpState
import com.welrerel.mvp.Presenter
import dagger.Lazy
import kotlinx.android.synthetic.main.zonevideo_activity.*
import java.io.File
import javax.inject.Inject

class ZoneVideoActivity : BaseSwipeMvpActivity<ZoneVideoContract.View2, ZoneVideoContract.Presenter, ZoneVideoModel, ZoneVideoScreen>(), HasComponent<ZoneVideoComponent>, ZoneVideoContract.View2 {

    /**
     * Built on first access and then reused, so providePresenter and inject in onCreate share one
     * component, whose module holds this activity.
     */
    override val component: ZoneVideoComponent by lazy {
        BaoMoiApplication[this].appComponent.plus(ZoneVideoModule(this))
    }

    /**
     * Set by component.inject in onCreate; the bus post deferred from onCreate uses it.
     */
    @Inject
    lateinit var _Bus: EventBus

    /**
     * Lazy, so the sign-in provider is only built when onActivityResult first calls get().
     */
    @Inject
    lateinit var _SignInHelper: Lazy<SignInProvider>

    companion object Launcher {
        // The screen goes into the intent extras; the activity reads it back as `screen` and casts
        // it to ZoneVideoScreen wherever it needs the zone.
        fun createIntent(context: Context, screen: ZoneVideoScreen): Intent {
            return Intent(context, ZoneVideoActivity::class.java).also {
                BaseMvpActivity.putScreen(it, screen)
            }
        }
    }

    /**
     * Ends with the zone id, so each zone gets its own key; a zone id of 12 gives
     * "com.welrerel.feature.zonevideo.ZoneVideoModel_12".
     */
    override val viewStateKey: String
        get() = ZoneVideoModel::class.java.name + "_" + (screen as ZoneVideoScreen).zone.zoneId
    override fun getLayoutResId(): Int
        = R.layout.zonevideo_activity
    override fun createPresenter(context: Context): ZoneVideoContract.Presenter = providePresenter(context)
    override fun createViewState(context: Context): ZoneVideoModel = newModel(context)

    fun providePresenter(context: Context): ZoneVideoContract.Presenter {
        return component.presenter
    }

    /**
     * Starts empty; config and themes stay null until the presenter's streams fill them.
     */
    fun newModel(context: Context): ZoneVideoModel = ZoneVideoModel()

    override fun canShowNotificationData(data: String): Boolean =
            InAppNotifications.isContentMismatch(data, "zoneVideo", (screen as ZoneVideoScreen).zone.zoneId)

    /**
     * Gives 0 in place of the base animation resource when the screen hides its top bar.
     */
    override val enterAnimRes: Int
        get() = if ((screen as ZoneVideoScreen).showTopBar) super.enterAnimRes else 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, and the bus and sign-in fields are only usable once this
        // returns.
        component.inject(this)
        // Swipe is turned on only when another activity in the task sits below this one.
        setSwipeEnabled(!isTaskRoot)
        // A null zone name leaves the title null; otherwise surrounding whitespace is trimmed.
        zonevideo_tv_title?.text = (screen as ZoneVideoScreen).zone.name?.trim()
        zonevideo_iv_back?.setOnClickListener {
            finish()
        }
        val tabScreen = ZoneVideoTabScreen(
            (screen as ZoneVideoScreen).zone,
            (screen as ZoneVideoScreen).zone.name.orEmpty(),
            null,
            false
        )
        val manager = supportFragmentManager
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only when the container is empty; commitAllowingStateLoss does not throw if the
        // state was already saved.
        val fragment = manager.findFragmentById(R.id.zonevideo_fl_fragment)
        if (fragment == null) {
            manager.beginTransaction()
                    .replace(
                            R.id.zonevideo_fl_fragment,
                            ZoneVideoTabFragment.newInstance(tabScreen)
                    )
                    .commitAllowingStateLoss()
        }
        // The post runs on this thread's looper after onCreate has returned.
        Handler().post {
            _Bus.post(ScreenSenderAction(tabScreen, this))
        }
        zonevideo_iv_nav?.setOnApplyWindowInsetsListener { view, windowInsets ->
            val layoutParams = view.layoutParams
            // Bar height is the status-bar inset plus the top bar dimension, e.g. 24 px + 56 px =
            // 80 px; the insets are returned unconsumed.
            layoutParams.height = windowInsets.systemWindowInsetTop + resources.getDimension(R.dimen.topBarHeight).toInt()
            view.layoutParams = layoutParams
            windowInsets
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards every result to the sign-in provider before the base class sees it.
        _SignInHelper.get().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun finish() {
        super.finish()
        // Finishing the root activity would leave the task empty, so MainActivity is started in
        // its place.
        if (isTaskRoot) {
            startActivity(MainActivity.createIntent(this, false, false, false, false))
        }
    }

    override fun applyTheme(theme: ThemeConfig2?) {
        // Each view is reached with a safe call; a null theme still passes null on to the colour
        // helpers.
        zonevideo_iv_nav?.setBackgroundColor(theme?.unchecked.iconTintColorOf())
        zonevideo_iv_back?.setColorFilter(theme?.unchecked.iconSelectedColorOf())
        zonevideo_tv_title?.setTextColor(theme?.unchecked.iconActivatedColorOf())
        zonevideo_divider_top?.setBackgroundColor(theme?.unchecked.iconFocusColorOf())

        val topBarBg = theme?.unchecked?.topBarBg
        // With no background URL, any pending load is cleared and the image removed.
        if (topBarBg.isNullOrEmpty()) {
            ImageLoader.with(this).clear(zonevideo_iv_nav)
            zonevideo_iv_nav?.setImageResource(0)
        } else {
            // Load the locally stored copy first and fall back to the remote image
            val requests = ImageLoader.with(this)
            // The local copy is looked up in filesDir by the URL's last path segment, e.g. a URL
            // ending in /img/bg.png maps to filesDir/bg.png.
            val lastPathSegment = Uri.parse(topBarBg).lastPathSegment
            // The error request runs only if the local file fails to load, and fetches the URL
            // with the same placeholder and crop.
            requests.load(File(filesDir, lastPathSegment))
                    .error(ImageLoader.with(this).load(topBarBg).placeholder(R.color.transparent).centerCrop())
                    .placeholder(R.color.transparent)
                    .centerCrop()
                    .into(zonevideo_iv_nav)
        }

    }
}
