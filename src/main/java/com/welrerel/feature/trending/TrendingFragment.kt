/*
 * Shows a trending list in a RecyclerView inside a swipe-to-refresh layout, backed by an MVP
 * presenter taken from a lazily built Dagger component. onViewCreated injects the fields, wires
 * the adapter and layout manager, and subscribes to adapter events and to several event-bus
 * messages filtered to this fragment's screen. All those subscriptions sit in one
 * CompositeDisposable that onDestroyView disposes. The TrendingView methods toggle loading state,
 * submit items, show a no-network toast and recolour the views from a theme config. Taps open
 * either a content page or a zone content activity.
 */
package com.welrerel.feature.trending

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.Toast
import com.welrerel.R
import com.welrerel.app.AppFlavor
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.ImageLoader
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.event.ScreenEvent
import com.welrerel.app.event.ScreenRequest
import com.welrerel.app.event.ScreenSenderAction
import com.welrerel.app.event.ScreenSenderEvent
import com.welrerel.app.fragment.BaseMvpFragment
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.iconActivatedColorOf
import com.welrerel.app.theme.iconBackgroundColorOf
import com.welrerel.app.theme.iconFilterColorOf
import com.welrerel.app.theme.iconFocusColorOf
import com.welrerel.app.theme.iconNormalColorOf
import com.welrerel.app.theme.iconShadowColorOf
import com.welrerel.app.theme.iconTintColorOf
import com.welrerel.event.ErrorActionEvent
import com.welrerel.data.ContentCache
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.di.HasComponent
import com.welrerel.feature.contentpage.ContentPageActivity
import com.welrerel.feature.contentpage.ContentPageScreen
import com.welrerel.feature.main.MainScreen
import com.welrerel.feature.trending.event.TrendingTapEvent
import com.welrerel.feature.zonecontent.ZoneContentActivity
import com.welrerel.feature.zonecontent.ZoneContentScreen
import com.welrerel.feature.zonecontenttab.event.ContentPosition
import com.welrerel.repository.model.Zone
import com.welrerel.app.scheduling.SchedulerFactory
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import kotlinx.android.synthetic.main.trending_fragment.*
import dagger.Lazy
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class TrendingFragment: BaseMvpFragment<TrendingContract.TrendingView, TrendingContract.TrendingPresenter, TrendingViewState, TrendingScreen>()
        , HasComponent<TrendingComponent>
        , TrendingContract.TrendingView {

    @Inject lateinit var _SchedulerFactory: SchedulerFactory
    @Inject lateinit var _Bus: EventBus
    /**
     * Wrapped in Lazy, so the cache is only obtained on the first get() call, which happens in
     * openContentPage.
     */
    @Inject lateinit var _DataCache: Lazy<ContentCache>
    @Inject lateinit var _Adapter: TrendingAdapter
    @Inject lateinit var _LayoutManager: BaseLinearLayoutManager

    /**
     * Needs an attached fragment because of context!!; it is built on first access, which may come
     * from createPresenter or from the inject call in onViewCreated.
     */
    override val component: TrendingComponent by lazy {
        BaoMoiApplication[context!!].appComponent.add(TrendingModule(this))
    }

    /**
     * Null until onViewCreated runs, which is why onDestroyView disposes it with a safe call.
     */
    private var subscriptions: Disposable? = null

    companion object Factory {
        /**
         * The screen must be set here because every bus filter below compares incoming events
         * against it.
         */
        fun newInstance(screen: TrendingScreen): TrendingFragment {
            val fragment = TrendingFragment()
            fragment.setScreen(screen)
            return fragment
        }
    }

    override fun createPresenter(context: Context): TrendingContract.TrendingPresenter {
        return component.presenter
    }

    override fun createViewState(context: Context): TrendingViewState {
        return TrendingViewState()
    }

    /**
     * Uses the class name, so every instance of this fragment shares the same view-state key.
     */
    override val viewStateKey: String
        get() = TrendingViewState::class.java.name

    override fun getLayoutId(): Int {
        return R.layout.trending_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must come before any use of the injected lateinit fields; touching _Adapter earlier
        // would throw UninitializedPropertyAccessException.
        component.inject(this)
        trending_rv?.setAdapter(_Adapter)
        trending_rv?.setLayoutManager(_LayoutManager)
        trending_srl?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                presenter.retry()
            }
        })
        // throttleFirst lets one adapter event through and then drops the rest for 500 ms. For
        // example, taps at 0 ms and 200 ms open one page, and a tap at 600 ms opens another. Retry
        // events are throttled in the same way.
        subscriptions = CompositeDisposable(
                _Adapter.subject.throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(object : Consumer<Any> {
                    override fun accept(event: Any) {
                        when (event) {
                            is ErrorActionEvent -> presenter.retry()
                            is ContentPosition -> openContentPage(event)
                            is TrendingTapEvent -> openZoneContent(event)
                        }
                    }
                }, ErrorConsumer()),
                _Bus.observe(ScreenRequest::class.java).filter(Predicate<ScreenRequest> { it.screen == screen }).observeOn(_SchedulerFactory.computationScheduler()).subscribe(object : Consumer<ScreenRequest> {
                    override fun accept(event: ScreenRequest) {
                        // A request for this screen jumps to the top, shows the spinner and
                        // reloads.
                        trending_rv?.scrollToPosition(0)
                        trending_srl?.isRefreshing = true
                        presenter.retry()
                    }
                }, ErrorConsumer()),
                _Bus.observe(ScreenSenderAction::class.java).filter(Predicate<ScreenSenderAction> { it.screen == screen && it.sender == parentFragment }).observeOn(_SchedulerFactory.computationScheduler()).subscribe(object : Consumer<ScreenSenderAction> {
                    override fun accept(event: ScreenSenderAction) {
                        // Only acts when this fragment's parent fragment sent the action, not just
                        // when the screen matches.
                        presenter.refresh()
                    }
                }, ErrorConsumer()),
                _Bus.observe(ScreenSenderEvent::class.java).filter(Predicate<ScreenSenderEvent> { it.screen == screen }).observeOn(_SchedulerFactory.computationScheduler()).subscribe(object : Consumer<ScreenSenderEvent> {
                    override fun accept(event: ScreenSenderEvent) {
                        presenter.loadMore()
                    }
                }, ErrorConsumer()),
                _Bus.observe(ScreenEvent::class.java).filter(Predicate<ScreenEvent> { it.screen == screen }).observeOn(_SchedulerFactory.computationScheduler()).subscribe(object : Consumer<ScreenEvent> {
                    override fun accept(event: ScreenEvent) {
                        // Scroll back to the top and refresh; when already at the top, hand the event on to the main screen
                        if (trending_rv?.canScrollVertically(-1) == true) {
                            trending_rv?.scrollToPosition(0)
                            trending_srl?.isRefreshing = true
                            presenter.retry()
                        } else {
                            _Bus.post(ScreenEvent(MainScreen()))
                        }
                    }
                }, ErrorConsumer())
        )
        // Applied once here for the current orientation; onConfigurationChanged reapplies it on
        // rotation.
        trending_rv?.setOrientation(resources.configuration.orientation)
        // Stretches the nav image under the status bar. A top inset of 24 px with a topBarHeight
        // of 56 px gives a height of 80 px. The insets are returned unconsumed.
        root_view?.setOnApplyWindowInsetsListener(View.OnApplyWindowInsetsListener { _, insets ->
            if (insets.systemWindowInsetTop > 0) {
                val navLayoutParams = trending_iv_nav?.layoutParams
                navLayoutParams?.height = insets.systemWindowInsetTop + resources.getDimension(R.dimen.topBarHeight).toInt()
                trending_iv_nav?.layoutParams = navLayoutParams
            }
            insets
        })
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Teardown releases the adapter, drops scroll listeners, detaches the adapter, empties the
        // view pool and disposes subscriptions before the base class destroys the view.
        _Adapter.release()
        trending_rv?.clearOnScrollListeners()
        trending_rv?.setAdapter(null)
        trending_rv?.recycledViewPool?.clear()
        subscriptions?.dispose()
        super.onDestroyView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        trending_rv?.setOrientation(newConfig.orientation)
    }

    override fun setLoading(isLoading: Boolean) {
        trending_srl?.isEnabled = !isLoading
        trending_srl?.isRefreshing = !isLoading
        // Scrolling is locked through the layout manager for as long as isLoading is true.
        _LayoutManager.setScrollEnabled(!isLoading)
    }

    override fun hideLoading() {
        trending_srl?.isRefreshing = false
        trending_srl?.isEnabled = true
        _LayoutManager.setScrollEnabled(true)
        // Posted so the scroll runs after the RecyclerView's pending layout pass, letting it apply
        // to the list just submitted.
        trending_rv?.post(object : Runnable {
            override fun run() {
                trending_rv?.scrollToPosition(0)
            }
        })
    }

    override fun showEmpty() {
        // An empty result is reported only as a short no-network toast; the current list is left
        // as it is.
        Toast.makeText(context, R.string.msgErrorNoNetwork, Toast.LENGTH_SHORT).show()
    }

    override fun showItems(items: List<ListItem>) {
        _Adapter.submitList(items)
    }

    override fun showTopic(config: ThemeConfig2?) {
        // A null config passes null into each colour helper, so the helpers decide the fallback
        // colours.
        trending_iv_nav?.setBackgroundColor(config?.unchecked.iconTintColorOf())
        trending_tv_title?.setTextColor(config?.unchecked.iconActivatedColorOf())
        trending_divider_top?.setBackgroundColor(config?.unchecked.iconFocusColorOf())
        trending_srl?.setProgressBackgroundColorSchemeColor(config?.unchecked.iconBackgroundColorOf())
        trending_srl?.setColorSchemeColors(config?.unchecked.iconFilterColorOf())
        trending_srl?.setBackgroundColor(config?.unchecked.iconNormalColorOf())
        trending_rv?.setScrollBarColor(config?.unchecked.iconShadowColorOf())

        // Requires a non-null context, so this must be called while the fragment is attached.
        _Adapter.updateDecorations(context!!, config)
        val topBarBg = config?.unchecked?.topBarBg
        // Covers both a null config and an empty URL. The pending load is cleared and resource 0
        // removes the drawable.
        if (topBarBg.isNullOrEmpty()) {
            ImageLoader.with(this).clear(trending_iv_nav)
            trending_iv_nav?.setImageResource(0)
        } else {
            // The image is read first from a file in filesDir named after the URI's last path
            // segment; a URI ending in /images/bg.png looks for filesDir/bg.png. If that load
            // fails, the error request loads the URI itself.
            ImageLoader.with(this).load(File(context?.filesDir, Uri.parse(topBarBg).lastPathSegment))
                    .error(ImageLoader.with(this).load(topBarBg).placeholder(R.color.transparent).dontAnimate())
                    .placeholder(R.color.transparent)
                    .dontAnimate()
                    .into(trending_iv_nav)
        }
    }

    private fun openContentPage(event: ContentPosition) {
        val id = event.content.contentId
        val content = event.content
        // The content is cached under its id, and only the id goes into the ContentPageScreen.
        _DataCache.get().putContent(id, content)
        val screen = ContentPageScreen(
                id,
                presenter.getThemeConfig(),
                presenter.getLayoutConfig(),
                presenter.getTextSizeConfig(),
                presenter.getPreloadConfig(),
                presenter.getTextSizeLayoutSetting(),
                1,
                true
        )
        startActivity(ContentPageActivity.createIntent(context!!, screen))
        // The click is reported after the activity starts. The label falls back to the content's
        // source when it is null.
        presenter.onArticleClicked(id, content, event.label ?: event.content.source, event.index, event.content.serverIndex)
    }

    private fun openZoneContent(event: TrendingTapEvent) {
        val zone = Zone(event.zoneId, event.title, false)
        // Followable only when the presenter's zone list contains this zoneId and the follow flag
        // is on; a null zone list yields false.
        val isFollowable = presenter.getZones()?.find { it.zoneId == event.zoneId } != null && AppFlavor.AppFeatureFlags.isFollowEnabled()
        val screen = ZoneContentScreen(zone, false, false, false, isFollowable, true, true)
        startActivity(ZoneContentActivity.createIntent(context!!, screen))
    }

}
