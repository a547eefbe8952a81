/*
 * Shows one zone's article list and turns the reader's actions on it into presenter calls, screens
 * and dialogs. The component, and with it the adapter and presenter, is made once per fragment
 * instance, while listeners and Rx subscriptions are set up in onViewCreated and torn down in
 * onDestroyView. Taps and other row events arrive on the adapter's subject and are sent to
 * handlers that open articles and polls, vote, follow or report. Actions that need a signed-in
 * user are parked in a pending field and resumed from showUser. Bus events remove hidden articles,
 * forward resume signals and scroll the list back to its top.
 */
package com.welrerel.feature.zonecontenttab

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.ConnectionManager
import com.welrerel.app.EventLogger
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.feature.zonecontenttab.item.ZoneItem
import com.welrerel.app.event.ScreenEvent
import com.welrerel.app.event.ScreenSenderAction
import com.welrerel.app.fragment.BaseMvpFragment
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.device.util.ActivityUtils
import com.welrerel.di.HasComponent
import com.welrerel.feature.contentpage.ContentPageActivity
import com.welrerel.feature.contentpage.ContentPageScreen
import com.welrerel.feature.followpublisher.event.FollowPublisherAction
import com.welrerel.feature.main.MainScreen
import com.welrerel.feature.zonecontenttab.event.ContentPosition
import com.welrerel.feature.zonecontenttab.event.PollOptionSelection
import com.welrerel.feature.zonecontenttab.event.PollState
import com.welrerel.feature.injection2.PollOptionDialogFragment
import com.welrerel.feature.poll.PollActivity
import com.welrerel.feature.poll.PollScreen
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import com.welrerel.app.event.ContentIdEvent
import com.welrerel.feature.feedbackdialog.FeedbackDialog
import com.welrerel.feature.feedbackdialog.FeedbackDialogScreen
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.feature.zonecontenttab.event.ContentLabel
import com.welrerel.app.DeepLinkRouter
import com.welrerel.feature.reportadsdialog.ReportAdsDialog
import com.welrerel.feature.reportadsdialog.ReportAdsDialogScreen
import com.welrerel.feature.zonecontenttab.event.AdFeedbackInfo
import com.welrerel.feature.zonecontenttab.event.OpenUrlEvent
import com.welrerel.feature.zonecontenttab.item.NativeAdItem
import com.welrerel.repository.model.isLoggedIn
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * One zone's article list: a tab page of the news tab (ZoneTabContentFragment), of a publisher's profile and of the
 * zone screen, and the event tab's zone variant. The list is ZoneContentAdapter's items as the presenter builds
 * them; pull to refresh and the end of the list load more; a tap on an article opens it; the back key scrolls a
 * list that is away from its top back up and is handed on to MainScreen otherwise.
 */
class ZoneContentTabFragment : BaseMvpFragment<ZoneContentTabContract.ZoneContentTabView, ZoneContentTabContract.ZoneContentTabPresenter,
        ZoneContentTabViewState, ZoneContentTabScreen>(), ZoneContentTabContract.ZoneContentTabView, HasComponent<ZoneContentTabComponent>,
        ReportAdsDialog.ReportAdsDialogListener, PollOptionDialogFragment.PollOptionDialogListener {

    /**
     * Filled by component.inject at the start of onViewCreated, so none of these fields can be
     * used before the view exists. Lazy fields build their object on first get().
     */
    @Inject
    lateinit var connectionManager: ConnectionManager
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
    lateinit var serverTimeProvider: Lazy<ServerTimeProvider>
    @Inject
    lateinit var adapter: ZoneContentAdapter
    @Inject
    lateinit var videoManager: VideoPlaybackController
    @Inject
    lateinit var audioFocusManager: AudioFocusHelper
    @Inject
    lateinit var layoutManager: BaseLinearLayoutManager
    @Inject
    lateinit var networkCallback: ConnectivityManager.NetworkCallback

    /**
     * Built on first use, which needs an attached fragment because context!! throws otherwise. The
     * graph then lives as long as the fragment instance, not its view.
     */
    override val component: ZoneContentTabComponent by lazy {
        BaoMoiApplication.get(context!!).appComponent.zoneContentTabComponent(ZoneContentTabModule(this))
    }

    private var subscriptions: CompositeDisposable? = null

    /**
     * Each access looks the view up again, giving null when there is no view. That is why every
     * use goes through ?.
     */
    private val list: RecyclerView? get() = findCachedView(R.id.zonecontenttab_rv) as RecyclerView?
    private val refresh: SwipeRefreshLayout? get() = findCachedView(R.id.zonecontenttab_srl) as SwipeRefreshLayout?
    private val empty: TextView? get() = findCachedView(R.id.zonecontenttab_tv_empty) as TextView?
    private val loading: View? get() = findCachedView(R.id.zonecontenttab_pv)
    private val noConnection: View? get() = findCachedView(R.id.zonecontenttab_tv_no_connection)

    override fun getLayoutId(): Int = R.layout.zonecontenttab_fragment

    override fun createPresenter(context: Context): ZoneContentTabContract.ZoneContentTabPresenter = component.getPresenter()

    /**
     * The state is made from the screen and its two flags.
     */
    override fun createViewState(context: Context): ZoneContentTabViewState =
            ZoneContentTabViewState(screen, screen.isFlag1, screen.isFlag2)

    /**
     * The zone id makes the key unique per zone. Tabs of different zones under one host therefore
     * keep separate states, e.g. the class name followed by "123" for zone 123.
     */
    override val viewStateKey: String get() = ZoneContentTabViewState::class.java.name + screen.zone.zoneId

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // inject must run before anything below, since all of it reads injected fields.
        // super.onViewCreated is called only at the end, once the list, listeners and
        // subscriptions are in place.
        component.inject(this)
        list?.layoutManager = layoutManager
        list?.adapter = adapter
        // The adapter is enabled only after the list's first layout pass.
        list?.let { ActivityUtils.runWhenLaidOut(it, Runnable { adapter.setEnabled(true) }) }
        list?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val last = layoutManager.findLastVisibleItemPosition()
                presenter.onScrollPosition(layoutManager.findFirstVisibleItemPosition())
                // Scrolling down with the last visible row within three of the end loads more. For
                // example, with 20 items, last visible position 17 meets 17 >= 17. loadMore is
                // called again on every downward scroll step while that stays true.
                if (dy > 0 && last >= adapter.itemCount - 3) {
                    presenter.loadMore()
                }
            }
        })
        // An article row coming into view is an impression.
        list?.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // Rows whose holder is not an ItemViewHolder, or whose item is not a ZoneItem, are
                // ignored. An impression is logged on every attach, so scrolling a row out and
                // back logs it again.
                val holder = list?.getChildViewHolder(view) as? ItemViewHolder<*> ?: return
                (holder.item as? ZoneItem)?.let { presenter.logImpression(it.content.contentId, holder.adapterPosition, null) }
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
        refresh?.setOnRefreshListener { presenter.refresh() }
        // The click listener is set here, but showEmptyState's isClickable decides whether a tap
        // on the empty text retries.
        empty?.setOnClickListener { presenter.retry() }
        // Each subscription is disposed in onDestroyView and made again with the next view.
        // throttleFirst passes only the first adapter event in each 500 ms window, so a quick
        // double tap opens an article once.
        subscriptions = CompositeDisposable(
                adapter.subject.throttleFirst(500, TimeUnit.MILLISECONDS)
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe(Consumer { event ->
                            when (event) {
                                is ContentPosition -> openContent(event)
                                is ContentLabel -> hideArticle(event)
                                is FollowPublisherAction -> presenter.followPublisher(event)
                                is PollOptionSelection -> voteOnPoll(event)
                                is PollState -> openPoll(event)
                                is OpenUrlEvent -> context?.let { DeepLinkRouter.openAd(it, event) }
                                is AdFeedbackInfo -> reportAds(event)
                            }
                        }, ErrorConsumer()),
                // a reason was sent for a hidden article: its row goes
                bus.observe(ContentIdEvent::class.java)
                        .observeOn(schedulerFactory.uiScheduler())
                        .subscribe(Consumer { e -> adapter.submitList(adapter.diffItems.orEmpty().filter { (it as? ZoneItem)?.content?.contentId != e.contentId }) }, ErrorConsumer()),
                bus.observe(ScreenSenderAction::class.java)
                        .filter { it.screen == screen && (it.sender == parentFragment || it.sender == activity) }
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe(Consumer { presenter.onAppResume() }, ErrorConsumer()),
                bus.observe(ScreenEvent::class.java)
                        .filter { it.screen == screen }
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe(Consumer {
                            // canScrollVertically(-1) is true when the list is away from its top.
                            // In that case the screen event scrolls up; otherwise it is re-posted
                            // for MainScreen.
                            if (list?.canScrollVertically(-1) == true) {
                                list?.scrollToPosition(0)
                            } else {
                                bus.post(ScreenEvent(MainScreen()))
                            }
                        }, ErrorConsumer())
        )
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Subscriptions go first, so no adapter or bus event reaches the handlers while the
        // adapter is released and the list is detached.
        subscriptions?.dispose()
        adapter.release()
        list?.clearOnScrollListeners()
        list?.adapter = null
        refresh?.setOnRefreshListener(null)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The presenter is also told to resume when the parent fragment or the activity posts a
        // ScreenSenderAction for this screen.
        presenter.onAppResume()
    }

    override fun onPause() {
        presenter.onAppPause()
        super.onPause()
    }

    private fun openContent(position: ContentPosition) {
        val content = position.content
        // The article goes into the cache under its id, because ContentPageScreen carries only the
        // id and the current settings.
        dataCache.get().putContent(content.contentId, content)
        val screen = ContentPageScreen(
                content.contentId,
                presenter.getThemeConfig(),
                presenter.getLayoutConfig(),
                presenter.getTextSizeConfig(),
                presenter.getPreloadConfig(),
                presenter.getTextSizeLayoutSetting(),
                1,
                true
        )
        startActivity(ContentPageActivity.createIntent(context!!, screen))
        // The click is logged with the row's index from the event.
        presenter.logClick(content.contentId, position.index)
    }

    override fun showLoading() {
        loading?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        loading?.visibility = View.GONE
    }

    override fun showState(state: ThemeConfig2) {
        adapter.setZone(context!!, state)
    }

    /**
     * Each parked action runs at most once: its field is cleared before the action is replayed.
     * Only the latest waiting hide and the latest waiting report are kept, since each is a single
     * field.
     */
    override fun showUser(user: User) {
        // the hide that waited for the sign-in goes on
        if (isLoggedIn(user)) pendingHide?.let { pendingHide = null; hideArticle(it) }
        if (isLoggedIn(user)) pendingReportAds?.let { pendingReportAds = null; reportAds(it) }
    }

    private var pendingHide: ContentLabel? = null

    // as the recommend tab hides an article: sign-in first, then the reasons
    private fun hideArticle(event: ContentLabel) {
        // Not signed in: the event is parked and the sign-in dialog shown, and showUser resumes it
        // after sign-in. Signed in: the reasons dialog opens directly.
        if (!isLoggedIn(presenter.getUser())) {
            pendingHide = event
            LoginDialogFragment.newInstance(LoginDialogScreen(getString(R.string.login_hide_article))).show(childFragmentManager)
        } else {
            FeedbackDialog.newInstance(FeedbackDialogScreen(event.content.contentId, event.content.title, event.label)).show(childFragmentManager)
        }
    }

    // the poll's row or its comment box opens the poll, as the recommend tab opens it
    private fun openPoll(event: PollState) {
        // The poll is cached under its id before the screen opens, as articles are. The logged
        // event depends on whether the comment box (checked) was used.
        dataCache.get().putPoll(event.poll.pollId, event.poll)
        startActivity(PollActivity.createIntent(context!!, PollScreen(event.poll.pollId, event.checked, presenter.getThemeConfig(),
                presenter.getLayoutConfig(), presenter.getTextSizeLayoutSetting(), true)))
        logManager.get().logEventRes(if (event.checked) R.string.logOpenPollComment else R.string.logPollDetailsOpen)
    }

    private var pendingPollVote: PollOptionSelection? = null

    // as the recommend tab votes: an open poll, sign-in first, one option of a single-choice poll; taking back a vote
    // on a cover poll asks first
    private fun voteOnPoll(event: PollOptionSelection) {
        val poll = event.poll
        // A poll is expired when it has an end time (endTime > 0) and that time is not after
        // server time. For example, endTime 1000 and server time 1000 give 0 <= 0, so it is
        // expired. endTime 0 never expires.
        if (poll.endTime > 0 && poll.endTime - serverTimeProvider.get().get() <= 0) {
            Toast.makeText(context, R.string.poll_expired, Toast.LENGTH_SHORT).show()
        } else if (!isLoggedIn(presenter.getUser())) {
            LoginDialogFragment.newInstance(LoginDialogScreen(getString(R.string.login_poll))).show(childFragmentManager)
        } else if (!poll.allowMultiChoice && poll.numSelectedOptions > 0 && !event.pollOption.isSelected) {
            Toast.makeText(context, R.string.poll_max_votes_reached, Toast.LENGTH_LONG).show()
        } else {
            // && binds tighter than ||. The tap is a cancellation when the option is already
            // selected, or when the poll's type is not 1 and the user has voted. For example, type
            // 2, voted, with the option unselected gives true; type 1 with the option unselected
            // gives false, which is a vote.
            val canceled = event.pollOption.isSelected || poll.type != 1 && poll.isVoted
            // Only a type 2 cancellation waits for the dialog. onUnvote then sends it and onCancel
            // drops it; any other case goes to the presenter at once.
            if (canceled && poll.type == 2) {
                pendingPollVote = event
                PollOptionDialogFragment.newInstance().show(childFragmentManager)
            } else {
                presenter.votePoll(poll, event.pollOption, !canceled)
            }
        }
    }

    override fun onUnvote() {
        // The parked vote is cleared before it is sent, so a second callback does nothing.
        pendingPollVote?.let { pendingPollVote = null; presenter.votePoll(it.poll, it.pollOption, false) }
    }

    override fun onCancel() {
        pendingPollVote = null
    }

    private var pendingReportAds: AdFeedbackInfo? = null

    // the ad's "x", as the recommend tab reports an ad: sign-in first, then the reasons
    private fun reportAds(event: AdFeedbackInfo) {
        // Same sign-in-first pattern as hideArticle, with the event parked for showUser.
        if (!isLoggedIn(presenter.getUser())) {
            pendingReportAds = event
            LoginDialogFragment.newInstance(LoginDialogScreen(getString(R.string.login_report))).show(childFragmentManager)
        } else {
            ReportAdsDialog.newInstance(ReportAdsDialogScreen(event.id, event.title, event.avatar, event.message, event.feedbackEntity)).show(childFragmentManager)
        }
    }

    // the chosen reasons go to the ad row, which reports them to the ad server
    override fun onSubmit(id: String, entityIds: List<Int>) {
        (adapter.diffItems?.firstOrNull { it is NativeAdItem && it.uniqueId == id } as? NativeAdItem)?.sendFeedback(entityIds)
    }

    override fun showLayoutConfig(config: LayoutConfig) {
        adapter.setLayoutConfig(context!!, config)
    }

    override fun showError(error: Throwable) {
        // An error is shown only as the no-connection view, and only when the connection manager
        // reports no connection. Other errors change nothing here.
        if (!connectionManager.isEnabled) showNoConnection()
    }

    override fun showItems(items: List<ListItem>, hasMoreItems: Boolean) {
        adapter.submitList(items)
    }

    override fun showRefreshing(isRefreshing: Boolean) {
        refresh?.isRefreshing = isRefreshing
    }

    override fun setLoadingState(isVisible: Boolean, showProgress: Boolean) {
        // The progress view is visible only when both flags are true.
        loading?.visibility = if (isVisible && showProgress) View.VISIBLE else View.GONE
    }

    override fun scrollToPosition(position: Int) {
        list?.scrollToPosition(position)
    }

    override fun setRefreshEnabled(enabled: Boolean) {
        refresh?.isEnabled = enabled
    }

    override fun showEmptyState(showEmptyState: Boolean, showRetryButton: Boolean) {
        empty?.visibility = if (showEmptyState) View.VISIBLE else View.GONE
        // The retry tap works only while this is true.
        empty?.isClickable = showRetryButton
    }

    override fun setCurrentTab(position: Int) {
    }

    override fun setTextSize(textSizeType: Int) {
        // Rebinds every row so the adapter can apply the new size.
        adapter.notifyDataSetChanged()
    }

    override fun showNoConnection() {
        noConnection?.visibility = View.VISIBLE
    }

    override fun hideNoConnection() {
        noConnection?.visibility = View.GONE
    }

    /** ZoneContentTabModule.provideLayoutManager: the list's layout manager, which belongs to this fragment. */
    inner class LayoutManager : BaseLinearLayoutManager(this@ZoneContentTabFragment.context!!)

    /** ZoneContentTabModule.provideNetworkCallback: a connection coming back reloads a list that failed. */
    inner class NetworkCallbackImpl : ConnectivityManager.NetworkCallback() {
        /**
         * ConnectivityManager calls this off the main thread, so the work is posted to the list.
         * When there is no view, list is null and nothing runs. A list that is already ready is
         * not reloaded.
         */
        override fun onAvailable(network: Network) {
            list?.post {
                hideNoConnection()
                if (!presenter.isReady()) presenter.retry()
            }
        }
    }

    companion object FACTORY {
        fun newInstance(screen: ZoneContentTabScreen): ZoneContentTabFragment {
            val fragment = ZoneContentTabFragment()
            // The screen is set before the fragment is attached. The view state, its key and the
            // bus filters all read it.
            fragment.setScreen(screen)
            return fragment
        }
    }
}
