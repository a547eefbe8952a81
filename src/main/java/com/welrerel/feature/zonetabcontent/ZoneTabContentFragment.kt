/*
 * Shows a row of zone tabs over a swipeable pager and keeps the tabs, the pages and the other
 * screens in step through the shared EventBus. The presenter sends BookmarkZones to
 * onBookmarkZonesLoaded. That method builds the list of tab screens, then either creates the
 * ZoneTabPagerAdapter or refreshes it, and picks the page to show. Subscriptions set up in
 * onViewCreated handle several kinds of bus events: they jump to a zone, pass sender actions and
 * events on to the current child screen, show the login dialog and turn swiping on or off.
 * onDestroyView disposes these subscriptions and releases the adapter. The presenter's selected
 * zone position is state shared by the page listener, the bus handlers and the load path.
 */
package com.welrerel.feature.zonetabcontent

import com.welrerel.feature.zonetabcontent.holder.id
import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPager
import android.view.View

import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.AppFeatureFlags
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.ConnectionManager
import com.welrerel.app.EventLogger
import com.welrerel.app.ImageLoader
import com.welrerel.app.event.ScreenEvent
import com.welrerel.app.event.ScreenOnlyEvent
import com.welrerel.app.event.ScreenRequest
import com.welrerel.app.event.ScreenSenderAction
import com.welrerel.app.event.ScreenSenderEvent
import com.welrerel.app.fragment.BaseMvpFragment
import com.welrerel.app.screen.Screen
import com.welrerel.app.theme.ProgressColors
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.iconFocusColorOf
import com.welrerel.app.theme.iconTintColorOf
import com.welrerel.app.util.ZoneConfig
import com.welrerel.event.ResultEvent
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.di.HasComponent
import com.welrerel.feature.home.holder.IndexHolder
import com.welrerel.feature.logindialog.LoginExpiredDialogFragment
import com.welrerel.feature.recommendcontenttab.RecommendContentTabScreen
import com.welrerel.feature.search.SearchActivity
import com.welrerel.feature.search.SearchScreen
import com.welrerel.feature.spotlight.SpotlightActivity
import com.welrerel.feature.userzone.params.CategoryClickEvent
import com.welrerel.feature.zonecontenttab.ZoneContentTabScreen
import com.welrerel.feature.zonetabcontent.holder.IntHolder
import com.welrerel.feature.zonetabcontent.holder.ObjectHolder
import com.welrerel.feature.zonetabcontent.holder.ZoneIdHolder
import com.welrerel.feature.zonetabcontent.holder.ZonesHolder
import com.welrerel.mvp.StateHelper
import com.welrerel.repository.model.BookmarkZones
import com.welrerel.app.scheduling.SchedulerFactory
import com.jakewharton.rxbinding2.view.RxView


import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Predicate

import kotlinx.android.synthetic.main.zonetabcontent_fragment.*

import java.io.File
import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * Acts as the contract's View, so the presenter calls back into it, and exposes its Dagger
 * component to children through HasComponent.
 */
class ZoneTabContentFragment : BaseMvpFragment<ZoneTabContentContract.View, ZoneTabContentContract.Presenter, ZoneTabContentViewState, ZoneTabContentScreen>(), HasComponent<ZoneTabContentComponent>, ZoneTabContentContract.View {

    companion object Factory {
        /**
         * The screen is set before the fragment is returned because the bus filters below compare
         * incoming events against it.
         */
        fun newInstance(screen: ZoneTabContentScreen): ZoneTabContentFragment {
            val fragment = ZoneTabContentFragment()
            fragment.setScreen(screen)
            return fragment
        }
    }

    @Inject lateinit var schedulerFactory: SchedulerFactory
    /**
     * Lazy wrappers defer creating the logger, the icon options and the connection manager until
     * first use.
     */
    @Inject lateinit var logManager: dagger.Lazy<EventLogger>
    @Inject lateinit var bus: EventBus
    @Inject lateinit var iconRequestOptions: dagger.Lazy<RequestOptions>
    @Inject lateinit var connectionManager: dagger.Lazy<ConnectionManager>
    /**
     * Built in onCreate from the host's view-state and presenter stores, and used only to release
     * the child pages' view states.
     */
    private var stateHelper: StateHelper? = null
    /**
     * Holds every subscription made in onViewCreated so that onDestroyView can end them all with
     * one dispose.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * Set on a change to portrait orientation, then applied once and cleared in onResume.
     */
    private var savedTabPosition: Int? = null

    override fun getLayoutId() = R.layout.zonetabcontent_fragment

    override val viewStateKey: String get() = ZoneTabContentViewState::class.java.name

    /**
     * The component is built on first access and needs a non-null context, so nothing may read it
     * before the fragment is attached; createPresenter and onViewCreated both go through it.
     */
    private val componentLazy: Lazy<ZoneTabContentComponent> = lazy {
        BaoMoiApplication.get(context!!).appComponent.zoneTabContentComponent(ZoneTabContentComponentModule())
    }

    override val component: ZoneTabContentComponent get() = componentLazy.value

    override fun createPresenter(context: Context): ZoneTabContentContract.Presenter = component.presenter()

    override fun createViewState(context: Context): ZoneTabContentViewState = ZoneTabContentViewState()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        stateHelper = StateHelper(getMvpHost().viewStateStore, getMvpHost().presenterStore)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Asks for a fresh dispatch of window insets so the root_view listener set further down
        // can size the nav bar.
        ViewCompat.requestApplyInsets(view)
        // Injection must come first: bus, schedulerFactory and the other lateinit fields are read
        // right below and would throw if still unset.
        component.inject(this)
        zonetabcontent_tl?.addOnTabSelectedListener(TabSelectionListener())
        // Swiping starts enabled, and a ResultEvent sent from this fragment can toggle it later.
        zonetabcontent_vp.setSwipeable(true)
        zonetabcontent_vp?.addOnPageChangeListener(PageChangeListener())
        this.disposables = CompositeDisposable(
                bus.observe(ScreenRequest::class.java)
                        .filter(ZoneTabScreenPredicate)
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe({
                            // Finds the page of the selected zone, falling back to the hot zone's
                            // page when the adapter returns -1. If the pager already shows that
                            // page, the child screen gets a ScreenOnlyEvent; otherwise the pager
                            // moves to it. IndexHolder(0) is posted in both cases.
                            presenter.getZonesState()?.selectedZone?.let { zoneId ->
                                adapter?.let { adapter ->
                                    var selectedPos = adapter.getPosition(zoneId)
                                    if (selectedPos == -1) {
                                        adapter ?: return@subscribe
                                        selectedPos = adapter.getPosition(ZoneConfig.hotZoneId)
                                    }
                                    if (zonetabcontent_vp?.currentItem == selectedPos) {
                                        adapter ?: return@subscribe
                                        val selectedScreen = adapter.getScreen(selectedPos)
                                        selectedScreen ?: return@subscribe
                                        postScreenEvent(selectedScreen)
                                    } else {
                                        zonetabcontent_vp?.setCurrentItem(selectedPos)
                                    }
                                    postTabSelected(0)
                                }
                            }
                        }, ErrorConsumer()),
                bus.observe(ScreenSenderAction::class.java).filter {
                    // A sender action meant for this screen and sent by the parent fragment goes
                    // on to the child at the presenter's selected position. This fragment is named
                    // as the sender, so children can filter on their own parent.
                    it.screen == screen && it.from == parentFragment
                }.observeOn(schedulerFactory.computationScheduler()).subscribe({
                    adapter?.let { adapter ->
                        adapter?.getScreen(presenter.getSelectedZonePos())?.let {
                            bus.post(ScreenSenderAction(it, this))
                        }
                    }
                }, ErrorConsumer()),
                bus.observe(ScreenSenderEvent::class.java).filter {
                    // Unlike the action relay above, this uses the pager's current item, and falls
                    // back to page 0 when the pager is gone.
                    it.screen == screen && it.from == parentFragment
                }.observeOn(schedulerFactory.computationScheduler()).subscribe({
                    adapter?.let { adapter ->
                        adapter?.getScreen(zonetabcontent_vp?.currentItem ?: 0)?.let {
                            bus.post(ScreenSenderEvent(it, this))
                        }
                    }
                }, ErrorConsumer()),
                bus.observe(ScreenEvent::class.java).filter {
                    // Matched only on the screen, with no sender check, and re-posted for the
                    // current child.
                    it.screen == screen
                }.observeOn(schedulerFactory.computationScheduler()).subscribe({
                    adapter?.let { adapter ->
                        adapter?.getScreen(zonetabcontent_vp?.currentItem ?: 0)?.let {
                            bus.post(ScreenEvent(it))
                        }
                    }
                }, ErrorConsumer()),
                bus.observe(ZoneIdHolder::class.java).map { it ->
                    adapter?.getPosition(it.id) ?: 0
                }.filter {
                    // Zone ids the adapter doesn't know give -1 and are dropped here. With no
                    // adapter the map gives 0, so the event moves the pager to the first page
                    // unless it is already there.
                    it >= 0 && zonetabcontent_vp?.currentItem != it
                }.observeOn(schedulerFactory.computationScheduler()).subscribe({
                    zonetabcontent_vp?.setCurrentItem(it)
                }, ErrorConsumer()),
                bus.observe(IntHolder::class.java).observeOn(schedulerFactory.computationScheduler()).subscribe({
                    // A raw index from the bus is re-posted as an IndexHolder for the home screen.
                    postTabSelected(it.value)
                }, ErrorConsumer()),
                bus.observe(ObjectHolder::class.java).filter {
                    // Only a holder whose value is this very fragment triggers the login dialog.
                    it.value == this
                }.observeOn(schedulerFactory.computationScheduler()).subscribe({
                    showLoginDialog()
                }, ErrorConsumer()),
                bus.observe(ResultEvent::class.java).filter {
                    it.from == this
                }.observeOn(schedulerFactory.computationScheduler()).subscribe({
                    // Swipe state follows the result of a ResultEvent sent from this fragment.
                    zonetabcontent_vp.setSwipeable(it.result)
                }, ErrorConsumer())
        )
        zonetabcontent_iv_cate?.let {
            // throttleWithTimeout passes a click on only after 500 ms with no further clicks, so
            // three quick taps give one refresh about half a second after the last tap.
            disposables?.add(
                    RxView.clicks(it)
                            .throttleWithTimeout(500, TimeUnit.MILLISECONDS)
                            .observeOn(schedulerFactory.computationScheduler())
                            .subscribe({
                                postUserZoneRefresh()
                            }, ErrorConsumer())
            )
        }
        zonetabcontent_iv_search?.let {
            disposables?.add(
                    RxView.clicks(it)
                            .throttleWithTimeout(500, TimeUnit.MILLISECONDS)
                            .observeOn(schedulerFactory.computationScheduler())
                            .subscribe({
                                openSearch()
                            }, ErrorConsumer())
            )
        }
        zonetabcontent_iv_spotlight?.let {
            disposables?.add(
                    RxView.clicks(it)
                            .throttleWithTimeout(500, TimeUnit.MILLISECONDS)
                            .observeOn(schedulerFactory.computationScheduler())
                            .subscribe({
                                openSpotlight()
                            }, ErrorConsumer())
            )
        }
        // Set to INVISIBLE rather than GONE, so the search icon keeps its space in the layout when
        // search is turned off.
        zonetabcontent_iv_search?.visibility = if (AppFeatureFlags.allowSearch()) View.VISIBLE else View.INVISIBLE
        // The nav bar grows by the status bar inset: a 24 px top inset plus a 48 px topBarHeight
        // gives a 72 px bar. The insets are returned unchanged.
        root_view?.setOnApplyWindowInsetsListener { view, insets ->
            if (insets.systemWindowInsetTop > 0) {
                val topBarParam = zonetabcontent_iv_nav?.layoutParams
                topBarParam?.height = insets.systemWindowInsetTop + resources.getDimension(R.dimen.topBarHeight).toInt()
                zonetabcontent_iv_nav?.layoutParams = topBarParam
            }
            insets
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // The adapter is released before the subscriptions are disposed. Child view states are
        // freed and adapter becomes null, so the next forced load builds a new adapter.
        releaseAdapter()
        disposables?.dispose()
        super.onDestroyView()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        val orientation = newConfig?.orientation
        // Only a change to portrait saves the tab position; onResume then scrolls the tab strip
        // back to it.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            val pos = zonetabcontent_tl?.selectedTabPosition
            savedTabPosition = pos
        }
    }

    override fun onResume() {
        super.onResume()
        savedTabPosition?.let {
            zonetabcontent_tl?.setScrollPosition(it, 0.0f, true)
            savedTabPosition = null
        }
    }

    override fun onBookmarkZonesLoaded(zones: BookmarkZones, isForce: Boolean) {
        // The recommendation tab comes first, but only when the feed zone has a name. Each
        // bookmark then adds a tab titled with its name, or "News" when the name is null, and the
        // hot zone gets its special flags.
        val top = if (zones.feedZoneName.isEmpty()) emptyList() else listOf(RecommendContentTabScreen(zones.feedZoneName))
        val screens = top + zones.bookmarkZones.map {
            ZoneContentTabScreen(it,
                    it.name ?: "News",
                    false,
                    it.zoneId == ZoneConfig.hotZoneId,
                    true,
                    false,
                    it.zoneId == ZoneConfig.hotZoneId,
                    AppFeatureFlags.allowMostViewed(),
                    it.zoneId == ZoneConfig.hotZoneId,
                    false,
                    false,
                    false)
        }
        // The screen list is posted even when it is empty or the load isn't forced. The pager
        // itself changes only on a forced load with at least one screen.
        bus.post(ZonesHolder(screens))
        if (screens.isNotEmpty() && isForce) {
            // First load: this creates the adapter and links the tabs to the pager. Worked
            // example: the presenter holds -1 and the selected zone is not in the list, but the
            // hot zone is at index 2, so selectedPos becomes 2.
            if (adapter == null) {
                adapter = ZoneTabPagerAdapter(context!!, childFragmentManager, screens)
                zonetabcontent_vp?.adapter = adapter
                zonetabcontent_tl?.setupWithViewPager(zonetabcontent_vp)
                // Fall back to the selected zone, then the hot zone, then the first tab.
                var selectedPos = presenter.getSelectedZonePos()
                if (selectedPos == -1) selectedPos = screens.indexOfFirst {
                    when (it) {
                        is RecommendContentTabScreen -> it.category == zones.selectedZone
                        is ZoneContentTabScreen -> it.zone.zoneId == zones.selectedZone
                        else -> false
                    }
                }
                if (selectedPos == -1) selectedPos = screens.indexOfFirst {
                    when (it) {
                        is RecommendContentTabScreen -> it.category == ZoneConfig.hotZoneId
                        is ZoneContentTabScreen -> it.zone.zoneId == ZoneConfig.hotZoneId
                        else -> false
                    }
                }
                if (selectedPos == -1) selectedPos = 0
                // ViewPager does not call onPageSelected when setCurrentItem is given the index it
                // already shows. In that case the presenter's position is set by hand, and the
                // sender action for that screen is posted once the pager has processed the new
                // adapter.
                if (zonetabcontent_vp?.currentItem == selectedPos) {
                    presenter.setSelectedZonePos(selectedPos)
                    zonetabcontent_vp?.post {
                        bus.post(ScreenSenderAction(screens[presenter.getSelectedZonePos()], this))
                    }
                } else zonetabcontent_vp?.setCurrentItem(selectedPos)
                // Posted so the tab strip scrolls after it has been laid out with the new tabs.
                zonetabcontent_tl?.post {
                    zonetabcontent_tl?.setScrollPosition(selectedPos, 0.0f, true)
                }
            } else {
                // Refresh path: this keeps the screen that was showing if it is still in the new
                // list, matched by equality with indexOf. If not, it falls back to the selected
                // zone, then the hot zone, then 0. With no current screen, the presenter's stored
                // position is used as it is.
                var currentScreen = adapter?.getScreen(zonetabcontent_vp?.currentItem ?: 0)
                adapter?.setScreens(screens)
                var selectedPos = presenter.getSelectedZonePos()
                currentScreen?.let {
                    selectedPos = screens.indexOf(it)
                    if (selectedPos == -1) {
                        selectedPos = screens.indexOfFirst {
                            when (it) {
                                is RecommendContentTabScreen -> it.category == zones.selectedZone
                                is ZoneContentTabScreen -> it.zone.zoneId == zones.selectedZone
                                else -> false
                            }
                        }
                    }
                    if (selectedPos == -1) {
                        selectedPos = screens.indexOfFirst {
                            when (it) {
                                is RecommendContentTabScreen -> it.category == ZoneConfig.hotZoneId
                                is ZoneContentTabScreen -> it.zone.zoneId == ZoneConfig.hotZoneId
                                else -> false
                            }
                        }
                    }
                    if (selectedPos == -1) selectedPos = 0
                }
                // Here the same-index case gets no manual update, so when the index doesn't change
                // the presenter and children are not notified.
                zonetabcontent_vp?.setCurrentItem(selectedPos)
                zonetabcontent_tl?.post {
                    zonetabcontent_tl?.setScrollPosition(selectedPos, 0.0f, true)
                }
            }

        }
    }

    override fun applyTheme(theme: ThemeConfig2?) {
        // Colors come from the theme's unchecked set and the progress colors; a null theme is
        // passed straight to the helpers.
        zonetabcontent_iv_nav?.setBackgroundColor(theme?.unchecked.iconTintColorOf())
        zonetabcontent_iv_cate?.setColorFilter(ProgressColors.barEdgeColor(theme?.progress))
        zonetabcontent_tl?.setTabTextColors(ProgressColors.barColor(theme?.progress), ProgressColors.barTrackColor(theme?.progress))
        zonetabcontent_tl?.setSelectedTabIndicatorColor(ProgressColors.barFillColor(theme?.progress))
        zonetabcontent_iv_search?.setColorFilter(ProgressColors.barEdgeColor(theme?.progress))
        zonetabcontent_iv_spotlight?.setColorFilter(ProgressColors.barEdgeColor(theme?.progress))
        var url = theme?.unchecked?.topBarBg
        // With no top bar image, any pending load is cleared and the image is removed. Otherwise a
        // file in filesDir, named after the URL's last path segment, is loaded, with the URL
        // itself as a thumbnail request.
        if (url.isNullOrEmpty()) {
            ImageLoader.with(this).clear(zonetabcontent_iv_nav)
            zonetabcontent_iv_nav?.setImageResource(0)
        } else ImageLoader.with(this)
                .load(File(this@ZoneTabContentFragment.context?.filesDir, Uri.parse(url).lastPathSegment))
                .thumbnail(ImageLoader.with(this@ZoneTabContentFragment).load(url).placeholder(R.color.transparent).dontAnimate())
                .placeholder(R.color.transparent)
                .dontAnimate()
                .into(zonetabcontent_iv_nav)
        url = theme?.spotlightImg
        // The spotlight button is hidden when the theme has no spotlight image or the app is the
        // lite build.
        if (url.isNullOrEmpty() || AppFeatureFlags.isLiteApp()) {
            zonetabcontent_iv_spotlight?.visibility = View.GONE
        } else {
            zonetabcontent_iv_spotlight?.visibility = View.VISIBLE
            ImageLoader.with(this)
                    .load(File(this@ZoneTabContentFragment.context?.filesDir, Uri.parse(url).lastPathSegment))
                    .thumbnail(ImageLoader.with(this@ZoneTabContentFragment).load(url).apply(iconRequestOptions.get()))
                    .apply(iconRequestOptions.get())
                    .into(zonetabcontent_iv_spotlight)
        }
        zonetabcontent_divider_top?.setBackgroundColor(theme?.unchecked.iconFocusColorOf())
    }

    fun showLoginDialog() {
        // Returns early while a fragment tagged with the dialog's class name is present, so
        // repeated login requests don't stack dialogs.
        if (childFragmentManager.findFragmentByTag(LoginExpiredDialogFragment::class.java.name) != null) return
        LoginExpiredDialogFragment.newInstance().show(childFragmentManager)
    }

    private fun postUserZoneRefresh() {
        bus.post(CategoryClickEvent())
    }

    private fun openSearch() {
        startActivity(SearchActivity.intentFor(context!!, SearchScreen()))
    }

    private fun openSpotlight() {
        startActivity(SpotlightActivity.createIntent(context!!))
        // The open is logged after the activity starts; the logger is created on this first use.
        logManager.get().logEventRes(R.string.logSpotlightListOpen)
    }

    private fun postTabSelected(index: Int) {
        bus.post(IndexHolder(index))
    }

    private fun postScreenEvent(screen: Screen) {
        bus.post(ScreenOnlyEvent(screen))
    }

    /**
     * Clears the pager's adapter before releasing each page's view state through stateHelper, then
     * sets adapter to null so later handlers do nothing.
     */
    private fun releaseAdapter() {
        adapter?.let {
            zonetabcontent_vp?.adapter = null
            it.getViewStates().forEach { s ->
                stateHelper?.releaseChild(s, false, true)
            }
            adapter = null
        }
    }

    private var adapter: ZoneTabPagerAdapter? = null

    private object ZoneTabScreenPredicate : Predicate<ScreenRequest> {
        override fun test(t: ScreenRequest): Boolean {
            // Accepts any request for a ZoneTabContentScreen, whatever the instance, unlike the
            // other filters that compare against this fragment's own screen.
            return t.screen is ZoneTabContentScreen
        }
    }

    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageScrollStateChanged(state: Int) {}

        /**
         * Each page change posts IndexHolder(0). A stored position beyond the last page is reset
         * to 0: with 3 pages, a stored 4 becomes 0. When the position really changes, the outgoing
         * screen gets a ScreenSenderEvent before the position is updated, and the incoming one
         * then gets a ScreenSenderAction.
         */
        override fun onPageSelected(position: Int) {
            postTabSelected(0)
            adapter?.let { adapter ->
                if (presenter.getSelectedZonePos() > (adapter.count - 1))
                    presenter.setSelectedZonePos(0)
                if (presenter.getSelectedZonePos() != position) {
                    adapter.getScreen(presenter.getSelectedZonePos())?.let {
                        bus.post(ScreenSenderEvent(it, this@ZoneTabContentFragment))
                    }
                    presenter.setSelectedZonePos(position)

                    adapter.getScreen(presenter.getSelectedZonePos())?.let {
                        bus.post(ScreenSenderAction(it, this@ZoneTabContentFragment))
                    }
                }
            }
        }
    }

    private inner class TabSelectionListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }

        /**
         * Selecting and unselecting a tab need no work here because the pager listener handles
         * page changes. Tapping the current tab again sends a ScreenOnlyEvent to that tab's
         * screen.
         */
        override fun onTabReselected(tab: TabLayout.Tab) {
            adapter?.let { adapter ->
                adapter.getScreen(tab.position)?.let {
                    postScreenEvent(it)
                }
            }
        }
    }
}
