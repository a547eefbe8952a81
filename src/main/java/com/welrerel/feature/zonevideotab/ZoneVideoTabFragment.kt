/*
 * The fragment builds its own child graph from a ZoneVideoTabModule of itself. The presenter comes
 * from that graph, and the injected fields are filled from it in onViewCreated, so nothing
 * injected may be used before then. Scrolling reports the first visible position and asks for more
 * near the end, and a swipe asks for a refresh; the presenter answers through the View2 methods,
 * which drive the adapter, the refresh spinner and the empty view. Adapter taps and event-bus
 * events are subscribed to from onViewCreated to onDestroyView, which disposes them and releases
 * the list.
 */
package com.welrerel.feature.zonevideotab

import android.content.Context
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.ConnectionManager
import com.welrerel.app.EventLogger
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.event.ScreenEvent
import com.welrerel.app.event.ScreenSenderAction
import com.welrerel.app.event.ScreenSenderEvent
import com.welrerel.app.fragment.BaseMvpFragment
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.device.util.ActivityUtils
import com.welrerel.di.HasComponent
import com.welrerel.feature.main.MainScreen
import com.welrerel.feature.videocontent.VideoContentActivity
import com.welrerel.feature.videocontent.VideoContentScreen
import com.welrerel.feature.zonevideotab.event.OpenVideoEvent
import com.welrerel.repository.model.User
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * One video zone's list: a tab page of the video tab (ZoneTabVideoFragment), of a publisher's profile and of the
 * video zone screen. Pull to refresh and the end of the list load more; a tap on a video opens it; the back key
 * scrolls a list that is away from its top back up and is handed on to MainScreen otherwise.
 */
class ZoneVideoTabFragment : BaseMvpFragment<ZoneVideoTabContract.View2, ZoneVideoTabContract.Presenter, ZoneVideoTabState, ZoneVideoTabScreen>(),
        ZoneVideoTabContract.View2, HasComponent<ZoneVideoTabComponent> {

    /**
     * Filled by component.inject in onViewCreated; the Lazy ones make their object on the first
     * get.
     */
    @Inject
    lateinit var connectionManager: Lazy<ConnectionManager>
    @Inject
    lateinit var schedulerFactory: SchedulerFactory
    @Inject
    lateinit var logManager: Lazy<EventLogger>
    @Inject
    lateinit var bus: EventBus
    @Inject
    lateinit var dataCache: Lazy<ContentCache>
    @Inject
    lateinit var imageUrlBuilder: Lazy<ImageUrlBuilder>
    @Inject
    lateinit var activityStack: List<String>
    @Inject
    lateinit var adapter: ZoneVideoTabAdapter
    @Inject
    lateinit var videoManager: VideoManager
    @Inject
    lateinit var audioFocusManager: AudioFocusController
    @Inject
    lateinit var layoutManager: BaseLinearLayoutManager

    /**
     * Made on first use from the attached context, as one graph per fragment instance, so a
     * recreated view gets the same adapter, video manager and layout manager.
     */
    override val component: ZoneVideoTabComponent by lazy {
        BaoMoiApplication.get(context!!).appComponent.zoneVideoTabComponent(ZoneVideoTabModule(this))
    }

    /**
     * Holds the current view's adapter and event-bus subscriptions, and is null before the first
     * onViewCreated.
     */
    private var subscriptions: CompositeDisposable? = null

    /**
     * These look their views up through findCachedView on every read and are null while there is
     * no view.
     */
    private val list: RecyclerView? get() = findCachedView(R.id.zonevideotab_rv) as RecyclerView?
    private val refresh: SwipeRefreshLayout? get() = findCachedView(R.id.zonevideotab_srl) as SwipeRefreshLayout?
    private val empty: View? get() = findCachedView(R.id.zonevideotab_tv_empty)

    override fun getLayoutId(): Int = R.layout.zonevideotab_fragment

    override fun createPresenter(context: Context): ZoneVideoTabContract.Presenter = component.getPresenter()

    override fun createViewState(context: Context): ZoneVideoTabState = ZoneVideoTabState(screen.zone.zoneId, false)

    /**
     * The key ends with the zone id, so pages of different zones keep separate view states in the
     * store, while a page for the same zone finds its earlier state again.
     */
    override val viewStateKey: String get() = ZoneVideoTabState::class.java.name + screen.zone.zoneId

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection comes first, because every line below uses injected fields.
        component.inject(this)
        list?.layoutManager = layoutManager
        list?.adapter = adapter
        // The adapter is enabled only once the list has been laid out.
        list?.let { ActivityUtils.runWhenLaidOut(it, Runnable { adapter.setEnabled(true) }) }
        list?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                presenter.updateCurrentIndex(layoutManager.findFirstVisibleItemPosition())
                // Load more is asked for only while scrolling down with one of the last three
                // items in sight: with 20 items, a last visible position of 17 or more triggers
                // it. The presenter drops the call while a page is loading.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 3) {
                    presenter.onLoadMore()
                }
            }
        })
        refresh?.setOnRefreshListener { presenter.onRefresh() }
        // Taps are throttled to the first per 500 ms, so a double tap opens one video. Bus events
        // count only when they name this screen, and the show and hide events must also come from
        // this fragment's parent or its activity.
        subscriptions = CompositeDisposable(
                adapter.subject.throttleFirst(500, TimeUnit.MILLISECONDS)
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe(Consumer { event ->
                            if (event is OpenVideoEvent) openVideo(event)
                        }, ErrorConsumer()),
                bus.observe(ScreenSenderAction::class.java)
                        .filter { it.screen == screen && (it.sender == parentFragment || it.sender == activity) }
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe(Consumer { presenter.onVisible() }, ErrorConsumer()),
                bus.observe(ScreenSenderEvent::class.java)
                        .filter { it.screen == screen && (it.sender == parentFragment || it.sender == activity) }
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe(Consumer {
                            // Hiding marks the presenter hidden and stops the video that is
                            // playing.
                            presenter.onHidden()
                            videoManager.stop()
                        }, ErrorConsumer()),
                bus.observe(ScreenEvent::class.java)
                        .filter { it.screen == screen }
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe(Consumer {
                            // canScrollVertically(-1) is true when the list is away from its top,
                            // and in that case the back key only scrolls it up.
                            if (list?.canScrollVertically(-1) == true) {
                                list?.scrollToPosition(0)
                            } else {
                                // At the top, the event is passed on to MainScreen.
                                bus.post(ScreenEvent(MainScreen()))
                            }
                        }, ErrorConsumer())
        )
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Subscriptions are disposed first, so no event reaches a view that is being torn down;
        // the video is stopped before the adapter is released and taken off the list.
        subscriptions?.dispose()
        videoManager.stop()
        adapter.release()
        list?.clearOnScrollListeners()
        list?.adapter = null
        refresh?.setOnRefreshListener(null)
        super.onDestroyView()
    }

    private fun openVideo(event: OpenVideoEvent) {
        val videoContent = event.videoContent
        // The content is put in the cache under the same video id the new screen is given, before
        // the activity starts.
        dataCache.get().putVideoContent(videoContent.videoId, videoContent)
        val screen = VideoContentScreen(
                videoContent.videoId,
                -1,
                videoContent.body.source,
                presenter.getThemeConfig(),
                presenter.getLayoutConfig(),
                presenter.getTitleSizeLayoutSetting(),
                true
        )
        startActivity(VideoContentActivity.createIntent(context!!, screen))
        // The inline video is stopped once the new screen is launched.
        videoManager.stop()
    }

    override fun scrollTo(position: Int) {
        list?.scrollToPosition(position)
    }

    override fun setItems(items: List<ListItem>) {
        empty?.visibility = View.GONE
        adapter.submitList(items)
    }

    override fun setLoading(loadMore: Boolean, cache: Boolean) {
        // The spinner is set only for a refresh that is not from the cache, and only when the list
        // already has items, so on a first load with an empty adapter it stays off. Load more
        // leaves it alone.
        if (!loadMore && !cache) refresh?.isRefreshing = adapter.itemCount > 0
    }

    override fun setFooterState(finish: Boolean, eof: Boolean) {
        // Only the spinner is affected here: a finished load stops it.
        if (finish) refresh?.isRefreshing = false
    }

    override fun showEmpty() {
        refresh?.isRefreshing = false
        empty?.visibility = View.VISIBLE
    }

    override fun setUser(user: User) {
    }

    override fun setTheme(theme: ThemeConfig2) {
        adapter.applyTheme(context!!, theme)
    }

    /** ZoneVideoTabModule.createLayoutManager: the list's layout manager, which belongs to this fragment. */
    inner class LayoutManager : BaseLinearLayoutManager(this@ZoneVideoTabFragment.context!!)

    companion object {
        /**
         * The screen must be set before the fragment is shown, since its zone id names the view
         * state and its key.
         */
        fun newInstance(screen: ZoneVideoTabScreen): ZoneVideoTabFragment {
            val fragment = ZoneVideoTabFragment()
            fragment.setScreen(screen)
            return fragment
        }
    }
}
