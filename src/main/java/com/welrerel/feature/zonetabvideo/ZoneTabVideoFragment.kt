/*
 * Hosts a tabbed video screen made of a collapsing app bar, a tab strip that shrinks as the bar
 * scrolls, and a view pager of video zone pages built from a zone setting. It also relays screen
 * events over an event bus between its parent fragment and whichever page is showing.
 * onViewCreated wires the tab and page listeners, subscribes to four bus event types and sizes the
 * tab strip from the shorter screen side. onZoneSettingLoaded rebuilds the adapter and the custom
 * tab views, keeping the previously shown zone selected when it still exists. The presenter's
 * selectedIndex tracks the current page, and clearAdapter drops saved page states whenever an
 * adapter is replaced or the view is destroyed.
 */
package com.welrerel.feature.zonetabvideo

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.ImageLoader
import com.welrerel.app.event.ScreenEvent
import com.welrerel.app.event.ScreenOnlyEvent
import com.welrerel.app.event.ScreenRequest
import com.welrerel.app.event.ScreenSenderAction
import com.welrerel.app.event.ScreenSenderEvent
import com.welrerel.app.fragment.BaseMvpFragment
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.screen.Screen
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.data.device.ValueProvider
import com.welrerel.device.DeviceInfo
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.di.HasComponent
import com.welrerel.feature.zonevideotab.ZoneVideoTabScreen
import com.welrerel.mvp.StateHelper
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.setting.ZoneSetting
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.zonetabvideo_fragment.*
import java.io.File
import java.util.Random
import javax.inject.Inject
import com.welrerel.app.theme.fillColor
import com.welrerel.app.theme.hoverColor
import com.welrerel.app.theme.pressedColor

class ZoneTabVideoFragment : BaseMvpFragment<ZoneTabVideoContract.ViewCallbacks, ZoneTabVideoContract.Presenter, ZoneTabVideoState, ZoneTabVideoScreen>(), HasComponent<ZoneTabVideoComponent>, ZoneTabVideoContract.ViewCallbacks {

    companion object {
        /**
         * The screen must be set before the fragment is used, since zoneTabVideoScreen casts it on
         * every bus filter.
         */
        fun newInstance(screen: ZoneTabVideoScreen): ZoneTabVideoFragment {
            val fragment = ZoneTabVideoFragment()
            fragment.setScreen(screen)
            return fragment
        }
    }

    @Inject
    lateinit var _SchedulerFactory: SchedulerFactory

    @Inject
    lateinit var _Bus: EventBus

    @Inject
    lateinit var _ScreenSize: ValueProvider<IntArray>

    /**
     * Throws ClassCastException if the screen set is not a ZoneTabVideoScreen.
     */
    private val zoneTabVideoScreen: ZoneTabVideoScreen get() = screen as ZoneTabVideoScreen

    /**
     * Built in onCreate from the host's presenter and view-state stores; clearAdapter uses it to
     * discard the saved states of pager pages.
     */
    private var stateMachine: StateHelper? = null

    private var pagerAdapter: ZoneTabVideoPagerAdapter? = null

    /**
     * Recorded only when the orientation changes to portrait, then applied and reset to null in
     * the next onResume.
     */
    private var savedTabPosition: Int? = null

    /**
     * Holds the CompositeDisposable of the four bus subscriptions; disposed in onDestroyView.
     */
    private var disposables: Disposable? = null

    /**
     * Defaults are overwritten in onViewCreated. The defaults are consistent with the formulas
     * there: 360 * 3 / 4 = 270, and 270 / 2 = 135.
     */
    private var screenMinSize: Int = 1080

    private var tabLayoutHeight: Int = 270

    private var collapsedTabHeight: Int = 135

    private var itemWidth: Int = 360

    /**
     * Built lazily on first access; context!! throws if the fragment is not attached at that
     * moment.
     */
    override val component by lazy { BaoMoiApplication.get(context!!).appComponent.plus(ZoneTabVideoModule()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        stateMachine = StateHelper(getMvpHost().presenterStore, getMvpHost().viewStateStore)
    }

    override val viewStateKey: String get() {
        return ZoneTabVideoState::class.java.name
    }

    override fun getLayoutId(): Int {
        return R.layout.zonetabvideo_fragment
    }

    override fun createPresenter(context: Context): ZoneTabVideoContract.Presenter {
        return component.presenter
    }

    override fun createViewState(context: Context): ZoneTabVideoState {
        return ZoneTabVideoState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        component.attachView(this)
        zonetabvideo_tl?.addOnTabSelectedListener(TabSelectedListener())
        zonetabvideo_vp?.addOnPageChangeListener(PageChangeListener())
        // Each subscription first filters for events addressed to this fragment's own screen. The
        // re-posted events name a page's screen instead, so they do not pass these filters again.
        disposables = CompositeDisposable(
                _Bus.observe(ScreenRequest::class.java).filter { it.screen == zoneTabVideoScreen }.observeOn(_SchedulerFactory.computationScheduler()).subscribe({
                    val vp = zonetabvideo_vp
                    // A request while already on the first page goes to that page as a
                    // ScreenOnlyEvent; otherwise the pager just jumps back to page 0.
                    if (vp != null && vp.currentItem == 0) {
                        pagerAdapter?.getScreen(0)?.let { postScreenEvent(it) }
                    } else {
                        vp?.setCurrentItem(0)
                    }
                }, ErrorConsumer()),
                _Bus.observe(ScreenSenderAction::class.java).filter { it.screen == zoneTabVideoScreen && it.sender == parentFragment }.observeOn(_SchedulerFactory.computationScheduler()).subscribe({
                    val adapter = pagerAdapter
                    if (adapter != null) {
                        val vp = zonetabvideo_vp
                        // With no pager view the first page is used.
                        val vpScreen = adapter.getScreen(vp?.currentItem ?: 0)
                        if (vpScreen != null) _Bus.post(ScreenSenderAction(vpScreen, this@ZoneTabVideoFragment))
                    }
                }, ErrorConsumer()),
                _Bus.observe(ScreenSenderEvent::class.java).filter { it.screen == zoneTabVideoScreen && it.sender == parentFragment }.observeOn(_SchedulerFactory.computationScheduler()).subscribe({
                    val adapter = pagerAdapter
                    if (adapter != null) {
                        val vp = zonetabvideo_vp
                        val vpScreen = adapter.getScreen(vp?.currentItem ?: 0)
                        if (vpScreen != null) _Bus.post(ScreenSenderEvent(vpScreen, this@ZoneTabVideoFragment))
                    }
                }, ErrorConsumer()),
                _Bus.observe(ScreenEvent::class.java).filter { it.screen == zoneTabVideoScreen }.observeOn(_SchedulerFactory.computationScheduler()).subscribe({
                    val adapter = pagerAdapter
                    if (adapter != null) {
                        val vp = zonetabvideo_vp
                        val vpScreen = adapter.getScreen(vp?.currentItem ?: 0)
                        if (vpScreen != null) _Bus.post(ScreenEvent(vpScreen))
                    }
                }, ErrorConsumer()))
        val size = _ScreenSize.get()
        screenMinSize = Math.min(size[0], size[1])
        // Width of one tab is the usable screen width divided by the fraction resource. For
        // example, with a min side of 1080, padding of 30 and a fraction of 3, (1080 - 60) / 3 =
        // 340, so the strip is 255 tall and 127 collapsed.
        itemWidth = ((screenMinSize - resources.getDimension(R.dimen.contentPaddingHorizontal) * 2) / resources.getFraction(R.fraction.numTabVideo, 1, 1)).toInt()
        tabLayoutHeight = itemWidth * 3 / 4
        collapsedTabHeight = tabLayoutHeight / 2

        toolbar?.let {
            val toolbarParams = it.layoutParams
            // The toolbar takes the collapsed tab height, so the collapsed app bar matches the tab
            // strip's smallest size.
            toolbarParams?.height = collapsedTabHeight
            it.layoutParams = toolbarParams
        }
        zonetabvideo_tl?.let {
            val params = it.layoutParams
            params?.height = tabLayoutHeight
            it.layoutParams = params
        }

        zonetabvideo_v?.let {
            val params = it.layoutParams
            params?.height = tabLayoutHeight
            it.layoutParams = params
        }

        // Maps the scroll offset to a collapse fraction, with 0 fully expanded and 1 fully
        // collapsed. lastOffset starts at -1 so the first callback is always handled, and repeated
        // offsets are skipped.
        zonetabvideo_appbar?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            private var lastOffset: Int = -1
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                val offset: Int = Math.abs(verticalOffset)
                if (offset != lastOffset) {
                    lastOffset = offset
                    if (offset == appBarLayout.totalScrollRange) {
                        updateTabHeight(1.0f)
                    } else if (offset == 0) {
                        updateTabHeight(0.0f)
                    } else {
                        // For example, a scroll range of 200 and an offset of 50 give 0.25.
                        updateTabHeight(offset * 1.0f / appBarLayout.totalScrollRange)
                    }
                }
            }
        })
        // The status bar spacer takes the top inset height only when the inset is positive; the
        // insets are returned unconsumed.
        root_view?.setOnApplyWindowInsetsListener({ _, insets ->
            if (insets.systemWindowInsetTop > 0) {
                zonetabvideo_status_bar?.let {
                    val params = it.layoutParams
                    params?.height = insets.systemWindowInsetTop
                    it.layoutParams = params
                }
            }
            insets
        })

        super.onViewCreated(view, savedInstanceState)

    }

    override fun onDestroyView() {
        // Passing true also clears the page presenters' states, unlike the rebuild in
        // onZoneSettingLoaded.
        clearAdapter(true)
        disposables?.dispose()
        super.onDestroyView()

    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (newConfig?.orientation == Configuration.ORIENTATION_PORTRAIT) {
            savedTabPosition = zonetabvideo_tl?.selectedTabPosition
        }
    }

    override fun onResume() {
        super.onResume()
        // setScrollPosition moves only the tab indicator and scroll; it does not change the pager
        // page.
        savedTabPosition?.let {
            zonetabvideo_tl?.setScrollPosition(it, 0f, true)
            savedTabPosition = null
        }
    }

    override fun onThemeLoaded(themeConfig: ThemeConfig2?) {
        zonetabvideo_status_bar?.setBackgroundColor(
                if (DeviceInfo.isMiui() || DeviceInfo.isOppo() || DeviceInfo.isAsus()) {
                    hoverColor(themeConfig?.iconStyle)
                } else {
                    fillColor(themeConfig?.iconStyle)
                }
        )
        zonetabvideo_iv_nav?.setBackgroundColor(fillColor(themeConfig?.iconStyle))
        val topBarBg = themeConfig?.iconStyle?.backgroundUrl
        // A null or empty URL clears any pending load and removes the image.
        if (topBarBg.isNullOrEmpty()) {
            ImageLoader.with(this).clear(zonetabvideo_iv_nav)
            zonetabvideo_iv_nav?.setImageResource(0)
        } else {

            // Loads a local file in filesDir named after the URL's last path segment, with the
            // remote URL loaded as a thumbnail.
            ImageLoader.with(this)
                    .load(File(context?.filesDir, Uri.parse(topBarBg).lastPathSegment))
                    .thumbnail(ImageLoader.with(this).load(topBarBg).placeholder(R.color.transparent).centerCrop())
                    .placeholder(R.color.transparent).centerCrop()
                    .into(zonetabvideo_iv_nav)
        }

        zonetabvideo_divider_top?.setBackgroundColor(pressedColor(themeConfig?.iconStyle))
    }

    override fun onZoneSettingLoaded(zoneSetting: ZoneSetting) {
        // Captured before clearAdapter so the same zone can be reselected in the new adapter.
        val zone = pagerAdapter?.getScreen(zonetabvideo_vp?.currentItem ?: 0)?.zone
        clearAdapter(false)
        val random = Random()
        // Each default video zone becomes a page. A null name falls back to "Video", and one image
        // is picked at random, or null when the list is empty or absent.
        val adapter = ZoneTabVideoPagerAdapter(childFragmentManager, zoneSetting.defaultVideoZones.map { ZoneVideoTabScreen(Zone(it.zoneId, it.name, false), it.name
                ?: "Video", it.images?.let { images -> if (images.isEmpty()) null else images[random.nextInt(images.size)] }, true) })
        pagerAdapter = adapter
        zonetabvideo_vp?.adapter = adapter
        zonetabvideo_tl?.setupWithViewPager(zonetabvideo_vp)
        // On the first load (no previous zone) the presenter's index is used; otherwise a negative
        // index from indexOfZoneId becomes 0.
        val index = if (zone == null) presenter.selectedIndex else Math.max(0, adapter.indexOfZoneId(zone.zoneId))
        // Setting the page can fire onPageSelected, which updates presenter.selectedIndex.
        zonetabvideo_vp?.currentItem = index
        // Posted so the indicator scroll happens after the tabs are laid out.
        zonetabvideo_tl?.post {
            zonetabvideo_tl?.setScrollPosition(index, 0f, true)
        }
        for (i in 0 until zonetabvideo_tl.tabCount) {
            val tab = zonetabvideo_tl.getTabAt(i)
            // Cleared first so the TabLayout drops any old custom view before the new one is
            // attached.
            tab?.customView = null
            tab?.customView = pagerAdapter?.createTabView(context!!, i, itemWidth, tabLayoutHeight, index == i, zonetabvideo_tl)
        }

    }

    private fun updateTabHeight(percent: Float) {
        // Linear interpolation between the two heights. For example, with 255 and 127 at 0.25, 127
        // + 128 * 0.75 = 223.
        val height = collapsedTabHeight + (tabLayoutHeight - collapsedTabHeight) * (1 - percent)

        zonetabvideo_tl?.let {
            val params = it.layoutParams
            params?.height = height.toInt()
            it.layoutParams = params
        }
    }

    private fun postScreenEvent(screen: Screen) {
        _Bus.post(ScreenOnlyEvent(screen))
    }

    /**
     * One shared animation that grows a view from nothing to full size around its centre; it is
     * reused for every selected tab's indicator.
     */
    val scaleAnimation = ScaleAnimation(
            0f,
            1f,
            0f,
            1f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f)


    private inner class TabSelectedListener : TabLayout.OnTabSelectedListener {

        // The selected styling swaps the dim background and which of the two labels is visible,
        // then animates the indicator in for 500 ms.
        override fun onTabSelected(tab: TabLayout.Tab) {
            tab.customView?.findViewById<View>(R.id.zone_video_tablayout_dim)?.setBackgroundResource(R.color.zonetabvideo_item_bg_selected)
            tab.customView?.findViewById<TextView>(R.id.zone_video_tablayout_tv1)?.setVisibility(View.GONE)
            tab.customView?.findViewById<TextView>(R.id.zone_video_tablayout_tv2)?.setVisibility(View.VISIBLE)
            tab.customView?.findViewById<View>(R.id.tab_indicator)?.let {
                it.visibility = View.VISIBLE
                scaleAnimation.fillAfter = false
                scaleAnimation.duration = 500
                it.startAnimation(scaleAnimation)
            }
        }

        // Reverses the selected styling and stops any running indicator animation.
        override fun onTabUnselected(tab: TabLayout.Tab) {
            tab.customView?.findViewById<View>(R.id.zone_video_tablayout_dim)?.setBackgroundResource(R.drawable.coverage_bg)
            tab.customView?.findViewById<TextView>(R.id.zone_video_tablayout_tv1)?.setVisibility(View.VISIBLE)
            tab.customView?.findViewById<TextView>(R.id.zone_video_tablayout_tv2)?.setVisibility(View.GONE)
            tab.customView?.findViewById<View>(R.id.tab_indicator)?.let {
                it.clearAnimation()
                it.visibility = View.INVISIBLE
            }
        }

        // Reselecting a tab sends a ScreenOnlyEvent to that tab's page.
        override fun onTabReselected(tab: TabLayout.Tab) {
            pagerAdapter?.getScreen(tab.position)?.let { postScreenEvent(it) }
        }
    }

    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            // The order matters: the old page gets a ScreenSenderEvent before selectedIndex
            // changes, and only then does the new page get a ScreenSenderAction. Selecting the
            // same index posts nothing.
            if (presenter.selectedIndex != position) {
                pagerAdapter?.getScreen(presenter.selectedIndex)?.let { _Bus.post(ScreenSenderEvent(it, this@ZoneTabVideoFragment)) }
                presenter.selectedIndex = position
                pagerAdapter?.getScreen(presenter.selectedIndex)?.let { _Bus.post(ScreenSenderAction(it, this@ZoneTabVideoFragment)) }
            }

        }

    }

    /**
     * Does nothing without an adapter. The pager's adapter is detached before each saved page
     * state is cleared; clearStatePresenter decides whether presenter state goes too.
     */
    private fun clearAdapter(clearStatePresenter: Boolean) {
        val adapter = pagerAdapter
        if (adapter != null) {
            zonetabvideo_vp?.adapter = null
            adapter.savedStateValues.forEach {
                stateMachine?.clearState(it, false, clearStatePresenter)
            }
            pagerAdapter = null
        }
    }
}
