/*
 * Runs a scrolling feed of recommended content as the view side of an MVP pair. The presenter
 * pushes items, theme, layout and user state through the show methods. Taps in the adapter arrive
 * on its subject as events: logging events are handled at once, and every other event is throttled
 * and sent to a navigation or dialog handler. Bus events for tab shown, hidden and reselect drive
 * presenter start and stop, impression logging and a delayed video autoplay. Actions that need
 * login are parked in pending fields and replayed by showUser once a logged-in user arrives. Audio
 * state is parked in presenter.autoplay while a video plays and restored afterwards.
 */
package com.welrerel.feature.recommendcontenttab

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import binding.bindBool
import com.afollestad.materialdialogs.MaterialDialog
import com.welrerel.R
import com.welrerel.app.AppFlavor
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.ConnectionManager
import com.welrerel.app.DeepLinkRouter
import com.welrerel.app.EventLogger
import com.welrerel.app.SlidingRefreshView
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.event.BlankEvent
import com.welrerel.app.event.ContentIdEvent
import com.welrerel.app.event.ContentSourceEvent
import com.welrerel.app.event.ContentTypeEvent
import com.welrerel.app.event.EmptyEvent
import com.welrerel.app.event.ScreenEvent
import com.welrerel.app.event.ScreenHiddenAction
import com.welrerel.app.event.ScreenOnlyEvent
import com.welrerel.app.event.ScreenSenderAction
import com.welrerel.app.fragment.BaseMvpFragment
import com.welrerel.app.pagination.LoadMoreScrollListener
import com.welrerel.app.pagination.ScrollDirectionListener
import com.welrerel.app.player.VideoPlayerListener
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.statusPrimaryColorOf
import com.welrerel.app.theme.statusAccentColorOf
import com.welrerel.app.theme.statusSecondaryColorOf
import com.welrerel.app.theme.iconPressedColorOf
import com.welrerel.app.theme.iconNormalColorOf
import com.welrerel.app.theme.iconBackgroundColorOf
import com.welrerel.app.theme.createRefreshIcon
import com.welrerel.app.theme.iconFilterColorOf
import com.welrerel.app.theme.iconShadowColorOf
import com.welrerel.zonecontent.subchannel.event.ChannelZoneKey
import com.welrerel.event.ErrorActionEvent
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.device.view.runAfterDrawCompleted as doDelay
import com.welrerel.device.util.DimensionUtil
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.di.HasComponent
import com.welrerel.feature.channel.tabcontent.ChannelTabContentActivity
import com.welrerel.feature.channel.tabcontent.ChannelTabContentScreen
import com.welrerel.feature.contentpage.ContentPageActivity
import com.welrerel.feature.contentpage.ContentPageScreen
import com.welrerel.feature.feedbackdialog.FeedbackDialog
import com.welrerel.feature.feedbackdialog.FeedbackDialogScreen
import com.welrerel.feature.followpublisher.event.FollowPublisherAction
import com.welrerel.feature.followpublisher.event.ViewPublisherAction
import com.welrerel.feature.injection.PersonalDialog
import com.welrerel.feature.injection2.PollOptionDialogFragment
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.feature.logindialog.LoginExpiredDialogFragment
import com.welrerel.feature.main.MainScreen
import com.welrerel.feature.poll.PollActivity
import com.welrerel.feature.poll.PollScreen
import com.welrerel.feature.publisherprofile.PublisherProfileActivity
import com.welrerel.feature.publisherprofile.PublisherProfileScreen
import com.welrerel.feature.questionpage.QuestionPageActivity
import com.welrerel.feature.questionpage.QuestionPageScreen
import com.welrerel.feature.recommendcontenttab.events.SignInClickEvent
import com.welrerel.feature.recommendcontenttab.events.MessageClickEvent
import com.welrerel.feature.reportadsdialog.ReportAdsDialog
import com.welrerel.feature.reportadsdialog.ReportAdsDialogScreen
import com.welrerel.feature.sharedialog.ShareDialogFragment
import com.welrerel.feature.sharedialog.ShareDialogScreen
import com.welrerel.feature.sharedialog.ShareImageHelper
import com.welrerel.feature.suggestfollowpublisher.SuggestFollowPublisherActivity
import com.welrerel.feature.userhistory.UserHistoryActivity
import com.welrerel.feature.videocontent.VideoContentActivity
import com.welrerel.feature.videocontent.VideoContentScreen
import com.welrerel.feature.zonecontent.ZoneContentActivity
import com.welrerel.feature.zonecontent.ZoneContentScreen
import com.welrerel.feature.zonecontenttab.event.ActionHolder
import com.welrerel.feature.zonecontenttab.event.AdFeedbackInfo
import com.welrerel.feature.zonecontenttab.event.ClosePersonalizationBannerEvent
import com.welrerel.feature.zonecontenttab.event.ContentLabel
import com.welrerel.feature.zonecontenttab.event.ContentPosition
import com.welrerel.feature.zonecontenttab.event.ItemHolder
import com.welrerel.feature.zonecontenttab.event.OpenUrlEvent
import com.welrerel.feature.zonecontenttab.event.OpenUserHistoryEvent
import com.welrerel.feature.zonecontenttab.event.PollOptionSelection
import com.welrerel.feature.zonecontenttab.event.PollState
import com.welrerel.feature.zonecontenttab.event.PublisherFollowChangedEvent
import com.welrerel.feature.zonecontenttab.event.QuestionPosition
import com.welrerel.feature.zonecontenttab.event.SectionScheme
import com.welrerel.feature.zonecontenttab.event.TopicCommentInfo
import com.welrerel.feature.zonecontenttab.item.NativeAdItem
import com.welrerel.feature.zonecontenttab.viewholder.AdViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.ChannelViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.ContentLargeViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.ContentSmallViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.InfographicViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.NativeAdViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.PollViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.PublisherSliderViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.QuestionViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.SectionBoxViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.TopicViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.VideoAdViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.ZoneContentViewHolder
import com.welrerel.feature.zonetabcontent.holder.IntHolder
import com.welrerel.feature.zonevideotab.event.OpenVideoEvent
import com.welrerel.feature.zonevideotab.event.ShareVideoEvent
import com.welrerel.feature.zonevideotab.viewholder.VideoViewHolder
import com.welrerel.repository.model.OpenType
import com.welrerel.repository.model.User
import com.welrerel.repository.model.VideoPlayData
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.VideoAutoplayConfig
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.log.LogVideo
import com.welrerel.repository.model.setting.getFormat
import com.welrerel.repository.model.setting.impsLogTime
import com.welrerel.repository.model.setting.getInterval
import com.welrerel.repository.model.setting.getMute
import com.welrerel.app.scheduling.SchedulerFactory
import com.jakewharton.rxbinding2.view.RxView
import com.quadeno.zalo.zmediaplayer.Player
import dagger.Lazy
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.recommendcontenttab_fragment.*
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Implements the dialog and video listener interfaces so that dialogs shown on
 * childFragmentManager, and the shared video controller once setListener(this) is called, report
 * back to this fragment.
 */
class RecommendContentTabFragment : BaseMvpFragment<RecommendContentTabContract.View, RecommendContentTabContract.Presenter, RecommendContentState, RecommendContentTabScreen>(),
        VideoPlayerListener, HasComponent<Any>,
        PersonalDialog.SubmitListener, PollOptionDialogFragment.PollOptionDialogListener, LoginDialogFragment.LoginDialogListener,
        RecommendContentTabContract.View, ReportAdsDialog.ReportAdsDialogListener {

    /**
     * Read from a boolean resource; createViewState passes it for all three of its flag arguments.
     */
    private val _IsPhone: Boolean by bindBool(R.bool.isPhone)
    /**
     * Set by scrollToPosition and consumed by LayoutManager.onLayoutCompleted on the first layout
     * that has items.
     */
    private var pendingScroll = false
    /**
     * Set when the personalization login dialog opens; showUser logs the feed login event once and
     * clears it, and a dismissed login dialog clears it without logging.
     */
    private var loginPending = false
    /**
     * Set when suggest-follow is blocked by login; showUser calls openSuggestFollow again after a
     * successful login.
     */
    private var loginMorePending = false

    override fun getLayoutId(): Int {
        return R.layout.recommendcontenttab_fragment
    }

    /**
     * Dagger Lazy defers building the connection manager until autoplayVideo first calls get().
     */
    @Inject
    lateinit var _ConnectionManager: Lazy<ConnectionManager>

    @Inject
    lateinit var _SchedulerFactory: SchedulerFactory

    @Inject
    lateinit var _LogManager: Lazy<EventLogger>

    @Inject
    lateinit var _Bus: EventBus

    @Inject
    lateinit var _DataCache: Lazy<ContentCache>

    @Inject
    lateinit var _ImageUrlBuilder: Lazy<ImageUrlBuilder>

    /**
     * last() is compared with activity?.toString() to decide whether this fragment's activity is
     * the topmost one; the list must not be empty at those checks, because last() throws on an
     * empty list.
     */
    @Inject
    lateinit var _ActivityStack: List<String>

    @Inject
    lateinit var _ServerTimeProvider: Lazy<ServerTimeProvider>

    /**
     * Its subject is the source of every item tap and logging event handled in onViewCreated; it
     * is released in onDestroyView.
     */
    @Inject
    lateinit var _Adapter: RecommendContentTabAdapter

    /**
     * A controller that can belong to other screens; isListener(this) is checked before stopping
     * or releasing, so that only playback owned by this fragment is touched.
     */
    @Inject
    lateinit var _VideoManager: RecommendVideoController

    @Inject
    lateinit var _AudioFocusManager: AudioFocusManager

    /**
     * Supplies the visible position range used by impression logging, ad counting and autoplay,
     * and can turn list scrolling on or off.
     */
    @Inject
    lateinit var _LayoutManager: BaseLinearLayoutManager

    /**
     * Banner action parked while the login dialog is up; replayed by showUser, dropped by
     * onLoginDialogDismissed.
     */
    private var pendingPersonalizationBanner: ActionHolder? = null
    /**
     * Hide-article request parked until login, in the same way as the banner action.
     */
    private var pendingHideArticle: ContentLabel? = null
    /**
     * Ad report request parked until login, in the same way as the banner action.
     */
    private var pendingReportAds: AdFeedbackInfo? = null

    /**
     * Built on first access with a module that holds this fragment; context!! throws if the
     * fragment is not attached at that moment.
     */
    override val component: RecommendContentTabComponent by lazy {
        BaoMoiApplication.get(context!!).appComponent.plus(RecommendContentTabModule(this@RecommendContentTabFragment))
    }

    override fun createPresenter(context: Context): RecommendContentTabContract.Presenter = component.presenter

    /**
     * The view state gets the screen category plus the phone flag in all three flag positions.
     */
    override fun createViewState(context: Context): RecommendContentState =
            RecommendContentState(screen.category, _IsPhone, _IsPhone, _IsPhone)

    /**
     * The key is the state class name.
     */
    override val viewStateKey: String get() = RecommendContentState::class.java.name

    /**
     * component.inject must run first, because every lateinit field below is read right after it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        component.inject(this)
        zonecontent_rv?.adapter = _Adapter
        zonecontent_rv?.layoutManager = _LayoutManager

        // The arguments 3 and false go to LoadMoreScrollListener as they stand; each onLoadMore
        // call asks the presenter for more items.
        val loadMoreListener = object : LoadMoreScrollListener(3, false) {
            override fun onLoadMore() {
                presenter.loadMore()
            }
        }
        // Kept so that setFooterState can reset the listener's loading flag once a page has
        // arrived.
        scrollListener = loadMoreListener

        zonecontent_rv?.addOnScrollListener(loadMoreListener)

        // Handles impression logging, saving the scroll position, ad counting and stopping or
        // starting video as the list moves.
        zonecontent_rv?.addOnScrollListener(ContentScrollListener())

        // The sliding refresh button and its direction listener exist only when the root view is
        // present; one dimension resource, truncated to Int, serves as both thresholds.
        refresh_fl_root?.let { root ->
            val threshold = (resources.getDimension(R.dimen.thresholdScroll)).toInt()
            val refreshHelper = SlidingRefreshView(root)
            this.refreshHelper = refreshHelper
            zonecontent_rv?.addOnScrollListener(ScrollDirectionListener(threshold, threshold, refreshHelper))
        }

        // The adapter is enabled only through the imported runAfterDrawCompleted helper, once the
        // list has been drawn.
        zonecontent_rv?.doDelay(Runnable { _Adapter.setEnabled(true) })

        zonecontent_srl?.setOnRefreshListener {
            reloadFeed()
        }

        // Every disposable in this array goes into one CompositeDisposable and is disposed with it
        // in onDestroyView. The adapter branch dispatches with a when that has no else branch, so
        // event types it does not list are dropped silently.
        val disposable = arrayOf(
                _Adapter.subject.filter { event ->
                    // Logging events are handled right away; the rest pass through the throttle below
                    when (event) {
                        is EmptyEvent -> {
                            // Counts a view for every loaded ad on screen.
                            markViewedItems()
                        }
                        is BlankEvent -> {
                            // Schedules impression timers for the items currently on screen.
                            logImpressions()
                        }
                        is ContentSourceEvent -> {
                            presenter.logPublisherAction(event.contentId, event.source, event.position, event.sourceId, event.type)
                        }
                        is ContentTypeEvent -> {
                            // Each content type goes to the presenter method listed here; any
                            // other type is consumed with no call.
                            with(presenter) {
                                when (event.type) {
                                    ContentTypeEvent.ContentType.VIDEO -> logImpression(event.contentId, event.source, event.position, event.sourceId)
                                    ContentTypeEvent.ContentType.POLL -> logItemHidden(event.contentId, event.position, event.sourceId)
                                    ContentTypeEvent.ContentType.QUESTION -> logItemAction(event.contentId, event.position, event.sourceId)
                                    ContentTypeEvent.ContentType.INFOGRAPHIC -> onHideItem(event.contentId, event.position)
                                    else -> {}
                                }
                            }

                        }
                        else -> return@filter true
                    }

                    // Returning false keeps handled logging events away from the throttle.
                    // throttleFirst(500 ms) then acts on all remaining event types together: a tap
                    // that opens an article at 0 ms makes a share tap at 300 ms be dropped, while
                    // a tap at 600 ms passes.
                    return@filter false
                }.throttleFirst(500, TimeUnit.MILLISECONDS).observeOn(
                        _SchedulerFactory.computationScheduler()
                ).subscribe({ event ->
                    when (event) {
                        is ErrorActionEvent -> presenter.refresh()
                        is MessageClickEvent -> openSuggestFollow()
                        is SignInClickEvent -> showPersonalizationLogin()
                        is ContentPosition -> openContentPage(event)
                        is ContentLabel -> hideArticle(event)
                        is TopicCommentInfo -> openZone(event)
                        is OpenUrlEvent -> openContentLink(event)
                        is OpenVideoEvent -> openVideo(event)
                        is ShareVideoEvent -> shareVideo(event)
                        is ActionHolder -> handlePersonalizationBanner(event)
                        is ClosePersonalizationBannerEvent -> dismissPersonalizationBanner()
                        is ChannelZoneKey -> openChannelZone(event)
                        is ItemHolder -> handleVideoPlayback(event)
                        is OpenUserHistoryEvent -> openUserHistory()
                        is FollowPublisherAction -> followPublisher(event)
                        is ViewPublisherAction -> openPublisherProfile(event)
                        is PollOptionSelection -> voteOnPoll(event)
                        is PollState -> openPoll(event)
                        is AdFeedbackInfo -> reportAds(event)
                        is QuestionPosition -> openQuestionPage(event)
                        is SectionScheme -> openIntentAndTrack(event)
                    }
                }, ErrorConsumer()),
                _Bus.observe(ScreenSenderAction::class.java).filter {
                    // Reacts only when this tab's screen is shown and the sender is the host
                    // activity or parent fragment, so shown events meant for other tabs are
                    // ignored.
                    it.screen == screen && (it.sender == activity || it.sender == parentFragment)
                }.observeOn(_SchedulerFactory.computationScheduler()).subscribe({
                    // The video listener is claimed only when the tab is visible and the host
                    // activity is topmost, so a tab behind another activity cannot take over the
                    // shared player.
                    presenter.onStart()
                    if (presenter.isTabVisible) {
                        val lastActivity = _ActivityStack.last()
                        if (lastActivity == activity?.toString()) {
                            _VideoManager.setListener(this)
                        }
                    }

                    // All of this block, including the tab-open log, runs only while the list view
                    // exists.
                    zonecontent_rv?.let {
                        // canScrollVertically(-1) is true when the list is not at the top; only
                        // then, and while no refresh is running, is the sliding refresh button
                        // shown.
                        if (it.canScrollVertically(-1)) {
                            if (zonecontent_srl?.isRefreshing == false) {
                                refreshHelper?.show()
                            }
                        }

                        logImpressions()

                        // The earlier timer is disposed first, so several shown events in a row
                        // leave one autoplay attempt, 500 ms after the last of them.
                        busDisposable?.dispose()

                        busDisposable = Single.timer(500, TimeUnit.MILLISECONDS)
                                .observeOn(_SchedulerFactory.computationScheduler())
                                .subscribe({
                                    autoplayVideo()
                                }, ErrorConsumer())
                        _LogManager.get().logEventRes(R.string.logFeedTabOpen)
                    }
                }, ErrorConsumer()),
                _Bus.observe(ScreenHiddenAction::class.java).filter {
                    // Uses the same screen and sender filter as the shown handler.
                    it.screen == screen && (it.sender == activity || it.sender == parentFragment)
                }.observeOn(_SchedulerFactory.computationScheduler()).subscribe({
                    // Playback is stopped and fully released only if this fragment owns the
                    // controller; the saved audio state is then restored.
                    presenter.onStop()
                    if (_VideoManager.isListener(this)) {
                        _VideoManager.stop()
                        _VideoManager.release(true)
                        applyVideoSettings()
                    }
                    // Cancels a pending autoplay, so a tab hidden within 500 ms of being shown
                    // starts no video.
                    busDisposable?.dispose()
                }, ErrorConsumer()),
                _Bus.observe(ScreenEvent::class.java).filter {
                    it.screen == screen
                }.observeOn(_SchedulerFactory.computationScheduler()).subscribe({
                    // A reselect on a scrolled list jumps to the top and reloads; a reselect on a
                    // list already at the top is passed on as a ScreenEvent for MainScreen.
                    if (zonecontent_rv?.canScrollVertically(-1) == true) {
                        zonecontent_rv?.scrollToPosition(0)
                        reloadFeed()
                    } else {
                        _Bus.post(ScreenEvent(MainScreen()))
                    }
                }, ErrorConsumer()),
                _Bus.observe(ScreenOnlyEvent::class.java).filter {
                    // Unlike ScreenEvent, this always jumps to the top and reloads, whatever the
                    // scroll position.
                    it.screen == screen
                }.observeOn(_SchedulerFactory.computationScheduler()).subscribe({
                    zonecontent_rv?.scrollToPosition(0)
                    reloadFeed()
                }, ErrorConsumer()),
                _Bus.observe(ContentIdEvent::class.java).observeOn(_SchedulerFactory.computationScheduler()).subscribe({
                    presenter.openUrl(it.contentId)
                }, ErrorConsumer())
        )
        // Spreads the array into one composite so that a single dispose call ends every
        // subscription above.
        subscriptions = CompositeDisposable(*disposable)
        // Taps on the refresh root reload the feed, with repeat taps inside 500 ms dropped.
        refresh_fl_root?.let { root ->
            subscriptions?.add(RxView.clicks(root)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(
                            _SchedulerFactory.computationScheduler()
                    ).subscribe({
                        reloadFeed()
                    }, ErrorConsumer())
            )
        }

        zonecontent_rv?.setOrientation(resources.configuration.orientation)

        // The base class runs only after every listener and subscription above is registered.
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Takes everything down before super: scroll listeners are cleared and the adapter detached so
     * no callback reaches views that are gone, then both the subscriptions and the pending
     * autoplay timer are disposed.
     */
    override fun onDestroyView() {
        _Adapter.release()
        zonecontent_rv?.clearOnScrollListeners()
        zonecontent_rv?.adapter = null
        zonecontent_rv?.recycledViewPool?.clear()
        zonecontent_srl?.setOnRefreshListener(null)
        scrollListener = null
        subscriptions?.dispose()
        busDisposable?.dispose()
        super.onDestroyView()
    }

    /**
     * The work is posted so that it runs after the list has laid out and the holder at
     * currentVideoPosition can be found.
     */
    override fun onResume() {
        super.onResume()

        zonecontent_rv?.post {
            if (presenter.isTabVisible) {
                val lastActivity = _ActivityStack.last()
                if (lastActivity == activity?.toString()) {
                    _VideoManager.setListener(this)
                    // wasPlaying and wasMuted are captured in onPause; playback resumes only if a
                    // video was playing then.
                    if (wasPlaying) {
                        when (val holder = zonecontent_rv?.findViewHolderForAdapterPosition(currentVideoPosition)) {
                            is VideoViewHolder -> {
                                // applyPlaybackState stores the controller's current audio flag in
                                // presenter.autoplay, so the check on the next line reads that
                                // stored flag: when it is true an empty string is passed in place
                                // of the mute setting.
                                applyPlaybackState(wasMuted)
                                _VideoManager.bindVideoItem(holder, presenter.videoSetting.getFormat(), if (presenter.autoplay == true) "" else presenter.videoSetting.getMute(), presenter.videoSetting.getInterval())
                            }
                            is VideoAdViewHolder -> {
                                applyPlaybackState(wasMuted)
                                _VideoManager.bindAdsVideoItem(holder,
                                        false, presenter.videoSetting.getMute(), presenter.videoSetting.getInterval())
                            }
                        }
                        // Cleared even when the holder at that position is no longer a video
                        // holder, so a later resume does not retry.
                        wasPlaying = false
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()

        // Only the owning fragment records the play and audio state and releases the player;
        // release(false) differs from the release(true) used when the tab is hidden.
        if (_VideoManager.isListener(this)) {
            wasPlaying = _VideoManager.isPlaying
            wasMuted = _VideoManager.isAudioEnabled
            _VideoManager.release(false)

            applyVideoSettings()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        zonecontent_rv?.setOrientation(newConfig.orientation)
    }

    /**
     * The swipe spinner is enabled and spinning only when visible is true and scrollable is false;
     * list scrolling is turned off whenever scrollable is true. For visible=true and
     * scrollable=false the spinner runs and the list still scrolls.
     */
    override fun setControlsVisible(visible: Boolean, scrollable: Boolean) {
        zonecontent_srl?.isEnabled = visible && !scrollable
        zonecontent_srl?.isRefreshing = visible && !scrollable
        _LayoutManager.setScrollEnabled(!scrollable)
    }

    /**
     * Resets the load-more listener, enables it according to empty, stops the spinner and turns
     * swipe and scrolling back on; the list jumps to the top only when scrollToTop is set.
     */
    override fun setFooterState(loading: Boolean, empty: Boolean, scrollToTop: Boolean) {
        scrollListener?.setLoading(false)
        scrollListener?.setEnabled(empty)
        zonecontent_srl?.isRefreshing = false
        zonecontent_srl?.isEnabled = true
        _LayoutManager.setScrollEnabled(true)

        if (scrollToTop) {
            zonecontent_rv?.scrollToPosition(0)
        }
    }

    override fun onRefreshComplete() {
        Toast.makeText(context, R.string.msgErrorNoNetwork, Toast.LENGTH_SHORT).show()
    }

    /**
     * Until the user has scrolled, a posted scroll keeps the list at item 0 after each submission;
     * once presenter.isScrolled is true the position is left alone.
     */
    override fun showItems(items: List<ListItem>) {
        _Adapter.submitList(items)
        if (!presenter.isScrolled) {
            zonecontent_rv?.post {
                zonecontent_rv?.scrollToPosition(0)
            }
        }
    }

    /**
     * pendingScroll is set even for position 0 or less, so the next layout still checks the
     * refresh button. Only a positive position scrolls: for 5, item 5 is placed at the top edge
     * 100 ms later.
     */
    override fun scrollToPosition(position: Int) {
        pendingScroll = true
        if (position <= 0) return
        zonecontent_rv?.postDelayed({
            _LayoutManager.scrollToPositionWithOffset(position, 0)
        }, 100)
    }

    /**
     * The theme helpers are called on a nullable receiver, so a null displayInfo still reaches
     * them. context!! requires the fragment to be attached.
     */
    override fun showPageData(displayInfo: ThemeConfig2?) {
        zonecontent_srl?.setProgressBackgroundColorSchemeColor(displayInfo?.unchecked.iconBackgroundColorOf())
        zonecontent_srl?.setColorSchemeColors(displayInfo?.unchecked.iconFilterColorOf())
        refresh_cv?.setCardBackgroundColor(displayInfo?.unchecked.iconBackgroundColorOf())
        refresh_tv?.setTextColor(displayInfo?.unchecked.iconFilterColorOf())
        refresh_tv?.setCompoundDrawablesWithIntrinsicBounds(null, null, displayInfo?.unchecked.createRefreshIcon(context!!), null)
        zonecontent_rv?.setScrollBarColor(displayInfo?.unchecked.iconShadowColorOf())
        _Adapter.updateThemeConfig(context!!, displayInfo)
        updateBackground()
    }

    /**
     * Large layout gets a 4 dp top padding and any other layout none; zonecontent_rv is used here
     * without a null check, so this needs the view to exist.
     */
    override fun showLayoutConfig(layoutConfig: LayoutConfig) {
        if (layoutConfig == LayoutConfig.LARGE) {
            zonecontent_rv.setPadding(0, DimensionUtil.dpToPx(context, 4), 0, 0)
        } else {
            zonecontent_rv.setPadding(0, 0, 0, 0)
        }
        _Adapter.updateLayoutConfig(context!!, layoutConfig)
        updateBackground()
    }

    /**
     * Reads layout and theme from the presenter rather than from arguments, so it reflects
     * whichever of the two was applied last; both showPageData and showLayoutConfig end with it.
     */
    private fun updateBackground() {
        zonecontent_srl?.setBackgroundColor(if (presenter.layoutConfig == LayoutConfig.LARGE) presenter.displayInfo?.unchecked.iconPressedColorOf()
        else presenter.displayInfo?.unchecked.iconNormalColorOf())
    }

    /**
     * Does nothing unless the user is logged in. Each parked action is read and cleared before its
     * handler runs, in this order: login log, banner, hide article, suggest follow, follow
     * publisher, report ad.
     */
    override fun showUser(user: User?) {
        if (isLoggedIn(user)) {
            if (loginPending) {
                loginPending = false
                _LogManager.get().logEventRes(R.string.logFeedTabLogin)
            }

            pendingPersonalizationBanner?.also {
                pendingPersonalizationBanner = null
                handlePersonalizationBanner(it)
            }
            pendingHideArticle?.also {
                pendingHideArticle = null
                hideArticle(it)
            }
            if (loginMorePending) {
                loginMorePending = false
                openSuggestFollow()
            }
            val followAction = presenter.pendingFollowAction
            if (followAction != null) {
                presenter.pendingFollowAction = null
                followPublisher(followAction)
            }
            val reportAdsState = pendingReportAds
            if (reportAdsState != null) {
                pendingReportAds = null
                reportAds(reportAdsState)
            }
        }
    }

    override fun logEmptyList() {
        _LogManager.get().logEventRes(R.string.logFeedEmptyList)
    }

    override fun showFollowResult(following: Boolean) {
        // Announces the change with the parent fragment, or the activity when there is none, as
        // the sender, then shows a toast and logs an event chosen by following.
        _Bus.post(PublisherFollowChangedEvent(parentFragment ?: activity))

        Toast.makeText(context, if (following) R.string.follow_publisher_success else R.string.unfollow_publisher_success, Toast.LENGTH_SHORT).show()

        _LogManager.get().logEventRes(if (following) R.string.logSliderPubSuggestedFollow else R.string.logSliderPubSuggestedUnFollow)
    }

    /**
     * A DNS failure shows the fixed no-connection text; any other error shows its own message,
     * which may be null.
     */
    override fun showError(throwable: Throwable) {
        if (throwable is UnknownHostException) {
            Toast.makeText(context, R.string.user_content_noconnection, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, throwable.message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun showRetry() {
        val fragment = LoginExpiredDialogFragment.newInstance()
        fragment.show(childFragmentManager)
    }

    /**
     * Audio focus is requested only when the player is not yet playing; the screen is kept on
     * during playback. Only VideoPlayData is logged, as MANUAL when fromUser is true and AUTO
     * otherwise.
     */
    override fun onVideoPlay(content: Any, player: Player, fromUser: Boolean) {
        if (!player.isPlaying) {
            _AudioFocusManager.requestFocus()
        }
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        when (content) {
            is VideoPlayData -> logVideoPlay(content, player.duration, player.currentPosition,
                    if (fromUser) LogVideo.Method.MANUAL else LogVideo.Method.AUTO)
        }
    }

    /**
     * Gives up audio focus only when the player has really stopped, lets the screen sleep again,
     * and logs the pause with method UNKNOWN.
     */
    override fun onVideoPause(content: Any, player: Player) {
        if (!player.isPlaying) {
            _AudioFocusManager.abandonFocus()
        }
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        when (content) {
            is VideoPlayData -> logVideoPlay(content, player.duration, player.currentPosition, LogVideo.Method.UNKNOWN)
        }
    }

    /**
     * Same steps as onVideoPause, for a stop.
     */
    override fun onVideoStop(content: Any, player: Player) {
        if (!player.isPlaying) {
            _AudioFocusManager.abandonFocus()
        }
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        when (content) {
            is VideoPlayData -> logVideoPlay(content, player.duration, player.currentPosition, LogVideo.Method.UNKNOWN)
        }
    }

    /**
     * Stops the controller after a video ends and restores the audio state saved before it
     * started.
     */
    override fun onVideoCompleted(content: Any) {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        _VideoManager.stop()
        applyVideoSettings()
    }

    /**
     * Clears all six parked login actions, so a later login replays none of them.
     */
    override fun onLoginDialogDismissed() {
        loginPending = false
        loginMorePending = false
        pendingPersonalizationBanner = null
        pendingHideArticle = null
        pendingReportAds = null
        presenter.pendingFollowAction = null
    }

    override fun onPersonalInfoSaved() {
        // The tooltip style may be null and is passed to the colour helpers as it is.
        val dialogStyle = presenter.displayInfo?.tooltip
        MaterialDialog.Builder(context!!)
                .title(R.string.personal_dialog_update_success_title)
                .titleColor(dialogStyle.statusPrimaryColorOf())
                .content(R.string.personal_dialog_update_success_message)
                .contentColor(dialogStyle.statusPrimaryColorOf())
                .positiveText(R.string.lbClose)
                .positiveColor(dialogStyle.statusAccentColorOf())
                .backgroundColor(dialogStyle.statusSecondaryColorOf())
                .show()
    }

    /**
     * Finds the native ad with this unique id among the adapter's items and forwards the reasons;
     * no match, or null items, does nothing.
     */
    override fun onSubmit(id: String, reasons: List<Int>) {
        _Adapter.diffItems?.firstOrNull { it is NativeAdItem && it.uniqueId == id }
                ?.let {
                    (it as? NativeAdItem)?.sendFeedback(reasons)
                }
    }

    /**
     * Order: signal IntHolder(0) on the bus, hide the sliding button, show the spinner, ask the
     * presenter to refresh, then stop any video and restore the audio state.
     */
    private fun reloadFeed() {
        _Bus.post(IntHolder(0))
        refreshHelper?.hide()
        zonecontent_srl?.isRefreshing = true
        presenter.refresh()
        _VideoManager.stop()
        applyVideoSettings()
    }

    private fun showPersonalizationLogin() {
        loginPending = true
        val message = getString(R.string.login_recommend)
        LoginDialogFragment.newInstance(LoginDialogScreen(message)).show(childFragmentManager)
    }

    /**
     * Logged-out users get the login dialog and loginMorePending, which showUser uses to reopen
     * this screen after login.
     */
    private fun openSuggestFollow() {
        if (!isLoggedIn(presenter.user)) {
            loginMorePending = true
            val message = getString(R.string.login_more)
            LoginDialogFragment.newInstance(LoginDialogScreen(message)).show(childFragmentManager)
        } else {
            startActivity(SuggestFollowPublisherActivity.newIntent(context!!))
            _LogManager.get().logEventRes(R.string.logFeedTabOpenSuggested)
        }
    }

    private fun openContentPage(position: ContentPosition) {
        val content = position.content
        // The full content is cached under its id before the activity starts, because the screen
        // object carries only the id and settings.
        _DataCache.get().putContent(content.contentId, content)
        val screen = ContentPageScreen(
                content.contentId,
                presenter.themeConfig,
                presenter.layoutConfig,
                presenter.textSizeConfig,
                presenter.preloadConfig,
                presenter.textSizeLayoutSetting,
                1,
                true
        )
        startActivity(ContentPageActivity.createIntent(
                context!!,
                screen
        ))
        // The logged label is the position label, falling back to the content source when that
        // label is null.
        presenter.logContentClick(content.contentId, content, position.label
                ?: content.source, position.index, content.serverIndex)
    }

    /**
     * Three routes: OUT_WEB uses getIntentForUrl and skips a null intent; IN_APP with a non-empty
     * contentId opens the content page and logs with label "pr"; every other case, including
     * IN_APP with a null or empty id, goes through getLinkIntentForUrl. Exceptions from
     * startActivity are swallowed.
     */
    private fun openContentLink(event: OpenUrlEvent) {
        if (event.type == OpenType.OUT_WEB) {
            val intent = DeepLinkRouter.getIntentForUrl(context!!, event.url, true)
            if (intent != null) {
                try {
                    startActivity(intent)
                } catch (ignored: Exception) {
                }
            }
        } else if (event.type == OpenType.IN_APP && event.contentId?.isNotEmpty() == true) {
            val screen = ContentPageScreen(
                    event.contentId,
                    presenter.themeConfig,
                    presenter.layoutConfig,
                    presenter.textSizeConfig,
                    presenter.preloadConfig,
                    presenter.textSizeLayoutSetting,
                    1,
                    true
            )
            startActivity(ContentPageActivity.createIntent(
                    context!!,
                    screen
            ))
            presenter.logContentClick(event.contentId, null, "pr", event.position, null)
        } else {
            val intent = DeepLinkRouter.getLinkIntentForUrl(context!!, event.url, true)
            try {
                startActivity(intent)
            } catch (ignored: Exception) {
            }
        }
    }

    private fun openZone(event: TopicCommentInfo) {
        val zone = Zone(event.zoneId, event.title, false)
        val followedZone = presenter.zones?.firstOrNull { it.zoneId == event.zoneId }
        // The zone screen gets the followed flag only when the zone is in the presenter's zone
        // list and the feature flag allows zone following.
        val zoneContent = followedZone != null && AppFlavor.featureFlags.isZoneFollowEnabled()
        val screen = ZoneContentScreen(zone, true, false, false, zoneContent, true, true)
        startActivity(ZoneContentActivity.createIntent(context!!, screen))
    }

    private fun openVideo(event: OpenVideoEvent) {
        val videoContent = event.videoContent
        // Cached by video id before the activity starts, as with articles.
        _DataCache.get().putVideoContent(videoContent.videoId, videoContent)
        val screen = VideoContentScreen(
                videoContent.videoId,
                -1,
                videoContent.body.source,
                presenter.themeConfig,
                presenter.layoutConfig,
                presenter.titleSizeLayoutSetting,
                true
        )
        startActivity(VideoContentActivity.createIntent(context!!, screen))
        val playData = _VideoManager.playData
        // If the controller is buffering this same video, it is left running; in every other case
        // the feed player is stopped.
        if (playData is VideoPlayData && playData.contentVideo == videoContent.body && _VideoManager.isBuffering) return

        _VideoManager.stop()
    }

    private fun shareVideo(event: ShareVideoEvent) {
        val videoContent = event.videoContent
        // Sharing is skipped silently when the video has no URL.
        val videoUrl = videoContent.url ?: return
        val videoId = videoContent.videoId
        val videoName = videoContent.title
        val videoDescription = videoContent.description
        // With no avatar the share sheet gets no images; otherwise the avatar alone is passed to
        // the helper with the value 1.
        val images: List<String> = if (videoContent.avatar == null) emptyList()
        else ShareImageHelper.getImageUrls(listOf(videoContent.avatar), 1, _ImageUrlBuilder.get())
        ShareDialogFragment.newInstance(ShareDialogScreen(
                "Video",
                videoId,
                videoUrl,
                videoName,
                videoDescription,
                images,
                showSave = false
        )).show(childFragmentManager)
        _LogManager.get().logEventRes(R.string.logVideoShare)
    }

    /**
     * Logged-out users park the banner action and see a login prompt that includes the action text
     * in upper case; logged-in users get the personal info dialog.
     */
    private fun handlePersonalizationBanner(event: ActionHolder) {
        if (!isLoggedIn(presenter.user)) {
            pendingPersonalizationBanner = event
            val message = getString(R.string.login_personal_banner, event.action.uppercase())
            LoginDialogFragment.newInstance(LoginDialogScreen(message)).show(childFragmentManager)
        } else {
            PersonalDialog.newInstance().show(childFragmentManager)
            _LogManager.get().logEventRes(R.string.logPersonalizationClickBanner)
        }
    }

    private fun openPoll(event: PollState) {
        val poll = event.poll
        // Cached by poll id before the activity starts.
        _DataCache.get().putPoll(poll.pollId, poll)
        val screen = PollScreen(
                poll.pollId,
                event.checked,
                presenter.themeConfig,
                presenter.layoutConfig,
                presenter.textSizeLayoutSetting,
                true
        )
        startActivity(PollActivity.createIntent(
                context!!,
                screen
        ))
        // The log event depends on the checked flag carried by the event.
        _LogManager.get().logEventRes(if (event.checked) R.string.logOpenPollComment else R.string.logPollDetailsOpen)
    }

    private fun voteOnPoll(event: PollOptionSelection) {
        val now = _ServerTimeProvider.get().get()
        val remaining = event.poll.endTime - now
        // Expiry is checked only when endTime is positive. With endTime 1000 and server time 1500,
        // remaining is -500 and the vote is refused; endTime 0 never expires.
        if (remaining <= 0 && event.poll.endTime > 0) {
            Toast.makeText(context, R.string.poll_expired, Toast.LENGTH_SHORT).show()
            return
        }

        // Unlike other login-gated actions, no vote is parked here, so nothing is replayed after
        // login.
        if (!isLoggedIn(presenter.user)) {
            val message = getString(R.string.login_poll)
            LoginDialogFragment.newInstance(LoginDialogScreen(message)).show(childFragmentManager)
        } else {
            val poll = event.poll
            val pollOption = event.pollOption
            // A single-choice poll that already has a selection refuses a different option;
            // tapping the selected option passes on to be cancelled.
            if (!poll.allowMultiChoice && poll.numSelectedOptions > 0 && !pollOption.isSelected) {
                Toast.makeText(context, R.string.poll_max_votes_reached, Toast.LENGTH_LONG).show()
                return
            }

            // && binds tighter than ||, so this reads isSelected || (type != 1 && isVoted). Type 1
            // with an unselected option votes even when isVoted is true; type 3 with isVoted
            // cancels directly; a cancel on type 2 first asks for confirmation.
            val canceled = pollOption.isSelected || poll.type != 1 && poll.isVoted
            if (canceled && poll.type == 2) {
                presenter.pendingPollVote = event
                PollOptionDialogFragment.newInstance().show(childFragmentManager)
            } else {
                presenter.voteOnPoll(poll, pollOption, !canceled)
            }
        }
    }

    /**
     * Confirmation from the poll dialog: the parked vote is cleared and sent as a cancel.
     */
    override fun onUnvote() {
        val event = presenter.pendingPollVote
        if (event != null) {
            presenter.pendingPollVote = null
            presenter.voteOnPoll(event.poll, event.pollOption, false)
        }
    }

    override fun onCancel() {
        presenter.pendingPollVote = null
    }

    private fun dismissPersonalizationBanner() {
        presenter.closePersonalizationBanner()
        _LogManager.get().logEventRes(R.string.logPersonalizationCloseBanner)
    }

    private fun openChannelZone(event: ChannelZoneKey) {
        val screen = ChannelTabContentScreen(event.channelZoneId, screen.category)
        startActivity(ChannelTabContentActivity.createIntent(
                context!!,
                screen
        ))
        // Passing 0 and 0 removes the open transition animation.
        activity?.overridePendingTransition(0, 0)
    }

    /**
     * A non-null item is bound as an ad video with the current audio flag kept; a null item stops
     * playback.
     */
    private fun handleVideoPlayback(event: ItemHolder) {
        val current = event.item
        if (current != null) {
            applyPlaybackState(_VideoManager.isAudioEnabled)
            _VideoManager.bindAdsVideoItem(current, true,
                    presenter.videoSetting.getMute(), presenter.videoSetting.getInterval())
        } else {
            _VideoManager.stop()
        }
    }

    private fun openUserHistory() {
        startActivity(UserHistoryActivity.newIntent(context!!))
    }

    /**
     * Logged-out users park the request until login; logged-in users get the feedback dialog for
     * this content and label.
     */
    private fun hideArticle(event: ContentLabel) {
        if (!isLoggedIn(presenter.user)) {
            pendingHideArticle = event
            val message = getString(R.string.login_hide_article)
            LoginDialogFragment.newInstance(LoginDialogScreen(message)).show(childFragmentManager)
        } else {
            val content = event.content
            val screen = FeedbackDialogScreen(content.contentId, content.title, event.label)
            FeedbackDialog.newInstance(screen).show(childFragmentManager)
            _LogManager.get().logEventRes(R.string.logHideContent)
        }
    }

    private fun followPublisher(event: FollowPublisherAction) {
        // While presenter.followingPublisher is non-null, every further follow tap is ignored.
        if (presenter.followingPublisher != null) return
        if (isLoggedIn(presenter.user)) {
            // When event.follow is true, a confirmation dialog runs first and its positive button
            // calls setPublisherFollowed with false; otherwise setPublisherFollowed is called with
            // true at once.
            if (event.follow) {
                val dialogStyle = presenter.displayInfo?.tooltip
                MaterialDialog.Builder(context!!)
                        .content(R.string.msgConfirmUnFollow)
                        .contentColor(dialogStyle.statusPrimaryColorOf())
                        .positiveText(R.string.lbYes)
                        .positiveColor(dialogStyle.statusAccentColorOf())
                        .onPositive { _, _ ->
                            presenter.setPublisherFollowed(event.publisher, false)
                        }
                        .negativeText(R.string.lbNo)
                        .negativeColor(dialogStyle.statusAccentColorOf())
                        .backgroundColor(dialogStyle.statusSecondaryColorOf())
                        .show()
            } else {
                presenter.setPublisherFollowed(event.publisher, true)
            }
        } else {
            // Parked on the presenter rather than in a fragment field; showUser and
            // onLoginDialogDismissed both clear it there.
            presenter.pendingFollowAction = event
            val message = getString(R.string.login_follow_publisher)
            LoginDialogFragment.newInstance(LoginDialogScreen(message)).show(childFragmentManager)
        }
    }

    private fun openPublisherProfile(event: ViewPublisherAction) {
        val screen = PublisherProfileScreen(
                event.publisher.id,
                event.publisher.name,
                event.publisher.icon,
                null,
                true
        )
        startActivity(PublisherProfileActivity.createIntent(
                context!!,
                screen
        ))
    }

    /**
     * Logged-out users park the report until login; logged-in users get the report dialog built
     * from the event fields.
     */
    private fun reportAds(event: AdFeedbackInfo) {
        if (!isLoggedIn(presenter.user)) {
            pendingReportAds = event
            val message = getString(R.string.login_report)
            LoginDialogFragment.newInstance(LoginDialogScreen(message)).show(childFragmentManager)
        } else {
            val screen = ReportAdsDialogScreen(event.adId, event.title, event.avatar, event.message, event.feedbackEntities)
            ReportAdsDialog.newInstance(screen).show(childFragmentManager)
        }
    }

    private fun openQuestionPage(event: QuestionPosition) {
        val question = event.question
        // The question is cached by id, and the screen gets a list holding only that one id.
        _DataCache.get().putQuestion(question.questionId, question)
        val screen = QuestionPageScreen(
                question.questionId,
                listOf(question.questionId),
                presenter.themeConfig,
                presenter.layoutConfig,
                presenter.textSizeConfig,
                presenter.textSizeLayoutSetting,
                true
        )
        startActivity(QuestionPageActivity.createIntent(context!!, screen))
        presenter.onItemShown(question.questionId, event.index, question.serverIndex)
    }

    private fun openIntentAndTrack(event: SectionScheme) {
        val intent = DeepLinkRouter.getLinkIntentForUrl(context!!, event.scheme, true)
        if (intent != null) {
            try {
                startActivity(intent)
            } catch (ignored: Exception) {
            }
        }
        // The click is reported even when no intent resolved or starting it failed.
        presenter.onItemClick(event.sectionBoxId, event.index)
    }

    private fun logVideoPlay(data: VideoPlayData, duration: Long, playtime: Long, method: LogVideo.Method) {
        // Every log from this fragment uses the NORMAL screen value, with the index values carried
        // by the play data.
        presenter.logVideoEvent(data.contentVideo.contentId, data.contentVideo.source, duration, playtime,
                method, LogVideo.Screen.NORMAL, data.index, data.serverIndex)
    }

    // Remembers the current audio state so applyVideoSettings() can restore it later
    private fun applyPlaybackState(audioEnabled: Boolean) {
        // The old flag must be saved before it is overwritten. With audio off,
        // applyPlaybackState(true) stores false and turns audio on.
        presenter.autoplay = _VideoManager.isAudioEnabled
        _VideoManager.setAudioEnabled(audioEnabled)
    }

    /**
     * Writes the saved flag back and clears it, so a second call does nothing; continuing the
     * example, audio goes back to off and presenter.autoplay becomes null.
     */
    private fun applyVideoSettings() {
        presenter.autoplay?.also {
            _VideoManager.setAudioEnabled(it)
            presenter.autoplay = null
        }
    }

    private fun logImpressions() {
        // Runs only while the tab is visible; a first position below 0 means nothing is laid out.
        if (!presenter.isTabVisible) return

        val first = _LayoutManager.findFirstVisibleItemPosition()
        val last = _LayoutManager.findLastVisibleItemPosition()
        if (first < 0) return

        for (i in first..last) {
            // Holders not yet bound return null and, like any unlisted type, are skipped; each
            // listed holder gets a timer of impsLogTime.
            when (val holder = zonecontent_rv?.findViewHolderForAdapterPosition(i)) {
                is ZoneContentViewHolder<*> -> holder.scheduleEvent(presenter.impressionSetting.impsLogTime)
                is ContentLargeViewHolder -> holder.scheduleImpression(presenter.impressionSetting.impsLogTime)
                is PollViewHolder -> holder.scheduleImpression(presenter.impressionSetting.impsLogTime)
                is VideoViewHolder -> holder.schedulePlay(presenter.impressionSetting.impsLogTime)
                is SectionBoxViewHolder -> holder.scheduleImpression(presenter.impressionSetting.impsLogTime)
                is TopicViewHolder -> holder.scheduleImpression(presenter.impressionSetting.impsLogTime)
                is QuestionViewHolder -> holder.scheduleDelayedEvent(presenter.impressionSetting.impsLogTime)
                is InfographicViewHolder -> holder.scheduleDelayedExpose(presenter.impressionSetting.impsLogTime)
                is ContentSmallViewHolder -> holder.scheduleImpression(presenter.impressionSetting.impsLogTime)
            }
        }
    }

    // Counts a view once for every loaded ad that is still waiting for its impression
    private fun markViewedItems() {
        // Unlike logImpressions, this does not check tab visibility.
        val first = _LayoutManager.findFirstVisibleItemPosition()
        val last = _LayoutManager.findLastVisibleItemPosition()
        if (first < 0) return

        for (i in first..last) {
            when (val holder = zonecontent_rv?.findViewHolderForAdapterPosition(i)) {
                is AdViewHolder -> {
                    // The pending flag is cleared before the count goes up, so each ad item adds
                    // one view at most: a stored count of 2 becomes 3, and a later pass over the
                    // same item leaves it at 3.
                    if (holder.item?.isLoaded == true) {
                        if (holder.item?.isImpressionPending == true) {
                            holder.item?.isImpressionPending = false
                            holder.item?.key?.also {
                                val count = _DataCache.get().getAdCount(it)
                                _DataCache.get().setAdCount(it, count + 1)
                            }
                        }
                    }
                }
                is NativeAdViewHolder -> {
                    if (holder.item?.isLoaded == true) {
                        if (holder.item?.isImpressionPending == true) {
                            holder.item?.isImpressionPending = false
                            holder.item?.key?.also {
                                val count = _DataCache.get().getAdCount(it)
                                _DataCache.get().setAdCount(it, count + 1)
                            }
                        }
                    }
                }
                is VideoAdViewHolder -> {
                    if (holder.item?.isLoaded == true) {
                        if (holder.item?.isImpressionPending == true) {
                            holder.item?.isImpressionPending = false
                            holder.item?.key?.also {
                                val count = _DataCache.get().getAdCount(it)
                                _DataCache.get().setAdCount(it, count + 1)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Guards, in order: topmost activity, network connected, nothing already playing, autoplay not
     * NONE, no WIFI-only autoplay on mobile data, autoplay enabled. Any failed guard ends the
     * call.
     */
    private fun autoplayVideo() {
        val lastActivity = _ActivityStack.last()
        if (lastActivity != activity?.toString()) return
        if (!_ConnectionManager.get().isConnected) return
        if (_VideoManager.isPlaying) return
        if (presenter.videoAutoplayConfig == VideoAutoplayConfig.NONE) return
        if (presenter.videoAutoplayConfig == VideoAutoplayConfig.WIFI && _ConnectionManager.get().isMobile) return
        if (!autoplayEnabled) return

        findPlayableHolder()?.also { holder ->
            currentVideoPosition = holder.adapterPosition
            when (holder) {
                is VideoViewHolder -> {
                    applyPlaybackState(true)
                    _VideoManager.bindVideoItem(holder, presenter.videoSetting.getFormat(), if (presenter.autoplay == true) "" else presenter.videoSetting.getMute(), presenter.videoSetting.getInterval())
                }
                is VideoAdViewHolder -> {
                    applyPlaybackState(true)
                    _VideoManager.bindAdsVideoItem(holder,
                            false, presenter.videoSetting.getMute(), presenter.videoSetting.getInterval())
                }
            }
        }
    }

    /**
     * Reused for each location lookup to avoid allocating; the video top is read out before the
     * list's own lookup overwrites it.
     */
    private val locationOnScreen = IntArray(2)

    // True when the vertical center of the view lies within the list bounds
    private fun isViewCentered(view: View): Boolean {
        var ok = false
        zonecontent_rv?.apply {
            view.getLocationOnScreen(locationOnScreen)
            val videoTop = locationOnScreen[1]
            getLocationOnScreen(locationOnScreen)
            val listTop = locationOnScreen[1]

            // Compares the view's center with the list's top and bottom. List top 200 and height
            // 1000 give bounds 200 to 1200; a 300 px view at 1100 has its center at 1250 and does
            // not count. A missing list gives false.
            ok = videoTop + view.height / 2 >= listTop &&
                    videoTop + view.height / 2 <= listTop + height
        }

        return ok
    }

    /**
     * Scans visible positions from the top and returns the first centered video; an ad video also
     * needs its content view to be VISIBLE.
     */
    private fun findPlayableHolder(): RecyclerView.ViewHolder? {
        val first = _LayoutManager.findFirstVisibleItemPosition()
        val last = _LayoutManager.findLastVisibleItemPosition()
        for (i in first..last) {
            when (val holder = zonecontent_rv?.findViewHolderForAdapterPosition(i)) {
                is VideoViewHolder -> {
                    if (isViewCentered(holder.container)) {
                        return holder
                    }
                }
                is VideoAdViewHolder -> {
                    if (holder.contentView.visibility == View.VISIBLE && isViewCentered(holder.videoView)) {
                        return holder
                    }
                }
            }
        }

        return null
    }

    /**
     * Set back to true whenever check stops a video or finds nothing to play.
     */
    private var autoplayEnabled: Boolean = true
    /**
     * -1 means no video has been chosen; LayoutManager uses that to decide on the first autoplay.
     */
    private var currentVideoPosition: Int = -1
    /**
     * Play and audio state captured in onPause for onResume.
     */
    private var wasPlaying: Boolean = false
    private var wasMuted: Boolean = false

    private inner class ContentScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Calls with dy 0 are ignored, so isScrolled stays false until a real vertical move.
            if (dy == 0) return

            // Once set, showItems stops forcing the list back to the top and LayoutManager stops
            // the first autoplay timer.
            if (!presenter.isScrolled) presenter.isScrolled = true

            logImpressions()

            check()
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // On idle only: save the first visible position, count ad views, then try autoplay.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) return

            presenter.saveScrollPosition(_LayoutManager.findFirstVisibleItemPosition())

            markViewedItems()

            autoplayVideo()
        }

        // Stops the playing video once it is no longer the centered one
        private fun check() {
            // Does nothing while another activity is on top.
            val lastActivity = _ActivityStack.last()
            if (lastActivity != activity?.toString()) return

            val holder = findPlayableHolder()
            // With no centered video, any playback stops and autoplay is allowed again.
            if (holder == null) {
                if (_VideoManager.isPlaying) {
                    _VideoManager.stop()
                    applyVideoSettings()
                }
                autoplayEnabled = true
            } else if (holder.adapterPosition != currentVideoPosition && currentVideoPosition >= 0
                    && !isVideoCentered(currentVideoPosition) && _VideoManager.isPlaying) {
                _VideoManager.stop()
                applyVideoSettings()
                autoplayEnabled = true
            }

            // The ad item is told of each scroll.
            if (holder is VideoAdViewHolder) {
                holder.item?.onScrolled()
            }
        }

        /**
         * A position whose holder is off screen or not a video counts as not centered.
         */
        private fun isVideoCentered(position: Int): Boolean {
            return when (val holder = zonecontent_rv?.findViewHolderForAdapterPosition(position)) {
                is VideoViewHolder -> isViewCentered(holder.container)
                is VideoAdViewHolder -> isViewCentered(holder.videoView)
                else -> false
            }
        }
    }

    private var scrollListener: LoadMoreScrollListener? = null

    /**
     * Needs an attached context when built. Each finished layout may show the refresh button and
     * start the first autoplay.
     */
    inner class LayoutManager : BaseLinearLayoutManager(this@RecommendContentTabFragment.context!!) {
        override fun onLayoutCompleted(state: RecyclerView.State?) {
            super.onLayoutCompleted(state)

            // A pending scroll is consumed only once layout has items; after 100 ms and a drawn
            // frame, the button shows if the list is off the top and no refresh is running.
            if (pendingScroll && (state?.itemCount ?: 0) > 0) {
                pendingScroll = false

                zonecontent_rv?.postDelayed({
                    zonecontent_rv?.doDelay(Runnable {
                        if (_LayoutManager.findFirstVisibleItemPosition() > 0) {
                            if (zonecontent_srl?.isRefreshing == false) {
                                refreshHelper?.show()
                            }
                        }
                    })
                }, 100)
            }

            // Until the user scrolls and while no video is chosen, each layout restarts the 500 ms
            // autoplay timer; the timer field is shared with the tab-shown handler, so either one
            // cancels the other.
            if (!presenter.isScrolled && currentVideoPosition < 0 && _VideoManager.isListener(this@RecommendContentTabFragment)) {
                busDisposable?.dispose()

                busDisposable = Single.timer(500, TimeUnit.MILLISECONDS)
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe({
                            autoplayVideo()
                        }, ErrorConsumer())
            }
        }
    }

    /**
     * Exists only when refresh_fl_root was present in onViewCreated.
     */
    private var refreshHelper: SlidingRefreshView? = null

    private var subscriptions: CompositeDisposable? = null
    /**
     * Holds the single pending delayed autoplay; disposed on hide and in onDestroyView.
     */
    private var busDisposable: Disposable? = null

    companion object {
        /**
         * The screen is set before the fragment is returned, so screen is available to
         * createViewState and the bus filters.
         */
        fun newInstance(screen: RecommendContentTabScreen): RecommendContentTabFragment = RecommendContentTabFragment().also {
            it.setScreen(screen)
        }
    }
}
