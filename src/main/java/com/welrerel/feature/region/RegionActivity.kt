/*
 * Shows a zone list inside a container that slides up with slide_from_bottom. The user can pick a
 * zone or clear the current one, and the screen slides away with slide_to_bottom when closed.
 * Dagger fills the scheduler, sign-in helper, adapter and layout manager from a RegionComponent
 * built lazily from the application component, and the same component supplies the presenter. Row
 * taps arrive as events on the adapter's subject and are forwarded to the presenter. The presenter
 * answers through the view contract methods, which update the list and theme, the push
 * installation's province field and toasts. Closing goes through onBackPressed, which calls finish
 * only when the slide-out animation ends.
 */
package com.welrerel.feature.region

import com.welrerel.app.screen.Screen
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.activity.BaseMvpActivity
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.drawable.TransparentDrawable
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.iconFocusColorOf
import com.welrerel.app.theme.iconNormalColorOf
import com.welrerel.app.theme.iconShadowColorOf
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.app.theme.resolveStartColor
import com.welrerel.app.view.AdjustPaddingTextView
import com.welrerel.app.view.BaseRecyclerView
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.HasComponent
import com.welrerel.feature.logindialog.LoginExpiredDialogFragment
import com.welrerel.feature.region.event.ClearZoneEvent
import com.welrerel.feature.region.event.SelectZoneEvent
import com.welrerel.repository.model.Zone
import com.welrerel.app.scheduling.SchedulerFactory
import com.parse.ParseInstallation

import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

import javax.inject.Inject

class RegionActivity : BaseMvpActivity<RegionContract.RegionViewContract, RegionContract.RegionPresenterContract, RegionState, Screen>(), RegionContract.RegionViewContract, HasComponent<RegionComponent>, LoginExpiredDialogFragment.LoginExpiredListener {

    @Inject
    lateinit var _SchedulerFactory: SchedulerFactory
    /**
     * Wrapped in dagger.Lazy, so the sign-in provider is created only when get() is first called
     * in onActivityResult.
     */
    @Inject
    lateinit var _SignInHelper: dagger.Lazy<SignInProvider>
    @Inject
    lateinit var _Adapter: RegionAdapter
    @Inject
    lateinit var _LayoutManager: RecyclerView.LayoutManager

    /**
     * Created in onCreate and disposed in onDestroy, which cancels both the adapter-event and
     * background-click subscriptions.
     */
    private var disposables: CompositeDisposable? = null

    /**
     * Built once, on first use. inject, HasComponent and createPresenter all share this instance.
     */
    override val component: RegionComponent by lazy {
        BaoMoiApplication[this].appComponent.plus(
                RegionModule(this)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run right after super.onCreate, before any lateinit @Inject field such as _Adapter
        // is read below, or that read would throw.
        component.inject(this)

        window.setBackgroundDrawable(TransparentDrawable())

        val animation: Animation = AnimationUtils.loadAnimation(this, R.anim.slide_from_bottom)
        findViewById<LinearLayout>(R.id.region_ll_container)?.startAnimation(animation)
        // Setup list
        findViewById<BaseRecyclerView>(R.id.region_rv)?.let {
            it.adapter = _Adapter
        }
        findViewById<BaseRecyclerView>(R.id.region_rv)?.let {
            it.layoutManager = _LayoutManager
        }

        // throttleFirst keeps only the first event in each 500 ms window, so two taps 200 ms apart
        // give one selectZone or removeZone call. The presenter is then called on the computation
        // scheduler, and event types other than the two shown are ignored.
        disposables = CompositeDisposable(
                // Adapter actions
                _Adapter.subject.throttleFirst(500L, TimeUnit.MILLISECONDS)
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe({
                            when (it) {
                                is SelectZoneEvent -> presenter.selectZone(it.zone)
                                is ClearZoneEvent -> presenter.removeZone()
                            }
                        }, ErrorConsumer())
        )
        // Taps on region_view_bg close the screen through onBackPressed, with the same 500 ms
        // throttle.
        findViewById<View>(R.id.region_view_bg)?.let {
            disposables?.add(
                    com.jakewharton.rxbinding2.view.RxView.clicks(it)
                            .throttleFirst(500L, TimeUnit.MILLISECONDS)
                            .observeOn(_SchedulerFactory.computationScheduler())
                            .subscribe({
                                onBackPressed()
                            }, ErrorConsumer())
            )
        }


    }

    override fun getLayoutResId() = R.layout.region_activity

    override fun createPresenter(context: Context) = component.providePresenter()

    override fun createViewState(context: Context) = RegionState()

    /**
     * The view state is stored under the fully qualified RegionState class name.
     */
    override val viewStateKey: String get() = RegionState::class.java.name

    override fun onResume() {
        super.onResume()

        // Resetting the flag lets the exit animation start again after the activity returns to the
        // foreground.
        animatingOut = false
    }

    /**
     * release() runs before adapter is set to null, so the adapter's isReleased check in
     * onDetachedFromRecyclerView sees the released state. Disposing before super.onDestroy stops
     * further events from reaching the presenter.
     */
    override fun onDestroy() {
        _Adapter.release()
        findViewById<BaseRecyclerView>(R.id.region_rv)?.clearOnScrollListeners()
        findViewById<BaseRecyclerView>(R.id.region_rv)?.adapter = null
        findViewById<BaseRecyclerView>(R.id.region_rv)?.recycledViewPool?.clear()
        disposables?.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result goes to the sign-in provider first, which resolves the Lazy and creates the
        // provider if it does not exist yet.
        _SignInHelper.get().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun showItems(items: List<ListItem>) {
        _Adapter.submitList(items)
    }

    /**
     * theme may be null; each resolver receives the nullable section (header, unchecked) as it is
     * and returns the color to apply. The adapter's decorations are rebuilt too, because their
     * divider and border colors come from the theme.
     */
    override fun applyTheme(theme: ThemeConfig2?) {
        findViewById<RelativeLayout>(R.id.region_rl_label)?.setBackgroundColor(ShadowStyles.resolveCenterColor(theme?.header))
        findViewById<AdjustPaddingTextView>(R.id.region_tv_title)?.setTextColor(ShadowStyles.resolveStartColor(theme?.header))
        findViewById<View>(R.id.region_divider_top)?.setBackgroundColor(theme?.unchecked.iconFocusColorOf())
        findViewById<BaseRecyclerView>(R.id.region_rv)?.setBackgroundColor(theme?.unchecked.iconNormalColorOf())
        findViewById<BaseRecyclerView>(R.id.region_rv)?.setScrollBarColor(theme?.unchecked.iconShadowColorOf())
        _Adapter.updateDecorations(this, theme)
    }

    override fun showZoneAdded(zone: Zone) {
        // Stores the chosen zone's name as the installation's province field and saves it in the
        // background, before the toast and closing.
        ParseInstallation.getCurrentInstallation().put("province", zone.name)
        ParseInstallation.getCurrentInstallation().saveInBackground()
        Toast.makeText(this, getString(R.string.region_add_message, zone.name), Toast.LENGTH_SHORT).show()
        onBackPressed()
    }

    override fun showZoneRemoved() {
        // Clearing stores an empty string under province rather than removing the key.
        ParseInstallation.getCurrentInstallation().put("province", "")
        ParseInstallation.getCurrentInstallation().saveInBackground()
        Toast.makeText(this, R.string.region_remove_message, Toast.LENGTH_SHORT).show()
        onBackPressed()
    }

    override fun showLoginDialog() {
        val dialog = LoginExpiredDialogFragment.newInstance()
        dialog.show(supportFragmentManager)
    }

    /**
     * Dismissing the login-expired dialog also closes this screen.
     */
    override fun onDismiss() {
        onBackPressed()
    }

    override fun onBackPressed() {
        // Presses are ignored once the slide-out has started, since animatingOut is set in
        // onAnimationStart.
        if (!animatingOut) {
            val animation: Animation = AnimationUtils.loadAnimation(this, R.anim.slide_to_bottom)

            val animationListener = object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    animatingOut = true
                }

                override fun onAnimationRepeat(animation: Animation?) {
                    // do nothing
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // The container is hidden before finish, and overridePendingTransition(0,
                    // fade_out) replaces the default exit transition with a fade.
                    findViewById<LinearLayout>(R.id.region_ll_container)?.visibility = View.GONE
                    finish()
                    overridePendingTransition(0, R.anim.fade_out)
                }
            }
            animation.setAnimationListener(animationListener)
            findViewById<LinearLayout>(R.id.region_ll_container)?.startAnimation(animation)
        }
    }

    companion object Launcher {
        /**
         * Plain explicit intent for this screen, with no extras added.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, RegionActivity::class.java)
        }
    }

    /**
     * Guards onBackPressed against starting another exit animation. It is true from the
     * slide-out's start until onResume.
     */
    private var animatingOut: Boolean = false
}
