/*
 * Shows one zone's polls in a swipe-to-refresh list and connects the list, its scroll listeners
 * and an event bus to an MVP presenter. A Dagger component is built lazily on top of the
 * application component and injects the fragment at the start of onViewCreated, before any
 * listener reads an injected field. Adapter events pass through an Rx filter: blank events log
 * impressions, content-type events go to sharing, and the rest are throttled and then retry, vote
 * or open a poll's detail screen. Bus events addressed to this zone's screen trigger refresh,
 * scroll-to-top or retry. onDestroyView detaches the listeners and the adapter and disposes every
 * subscription.
 */
package com.welrerel.feature.zonepolltab

import com.welrerel.feature.zonecontenttab.event.isChecked
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.EventLogger
import com.welrerel.app.SlidingRefreshView
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.event.BlankEvent
import com.welrerel.app.event.ContentTypeEvent
import com.welrerel.app.event.ScreenEvent
import com.welrerel.app.event.ScreenOnlyEvent
import com.welrerel.app.event.ScreenSenderAction
import com.welrerel.app.event.ScreenSenderEvent
import com.welrerel.app.fragment.BaseMvpFragment
import com.welrerel.app.pagination.LoadMoreScrollListener
import com.welrerel.app.pagination.ScrollDirectionListener
import com.welrerel.app.screen.Screen
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.createRefreshIcon
import com.welrerel.app.theme.iconBackgroundColorOf
import com.welrerel.app.theme.iconFilterColorOf
import com.welrerel.app.theme.iconNormalColorOf
import com.welrerel.app.theme.iconPressedColorOf
import com.welrerel.app.theme.iconShadowColorOf
import com.welrerel.event.ErrorActionEvent
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.device.util.ActivityUtils
import com.welrerel.device.util.DimensionUtil
import com.welrerel.di.HasComponent
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.feature.main.MainScreen
import com.welrerel.feature.poll.PollActivity
import com.welrerel.feature.poll.PollScreen
import com.welrerel.feature.injection2.PollOptionDialogFragment
import com.welrerel.feature.zonecontenttab.event.PollOptionSelection
import com.welrerel.feature.zonecontenttab.event.PollState
import com.welrerel.feature.zonecontenttab.viewholder.MultiPollViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.PollSingleViewHolder
import com.welrerel.mvp.MvpState
import com.welrerel.mvp.Presenter
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.setting.impsLogTime
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.zonepolltab_fragment.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Serves as the presenter's view and as the listener for both the poll option dialog and the login
 * dialog.
 */
class ZonePollTabFragment : BaseMvpFragment<ZonePollTabContract.View2, ZonePollTabContract.Presenter, PollViewState, ZonePollTabScreen>(),
        ZonePollTabContract.View2,
        HasComponent<Any>, PollOptionDialogFragment.PollOptionDialogListener, LoginDialogFragment.LoginDialogListener {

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
    lateinit var adapter: ZonePollTabAdapter

    @Inject
    lateinit var layoutManager: BaseLinearLayoutManager

    @Inject
    lateinit var activityStack: List<@JvmSuppressWildcards String>

    @Inject
    lateinit var serverTimeProvider: Lazy<ServerTimeProvider>

    /**
     * Kept in a field so that setLoadingState can reset its loading and enabled flags; it is set
     * to null in onDestroyView.
     */
    private var scrollListener: LoadMoreScrollListener? = null
    /**
     * Created only for highlighted screens, so every use is null-safe and non-highlighted tabs
     * never show or hide it.
     */
    private var pullToRefresh: SlidingRefreshView? = null

    /**
     * Holds every Rx subscription made in onViewCreated, so that a single dispose in onDestroyView
     * ends them all.
     */
    private var disposables: CompositeDisposable? = null

    /**
     * Built on first access by adding a PollModule to the app component; it needs a non-null
     * context, so it must not be read before the fragment is attached.
     */
    override val component by lazy { BaoMoiApplication.get(context!!).appComponent.plus(PollModule(this)) }

    fun createController(context: Context): ZonePollTabContract.Presenter = component.presenter
    override fun createPresenter(context: Context): ZonePollTabContract.Presenter = createController(context)

    override fun createViewState(context: Context): PollViewState = createScreenPresenter(context)

    /**
     * Builds the view state from this screen's zone id; it throws a ClassCastException if the
     * screen is not a ZonePollTabScreen.
     */
    fun createScreenPresenter(context: Context): PollViewState {
        val screen = screen as ZonePollTabScreen
        return PollViewState(screen.zone.zoneId)
    }

    /**
     * Includes the zone id so that each zone tab keeps its own saved state; for example, zone 12
     * gives the class name followed by "_12".
     */
    override val viewStateKey: String get() = PollViewState::class.java.name + "_" + (screen as ZonePollTabScreen).zone.zoneId

    /**
     * On vertical movement, asks the presenter to refresh when it is not already loading, then
     * logs impressions; when scrolling settles, it reports the first visible position.
     */
    private inner class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // A dy of zero means there was no vertical movement, so no refresh or impression
            // logging happens.
            if (dy == 0) return
            if (!presenter.isLoading) {
                presenter.onRefresh(true)
            }
            logVisibleImpressions()
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    presenter.onTabSelected(layoutManager.findFirstVisibleItemPosition())
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run first, because the lateinit injected fields are read in every step below.
        component.inject(this)

        zonepolltab_rv?.let {
            it.adapter = adapter
        }

        zonepolltab_rv?.let {
            it.layoutManager = layoutManager
        }

        // Calls presenter.loadMore when the list nears its end; setLoadingState later toggles this
        // listener's flags.
        scrollListener = object : LoadMoreScrollListener(3, false) {
            override fun onLoadMore() {
                presenter.loadMore()
            }
        }
        zonepolltab_rv?.run { addOnScrollListener(scrollListener!!) }

        zonepolltab_rv?.run { addOnScrollListener(ScrollListener()) }

        // Only highlighted screens get the sliding refresh view; ScrollDirectionListener uses the
        // same dimension threshold for both scroll directions.
        if ((screen as ZonePollTabScreen).isHighlighted) {
            refresh_fl_root?.let {
                val thresholdScroll = resources.getDimension(R.dimen.thresholdScroll).toInt()
                pullToRefresh = SlidingRefreshView(it)
                zonepolltab_rv?.addOnScrollListener(ScrollDirectionListener(thresholdScroll, thresholdScroll, pullToRefresh!!))
            }
        }

        // The adapter is enabled only once the list has been laid out.
        zonepolltab_rv?.let { ActivityUtils.runWhenLaidOut(it, Runnable { adapter.setEnabled(true) }) }

        zonepolltab_srl?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                refresh()
            }
        })

        disposables = CompositeDisposable(
                adapter.subject
                        // Impression and poll share events are handled here; only the rest reach the subscriber
                        .filter {
                            // Consumes blank and content-type events here; only POLL content types
                            // act, while other types are still swallowed.
                            when (it) {
                                is BlankEvent -> {
                                    logVisibleImpressions()
                                    return@filter false
                                }
                                is ContentTypeEvent -> {
                                    when (it.type) {
                                        ContentTypeEvent.ContentType.POLL -> {
                                            presenter.onShareRequested(it.contentId, it.source, it.position, it.sourceId)
                                        }
                                        else -> {
                                        }
                                    }
                                    return@filter false
                                }
                            }
                            // Every other event type passes on to the throttled subscriber.
                            return@filter true
                        }
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe({
                            // After throttling, only the first event in each 500 ms window arrives
                            // here, so a quick double tap votes or opens detail once; event types
                            // not matched here are ignored.
                            when (it) {
                                is ErrorActionEvent -> presenter.onResume()
                                is PollOptionSelection -> handleVote(it)
                                is PollState -> openPollDetail(it)
                            }
                        }, ErrorConsumer()),
                bus.observe(ScreenSenderAction::class.java)
                        .filter { it.screen == screen as ZonePollTabScreen && (it.sender == activity || it.sender == parentFragment) }
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe({
                            // Runs when the activity or parent fragment selects this screen; the
                            // refresh button is shown only if the list is scrolled down and no
                            // refresh is in progress.
                            presenter.onScreenSelected()

                            if (zonepolltab_rv?.canScrollVertically(-1) == true && zonepolltab_srl?.isRefreshing == false) {
                                pullToRefresh?.show()
                            }

                            logVisibleImpressions()
                        }, ErrorConsumer()),
                bus.observe(ScreenSenderEvent::class.java)
                        .filter { it.screen == screen as ZonePollTabScreen && (it.sender == activity || it.sender == parentFragment) }
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe({
                            // A ScreenSenderEvent from the same senders asks the presenter to
                            // retry.
                            presenter.retry()
                        }, ErrorConsumer()),
                bus.observe(ScreenEvent::class.java)
                        .filter { it.screen == screen as ZonePollTabScreen }
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe({
                            // If the list is scrolled down, it jumps to the top and refreshes; if
                            // it is already at the top, the event is passed on as a ScreenEvent
                            // for MainScreen.
                            if (zonepolltab_rv?.canScrollVertically(-1) == true) {
                                zonepolltab_rv?.scrollToPosition(0)
                                refresh()
                            } else {
                                bus.post(ScreenEvent(MainScreen()))
                            }
                        }, ErrorConsumer()),
                bus.observe(ScreenOnlyEvent::class.java)
                        .filter { it.screen == screen as ZonePollTabScreen }
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe({
                            // Unlike ScreenEvent, this always scrolls to the top and refreshes,
                            // whatever the current position.
                            zonepolltab_rv?.scrollToPosition(0)
                            refresh()
                        }, ErrorConsumer())
        )

        refresh_fl_root?.let {
            // Taps on the refresh button are throttled to one per 500 ms, and each one triggers a
            // refresh.
            disposables?.add(com.jakewharton.rxbinding2.view.RxView.clicks(it).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(schedulerFactory.computationScheduler())
                    .subscribe({
                        refresh()
                    }, ErrorConsumer()))
        }

        // Applies the current orientation now; onConfigurationChanged applies it again on every
        // later change.
        zonepolltab_rv?.setOrientation(resources.configuration.orientation)

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Teardown releases the adapter, removes all scroll listeners including
        // ScrollDirectionListener, detaches the adapter, clears recycled views and the refresh
        // listener, and then disposes the subscriptions before calling super.
        adapter.release()

        zonepolltab_rv?.clearOnScrollListeners()

        zonepolltab_rv?.adapter = null

        zonepolltab_rv?.recycledViewPool?.clear()

        zonepolltab_srl?.setOnRefreshListener(null)

        scrollListener = null

        // Disposed but not set to null; the next onViewCreated replaces it with a new
        // CompositeDisposable.
        disposables?.dispose()

        super.onDestroyView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        zonepolltab_rv?.setOrientation(newConfig.orientation)
    }

    /**
     * The list is replaced, and when no load is running, the scroll to the top is posted so that
     * it queues behind pending view work.
     */
    override fun setItems(items: List<ListItem>) {
        adapter.submitList(items)

        if (!presenter.isLoading) {
            zonepolltab_rv?.post { zonepolltab_rv?.scrollToPosition(0) }
        }
    }

    override fun showErrorMessage(position: Int) {
        // Positions of zero or below are ignored; otherwise, after layout, the list scrolls to the
        // position and shows the refresh button if the spinner is not running.
        if (position <= 0) return
        zonepolltab_rv?.let { ActivityUtils.runWhenLaidOut(it, Runnable {
            zonepolltab_rv?.scrollToPosition(position)
            if (zonepolltab_srl?.isRefreshing == false) pullToRefresh?.show()
        }) }
    }

    /**
     * Ends a load-more round: it clears the loading flag, enables or disables further pages, stops
     * the spinner, re-enables swipe and scrolling, and optionally posts a scroll to the top.
     */
    override fun setLoadingState(enabled: Boolean, scrollToTop: Boolean) {
        scrollListener?.setLoading(false)
        scrollListener?.setEnabled(enabled)

        zonepolltab_srl?.isRefreshing = false
        zonepolltab_srl?.isEnabled = true
        layoutManager.setScrollEnabled(true)

        if (scrollToTop) {
            zonepolltab_rv?.post { zonepolltab_rv?.scrollToPosition(0) }
        }
    }

    override fun setZoneData(themeConfig: ThemeConfig2?) {
        // Every color comes from themeConfig?.unchecked, so a null theme passes null into the
        // color extension functions.
        refresh_cv?.setCardBackgroundColor(themeConfig?.unchecked.iconBackgroundColorOf())
        refresh_tv?.setTextColor(themeConfig?.unchecked.iconFilterColorOf())
        refresh_tv?.setCompoundDrawablesWithIntrinsicBounds(null, null, themeConfig?.unchecked.createRefreshIcon(context!!), null)
        zonepolltab_srl?.setProgressBackgroundColorSchemeColor(themeConfig?.unchecked.iconBackgroundColorOf())
        zonepolltab_srl?.setColorSchemeColors(themeConfig?.unchecked.iconFilterColorOf())
        zonepolltab_rv?.setScrollBarColor(themeConfig?.unchecked.iconShadowColorOf())
        adapter.setZoneData(context!!, themeConfig)
        updateBackground()
    }

    override fun setLayoutConfig(layoutConfig: LayoutConfig) {
        if (layoutConfig == LayoutConfig.LARGE) {
            // LARGE layouts get 4 dp of top padding; here the list is read without a null check,
            // so a missing view throws.
            zonepolltab_rv.setPadding(0, DimensionUtil.dpToPx(context, 4), 0, 0)
        } else {
            zonepolltab_rv.setPadding(0, 0, 0, 0)
        }
        adapter.setLayoutConfig(context!!, layoutConfig)
        updateBackground()
    }

    private fun updateBackground() {
        // Uses the pressed icon color for LARGE layouts and the normal icon color otherwise,
        // reading the presenter's current zone data; it is called after both theme and layout
        // updates.
        zonepolltab_srl?.setBackgroundColor(if (presenter.layoutConfig == LayoutConfig.LARGE) presenter.zoneData?.unchecked.iconPressedColorOf() else presenter.zoneData?.unchecked.iconNormalColorOf())
    }

    override fun setRefreshState(enabled: Boolean, loading: Boolean) {
        // Both flags equal enabled && !loading; for example, enabled true with loading true
        // disables swipe, hides the spinner and locks scrolling.
        zonepolltab_srl?.run { isEnabled = enabled && !loading }
        zonepolltab_srl?.run { isRefreshing = enabled && !loading }
        layoutManager.setScrollEnabled(!loading)
    }

    override fun onUnvote() {
        // Unvotes the selection stored by handleVote and clears it first; if nothing is stored,
        // nothing happens.
        presenter.listSetting?.let {
            presenter.onListSettingChanged(null)
            val poll = it.poll
            val option = it.pollOption
            presenter.onPollOptionVoted(poll, option, false)
        }
    }

    override fun onCancel() {
        // Clears the stored selection without voting.
        presenter.onListSettingChanged(null)
    }

    private fun refresh() {
        // Hides the sliding button, shows the spinner, and reloads through presenter.onResume.
        pullToRefresh?.hide()
        zonepolltab_srl?.isRefreshing = true
        presenter.onResume()
    }

    private fun handleVote(setting: PollOptionSelection) {
        // Checks run in order: expiry, then login, then the single-choice limit, and finally
        // either the unvote dialog or a vote toggle.
        val serverTime = serverTimeProvider.get().get()
        // An endTime of zero or below means the poll has no end; for example, endTime 1000 with
        // server time 1200 gives -200, which shows the expired toast.
        if (setting.poll.endTime - serverTime <= 0 && setting.poll.endTime > 0) {
            Toast.makeText(context, R.string.poll_expired, Toast.LENGTH_SHORT).show()
            return
        }

        // Users who are not logged in see the login dialog, and the tap is dropped.
        if (!presenter.user.isLoggedIn()) {
            LoginDialogFragment.newInstance(LoginDialogScreen(getString(R.string.login_poll))).show(childFragmentManager)
        } else {
            val poll = setting.poll
            val option = setting.pollOption

            // Refuses a different option in a single-choice poll that already has a selection;
            // tapping the selected option still passes.
            if (!poll.allowMultiChoice && poll.numSelectedOptions > 0 && !option.isSelected) {
                Toast.makeText(context, R.string.poll_max_votes_reached, Toast.LENGTH_LONG).show()
                return
            }

            // Because && binds tighter, this reads isSelected || (type != 1 && isVoted); for
            // example, a type 1 poll with an unselected option counts as not voted, so the tap
            // casts a vote.
            val isVoted = option.isSelected || poll.type != 1 && poll.isVoted
            if (isVoted && poll.type == 2) {
                // For a voted type 2 poll, the selection is stored and the dialog asks before
                // unvoting, through onUnvote or onCancel.
                presenter.onListSettingChanged(setting)
                PollOptionDialogFragment.newInstance().show(childFragmentManager)
            } else {
                // Otherwise the tap toggles: it votes when not voted and unvotes when voted.
                val isVote = !isVoted
                presenter.onPollOptionVoted(poll, option, isVote)
            }
        }
    }

    private fun openPollDetail(setting: PollState) {
        val poll = setting.poll
        // Stores the poll in ContentCache under its id before opening PollActivity with the
        // presenter's theme, layout and text size settings.
        dataCache.get().putPoll(poll.pollId, poll)
        val screen = PollScreen(poll.pollId, setting.isChecked, presenter.theme, presenter.layoutConfig, presenter.textSizeSetting, true)
        startActivity(PollActivity.createIntent(context!!, screen))
        // The logged event depends on isChecked: an open-comment event when true, a detail-open
        // event otherwise.
        logManager.get().logEventRes(
                if (setting.isChecked) R.string.logOpenPollComment else R.string.logPollDetailsOpen)
    }

    private fun logVisibleImpressions() {
        // Skips logging until the presenter is ready, and also when no item is visible, where the
        // first visible position is negative.
        if (!presenter.isReady) return

        val i = layoutManager.findFirstVisibleItemPosition()
        val j = layoutManager.findLastVisibleItemPosition()
        if (i < 0) return
        // For each visible position, single and multi poll holders schedule an impression log
        // after impsLogTime; other holders and unbound positions, where the holder is null, are
        // skipped.
        for (k in i..j) {
            val holder = zonepolltab_rv?.findViewHolderForAdapterPosition(k)
            when (holder) {
                is PollSingleViewHolder -> holder.scheduleDelayedEvent(presenter.impressionSetting.impsLogTime)
                is MultiPollViewHolder -> holder.scheduleImpressionLog(presenter.impressionSetting.impsLogTime)
            }
        }
    }

    override fun getLayoutId() = R.layout.zonepolltab_fragment

    companion object Factory {
        /**
         * Attaches the screen before the fragment is used; newInstance and factory both lead here.
         */
        fun create(screen: ZonePollTabScreen): ZonePollTabFragment {
            val fragment = ZonePollTabFragment()
            fragment.setScreen(screen)
            return fragment
        }

        /** The factory, under the name the zone poll screen and the publisher pager use. */
        val factory: Factory get() = this

        fun newInstance(screen: ZonePollTabScreen): ZonePollTabFragment = create(screen)
    }

    /**
     * Dismissal needs no handling here, so any stored selection stays until onUnvote or onCancel.
     */
    override fun onDismiss2() {
        // nothing
    }
}
