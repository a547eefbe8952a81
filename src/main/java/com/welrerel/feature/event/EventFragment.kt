/*
 * Hosts an event tab: a nav bar with a title, optional left and right icon buttons and a
 * background image taken from a TabSetting, above a child fragment that shows either a zone's
 * content or a web page, chosen by parsing the setting's event scheme. onViewCreated sets up bus
 * relays that pass messages addressed to this screen on to the child's screen, but only after
 * loadEventContent has stored that screen in childScreen. showTab fills the nav bar and then loads
 * the child. Button taps are throttled, then resolved through the presenter's current TabSetting
 * into either an activity start or a SchemeAction posted on the bus. All subscriptions share one
 * CompositeDisposable, which is disposed in onDestroyView.
 */
package com.welrerel.feature.event

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.AppFeatureFlags
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.DeepLinkRouter
import com.welrerel.app.EventLogger
import com.welrerel.app.ImageLoader
import com.welrerel.app.event.ScreenEvent
import com.welrerel.app.event.ScreenOnlyEvent
import com.welrerel.app.event.ScreenRequest
import com.welrerel.app.event.ScreenSenderAction
import com.welrerel.app.event.ScreenSenderEvent
import com.welrerel.app.fragment.BaseMvpFragment
import com.welrerel.app.screen.Screen
import com.welrerel.app.util.ZoneConfig
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.di.HasComponent
import com.welrerel.feature.event.scheme.SchemeAction
import com.welrerel.feature.logindialog.LoginExpiredDialogFragment
import com.welrerel.feature.webtab.WebTabFragment
import com.welrerel.feature.webtab.WebTabScreen
import com.welrerel.feature.zonecontenttab.ZoneContentTabFragment
import com.welrerel.feature.zonecontenttab.ZoneContentTabScreen
import com.welrerel.feature.zonetabcontent.holder.ObjectHolder
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.setting.TabSetting
import com.welrerel.app.scheduling.SchedulerFactory
import com.jakewharton.rxbinding2.view.RxView
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.event_fragment.*
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * MVP fragment whose view state is an EventModel and whose dependencies come from its own
 * EventComponent.
 */
class EventFragment: BaseMvpFragment<EventContract.TabView, EventContract.TabPresenter, EventModel, EventScreen>(), EventContract.TabView, HasComponent<EventComponent> {

    @Inject lateinit var _SchedulerFactory: SchedulerFactory
    /**
     * Wrapped in Lazy, so the logger is only resolved on the first get(), which happens in a
     * button handler.
     */
    @Inject lateinit var _LogManager: Lazy<EventLogger>
    @Inject lateinit var _Bus: EventBus
    /**
     * Also Lazy: it is resolved only when an icon URL is present in showTab.
     */
    @Inject lateinit var _IconRequestOptions: Lazy<RequestOptions>

    /**
     * Built on first access from the application component; context!! makes that first access
     * throw if the fragment is not attached.
     */
    override val component: EventComponent by lazy {
        BaoMoiApplication.get(context!!)
                .appComponent
                .plus(EventFactory())
    }

    /**
     * Created in onViewCreated and disposed in onDestroyView, so it is null before the first view
     * exists.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * Screen of the embedded child, which is the target of every bus relay; it is set by
     * loadEventContent and never cleared here, so it outlives view recreation.
     */
    private var childScreen: Screen? = null
    /**
     * Set only when this fragment adds a new WebTabFragment itself; if a child already sits in the
     * container it stays null and refreshes are skipped.
     */
    private var webTabFragment: WebTabFragment? = null

    override fun createPresenter(context: Context?): EventContract.TabPresenter {
        return component.getTabPresenter()
    }

    override fun createViewState(context: Context?): EventModel {
        return EventModel()
    }

    /**
     * Uses the model class name as the key, so every instance of this fragment shares the same key
     * string.
     */
    override val viewStateKey: String get() {
        return EventModel::class.java.name
    }

    override fun getLayoutId(): Int {
        return R.layout.event_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        component.setView(this)

        // Each relay takes a bus message addressed to this event screen and re-posts it for the
        // embedded child's screen, held in childScreen. Until loadEventContent sets childScreen,
        // the messages are dropped.
        disposables = CompositeDisposable(
                _Bus
                        .observe(ScreenRequest::class.java)
                        .filter { it.screen == screen }
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe({
                            // Re-posts the request as a ScreenOnlyEvent aimed at the child's
                            // screen.
                            childScreen?.also {
                                _Bus.post(ScreenOnlyEvent(it))
                            }
                        }, ErrorConsumer()),
                _Bus
                        .observe(ScreenSenderAction::class.java)
                        .filter { it.screen == screen && it.sender == parentFragment }
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe({
                            // Only actions sent by the parent fragment pass the filter. The relay
                            // re-posts the action with this fragment as the sender, and also
                            // reloads the web child when one was added here.
                            childScreen?.also {
                                _Bus.post(ScreenSenderAction(it, this@EventFragment))
                                webTabFragment?.refreshWebView()
                            }
                        }, ErrorConsumer()),
                _Bus
                        .observe(ScreenSenderEvent::class.java)
                        .filter { it.screen == screen && it.sender == parentFragment }
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe({
                            // Same parent-sender relay as for actions, but without a web refresh.
                            childScreen?.also {
                                _Bus.post(ScreenSenderEvent(it, this@EventFragment))
                            }
                        }, ErrorConsumer()),
                _Bus
                        .observe(ScreenEvent::class.java)
                        .filter { it.screen == screen }
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe({
                            // Unlike the sender relays, this one accepts a ScreenEvent from any
                            // sender.
                            childScreen?.also {
                                _Bus.post(ScreenEvent(it))
                            }
                        }, ErrorConsumer()),
                _Bus
                        .observe(ObjectHolder::class.java)
                        .filter { it.value == this@EventFragment }
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe({
                            // An ObjectHolder carrying this fragment requests the login dialog.
                            // Checking for a dialog tagged with its class name keeps a second one
                            // from stacking over one already shown.
                            if (childFragmentManager.findFragmentByTag(LoginExpiredDialogFragment::class.java.name) == null) {
                                showLoginDialog()
                            }
                        }, ErrorConsumer())
        )

        // throttleFirst lets the first tap through and drops any others within 500 ms: taps at 0,
        // 300 and 600 ms fire handlers at 0 and 600.
        event_nav_action_left?.also { vgLeftAction ->
            disposables?.add(RxView.clicks(vgLeftAction)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.computationScheduler())
                    .subscribe({
                        handleLeftAction()
                    }, ErrorConsumer()))
        }

        event_nav_action_right?.also { vgRightAction ->
            disposables?.add(RxView.clicks(vgRightAction)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.computationScheduler())
                    .subscribe({
                        handleRightAction()
                    }, ErrorConsumer()))
        }

        // Extends the nav bar background under the status bar
        root_view?.setOnApplyWindowInsetsListener { _, insets ->
            if (insets.systemWindowInsetTop > 0) {
                // Only runs when the top inset is positive; the nav image height becomes inset
                // plus topBarHeight, e.g. a 72 px inset and a 168 px bar give 240 px.
                val lp = event_iv_nav?.layoutParams
                lp?.height =
                        insets.systemWindowInsetTop +
                                resources.getDimension(R.dimen.topBarHeight).toInt()
                event_iv_nav?.layoutParams = lp
            }
            // Returns the insets unconsumed, so other listeners and child views still receive
            // them.
            insets
        }

        // super runs after the relays and click subscriptions exist, so anything the base class
        // starts here finds them already in place.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Ends every relay and click subscription at once; onViewCreated builds a fresh set for
        // the next view.
        disposables?.dispose()
        webTabFragment = null
        super.onDestroyView()
    }

    override fun showTab(tabSetting: TabSetting) {
        event_tv_title?.text = tabSetting.eventNavBarTitle

        // An empty URL hides the button, and nothing here makes it visible again. Otherwise the
        // main load reads a file in filesDir named by the URL's last path segment, while the
        // remote URL loads as a thumbnail shown until the main load finishes. For example, a URL
        // ending in /icons/left.png reads filesDir/left.png.
        tabSetting.eventNavBarLeftIcon.also { url ->
            if (url.isNullOrEmpty()) {
                event_nav_action_left?.visibility = View.GONE
            } else {
                ImageLoader.with(this)
                        .load(File(context?.filesDir, Uri.parse(url).lastPathSegment))
                        .thumbnail(
                                ImageLoader.with(this@EventFragment)
                                        .load(url)
                                        .apply(_IconRequestOptions.get())
                        )
                        .apply(_IconRequestOptions.get())
                        .into(event_nav_action_left)
            }
        }
        // Same local-file-first loading as the left icon, applied to the right button.
        tabSetting.eventNavBarRightIcon.also { url ->
            if (url.isNullOrEmpty()) {
                event_nav_action_right?.visibility = View.GONE
            } else {
                ImageLoader.with(this)
                        .load(File(context?.filesDir, Uri.parse(url).lastPathSegment))
                        .thumbnail(
                                ImageLoader.with(this@EventFragment)
                                        .load(url)
                                        .apply(_IconRequestOptions.get())
                        )
                        .apply(_IconRequestOptions.get())
                        .into(event_nav_action_right)
            }
        }
        tabSetting.eventNavBarBg.also { image ->
            if (image.isNullOrEmpty()) {
                // Cancels any pending load, and resource 0 removes the image, so an empty
                // background leaves the nav area bare.
                ImageLoader.with(this)
                        .clear(event_iv_nav)
                event_iv_nav?.setImageResource(0)
            } else {
                ImageLoader.with(this)
                        .load(File(context?.filesDir, Uri.parse(image).lastPathSegment))
                        .thumbnail(
                                ImageLoader.with(this@EventFragment)
                                        .load(image)
                                        .placeholder(R.color.transparent)
                                        .centerCrop()
                        )
                        .placeholder(R.color.transparent)
                        .centerCrop()
                        .into(event_iv_nav)
            }
        }
        // Content is loaded last, after the nav bar is filled from the same setting.
        loadEventContent(tabSetting)
    }

    // Shows the content named by the event scheme (a zone or a web page) in event_fl_fragment
    private fun loadEventContent(tabSetting: TabSetting) {
        // A null scheme returns early, leaving childScreen and any existing child unchanged.
        val eventScheme = tabSetting.eventScheme ?: return
        // Any exception, such as a non-numeric loginReload, is swallowed, and no child is added.
        try {
            val uri = Uri.parse(eventScheme)
            // The host picks the child type, and any other host does nothing. For example, host
            // web with url=X, shareSession=true and loginReload=2 yields WebTabScreen(X, true,
            // false, 2).
            when (uri.host) {
                "zoneContent" -> {
                    // A missing zoneId stops here; a missing title becomes an empty string.
                    val zoneId = uri.getQueryParameter("zoneId") ?: return
                    val zoneTitle = uri.getQueryParameter("zoneTitle") ?: ""
                    val zone = Zone(zoneId, zoneTitle, false)
                    val zoneContentTabScreen = ZoneContentTabScreen(
                            zone,
                            zone.name ?: "News",
                            false, false, true,
                            false, zone.zoneId == ZoneConfig.hotZoneId,
                            AppFeatureFlags.isEnabled(),
                            false,
                            true,
                            false,
                            false
                    )
                    // childScreen is updated even when a child already exists, so relays then
                    // target this new screen rather than the one the existing child was built
                    // with.
                    childScreen = zoneContentTabScreen
                    // Adds a child only when the container is empty, so a child restored after
                    // recreation is kept. commitAllowingStateLoss lets the commit go ahead even
                    // after state has been saved.
                    if (childFragmentManager.findFragmentById(R.id.event_fl_fragment) == null) {
                        val fragment = ZoneContentTabFragment.newInstance(zoneContentTabScreen)
                        childFragmentManager.beginTransaction().apply {
                            replace(R.id.event_fl_fragment, fragment)
                            commitAllowingStateLoss()
                        }
                    }
                }
                "web" -> {
                    val url = uri.getQueryParameter("url") ?: return
                    // toBoolean is true only for "true", ignoring case; toInt throws on
                    // non-numbers, and the catch below absorbs that.
                    val shareSession = uri.getQueryParameter("shareSession")?.toBoolean() ?: false
                    val loginReload = uri.getQueryParameter("loginReload")?.toInt() ?: 0
                    val webTabScreen = WebTabScreen(
                            url,
                            shareSession,
                            false,
                            loginReload
                    )
                    // Same rule as the zone branch: the screen is replaced even if an existing
                    // child is kept.
                    childScreen = webTabScreen
                    if (childFragmentManager.findFragmentById(R.id.event_fl_fragment) == null) {
                        val fragment = WebTabFragment.newInstance(webTabScreen)
                        childFragmentManager.beginTransaction().apply {
                            replace(R.id.event_fl_fragment, fragment)
                            commitAllowingStateLoss()
                        }
                        webTabFragment = fragment
                    }
                }
            }
        } catch (ex: Exception) {

        }
    }

    private fun handleLeftAction() {
        // Reads the setting from the presenter at tap time; a null setting or scheme does nothing
        // and logs nothing.
        getPresenter().getTabSetting()
                ?.eventNavBarLeftScheme?.also { route ->

                    DeepLinkRouter.getLinkIntentForUrl(context!!, route, true)?.also { intent ->
                        try {
                            startActivity(intent)
                        } catch (ex: Exception) {
                        }
                    } ?: _Bus.post(SchemeAction(route, this))
                    _LogManager.get().logEventRes(R.string.logEventLeftButton)
                }
    }

    private fun handleRightAction() {
        getPresenter().getTabSetting()
                ?.eventNavBarRightScheme?.also { route ->

                    DeepLinkRouter.getLinkIntentForUrl(context!!, route, true)?.also { intent ->
                        try {
                            startActivity(intent)
                        } catch (ex: Exception) {
                        }
                    } ?: _Bus.post(SchemeAction(route, this))

                    _LogManager.get().logEventRes(R.string.logEventRightButton)
                }
    }

    override fun showLoginDialog() {
        // Shown on the child manager, the same manager the duplicate-dialog check in onViewCreated
        // searches.
        LoginExpiredDialogFragment.newInstance().show(childFragmentManager)
    }

    companion object Factory {
        /**
         * The screen is set on the new instance before it is attached, through setScreen.
         */
        fun newInstance(screen: EventScreen): EventFragment {
            return EventFragment().apply {
                setScreen(screen)
            }
        }
    }
}
