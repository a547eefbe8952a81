/*
 * Screen that hosts one ZonePollTabFragment for the zone carried in its ZonePollScreen and colours
 * its top bar from theme data. onCreate injects fields from the lazily built component, adds the
 * fragment only when its container is empty, and posts a ScreenSenderAction to the event bus on a
 * later turn of the main looper. The presenter hands the chosen theme to showTheme, which sets
 * colours and a background image on the bar views. When this activity is the task root, finish
 * also starts MainActivity.
 */
package com.welrerel.feature.zonepoll

import com.welrerel.app.screen.Screen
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
import com.welrerel.feature.zonepolltab.ZonePollTabFragment
import com.welrerel.feature.zonepolltab.ZonePollTabScreen
import dagger.Lazy
import kotlinx.android.synthetic.main.zonepoll_activity.*
import java.io.File
import javax.inject.Inject

class ZonePollActivity : BaseSwipeMvpActivity<ZonePollContract.ZonePollView, ZonePollContract.ZonePollPresenter, ZonePollViewState, ZonePollScreen>(), ZonePollContract.ZonePollView, HasComponent<ZonePollComponent> {
    companion object IntentFactory {
        fun newIntent(context: Context, screen: ZonePollScreen): Intent {
            val intent = Intent(context, ZonePollActivity::class.java)
            BaseMvpActivity.putScreen(intent, screen)
            return intent
        }
    }

    @Inject
    lateinit var eventBus: EventBus

    @Inject
    lateinit var signInHelper: Lazy<SignInProvider>

    /**
     * Built on first access from the application component plus a module holding this activity,
     * then reused both for field injection and for the presenter.
     */
    override val component: ZonePollComponent by lazy {
        BaoMoiApplication[this].appComponent
                .plus(ZonePollModule(this))
    }

    override fun createPresenter(context: Context): ZonePollContract.ZonePollPresenter {
        return component.presenter
    }

    override fun createViewState(context: Context): ZonePollViewState {
        return ZonePollViewState()
    }

    /**
     * The zone id is part of the key, so each zone keeps its own saved view state; for example,
     * zone id 5 gives the view state class name followed by "_5".
     */
    override val viewStateKey: String get()
            = ZonePollViewState::class.java.name +"_"+screen<ZonePollScreen>().zone.zoneId

    /**
     * Unchecked cast of the base screen; if the screen is of another type, a ClassCastException is
     * raised where the result is used as that type.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <S : Screen> screen(): S = screen as S

    override fun getEnterAnimRes(): Int {
        // Returns 0 instead of the inherited enter animation resource when showTitle is false.
        return if (screen<ZonePollScreen>().showTitle) super.getEnterAnimRes() else 0
    }

    override fun canShowNotificationData(data: String): Boolean {
        return InAppNotifications.isContentMismatch(data, "zonePoll", screen<ZonePollScreen>().zone.zoneId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        // Swipe-to-dismiss is enabled only when other activities sit below this one in the task.
        setSwipeEnabled(!isTaskRoot)
        val zone = screen<ZonePollScreen>()
        val zoneName = zone.zone.name
        // Capitalises only the first character; a null zone name leaves the title text null.
        zonepoll_tv_title?.text = zoneName?.let { it.replaceFirstChar(Char::titlecase) }
        zonepoll_iv_back?.setOnClickListener {
            finish()
        }
        // A null zone name becomes an empty string for the tab screen.
        val zoneTab = ZonePollTabScreen(zone.zone, zoneName ?: "", false)
        // Skips adding when the container already holds a fragment, such as one the fragment
        // manager restored after recreation, so no duplicate is stacked.
        if (supportFragmentManager.findFragmentById(R.id.zonepoll_fl_fragment) == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.zonepoll_fl_fragment, ZonePollTabFragment.factory.newInstance(zoneTab))
                    .commitAllowingStateLoss()
        }
        // Posting defers the event until after onCreate has returned on this thread's looper.
        Handler().post {
            eventBus.post(ScreenSenderAction(zoneTab, this))
        }
        //fitSystemWindow
        zonepoll_iv_nav?.setOnApplyWindowInsetsListener { v, insets ->
            val statusHeight = insets.systemWindowInsetTop
            // The nav view height becomes the status bar inset plus the top bar dimension; an
            // inset of 24 px and a 56 px dimension give 80 px. The insets are returned unconsumed.
            val lp = v.layoutParams
            lp.height = statusHeight + resources.getDimension(R.dimen.topBarHeight).toInt()
            v.layoutParams = lp
            insets
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.zonepoll_activity
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The sign-in provider sees the result before the base class handles it.
        signInHelper.get().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun showTheme(themeConfig: ThemeConfig2?) {
        // Each colour comes from the theme's unchecked part; a null theme passes null into the
        // colour helpers.
        zonepoll_iv_nav?.setBackgroundColor(themeConfig?.unchecked.iconTintColorOf())
        zonepoll_iv_back?.setColorFilter(themeConfig?.unchecked.iconSelectedColorOf())
        zonepoll_tv_title?.setTextColor(themeConfig?.unchecked.iconActivatedColorOf())

        zonepoll_divider_top?.setBackgroundColor(themeConfig?.unchecked.iconFocusColorOf())

        val topBarBg = themeConfig?.unchecked?.topBarBg
        // A null or empty background URL cancels any load into the view and clears its image.
        if (topBarBg.isNullOrEmpty()) {
            ImageLoader.with(this).clear(zonepoll_iv_nav)
            zonepoll_iv_nav?.setImageResource(0)
        } else {
            // The full image is a local file in filesDir named after the URL's last path segment,
            // while the remote URL itself is requested as the thumbnail.
            val bgFile = Uri.parse(topBarBg).lastPathSegment
            ImageLoader.with(this).load(File(filesDir, bgFile))
                    .thumbnail(ImageLoader.with(this).load(topBarBg).placeholder(R.color.transparent).centerCrop())
                    .placeholder(R.color.transparent)
                    .centerCrop()
                    .into(zonepoll_iv_nav)
        }
    }

    override fun finish() {
        super.finish()
        // With nothing beneath it in the task, closing this screen starts MainActivity.
        if (isTaskRoot) {
            startActivity(MainActivity.createIntent(this, false, false, false, false))
        }
    }
}
