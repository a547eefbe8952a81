/*
 * Shows one zone's question list in a RecyclerView and turns taps, scrolling, pull-to-refresh and
 * bus events into presenter calls, while the presenter drives the screen back through the View2
 * methods such as setItems, setLoadingState and setEmptyState. Dagger fills the injected fields
 * through a component built lazily from this fragment. onViewCreated wires every listener and
 * gathers all subscriptions into one CompositeDisposable, and onDestroyView takes them down again.
 * Adapter events split two ways: impression and action events are handled at once, and the rest
 * are debounced into refreshes or navigation. Pull-to-refresh, the refresh pill and screen events
 * all end in submitRefresh.
 */
package com.welrerel.feature.zonequestiontab

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.ConnectionManager
import com.welrerel.app.EventLogger
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.SlidingRefreshView
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.fragment.BaseMvpFragment
import com.welrerel.app.event.BlankEvent
import com.welrerel.app.event.ContentTypeEvent
import com.welrerel.app.event.ScreenEvent
import com.welrerel.app.event.ScreenOnlyEvent
import com.welrerel.app.event.ScreenSenderAction
import com.welrerel.app.event.ScreenSenderEvent
import com.welrerel.app.pagination.LoadMoreScrollListener
import com.welrerel.app.pagination.ScrollDirectionListener
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.createRefreshIcon
import com.welrerel.app.theme.iconBackgroundColorOf
import com.welrerel.app.theme.iconFilterColorOf
import com.welrerel.app.theme.iconNormalColorOf
import com.welrerel.app.theme.iconPressedColorOf
import com.welrerel.app.theme.iconShadowColorOf
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.device.util.ActivityUtils
import com.welrerel.device.util.DimensionUtil
import com.welrerel.di.HasComponent
import com.welrerel.event.ErrorActionEvent
import com.welrerel.feature.main.MainScreen
import com.welrerel.feature.questionpage.QuestionPageActivity
import com.welrerel.feature.questionpage.QuestionPageScreen
import com.welrerel.feature.zonecontenttab.event.QuestionPosition
import com.welrerel.feature.zonecontenttab.viewholder.QuestionViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.QuestionViewHolder2
import com.welrerel.feature.zonecontenttab.viewholder.QuestionViewHolder3
import com.welrerel.feature.zonecontenttab.viewholder.QuestionViewHolder4
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.setting.impsLogTime
import com.jakewharton.rxbinding2.view.RxView
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.zonequestiontab_fragment.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ZoneQuestionTabFragment : BaseMvpFragment<ZoneQuestionTabContract.View2, ZoneQuestionTabContract.Presenter, QuestionTabState, ZoneQuestionTabScreen>(), HasComponent<ZoneQuestionTabComponent>, ZoneQuestionTabContract.View2 {
    companion object {
        /**
         * The screen is set right after construction because createViewState, viewStateKey and
         * every bus filter below read it.
         */
        fun newInstance(screen: ZoneQuestionTabScreen) = ZoneQuestionTabFragment().also { it.setScreen(screen) }
    }

    /**
     * Built on first access, and createPresenter already goes through it. context!! throws if this
     * runs while the fragment is not attached.
     */
    override val component: ZoneQuestionTabComponent by lazy { BaoMoiApplication.get(context!!).appComponent.plus(QuestionTabFactory(this)) }

    override fun createPresenter(context: Context) = component.getPresenter()

    override fun createViewState(context: Context): QuestionTabState {
        return QuestionTabState(screen.zone.zoneId)
    }

    /**
     * The zone id keeps one saved state per zone, so tabs for different zones do not overwrite
     * each other. For example, zone 12 gives the class name followed by "_12".
     */
    override val viewStateKey: String get() {
        return QuestionTabState::class.java.name + "_" + screen.zone.zoneId
    }

    override fun getLayoutId(): Int {
        return R.layout.zonequestiontab_fragment
    }

    @Inject
    lateinit var connectionManager: Lazy<ConnectionManager>
    @Inject
    lateinit var _SchedulerFactory: SchedulerFactory
    @Inject
    lateinit var logManager: Lazy<EventLogger>
    @Inject
    lateinit var _Bus: EventBus
    @Inject
    lateinit var _DataCache: Lazy<ContentCache>
    @Inject
    lateinit var imageUrlBuilder: Lazy<ImageUrlBuilder>

    @Inject
    lateinit var activityStack: List<String>
    @Inject
    lateinit var _Adapter: ZoneQuestionTabAdapter
    @Inject
    lateinit var _LayoutManager: BaseLinearLayoutManager

    /**
     * These three exist only between onViewCreated and onDestroyView, so they are nullable and
     * null-checked at each use.
     */
    private var loadMoreListener: LoadMoreScrollListener? = null
    private var pullRefresher: SlidingRefreshView? = null
    private var disposables: CompositeDisposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before the adapter, layout manager or presenter are used further down.
        component.setCallback(this)

        zonequestiontab_rv?.adapter = _Adapter
        zonequestiontab_rv?.layoutManager = _LayoutManager
        // The loading and enabled flags of this listener are reset by setLoadingState after each
        // load result.
        loadMoreListener = object : LoadMoreScrollListener(3, false) {
            override fun onLoadMore() {
                presenter.release()
            }
        }.also { zonequestiontab_rv?.addOnScrollListener(it) }
        // Marks the presenter as loaded on the first real scroll, logs impressions and reports the
        // first visible item when scrolling stops.
        zonequestiontab_rv?.addOnScrollListener(ScrollListener())
        // Only a screen at the root of its stack gets the floating refresh pill. Its show and hide
        // follow the scroll direction, using the same dimension-based threshold both ways.
        if (screen.isStackRoot) {
            refresh_fl_root?.let {
                val thresholdScroll = resources.getDimension(R.dimen.thresholdScroll).toInt()
                pullRefresher = SlidingRefreshView(it).also {
                    zonequestiontab_rv?.addOnScrollListener(ScrollDirectionListener(thresholdScroll, thresholdScroll, it))
                }
            }
        }
        // The adapter is enabled only after the list's first layout.
        zonequestiontab_rv?.let { ActivityUtils.runWhenLaidOut(it) { _Adapter.setEnabled(true) } }
        zonequestiontab_srl?.setOnRefreshListener { submitRefresh() }

        // All subscriptions share one container, so a single dispose in onDestroyView ends them
        // together. A new container is made for each view.
        this.disposables = CompositeDisposable(
                _Adapter.subject
                        .filter { item ->
                            // Impression and action events are handled here and not passed on
                            if (item is BlankEvent) {
                                // Blank events only refresh impression logging and stop here, so
                                // they never reach the debounce below.
                                triggerImpressions()
                                false
                            } else if (item is ContentTypeEvent) {
                                when (item.type) {
                                    ContentTypeEvent.ContentType.QUESTION -> {
                                        // Only question content is reported to the presenter.
                                        // Other content types are dropped without any action.
                                        presenter.reportAction(item.contentId, item.position, item.sourceId)
                                    }
                                    else -> {
                                    }
                                }
                                // Returning false keeps action events out of the debounced stream,
                                // so each one is reported even when events arrive in a burst.
                                false
                            } else {
                                true
                            }
                        }
                        .debounce(500L, TimeUnit.MILLISECONDS)
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe({ item ->
                            if (item is ErrorActionEvent) {
                                // Within any 500 ms burst only the last event gets here, so a
                                // quick double tap on a question opens its page once.
                                presenter.refresh()
                            } else if (item is QuestionPosition) {
                                openQuestionPage(item)
                            }
                        }, ErrorConsumer()),
                _Bus.observe(ScreenSenderAction::class.java)
                        .filter {
                            // Only events for this screen, sent by the host activity or the parent
                            // fragment, get through. The same screen sent from anywhere else is
                            // ignored.
                            it.screen == screen && (it.sender == this.activity || it.sender == parentFragment)

                        }
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe({
                            presenter.onScreenSenderAction()
                            zonequestiontab_rv?.run {
                                // The pill is offered only when the list is away from the top and
                                // no refresh is already running.
                                if (canScrollVertically(-1) && zonequestiontab_srl?.isRefreshing == false) {
                                    pullRefresher?.show()
                                }
                                triggerImpressions()
                            }
                        }, ErrorConsumer()),
                _Bus.observe(ScreenSenderEvent::class.java)
                        .filter {
                            it.screen == screen && (it.sender == this.activity || it.sender == parentFragment)

                        }
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe({
                            presenter.onScreenSenderEvent()
                        }, ErrorConsumer()),
                _Bus.observe(ScreenEvent::class.java)
                        .filter { it.screen == screen }
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe({
                            // Already at the top: hand the event on to the main screen
                            if (zonequestiontab_rv?.canScrollVertically(-1) == true) {
                                // Scrolls first, so the list is at the top when the refresh
                                // spinner appears.
                                zonequestiontab_rv?.scrollToPosition(0)
                                submitRefresh()
                            } else {
                                // Otherwise the event is reposted for MainScreen, so the main
                                // screen's subscriber handles it instead of this tab.
                                _Bus.post(ScreenEvent(MainScreen()))
                            }
                        }, ErrorConsumer()),
                _Bus.observe(ScreenOnlyEvent::class.java)
                        .filter { it.screen == screen }
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe({
                            // Unlike ScreenEvent, this one always scrolls to the top and
                            // refreshes, whatever the scroll position.
                            zonequestiontab_rv?.scrollToPosition(0)
                            submitRefresh()
                        }, ErrorConsumer())
        )
        refresh_fl_root?.also {
            // Taps on the refresh pill are debounced the same way, so repeated taps within 500 ms
            // start one refresh.
            disposables?.add(RxView.clicks(it)
                    .debounce(500L, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.computationScheduler())
                    .subscribe({
                        submitRefresh()
                    }, ErrorConsumer())
            )
        }

        // Orientation is applied here for the first layout and again in onConfigurationChanged
        // after each rotation.
        zonequestiontab_rv?.setOrientation(resources.configuration.orientation)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Teardown releases the adapter and removes every listener and subscription. The listener
        // and refresh callbacks capture this fragment, and none of them may outlive its view.
        _Adapter.release()
        zonequestiontab_rv?.clearOnScrollListeners()
        zonequestiontab_rv?.adapter = null
        zonequestiontab_rv?.recycledViewPool?.clear()
        zonequestiontab_srl?.setOnRefreshListener(null)
        loadMoreListener = null
        // Disposing ends every bus, adapter and click subscription, so no late event calls into
        // views that are gone.
        disposables?.dispose()
        super.onDestroyView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        zonequestiontab_rv?.setOrientation(newConfig.orientation)
    }

    override fun setItems(items: List<ListItem>) {
        _Adapter.submitList(items)
        // The list jumps back to the top only until the user has scrolled once, because
        // ScrollListener sets isLoaded on the first non-zero dy. The jump is posted, so it runs
        // after the current layout pass.
        if (!presenter.isLoaded) {
            zonequestiontab_rv?.post { zonequestiontab_rv?.scrollToPosition(0) }
        }
    }

    override fun scrollToItem(position: Int) {
        // Position 0 or below is ignored, since the list already starts at the top.
        if (position <= 0) return
        zonequestiontab_rv?.let {
            ActivityUtils.runWhenLaidOut(it) {
                zonequestiontab_rv?.scrollToPosition(position)
                if (zonequestiontab_srl?.isRefreshing == false) {
                    pullRefresher?.show()
                }
            }
        }
    }

    override fun setLoadingState(isEnabled: Boolean, isPullUp: Boolean) {
        // Called when a load ends. It stops the load-more state, clears the spinner and re-enables
        // both pull-to-refresh and scrolling, which setEmptyState may have turned off.
        loadMoreListener?.setLoading(false)
        loadMoreListener?.setEnabled(isEnabled)
        zonequestiontab_srl?.isRefreshing = false
        zonequestiontab_srl?.isEnabled = true
        _LayoutManager.setScrollEnabled(true)
        if (isPullUp) {
            // A pull-up load sends the list back to the top once the new items are laid out.
            zonequestiontab_rv?.post { zonequestiontab_rv?.scrollToPosition(0) }
        }
    }

    override fun setContentSource(theme: ThemeConfig2?) {
        // With a null theme these calls pass null to the color extensions, which accept a nullable
        // receiver.
        refresh_cv?.setCardBackgroundColor(theme?.unchecked.iconBackgroundColorOf())
        refresh_tv?.setTextColor(theme?.unchecked.iconFilterColorOf())
        refresh_tv?.setCompoundDrawablesWithIntrinsicBounds(null, null, theme?.unchecked.createRefreshIcon(context!!), null)

        zonequestiontab_srl?.setProgressBackgroundColorSchemeColor(theme?.unchecked.iconBackgroundColorOf())
        zonequestiontab_srl?.setColorSchemeColors(theme?.unchecked.iconFilterColorOf())
        zonequestiontab_rv?.setScrollBarColor(theme?.unchecked.iconShadowColorOf())
        // The adapter gets the same theme, so the rows match the refresh controls.
        _Adapter.setContentSource(context!!, theme)
        updateBackground()
    }

    override fun setLayoutConfig(layoutConfig: LayoutConfig) {
        when (layoutConfig) {
            // The LARGE layout gets a 4 dp top gap above the first item, and every other layout
            // gets no padding.
            LayoutConfig.LARGE -> zonequestiontab_rv.setPadding(0, DimensionUtil.dpToPx(context, 4), 0, 0)
            else -> zonequestiontab_rv.setPadding(0, 0, 0, 0)
        }
        _Adapter.setLayoutConfig(context!!, layoutConfig)
        // The background depends on both the theme and the layout, so both setters refresh it.
        updateBackground()
    }

    private fun updateBackground() {
        // LARGE uses the theme's pressed icon color as the page background, and every other layout
        // uses its normal color.
        zonequestiontab_srl?.setBackgroundColor(
                if (presenter.layoutConfig == LayoutConfig.LARGE) presenter.getContentSource()?.unchecked.iconPressedColorOf()
                else presenter.getContentSource()?.unchecked.iconNormalColorOf())
    }

    override fun setEmptyState(isEnabled: Boolean, isLoading: Boolean) {
        // While a load is running, isEnabled true and isLoading true turn the spinner and
        // pull-to-refresh off and lock scrolling. isEnabled true and isLoading false turn both on.
        zonequestiontab_srl?.isEnabled = isEnabled && !isLoading
        zonequestiontab_srl?.isRefreshing = isEnabled && !isLoading
        _LayoutManager.setScrollEnabled(!isLoading)
    }

    override fun clearContent() {
        // Only shows a short no-network message. The current items stay in the list.
        Toast.makeText(context, R.string.msgErrorNoNetwork, Toast.LENGTH_SHORT).show()
    }

    private fun submitRefresh() {
        // Hides the pill and shows the spinner before asking for data. setLoadingState clears the
        // spinner when the result arrives.
        pullRefresher?.hide()
        zonequestiontab_srl?.isRefreshing = true
        presenter.refresh()
    }

    private fun openQuestionPage(item: QuestionPosition) {
        val question = item.question
        // The question is cached under its id before the page opens, and the page screen gets a
        // list holding just that one id.
        _DataCache.get().putQuestion(question.questionId, question)
        startActivity(QuestionPageActivity.createIntent(context!!, QuestionPageScreen(question.questionId, listOf(question.questionId), presenter.getThemeSetting(), presenter.layoutConfig, presenter.getTextSizeConfig(), presenter.getTextSizeLayoutSetting(), stackRoot = true)))
        // The click is tracked with both the list index and the server index after the page is
        // started.
        presenter.trackAction(question.questionId, item.index, question.serverIndex)
    }

    /**
     * Inner, so it can reach the presenter, the layout manager and triggerImpressions of the
     * fragment.
     */
    private inner class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Calls with no vertical movement, such as layout passes, neither mark the list as
            // loaded nor log impressions.
            if (dy == 0) return
            if (!presenter.isLoaded) presenter.isLoaded = true
            triggerImpressions()
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE) return
            // Reported only when scrolling settles to idle, so a fling gives one position rather
            // than one per frame.
            presenter.onItemSelected(_LayoutManager.findFirstVisibleItemPosition())
        }
    }

    // Schedules impression logging for the currently visible question items
    private fun triggerImpressions() {
        // Stops here unless presenter.isEmpty is true.
        if (!presenter.isEmpty) return
        val firstPos = _LayoutManager.findFirstVisibleItemPosition()
        val lastPos = _LayoutManager.findLastVisibleItemPosition()
        // A first position of -1 means nothing is visible, so there is nothing to log.
        if (firstPos < 0) return
        (firstPos..lastPos).forEach {
            val vh = zonequestiontab_rv?.findViewHolderForAdapterPosition(it)
            // Each question holder type schedules its own event with the configured impression
            // delay. Any other holder, or a position with no bound holder, is skipped.
            when (vh) {
                is QuestionViewHolder4 -> vh.scheduleImpression(presenter.getImpressionSetting().impsLogTime)
                is QuestionViewHolder -> vh.scheduleDelayedEvent(presenter.getImpressionSetting().impsLogTime)
                is QuestionViewHolder3 -> vh.scheduleClickEvent(presenter.getImpressionSetting().impsLogTime)
                is QuestionViewHolder2 -> vh.scheduleEvent(presenter.getImpressionSetting().impsLogTime)
            }
        }
    }
}
