/*
 * Hosts the home screen: a view pager of tab screens with a custom tab bar (home_mtv) under it,
 * driven by a presenter through HomeContract.View. The presenter calls showTabs to build the list
 * of screens, the pager adapter and the matching tab views. showData and page changes call
 * updateTabBar to re-skin the bar. The presenter's current page is the index that the pager, the
 * tab bar children and the adapter lookups all read. Bus events are either forwarded to the screen
 * of the current tab or turned into presenter calls, and a page change posts events to the screen
 * being left and the screen being entered. Subscriptions start in onViewCreated and are disposed,
 * together with the pager state, in onDestroyView.
 */
package com.welrerel.feature.home

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.AppFlavor
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.ConnectionManager
import com.welrerel.app.EventLogger
import com.welrerel.app.ImageLoader
import com.welrerel.app.event.ScreenEvent
import com.welrerel.app.event.ScreenRequest
import com.welrerel.app.event.ScreenSenderAction
import com.welrerel.app.event.ScreenSenderEvent
import com.welrerel.app.fragment.BaseMvpFragment
import com.welrerel.app.screen.Screen
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.resolvedBackgroundColor
import com.welrerel.app.theme.resolvedBorderColor
import com.welrerel.app.theme.resolvedDisabledColor
import com.welrerel.app.theme.resolvedDividerColor
import com.welrerel.app.theme.resolvedErrorColor
import com.welrerel.app.theme.resolvedHighlightColor
import com.welrerel.app.theme.resolvedHintColor
import com.welrerel.app.theme.resolvedIconColor
import com.welrerel.app.theme.resolvedShadowColor
import com.welrerel.app.theme.resolvedTextColor
import com.welrerel.app.theme.iconBorderColorOf
import com.welrerel.app.theme.iconHoverColorOf
import com.welrerel.app.view.HomeTabView
import com.welrerel.app.view.UnswipeableViewPager
import com.welrerel.event.CommentNotificationEvent
import com.welrerel.event.CommentReplyEvent
import com.welrerel.event.MessageDataEvent
import com.welrerel.event.PositionEvent
import com.welrerel.event.ToggleEvent
import com.welrerel.data.ContentCache
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.di.HasComponent
import com.welrerel.feature.content.params.ContentActivityParams
import com.welrerel.feature.event.EventScreen
import com.welrerel.feature.home.holder.IndexHolder
import com.welrerel.feature.home.holder.RefreshEvent
import com.welrerel.feature.news.content.NewsReloadEvent
import com.welrerel.feature.news.content.NewsRetryEvent
import com.welrerel.feature.setting.SettingScreen
import com.welrerel.feature.trending.TrendingScreen
import com.welrerel.feature.zonetabcontent.ZoneTabContentScreen
import com.welrerel.feature.zonetabvideo.ZoneTabVideoScreen
import com.welrerel.mvp.StateHelper
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.setting.TabSetting
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.io.File
import javax.inject.Inject
import kotlinx.android.synthetic.main.home_fragment.*
import com.welrerel.app.theme.checkedTextColor
import com.welrerel.app.theme.disabledColor
import com.welrerel.app.theme.focusedColor

/**
 * Serves as its own MVP view and exposes the Dagger subcomponent built below through HasComponent.
 */
class HomeFragment : BaseMvpFragment<HomeContract.View, HomeContract.Presenter, HomeState, HomeScreen>(),
        HasComponent<HomeComponent>, HomeContract.View {
    /**
     * The injected fields are lateinit and are filled only by component.inject in onViewCreated,
     * so reading any of them earlier throws. The Lazy wrappers postpone building the logger, cache
     * and connection manager until their first get().
     */
    @Inject
    lateinit var _SchedulerFactory: SchedulerFactory
    @Inject
    lateinit var _LogManager: Lazy<EventLogger>
    @Inject
    lateinit var _Bus: EventBus
    @Inject
    lateinit var _DataCache: Lazy<ContentCache>
    @Inject
    lateinit var _ConnectionManager: Lazy<ConnectionManager>

    /**
     * Built on first access from the application component plus a HomePresenterFactory module.
     * context!! throws if the fragment is not attached, so createPresenter and onViewCreated,
     * which both read it, must run while attached.
     */
    override val component: HomeComponent by lazy {
        BaoMoiApplication.get(context!!).appComponent.plus(HomePresenterFactory())
    }

    /**
     * These three views are captured while showTabs inflates the tab items and are replaced on
     * each rebuild. They stay null until then, so every use goes through ?. and does nothing
     * before the tabs exist.
     */
    private var newsTabCountView: TextView? = null
    private var settingTabIndicator: View? = null
    private var videoTabIndicator: View? = null

    override fun getLayoutId(): Int = R.layout.home_fragment

    override fun createPresenter(context: Context): HomeContract.Presenter
            = component.getPresenter()

    override fun createViewState(context: Context): HomeState = HomeState()
    /**
     * View state is stored under HomeState's fully qualified class name.
     */
    override val viewStateKey: String
        get() = HomeState::class.java.name

    /**
     * Set by showTabs and nulled by clearPager. While it is null, every lookup of the current
     * screen returns early, so bus forwards, showError and tab reselects are dropped.
     */
    private var pagerAdapter: HomePagerAdapter? = null
    private var subscriptions: Disposable? = null

    /**
     * Built in onCreate from the host's presenter and view-state stores, and used only by
     * clearPager to drop the states of the pages.
     */
    private var stateManager : StateHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        stateManager = StateHelper(getMvpHost().presenterStore, getMvpHost().viewStateStore)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must come first: the subscriptions below read the lateinit _Bus and _SchedulerFactory.
        component.inject(this)
        home_vp?.addOnPageChangeListener(PageChangeListener())
        home_mtv?.setOnCurrentTabChangedListener(TabClickListener())
        // All handlers are bundled into one CompositeDisposable, so the single dispose in
        // onDestroyView ends every one of them. Each handler observes on the computation
        // scheduler, and its errors go to ErrorConsumer as the subscription's onError.
        subscriptions = CompositeDisposable(
                bus@ _Bus.observe(IndexHolder::class.java)
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe(Consumer {
                            // A count of 0 hides the badge but keeps its layout space (INVISIBLE).
                            // Any other count, for example 12, shows the text "12".
                            if (it.value == 0) {
                                newsTabCountView?.visibility = View.INVISIBLE
                            } else {
                                newsTabCountView?.visibility = View.VISIBLE
                                newsTabCountView?.text = it.value.toString()
                            }
                        }, ErrorConsumer()),
                // forward screen events addressed to this screen to the screen of the current tab
                _Bus.observe(ScreenSenderAction::class.java)
                        .filter { it.screen == this@HomeFragment.screen && (it.sender == parentFragment || it.sender == activity) }
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe(Consumer {
                            // The event is re-posted with the current tab's screen and this
                            // fragment as sender. If no adapter exists or the page has no screen,
                            // the event is dropped.
                            val screen = pagerAdapter?.getScreen(presenter.getCurrentPage()) ?: return@Consumer
                            _Bus.post(ScreenSenderAction(screen, this))
                        }, ErrorConsumer()),
                _Bus.observe(ScreenSenderEvent::class.java)
                        .filter { it.screen == this@HomeFragment.screen && (it.sender == parentFragment || it.sender == activity) }
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe(Consumer {
                            // Same forwarding as for ScreenSenderAction, with the same
                            // parent-or-activity sender check.
                            val screen = pagerAdapter?.getScreen(presenter.getCurrentPage()) ?: return@Consumer
                            _Bus.post(ScreenSenderEvent(screen, this))
                        },  ErrorConsumer()),
                _Bus.observe(ScreenEvent::class.java)
                        .filter { it.screen == this@HomeFragment.screen }
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe(Consumer {
                            // ScreenEvent is matched on the screen alone, with no sender check,
                            // and is re-posted without a sender.
                            val screen = pagerAdapter?.getScreen(presenter.getCurrentPage()) ?: return@Consumer
                            _Bus.post(ScreenEvent(screen))
                        }, ErrorConsumer()),
                _Bus.observe(ContentActivityParams::class.java)
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe(Consumer {
                            // The payload is ignored. Any ContentActivityParams on the bus only
                            // refreshes the presenter's enabled flag from the current
                            // ConnectionManager state.
                            presenter.setEnabled(_ConnectionManager.get().isEnabled)
                        }, ErrorConsumer()),
                _Bus.observe(RefreshEvent::class.java)
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe(Consumer {
                            presenter.refresh()
                        }, ErrorConsumer()),
                _Bus.observe(ToggleEvent::class.java)
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe(Consumer {
                            // showPage posts ToggleEvent(true) when content is loading, so this
                            // handler also sees it. showError runs after setLoading because it
                            // reads presenter state to decide the settings indicator.
                            presenter.setLoading(it.enabled)
                            showError()
                        }, ErrorConsumer()),
                _Bus.observe(NewsRetryEvent::class.java)
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe(Consumer {
                            presenter.onRetry()
                        }, ErrorConsumer()),
                _Bus.observe(NewsReloadEvent::class.java)
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe(Consumer {
                            // Order matters here: pause, clear the comment notification, then a
                            // state update that both reruns and clears data.
                            presenter.onPause()
                            presenter.showCommentNotification(null)
                            presenter.updateState(rerun = true, clearData = true)
                        }, ErrorConsumer()),
                _Bus.observe(MessageDataEvent::class.java)
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe(Consumer {
                            // Unlike NewsReloadEvent, a MessageDataEvent clears data without
                            // rerunning and without pausing or touching the notification.
                            presenter.updateState(rerun = false, clearData = true)
                        }, ErrorConsumer())
        )
        // The base class's view setup runs only after the listeners and bus subscriptions are in
        // place.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Disposing first stops bus handlers from touching views or the adapter while the pager is
        // torn down. clearPager then runs before the base class destroys the view.
        subscriptions?.dispose()
        clearPager()
        super.onDestroyView()
    }

    override fun showData(data: ThemeConfig2?) {
        // The config argument is not used; updateTabBar reads presenter.data itself.
        updateTabBar()
    }

    override fun showTabs(tabSetting: TabSetting) {
        val defaultIndex = 2
        // The fixed order is news, video, [trending,] setting. The trending screen is left out
        // when the flavor disables it, giving 3 or 4 screens before any event tab.
        val screens = if (AppFlavor.isTrendingDisabled()) {
            mutableListOf<Screen>(
                    ZoneTabContentScreen(),
                    ZoneTabVideoScreen(),
                    SettingScreen()
            )
        } else {
            mutableListOf<Screen>(
                    ZoneTabContentScreen(),
                    ZoneTabVideoScreen(),
                    TrendingScreen(),
                    SettingScreen()
            )
        }

        if (hasEventTabAssets(tabSetting)) {
            val index = tabSetting.eventIndex ?: defaultIndex
            // The index is clamped to 0..min(4, size). With 4 screens, eventIndex 7 gives min(7,
            // 4) = 4, which appends after Setting. eventIndex -1 gives 0, which puts the event tab
            // first. With 3 screens, eventIndex 2 lands between Video and Setting.
            val adjustIndex = Math.min(Math.max(index, 0), Math.min(4, screens.size)) //restrict from 0 to 4, within the list
            // Inserting shifts every later screen one page to the right. The tab views built below
            // follow the same order.
            screens.add(adjustIndex, EventScreen())
        }

        pagerAdapter = HomePagerAdapter(childFragmentManager, screens)
        home_vp?.adapter = pagerAdapter
        // Keeps every page alive off screen: with 5 screens the limit is 4, so no tab fragment is
        // destroyed when swiping away.
        home_vp?.offscreenPageLimit = screens.size - 1

        // If the pager already shows the presenter's page, setting currentItem would not fire
        // onPageSelected, so the screen is told directly through ScreenSenderAction. Otherwise the
        // page is set, and PageChangeListener does the notifying. Both run in a posted Runnable,
        // after the new adapter is in place.
        if (home_vp?.currentItem == presenter.getCurrentPage()) home_vp?.post(object : Runnable {
            override fun run() {
                _Bus.post(ScreenSenderAction(screens[presenter.getCurrentPage()], this@HomeFragment))
            }
        })
        else home_vp?.post(object : Runnable {
            override fun run() {
                home_vp?.currentItem = presenter.getCurrentPage()
            }
        })
        // The tabs are rebuilt in exactly the order of screens, so child i of home_mtv is the tab
        // for page i. setCurrentTab and the isSelected test in updateTabBar depend on this. The
        // tag marks the kind of tab for updateTabBar.
        home_mtv?.removeAllViews()
        val inflater = LayoutInflater.from(context)
        for ((index, s) in screens.withIndex()) {
            if (s is EventScreen) {
                val tabItem = inflater.inflate(R.layout.item_home_tab_event, home_mtv, false)
                tabItem.tag = "tab_event"
                tabItem.id = index
                home_mtv?.addView(tabItem)
            } else if (s is ZoneTabContentScreen) {
                val tabItem = inflater.inflate(R.layout.item_home_tab_normal_number, home_mtv, false)
                val tvChecked = tabItem.findViewById<TextView>(R.id.item_home_tab_tv)
                // The news badge is bound to this tab's count view; IndexHolder events then update
                // it.
                newsTabCountView = tabItem.findViewById(R.id.item_home_tab_count_content)
                tvChecked.text = getString(R.string.home_tab_news)
                tabItem.tag = "tab_news"
                tabItem.id = index
                home_mtv?.addView(tabItem)
            } else if (s is ZoneTabVideoScreen) {
                val tabItem = inflater.inflate(R.layout.item_home_tab_video, home_mtv, false)
                val tvChecked = tabItem.findViewById<TextView>(R.id.item_home_tab_video_tv)
                // The video red-dot view toggled by showLoading.
                videoTabIndicator = tabItem.findViewById(R.id.item_home_tab_video_indicator)
                tvChecked.text = getString(R.string.home_tab_video)
                tabItem.tag = "tab_video"
                tabItem.id = index
                home_mtv?.addView(tabItem)
            } else if (s is TrendingScreen) {
                val tabItem = inflater.inflate(R.layout.item_home_tab_trending, home_mtv, false)
                val tvChecked = tabItem.findViewById<TextView>(R.id.item_home_tab_tv)
                tvChecked.text = getString(R.string.trending_title)
                tabItem.tag = "tab_trending"
                tabItem.id = index
                home_mtv?.addView(tabItem)
            } else if (s is SettingScreen) {
                val tabItem = inflater.inflate(R.layout.item_home_tab_setting, home_mtv, false)
                val tvChecked = tabItem.findViewById<TextView>(R.id.item_home_tab_setting_tv)
                // The settings indicator toggled by showError. showError runs right after the
                // reference is taken so the indicator starts in the state that matches the current
                // page.
                settingTabIndicator = tabItem.findViewById(R.id.item_home_tab_setting_indicator)
                tvChecked.text = getString(R.string.setting_title)
                showError()
                tabItem.tag = "tab_setting"
                tabItem.id = index
                home_mtv?.addView(tabItem)
            }
        }
        // Selects the tab matching the presenter's page, then colours every tab for that
        // selection.
        home_mtv?.setCurrentTab(presenter.getCurrentPage())
        updateTabBar()
    }

    /**
     * Returns true only when eventIndex and eventScheme are set, both icon URIs are non-empty, and
     * both icon files already exist locally. Without the downloaded assets, no event tab is added.
     */
    private fun hasEventTabAssets(tabSetting: TabSetting): Boolean {
        if (tabSetting.eventIndex != null && tabSetting.eventScheme != null &&
                !tabSetting.eventIcon.isNullOrEmpty() && !tabSetting.eventIconSelected.isNullOrEmpty()) {
            val uriEventIcon = Uri.parse(tabSetting.eventIcon)
            // The local copy is looked up in the app's files directory by the URI's last path
            // segment. For example, a URI whose path ends in /img/ev.png is checked as
            // filesDir/ev.png.
            if (!File(context?.filesDir, uriEventIcon.lastPathSegment).exists()) {
                return false
            }
            val uriEventSelected = Uri.parse(tabSetting.eventIconSelected)
            if (!File(context?.filesDir, uriEventSelected.lastPathSegment).exists()) {
                return false
            }
            return true
        }

        return false
    }

    override fun showCommentNotification(commentNotification: CommentNotification, eventTrackingJson: String?) {
        _Bus.post(CommentNotificationEvent(commentNotification, eventTrackingJson))
    }

    override fun showCommentDialog(commentNotification: CommentNotification, parentId: String?) {
        _Bus.post(CommentReplyEvent(commentNotification, parentId))
    }

    /**
     * Passes the scroll offset and page on the bus. When content is still loading it also posts
     * ToggleEvent(true), which the handler in onViewCreated turns into presenter.setLoading(true).
     */
    override fun showPage(isLoadingContent: Boolean, scroll: Int, page: Int) {
        _Bus.post(PositionEvent(scroll, page))
        if (isLoadingContent) _Bus.post(ToggleEvent(true))
    }

    override fun showError() {
        val screen = pagerAdapter?.getScreen(presenter.getCurrentPage()) ?: return
        when {
            // && binds tighter than ||. The indicator shows when edit mode is on with a selected
            // tab above 0, or when the presenter is visible and the current page is not Settings.
            // With no adapter, the method returns before changing anything.
            presenter.isEditMode() && presenter.getSelectedTab() > 0 || presenter.isVisible() && screen !is SettingScreen -> {
                settingTabIndicator?.visibility = View.VISIBLE
            }
            else -> {
                settingTabIndicator?.visibility = View.GONE
            }
        }
    }

    override fun showLoading(loading: Boolean) {
        // Showing the dot logs a "showing" event. Hiding a dot that was visible logs an "open"
        // event. Hiding an already hidden dot logs nothing.
        if (loading) _LogManager.get().logEventRes(R.string.logVideoTabReddotShowing)
        else if (videoTabIndicator?.visibility == View.VISIBLE) _LogManager.get().logEventRes(R.string.logVideoTabReddotOpen)
        videoTabIndicator?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    private fun clearPager() {
        // Does nothing if no adapter was ever built.
        val adapter = pagerAdapter ?: return
        // The adapter is detached from the pager before its saved page states are removed from the
        // host stores.
        home_vp?.adapter = null
        // Every entry from the adapter's getSavedState3 is removed through the StateHelper; the
        // adapter reference is then dropped so later lookups return early.
        adapter.getSavedState3().forEach {
            stateManager?.removeState(it, false, true)
        }
        pagerAdapter = null
    }

    private fun updateTabBar() {
        val screen = pagerAdapter
                ?.getScreen(presenter.getCurrentPage())
        // This is the tab bar's appearance for the page now shown, not for each tab. Three cases
        // follow: the event page, the video page, and any other page.
        val isEventScreen = screen is EventScreen
        if (isEventScreen) {
            val eventTabBarBg = presenter.getTabSetting()?.eventTabBarBg
            if (eventTabBarBg.isNullOrEmpty()) {
                // Clearing the loader target and setting resource 0 removes any event background
                // left from an earlier selection.
                ImageLoader.with(this)
                        .clear(home_iv_tab_bar)
                home_iv_tab_bar?.setImageResource(0)
            } else {
                // The main image is the local copy in filesDir, named by the URI's last path
                // segment. The remote URI loads as a thumbnail request with a transparent
                // placeholder.
                ImageLoader.with(this)
                        .load(File(context?.filesDir, Uri.parse(eventTabBarBg).lastPathSegment))
                        .thumbnail(ImageLoader.with(this)
                                .load(eventTabBarBg)
                                .placeholder(R.color.transparent)
                                .centerCrop())
                        .placeholder(R.color.transparent)
                        .centerCrop()
                        .into(home_iv_tab_bar)
            }

            home_iv_tab_bar?.setBackgroundColor(checkedTextColor(presenter.data))
        } else if (screen is ZoneTabVideoScreen) {
            ImageLoader.with(this)
                    .clear(home_iv_tab_bar)
            home_iv_tab_bar?.setImageResource(0)
            // On the video page both the bar and the divider take colours derived from iconStyle.
            // The event branch sets no divider colour, since the divider is hidden there.
            home_iv_tab_bar?.setBackgroundColor(focusedColor(presenter.data?.iconStyle))
            home_divider?.setBackgroundColor(disabledColor(presenter.data?.iconStyle))
        } else {
            ImageLoader.with(this)
                    .clear(home_iv_tab_bar)
            home_iv_tab_bar?.setImageResource(0)
            home_iv_tab_bar?.setBackgroundColor(presenter.data?.unchecked.iconBorderColorOf())
            home_divider?.setBackgroundColor(presenter.data?.unchecked.iconHoverColorOf())
        }
        val isVideoScreen = screen is ZoneTabVideoScreen
        // The divider is hidden (INVISIBLE, keeping its space) only on the event page.
        home_divider?.visibility = if (isEventScreen) View.INVISIBLE else View.VISIBLE

        val themeConfig = presenter.data
        val tabItemCount = home_mtv?.childCount ?: 0
        for (i in 0 until tabItemCount) {
            val tabItemView = home_mtv?.getChildAt(i)
            // Selection is decided by child index, which matches the page index only because
            // showTabs adds tabs in screen order.
            val isSelected = i == presenter.getCurrentPage()

            if (tabItemView is ViewGroup) {
                var title: TextView? = null
                var iconDrawable: Drawable? = null
                if (tabItemView.tag == "tab_news") {
                    title = tabItemView.findViewById(R.id.item_home_tab_tv)
                    // Each standard tab picks one of three icons: the event-theme icon whenever
                    // the event page is showing (selected or not), otherwise a selected or normal
                    // icon.
                    iconDrawable = if (isEventScreen)
                        ContextCompat.getDrawable(context!!, R.drawable.tab_bar_icon_news_sg2017_normal)
                    else if (isSelected)
                        ContextCompat.getDrawable(context!!, R.drawable.ic_tab_news_selected)
                    else ContextCompat.getDrawable(context!!, R.drawable.ic_tab_news_normal)

                } else if (tabItemView.tag == "tab_video") {
                    title = tabItemView.findViewById(R.id.item_home_tab_video_tv)
                    iconDrawable = if (isEventScreen)
                        ContextCompat.getDrawable(context!!, R.drawable.tab_bar_icon_video_sg2017_normal)
                    else if (isSelected)
                        ContextCompat.getDrawable(context!!, R.drawable.ic_tab_video_selected)
                    else ContextCompat.getDrawable(context!!, R.drawable.ic_tab_video_normal)
                } else if (tabItemView.tag == "tab_trending") {
                    title = tabItemView.findViewById(R.id.item_home_tab_tv)
                    iconDrawable = if (isEventScreen)
                        ContextCompat.getDrawable(context!!, R.drawable.tab_bar_icon_search_sg2017_normal)
                    else if (isSelected)
                        ContextCompat.getDrawable(context!!, R.drawable.ic_tab_explore_selected)
                    else ContextCompat.getDrawable(context!!, R.drawable.ic_tab_explore_normal)
                } else if (tabItemView.tag == "tab_setting") {
                    title = tabItemView.findViewById(R.id.item_home_tab_setting_tv)
                    iconDrawable = if (isEventScreen)
                        ContextCompat.getDrawable(context!!, R.drawable.tab_bar_icon_personal_sg2017_normal)
                    else if (isSelected)
                        ContextCompat.getDrawable(context!!, R.drawable.tab_bar_icon_personal_selected)
                    else ContextCompat.getDrawable(context!!, R.drawable.tab_bar_icon_personal_normal)
                } else if (tabItemView.tag == "tab_event") {
                    // The event tab has no title TextView. Its icon loads through ImageLoader,
                    // using the selected asset while the event page is shown and the plain one
                    // otherwise. title stays null, so the tinting step below skips it.
                    val iconView = tabItemView.findViewById<ImageView>(R.id.item_home_tab_event_icon)
                    if (isEventScreen) {
                        val eventIconSelected = presenter.getTabSetting()?.eventIconSelected
                        if (!eventIconSelected.isNullOrEmpty()) {
                            ImageLoader.with(this)
                                    .load(File(context?.filesDir, Uri.parse(eventIconSelected).lastPathSegment))
                                    .thumbnail(ImageLoader.with(this)
                                            .load(eventIconSelected)
                                            .centerCrop())
                                    .centerCrop()
                                    .into(iconView)
                        }
                    } else {
                        val eventIcon = presenter.getTabSetting()?.eventIcon
                        if (!eventIcon.isNullOrEmpty()) {
                            ImageLoader.with(this)
                                    .load(File(context?.filesDir, Uri.parse(eventIcon).lastPathSegment))
                                    .thumbnail(ImageLoader.with(this)
                                            .load(eventIcon)
                                            .centerCrop())
                                    .centerCrop()
                                    .into(iconView)
                        }
                    }
                }
                // Tint and text colour come from badgeStyle in three cases: event page (one pair
                // for all tabs), unselected tab, or selected tab. The last two switch to a
                // video-specific colour pair while the video page is showing.
                if (title != null) {
                    if (isEventScreen) {
                        iconDrawable?.setColorFilter(themeConfig?.badgeStyle.resolvedDividerColor, PorterDuff.Mode.SRC_IN)
                        title?.setCompoundDrawablesWithIntrinsicBounds(null, iconDrawable, null, null)
                        title?.setTextColor(themeConfig?.badgeStyle.resolvedShadowColor)
                    } else if (!isSelected) {
                        iconDrawable?.setColorFilter(
                                if (isVideoScreen)
                                    themeConfig?.badgeStyle.resolvedBorderColor
                                else themeConfig?.badgeStyle.resolvedBackgroundColor, PorterDuff.Mode.SRC_IN)
                        title?.setCompoundDrawablesWithIntrinsicBounds(null, iconDrawable, null, null)
                        title?.setTextColor(
                                if (isVideoScreen)
                                    themeConfig?.badgeStyle.resolvedErrorColor
                                else themeConfig?.badgeStyle.resolvedIconColor)
                    } else {
                        iconDrawable?.setColorFilter(
                                if (isVideoScreen)
                                    themeConfig?.badgeStyle.resolvedHighlightColor
                                else themeConfig?.badgeStyle.resolvedTextColor, PorterDuff.Mode.SRC_IN)
                        title?.setCompoundDrawablesWithIntrinsicBounds(null, iconDrawable, null, null)
                        title?.setTextColor(
                                if (isVideoScreen)
                                    themeConfig?.badgeStyle.resolvedDisabledColor
                                else themeConfig?.badgeStyle.resolvedHintColor)
                    }
                }
            }
        }
    }

    private inner class TabClickListener : HomeTabView.OnCurrentTabChangedListener {

        override fun onTabSelected(position: Int) {
            // Switches pages without smooth scrolling. If the page actually changes, the pager
            // fires onPageSelected, which does the rest.
            home_vp?.setCurrentItem(position, false)
        }

        override fun onTabReselected(position: Int) {
            // Tapping the tab that is already selected posts a ScreenRequest to that tab's screen
            // instead of changing pages.
            val screen = pagerAdapter?.getScreen(position) ?: return
            _Bus.post(ScreenRequest(screen))
        }
    }

    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            // Syncs the tab bar when the page changed by swiping. The check skips the call when
            // the tab bar already shows this position, for example after a tab click.
            if (home_mtv?.currentTab != position)
                home_mtv?.setCurrentTab(position)
            val adapter = pagerAdapter ?: return
            newsTabCountView?.visibility = View.INVISIBLE
            // This is read before selectTab, so it is still the page being left. That screen gets
            // the ScreenSenderEvent, and the newly selected screen gets the ScreenSenderAction
            // below.
            val currentScreen1 = adapter.getScreen(presenter.getCurrentPage())
            if (currentScreen1 != null)
                _Bus.post(ScreenSenderEvent(currentScreen1, this@HomeFragment))
            presenter.selectTab(position)
            val currentScreen = adapter.getScreen(presenter.getCurrentPage())
            if (currentScreen != null) {
                _Bus.post(ScreenSenderAction(currentScreen, this@HomeFragment))
                if (currentScreen is ZoneTabVideoScreen) {
                    _LogManager.get().logEventRes(R.string.logOpenVideoTab)
                    // Entering the video tab logs the open and resumes the presenter.
                    presenter.onResume()
                } else if (currentScreen is TrendingScreen) {
                    _LogManager.get().logEventRes(R.string.logOpenTrendingTab)
                } else if (currentScreen is SettingScreen) {
                    _LogManager.get().logEventRes(R.string.logOpenAccountTab)

                    // Entering Settings marks the cache not ready. In edit mode it only clears the
                    // badge. Otherwise it may first clear loading, then re-evaluates the settings
                    // indicator.
                    _DataCache.get().setReady(false)
                    if (presenter.isEditMode()) presenter.setShowBadge(false)
                    else if (presenter.isVisible()) {
                        presenter.setLoading(false)
                        showError()
                    }
                    else
                        showError()
                } else if (currentScreen is EventScreen) {
                    _LogManager.get().logEventRes(R.string.logOpenEventTab)
                }

                // Re-skins the tab bar for the new page, but only when the adapter returned a
                // screen for it.
                updateTabBar()
            }
        }

        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    }

    companion object HomeFragmentFactory {

        /**
         * Creates the fragment with its HomeScreen set before it is attached; the bus filters
         * compare against this screen.
         */
        fun newInstance(screen: HomeScreen): HomeFragment {
            val fragment = HomeFragment()
            fragment.setScreen(screen)
            return fragment
        }
    }
}
