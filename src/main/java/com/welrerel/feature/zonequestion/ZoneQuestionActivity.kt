/*
 * Shows one zone's question tab fragment under a top bar that can be themed. createIntent stores
 * the ZoneQuestionScreen in the intent, and the rest of the class reads it back as screen.
 * onCreate injects the bus and sign-in helper from the lazily built component, sets up the title,
 * back button and fragment, and posts a ScreenSenderAction for the tab. The presenter later calls
 * applyTheme to colour the bar and load its background image. Finishing while this activity is the
 * task root starts MainActivity.
 */
package com.welrerel.feature.zonequestion

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.ContentMatcher
import com.welrerel.app.ImageLoader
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
import com.welrerel.feature.zonequestiontab.ZoneQuestionTabFragment
import com.welrerel.feature.zonequestiontab.ZoneQuestionTabScreen
import dagger.Lazy
import java.io.File
import javax.inject.Inject

class ZoneQuestionActivity : BaseSwipeMvpActivity<ZoneQuestionContract.View2, ZoneQuestionContract.Presenter, ZoneQuestionState, ZoneQuestionScreen>(), HasComponent<ZoneQuestionComponent>, ZoneQuestionContract.View2 {

    companion object {
        fun createIntent(
            context: Context,
            screen: ZoneQuestionScreen
        ): Intent {
            val intent = Intent(context, ZoneQuestionActivity::class.java)
            // The screen is stored in the intent extras so that this activity can read it back as
            // screen.
            BaseMvpActivity.putScreen(intent, screen)
            return intent
        }
    }

    /**
     * Appending the zone id gives each zone its own state key.
     */
    override val viewStateKey: String
        get() = ZoneQuestionState::class.java.name + "_" + screen.zone.zoneId

    /**
     * Built on first access by adding a module that holds this activity to the application
     * component.
     */
    override val component: ZoneQuestionComponent by lazy {
        BaoMoiApplication[this]
            .appComponent
            .plus(ZoneQuestionModule(this))
    }

    @Inject
    lateinit var bus: EventBus

    @Inject
    lateinit var signInHelper: Lazy<SignInProvider>

    override fun getLayoutResId(): Int
        = R.layout.zonequestion_activity

    override val enterAnimRes: Int
        get() {
            // When the top bar is hidden, 0 is returned in place of the inherited enter animation.
            return if (screen.topBarVisible) {
                super.enterAnimRes
            } else {
                0
            }
        }

    /**
     * Returns ContentMatcher.isContentMismatch for the data, checked against the "zoneQa" tag and
     * this zone's id.
     */
    override fun canShowNotificationData(data: String): Boolean =
        ContentMatcher.isContentMismatch(data, "zoneQa", screen.zone.zoneId)

    override fun createPresenter(context: Context): ZoneQuestionContract.Presenter = component.presenter

    override fun createViewState(context: Context): ZoneQuestionState = ZoneQuestionState()

    /**
     * The tab event goes through a handler post, so it is sent after onCreate has returned rather
     * than while it runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        // Swipe-back is turned off when this is the task root, because no activity lies beneath it
        // in the task.
        setSwipeEnabled(!isTaskRoot)

        val screen = this.screen

        findViewById<TextView>(R.id.zonequestion_tv_title)?.text = screen.zone.name?.trim()

        findViewById<ImageView>(R.id.zonequestion_iv_back)?.setOnClickListener {
            finish()
        }

        // An unnamed zone gets an empty title, and the fragment and the bus event receive this
        // same tab screen.
        val tabScreen = ZoneQuestionTabScreen(screen.zone, screen.zone.name ?: "", false)
        // After recreation the fragment manager already holds the restored fragment, so a new one
        // is added only when the container is empty, which avoids a duplicate.
        if (supportFragmentManager.findFragmentById(R.id.zonequestion_fl_fragment) == null) {
            supportFragmentManager.beginTransaction().replace(R.id.zonequestion_fl_fragment, ZoneQuestionTabFragment.newInstance(tabScreen)).commitAllowingStateLoss()
        }

        // delay initial sent event
        Handler().post { bus.post(ScreenSenderAction(tabScreen, this)) }

        // Sets the nav image's height to the top system inset plus topBarHeight, so a 72px inset
        // and a 168px bar give 240px.
        findViewById<ImageView>(R.id.zonequestion_iv_nav)?.setOnApplyWindowInsetsListener { view, insets ->
            val lp = view.layoutParams
            val actionBarSize = insets.systemWindowInsetTop + resources.getDimension(
                com.welrerel.R.dimen.topBarHeight
            ).toInt()
            lp.height = actionBarSize
            view.layoutParams = lp
            insets
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The sign-in provider sees each result first and is created by get() on first use; the
        // base class then receives the result as well.
        signInHelper.get().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * super.finish runs first, and a task-root instance then starts MainActivity so the user lands
     * on the main screen.
     */
    override fun finish() {
        super.finish()
        if (isTaskRoot) {
            startActivity(MainActivity.createIntent(this, false, false, false, false))
        }
    }

    /**
     * Views that are missing are skipped by the safe calls, and a null theme passes null into each
     * colour helper.
     */
    override fun applyTheme(theme: ThemeConfig2?) {
        findViewById<ImageView>(R.id.zonequestion_iv_nav)?.setBackgroundColor(theme?.unchecked.iconTintColorOf())
        findViewById<ImageView>(R.id.zonequestion_iv_back)?.setColorFilter(theme?.unchecked.iconSelectedColorOf())
        findViewById<TextView>(R.id.zonequestion_tv_title)?.setTextColor(theme?.unchecked.iconActivatedColorOf())
        findViewById<View>(R.id.zonequestion_divider_top)?.setBackgroundColor(theme?.unchecked.iconFocusColorOf())
        val backgroundImage = theme?.unchecked?.topBarBg
        // With no background image, the pending load is cleared and the image removed, so an
        // earlier theme's picture does not remain.
        if (backgroundImage.isNullOrEmpty()) {
            ImageLoader.with(this).clear(findViewById<ImageView>(R.id.zonequestion_iv_nav))
            findViewById<ImageView>(R.id.zonequestion_iv_nav)?.setImageResource(0)
        } else {
            // Loads the copy in filesDir named after the value's last path segment, so a value
            // ending in /bg/top.png reads filesDir/top.png. The original value is loaded as the
            // thumbnail, and both requests centre-crop over a transparent placeholder.
            ImageLoader.with(this)
                .load(File(filesDir, Uri.parse(backgroundImage).lastPathSegment))
                .thumbnail(ImageLoader.with(this)
                    .load(backgroundImage)
                    .placeholder(R.color.transparent)
                    .centerCrop())
                .placeholder(R.color.transparent)
                .centerCrop()
                .into(findViewById<ImageView>(R.id.zonequestion_iv_nav))
        }
    }
}
