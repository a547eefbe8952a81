/*
 * Shows the comment list for one piece of content in a RecyclerView and turns taps, bus events and
 * network changes into presenter calls, screen launches and analytics logs. onViewCreated injects
 * dependencies, attaches the adapter and scroll listeners, and gathers every Rx subscription into
 * one CompositeDisposable; onDestroy releases them and unregisters the network callback. The
 * presenter answers through the view overrides, most of all showItems, showNotification and
 * showUser. Actions that need a login are parked in the pending fields and replayed by showUser
 * once the user is logged in. showNotification records a target row in scrollToPosition, which the
 * scroll button or a SenderOnlyEvent later consumes.
 */
package com.welrerel.feature.comment

import android.content.Context
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.ConnectionManager
import com.welrerel.app.EventLogger
import com.welrerel.app.ExternalUtils
import com.welrerel.app.ScrollButtonController
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.fragment.BaseMvpFragment
import com.welrerel.app.event.CheckImpressionEvent
import com.welrerel.app.event.RefreshEvent
import com.welrerel.app.event.ReloadEvent
import com.welrerel.app.scroll.EndlessScrollListener
import com.welrerel.app.scroll.ThresholdScrollListener
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.statusPrimaryColorOf
import com.welrerel.app.theme.statusAccentColorOf
import com.welrerel.app.theme.statusSecondaryColorOf
import com.welrerel.app.theme.titleColorOf
import com.welrerel.app.theme.titleShadowColorOf
import com.welrerel.app.theme.iconTintColorOf
import com.welrerel.app.theme.iconActivatedColorOf
import com.welrerel.app.util.CommentText
import com.welrerel.device.errors.EventBus
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.util.DimensionUtil
import com.welrerel.data.ContentCache
import com.welrerel.data.ContentTypeResolver
import com.welrerel.event.list.ListCountEvent
import com.welrerel.event.list.ListSelectionEvent
import com.welrerel.feature.comment.event.CommentIdFlagEvent
import com.welrerel.feature.comment.event.CommentTextEvent
import com.welrerel.feature.comment.event.CommentDismissEvent
import com.welrerel.feature.comment.event.CommentDeleteEvent
import com.welrerel.feature.comment.event.CommentEvent
import com.welrerel.feature.comment.event.CommentReplyEvent
import com.welrerel.feature.comment.event.CommentIdEvent
import com.welrerel.feature.comment.item.CommentAdsItem
import com.welrerel.feature.comment.item.CommentHeaderItem
import com.welrerel.feature.comment.item.CommentSortItem
import com.welrerel.feature.comment.item.CommentItem
import com.welrerel.feature.comment.item.CommentQuoteItem
import com.welrerel.feature.comment.item.CommentReplyQuoteItem
import com.welrerel.feature.comment.item.CommentReplyItem
import com.welrerel.feature.comment.viewholder.AdsCommentViewHolder
import com.welrerel.feature.commentdialog.CommentDialogActivity
import com.welrerel.feature.commentdialog.CommentDialogFragment
import com.welrerel.feature.commentdialog.CommentDialogScreen
import com.welrerel.feature.commentoptiondialog.CommentOptionDialogFragment
import com.welrerel.feature.commentoptiondialog.CommentOptionDialogScreen
import com.welrerel.feature.content.event.NewCommentEvent
import com.welrerel.event.MessageClickEvent
import com.welrerel.feature.content.params.PlaceholderParams
import com.welrerel.feature.contentpage.ContentPageActivity
import com.welrerel.feature.contentpage.ContentPageScreen
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.feature.publisherprofile.PublisherProfileActivity
import com.welrerel.feature.publisherprofile.PublisherProfileScreen
import com.welrerel.feature.replycomment.ReplyCommentActivity
import com.welrerel.feature.replycomment.ReplyCommentScreen
import com.welrerel.feature.replycomment.event.ReplyCommentResultEvent
import com.welrerel.feature.reportadsdialog.ReportAdsDialog
import com.welrerel.feature.reportadsdialog.ReportAdsDialogScreen
import com.welrerel.feature.reportdialog.ReportDialogActivity
import com.welrerel.feature.reportdialog.ReportDialogScreen
import com.welrerel.feature.topiccomment.events.SenderEvent
import com.welrerel.feature.topiccomment.events.SenderMessageEvent
import com.welrerel.feature.topiccomment.events.SenderOnlyEvent
import com.welrerel.feature.videodetail.events.SenderAction
import com.welrerel.feature.videodetail.events.SenderSignal
import com.welrerel.feature.videodetail.events.ReplyCommentEvent
import com.welrerel.feature.videodetail.events.StatusEvent
import com.welrerel.feature.videodetail.events.SenderMessage
import com.welrerel.feature.videodetail.events.SenderUpdate
import com.welrerel.feature.zonecontenttab.event.OpenLinkEvent
import com.welrerel.feature.zonecontenttab.event.AdFeedbackInfo
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.OpenType
import com.welrerel.repository.model.User
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.setting.CommentSetting
import com.welrerel.repository.model.setting.PlaceHolderSetting
import com.welrerel.repository.model.setting.getPopupReportCommentMsg
import com.welrerel.repository.model.setting.getStableConnectionTime
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.ui.PageFragment
import com.welrerel.di.HasComponent
import com.jakewharton.rxbinding2.view.RxView
import dagger.Lazy
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.comment_fragment.*
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.abs

/**
 * Besides the MVP view contract, it implements the option, login and ads-report dialog listeners,
 * and it shows those dialogs on childFragmentManager; the overrides further down (onReplyComment,
 * onDeleteComment, onReportComment, onDismiss2, onSubmit) belong to those interfaces.
 */
class CommentFragment : BaseMvpFragment<CommentContract.CommentView, CommentContract.CommentPresenter, CommentState, CommentScreen>(),
        CommentContract.CommentView,
        PageFragment,
        HasComponent<CommentComponent2>,
        CommentOptionDialogFragment.CommentOptionListener,
        LoginDialogFragment.LoginDialogListener,
        ReportAdsDialog.ReportAdsDialogListener {

    /**
     * Running total of absolute vertical scroll in pixels since the list last went idle.
     * ScrollListener resets it to 0 on idle, and compares it against 20dp to decide when a pending
     * topic scroll is reported.
     */
    var scrollOffset: Int = 0
    @Inject
    lateinit var _SchedulerFactory: SchedulerFactory
    @Inject
    lateinit var _LogManager: Lazy<EventLogger>
    @Inject
    lateinit var _Bus: EventBus
    @Inject
    lateinit var _DataCache: Lazy<ContentCache>
    @Inject
    lateinit var _ConnectionManager: ConnectionManager
    @Inject
    lateinit var _Adapter: CommentAdapter
    @Inject
    lateinit var _LayoutManager: LinearLayoutManager
    /**
     * The same instance is passed to registerNetworkCallback in onViewCreated and to
     * unregisterNetworkCallback in onDestroy.
     */
    @Inject
    lateinit var _NetworkCallBack: ConnectivityManager.NetworkCallback
    @Inject
    lateinit var contentTypeResolver: Lazy<ContentTypeResolver>
    /**
     * Kept so setRefreshing can reset and enable paging; it is set to null in onDestroy.
     */
    private var scrollListener: EndlessScrollListener? = null
    /**
     * Only created when scroll_comment_fl_root exists, so every scrollHelper?.show()/hide() does
     * nothing in layouts without that view.
     */
    private var scrollHelper: ScrollButtonController? = null
    /**
     * Holds every subscription made in onViewCreated. It is disposed before it is replaced, so a
     * second onViewCreated does not leave the earlier subscriptions running.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * The pending stable-connection timer. It is disposed on each new network and on loss, so only
     * the latest timer can fire a retry.
     */
    private var networkDisposable: Disposable? = null
    /**
     * These pending fields (together with pendingUserName) hold a like, report or ads-report
     * action taken while logged out. showUser replays each one after login, and onDismiss2 drops
     * them.
     */
    private var pendingLikeAction: CommentIdFlagEvent? = null
    private var pendingCommentId: String? = null
    private var pendingUserName: String? = null
    private var pendingAdsAction: AdFeedbackInfo? = null
    /**
     * True while the scroll message describes a comment notification. The first jump to the target
     * calls presenter.clearNotification once and then resets the flag.
     */
    private var hasNewComment = false
    /**
     * Armed by a SenderMessageEvent whose sender is this fragment. ScrollListener clears it after
     * posting one SenderEvent once the list has moved more than 20dp.
     */
    private var topicScrollPending = false
    /**
     * Set just before the reload that follows a successful reply. The next showNotification in
     * non-topic mode consumes it instead of posting SenderMessageEvent, so that reload does not
     * raise the jump prompt.
     */
    private var replyScrollPending = false
    /**
     * Adapter position of the pending jump, or -1 when none. showNotification sets it, and the
     * scroll button click or SenderOnlyEvent uses it and resets it to -1.
     */
    private var scrollToPosition: Int = -1
    /**
     * Taken from screen.isPrefetch() in onViewCreated. It decides whether showNotification shows
     * the jump button here or forwards the prompt to the activity.
     */
    private var isTopicComment = true

    /**
     * Built on first access from the application's component plus a module that holds this
     * fragment. createPresenter and onViewCreated both read it, so context must already be
     * attached or the !! throws.
     */
    override val component: CommentComponent2 by lazy {
        BaoMoiApplication[context!!].appComponent.plus(CommentFragmentModule(this))
    }

    override fun getLayoutId(): Int = R.layout.comment_fragment

    override fun createPresenter(context: Context): CommentContract.CommentPresenter = component.presenter

    override fun createViewState(context: Context): CommentState = CommentState(screen)

    /**
     * The key is the CommentState class name, "_" and the content id, so states saved for
     * different content do not overwrite each other.
     */
    override val viewStateKey: String get() = CommentState::class.java.name + "_" + screen.content.id

    /**
     * Hands the screen to the presenter only; the fragment's own screen, set through newInstance,
     * is left unchanged.
     */
    fun bindScreen(screen: CommentScreen) {
        presenter.setScreen(screen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run first: every lateinit field used below would throw
        // UninitializedPropertyAccessException before injection.
        component.inject(this)
        comment_rv?.adapter = _Adapter
        comment_rv?.layoutManager = _LayoutManager
        // Each time this listener asks for more, the presenter loads the next page. The instance
        // is also stored in the field so setRefreshing can control it.
        val scrollListener = object : EndlessScrollListener(3, false) {
            override fun onLoadMore() {
                presenter.loadMore()
            }
        }
        isTopicComment = screen.isPrefetch()
        // For both video subtypes the error view is pinned to the top centre with 30dp of top
        // padding. Any exception here is swallowed so setup continues.
        if (screen.subType == CommentScreen.SubType.VIDEOV2 || screen.subType == CommentScreen.SubType.VIDEOV2SQUARE) {
            try {
                val params = error_rl_root?.layoutParams as? FrameLayout.LayoutParams
                params?.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                error_rl_root?.layoutParams = params
                error_rl_root?.setPadding(0, DimensionUtil.dpToPx(context, 30), 0, 0)
            } catch (e: Exception) {
            }
        }
        // Runs independently of the video block. For a video screen that is not a prefetch,
        // gravity ends up as CENTER while the 30dp top padding stays.
        if (!screen.isPrefetch()) {
            try {
                val params = error_rl_root?.layoutParams as? FrameLayout.LayoutParams
                params?.gravity = Gravity.CENTER
                error_rl_root?.layoutParams = params
            } catch (e: Exception) {
            }
        }
        this.scrollListener = scrollListener
        comment_rv?.addOnScrollListener(scrollListener)
        // A second, inner listener handles impression counting on idle and the topic-scroll
        // distance check.
        comment_rv?.addOnScrollListener(ScrollListener())
        scroll_comment_fl_root?.let {
            val threshold = resources.getDimension(R.dimen.thresholdScroll).toInt()
            val helper = ScrollButtonController(it)
            scrollHelper = helper
            // The same dimension is passed for both thresholds of the listener that drives the
            // scroll button.
            comment_rv?.addOnScrollListener(ThresholdScrollListener(threshold, threshold, helper))
        }
        // CheckImpressionEvent is handled synchronously inside the filter and dropped, so it is
        // never delayed. Every other event is debounced by 500 ms, so out of a burst of taps less
        // than 500 ms apart only the last one reaches the handler.
        val disposable0 = _Adapter.events()
                .filter {
                    // impression checks run right away and are not passed on
                    if (it is CheckImpressionEvent) {
                        countAdsImpressions()
                        false
                    } else true
                }
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(_SchedulerFactory.uiScheduler())
                .subscribe({
                    // Each event type maps to one handler, and types not listed here are ignored.
                    // Handlers run on the UI scheduler because they start activities and show
                    // dialogs.
                    when (it) {
                        is MessageClickEvent -> openCommentDialog()
                        is CommentIdEvent -> presenter.loadReplies(it.commentId)
                        is CommentTextEvent -> openCommentOptions(it)
                        is CommentIdFlagEvent -> likeComment(it)
                        is CommentReplyEvent -> openReplyWithData(it.comment, it.text, it.tagComment.commentId, it.tagComment.userName)
                        is CommentDeleteEvent -> openReplyComment(it)
                        is PlaceholderParams -> openPublisherProfileScreen()
                        is CommentEvent -> logReply(it)
                        is CommentDismissEvent -> logMoreComments()
                        is AdFeedbackInfo -> openAdsReport(it)
                        is OpenLinkEvent -> handleContentOpen(it)
                    }
                }, ErrorConsumer())
        // Reacts only when the event names this screen and comes from this fragment's activity or
        // parent fragment, so comment fragments for other screens ignore it.
        val disposable1 = _Bus.observe(RefreshEvent::class.java)
                .filter { it.screen == screen && (it.owner == activity || it.owner == parentFragment) }
                .observeOn(_SchedulerFactory.uiScheduler())
                .subscribe({
                    presenter.refresh()
                    countAdsImpressions()
                }, ErrorConsumer())
        val disposable2 = _Bus.observe(ReloadEvent::class.java)
                .filter { it.screen == screen && (it.owner == activity || it.owner == parentFragment) }
                .observeOn(_SchedulerFactory.uiScheduler())
                .subscribe({
                    // A reload also hides the jump button; scrollToPosition itself is left as it
                    // is.
                    presenter.reload()
                    scrollHelper?.hide()
                }, ErrorConsumer())
        val disposable3 = _Bus.observe(SenderUpdate::class.java)
                .filter { it.sender == activity }
                .observeOn(_SchedulerFactory.uiScheduler())
                .subscribe({
                    // Retry requested by the host activity; it passes false, while the network
                    // listener passes true.
                    presenter.retry(false)
                }, ErrorConsumer())
        val disposable4 = _Bus.observe(SenderMessage::class.java)
                .filter { it.sender == activity }
                .observeOn(_SchedulerFactory.uiScheduler())
                .subscribe({
                    scrollHelper?.hide()
                }, ErrorConsumer())
        // Only comments whose objectId equals this content's id are passed to the presenter.
        val disposable5 = _Bus.observe(NewCommentEvent::class.java)
                .filter { it.commentResult.comment.objectId == screen.content.id }
                .observeOn(_SchedulerFactory.uiScheduler())
                .subscribe({
                    presenter.onNewComment(it.commentResult)
                }, ErrorConsumer())
        // No filter, so every live instance of this fragment reacts to a reply result. On success
        // the flag is set before reload so that the next showNotification finds it; on failure the
        // list is only refreshed.
        val disposable6 = _Bus.observe(ReplyCommentResultEvent::class.java)
                .observeOn(_SchedulerFactory.uiScheduler())
                .subscribe({
                    if (it.isSuccess) {
                        replyScrollPending = true
                        presenter.reload()
                        scrollHelper?.hide()
                    } else {
                        presenter.refresh()
                        scrollHelper?.hide()
                    }
                }, ErrorConsumer())
        // Does the same jump as tapping the scroll button, but without the topic-scroll log. It
        // does nothing when scrollToPosition is -1.
        val disposable7 = _Bus.observe(SenderOnlyEvent::class.java)
                .filter { it.sender == activity }
                .observeOn(_SchedulerFactory.uiScheduler())
                .subscribe({
                    if (scrollToPosition >= 0) {
                        scrollHelper?.hide()
                        // Offset 0 puts the top of the target row at the top of the list.
                        _LayoutManager.scrollToPositionWithOffset(scrollToPosition, 0)
                        scrollToPosition = -1
                        _LogManager.get().log(R.string.logCommentArticleScroll)
                        if (hasNewComment) {
                            presenter.clearNotification()
                            hasNewComment = false
                        }
                    }
                }, ErrorConsumer())
        // The filter compares against this fragment. Events this fragment posts itself use the
        // activity as sender, so they never re-arm its own flag.
        val disposable8 = _Bus.observe(SenderMessageEvent::class.java)
                .filter { it.sender == this@CommentFragment }
                .observeOn(_SchedulerFactory.uiScheduler())
                .subscribe({
                    topicScrollPending = true
                }, ErrorConsumer())
        disposables?.dispose()
        // Replaces any earlier set. The retry and scroll-button clicks below are added to the same
        // composite, so onDestroy disposes them together.
        disposables = CompositeDisposable(disposable0, disposable1, disposable2, disposable3, disposable4, disposable5, disposable6, disposable7, disposable8)
        // Retry taps are debounced by 500 ms like adapter events, so double taps cause one retry.
        error_tv_action?.let { disposables?.add(RxView.clicks(it)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(_SchedulerFactory.uiScheduler())
                .subscribe({
                    presenter.retry(false)
                }, ErrorConsumer())) }
        scroll_comment_fl_root?.let {
            disposables?.add(RxView.clicks(it)
                    .debounce(500, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.uiScheduler())
                    .subscribe({
                        // After the jump, scrollToPosition becomes -1, so another tap does nothing
                        // until showNotification records a new target. A pending notification is
                        // cleared once; otherwise non-prefetch screens log a topic scroll.
                        if (scrollToPosition >= 0) {
                            scrollHelper?.hide()
                            _LayoutManager.scrollToPositionWithOffset(scrollToPosition, 0)
                            scrollToPosition = -1
                            _LogManager.get().log(R.string.logCommentArticleScroll)
                            if (hasNewComment) {
                                presenter.clearNotification()
                                hasNewComment = false
                            } else {
                                if (!screen.isPrefetch()) {
                                    _LogManager.get().log(R.string.logCommentTopicScroll)
                                }
                            }
                        }

                    }, ErrorConsumer())) }
        // An empty builder gives a request with default capabilities. The callback stays
        // registered until onDestroy.
        val request: NetworkRequest = NetworkRequest.Builder().build()
        _ConnectionManager.registerNetworkCallback(request, _NetworkCallBack)
        // Applies the current orientation to the list; onConfigurationChanged repeats this when
        // the orientation changes.
        comment_rv?.setOrientation(resources.configuration.orientation)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Detaches the adapter and clears the recycled pool so no view holders outlive the fragment,
     * then disposes every subscription and the network timer before unregistering the callback
     * added in onViewCreated.
     */
    override fun onDestroy() {
        _Adapter.dispose()
        comment_rv?.clearOnScrollListeners()
        comment_rv?.adapter = null
        comment_rv?.recycledViewPool?.clear()
        scrollListener = null
        disposables?.dispose()
        networkDisposable?.dispose()
        _ConnectionManager.unregisterNetworkCallback(_NetworkCallBack)
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        comment_rv?.setOrientation(newConfig.orientation)
    }

    override fun showItems(items: List<ListItem>) {
        // The adapter's diffItems are what showNotification, onReplyComment and onSubmit search
        // for positions and ids.
        _Adapter.setItems(items)
    }

    /**
     * Always resets loading to false, and enables paging only while refreshing is true; for
     * example, setRefreshing(false) leaves onLoadMore switched off.
     */
    override fun setRefreshing(refreshing: Boolean) {
        scrollListener?.setLoading(false)
        scrollListener?.setEnabled(refreshing)
    }

    /**
     * colors may be null. The colour helpers are called on nullable receivers (colors?.chip...),
     * so each one decides the colour used when there is no theme. The scroll icon is tinted with
     * SRC_IN and set as the message's left drawable.
     */
    override fun showContent(colors: ThemeConfig2?) {
        comment_rv?.setBackgroundColor(colors?.chip.titleColorOf())
        comment_rv?.setScrollBarColor(colors?.chip.titleShadowColorOf())
        scroll_comment_cv?.setCardBackgroundColor(colors?.unchecked.iconTintColorOf())
        val drawable = ContextCompat.getDrawable(context!!, R.drawable.home_icon_comment_scrolllng)
        drawable?.setColorFilter(colors?.unchecked.iconActivatedColorOf(), PorterDuff.Mode.SRC_IN)
        scroll_comment_tv_message?.setTextColor(colors?.unchecked.iconActivatedColorOf())
        scroll_comment_tv_message?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        _Adapter.setTheme(context!!, colors)
    }

    override fun showSetting(commentSetting: CommentSetting) {
        // Opens the comment dialog only if the presenter's open flag is still set.
        openCommentDialogFromScreen()
    }

    /**
     * Deferred actions replay only for a logged-in user, in the order like, report, ads report.
     * Each field is cleared before its replay, so if the replay parks the action again, that new
     * value is kept.
     */
    override fun showUser(user: User?) {
        openCommentDialogFromScreen()
        if (user.isLoggedIn()) {
            pendingLikeAction?.let {
                pendingLikeAction = null
                likeComment(it)
            }
            pendingCommentId?.let {
                pendingCommentId = null
                onReportComment(it, pendingUserName)
            }
            pendingAdsAction?.let {
                pendingAdsAction = null
                openAdsReport(it)
            }
        }
    }

    override fun setLoadingMore(loadingMore: Boolean) {
        // Shows error_rl_root while loadingMore is true and hides it with GONE otherwise.
        error_rl_root?.visibility = if (loadingMore) View.VISIBLE else View.GONE
    }

    /**
     * Picks the prompt text, then on a later UI pass looks in the adapter items for a row to jump
     * to. With a notification it matches any of four comment item kinds whose id equals the
     * notified comment's parent id; without one it takes the USER sort row.
     */
    override fun showNotification(commentNotification: CommentNotification?) {
        val message = if(commentNotification != null) {
            if (commentNotification.isTagComment) getString(R.string.msgNewTagReply) else getString(R.string.msgNewCommentNotiAction)
        } else getString(R.string.scroll_comment_message)
        scroll_comment_tv_message?.text = message
        hasNewComment = (commentNotification != null)
        comment_rv?.post {
            val items = _Adapter.diffItems
            var position = -1
            if (items != null) {
                for (i in items.indices) {
                    val item = items[i]
                    // The match is on the parent's id, so the jump lands on the thread the new
                    // reply belongs to, not on the reply itself.
                    if (commentNotification != null && item is CommentItem && item.comment.commentId == commentNotification.comment.parent?.commentId) {
                        position = i
                        break
                    }
                    if (commentNotification != null && item is CommentQuoteItem && item.comment.commentId == commentNotification.comment.parent?.commentId) {
                        position = i
                        break
                    }
                    if (commentNotification != null && item is CommentReplyQuoteItem && item.comment.commentId == commentNotification.comment.parent?.commentId) {
                        position = i
                        break
                    }
                    if (commentNotification != null && item is CommentReplyItem && item.comment.commentId == commentNotification.comment.parent?.commentId) {
                        position = i
                        break
                    }
                    if (commentNotification == null && item is CommentSortItem && item.type == CommentSortItem.CommentSortType.USER) {
                        position = i
                        break
                    }
                }
            }
            // No match leaves the state unchanged, including an earlier scrollToPosition.
            if (position >= 0) {
                // The visibility check is posted once more so it reads the layout after the items
                // settle. Example: no notification, USER row at 5, visible rows 0 to 3, so 5 is
                // past 3 and 5 is stored. A notification is always stored, even when its row is
                // visible.
                comment_rv?.post {
                    if (position < _LayoutManager.findFirstVisibleItemPosition()
                            || position > _LayoutManager.findLastVisibleItemPosition()
                            || commentNotification != null) {
                        scrollToPosition = position
                        if (isTopicComment) {
                            scrollHelper?.show()
                        } else {
                            if (!replyScrollPending) {
                                // Non-topic screens let the activity show the prompt. The event
                                // carries the activity as sender and the chosen message.
                                _Bus.post(SenderMessageEvent(activity!!, message))
                            } else {
                                replyScrollPending = false
                            }
                        }
                    }
                }
            }
        }
    }

    override fun showRetry() {
        // Load failure is reported to the host activity as a FAIL status instead of being shown in
        // this fragment.
        _Bus.post(StatusEvent(StatusEvent.LoadStatus.FAIL, activity!!))
    }

    override fun setListState(selectionEnabled: Boolean, numSelectedItems: Int, numDeletedItems: Int) {
        // The counts and the selection flag go out as two separate bus events.
        _Bus.post(ListCountEvent(numSelectedItems, numDeletedItems))
        _Bus.post(ListSelectionEvent(selectionEnabled))
    }

    override fun onDismiss2() {
        // Called when the login dialog is dismissed, so actions parked for login are dropped
        // without running.
        pendingLikeAction = null
        pendingCommentId = null
        pendingAdsAction = null
    }

    override fun onReplyComment(commentId: String) {
        val items = _Adapter.diffItems ?: return
        for (item in items) {
            if (item is CommentItem && item.comment.commentId == commentId) {
                openReplyWithData(item.comment, null, null, null)
                break
            }
            if (item is CommentQuoteItem && item.comment.commentId == commentId) {
                openReplyWithData(item.comment, null, null, null)
                break
            }
            if (item is CommentReplyItem && item.comment.commentId == commentId) {
                openReplyWithData(item.repliedComment, "@${item.comment.userName} ", item.comment.commentId, item.comment.userName)
                break
            }
            if (item is CommentReplyQuoteItem && item.comment.commentId == commentId) {
                openReplyWithData(item.repliedComment, "@${item.comment.userName} ", item.comment.commentId, item.comment.userName)
                break
            }
        }
    }

    /**
     * Asks for confirmation first; presenter.postComment runs only from the positive button. The
     * tooltip colours come from the presenter's theme and may be null.
     */
    override fun onDeleteComment(commentId: String, objectId: String?) {
        val tooltip = presenter.getTheme()?.tooltip
        MaterialDialog.Builder(context!!)
                .title(R.string.remove_comment)
                .titleColor(tooltip.statusPrimaryColorOf())
                .positiveText(R.string.lbYes)
                .positiveColor(tooltip.statusAccentColorOf())
                .onPositive { _, _ -> presenter.postComment(commentId, objectId) }
                .negativeText(R.string.lbNo)
                .negativeColor(tooltip.statusAccentColorOf())
                .backgroundColor(tooltip.statusSecondaryColorOf())
                .show()
    }

    /**
     * A logged-out user gets the login prompt, and the comment id and name are kept so showUser
     * can replay the report. Otherwise video screens first notify the activity, then the report
     * screen opens with a styled message and a log entry.
     */
    override fun onReportComment(commentId: String, userName: String?) {
        if (!presenter.getUser().isLoggedIn()) {
            pendingCommentId = commentId
            pendingUserName = userName
            LoginDialogFragment.newInstance(LoginDialogScreen(getString(R.string.login_report))).show(childFragmentManager)
        } else {
            val screen = presenter.getCurrentScreen() ?: this.screen
            if (screen.subType == CommentScreen.SubType.VIDEOV2 || screen.subType == CommentScreen.SubType.VIDEOV2SQUARE) {
                _Bus.post(SenderAction(activity!!))
            }
            val name = userName ?: ""
            val message = SpannableStringBuilder()
            // The template is formatted with Locale.ENGLISH and the name. The span below styles
            // the last name.length characters, which matches the name only when the template ends
            // with it; for example, "… of %s" with "Lan" styles the final 3 characters.
            message.append(String.format(Locale.ENGLISH, presenter.getReportSetting().getPopupReportCommentMsg(), name))
            message.setSpan(TextAppearanceSpan(context, R.style.Text_Report_Message1), message.length - name.length, message.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            startActivity(ReportDialogActivity.createIntent(
                    context!!,
                    ReportDialogScreen(commentId, screen.content.id, ReportDialogScreen.ReportType.COMMENT, message, null, null)))
            _LogManager.get().log(R.string.logReportComment)
        }
    }

    /**
     * Finds the ads row whose uniqueKey equals id and passes the chosen reasons to it. No match,
     * or no items, does nothing.
     */
    override fun onSubmit(id: String, reasons: List<Int>) {
        (_Adapter.diffItems?.find { it is CommentAdsItem && it.uniqueKey == id } as? CommentAdsItem)?.submitFeedback(reasons)
    }

    override fun showPlaceHolder(placeHolderSetting: PlaceHolderSetting) {
    }

    override fun showCount(count: Int) {
    }

    /**
     * Counts one impression per loaded ad that is currently on screen, and only when the presenter
     * allows it. A first position of -1 means nothing is laid out, so it returns.
     */
    private fun countAdsImpressions() {
        if (!presenter.shouldCountAdsImpression()) {
            return
        }
        val firstVisibleItemPosition = _LayoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = _LayoutManager.findLastVisibleItemPosition()
        if (firstVisibleItemPosition < 0) {
            return
        }
        (firstVisibleItemPosition..lastVisibleItemPosition).forEach {
            val holder = comment_rv?.findViewHolderForAdapterPosition(it)
            if (holder is AdsCommentViewHolder && holder.item?.hasRenderableAds() == true) {
                // Switching loaded to false before counting means a later check does not count the
                // same load again. Example: a cached count of 2 for that key becomes 3.
                if (holder.item?.isLoaded() == true) {
                    holder.item?.setLoaded(false)
                    holder.item?.key?.let { objectId ->
                        val viewCount = _DataCache.get().getAdCount(objectId)
                        _DataCache.get().setAdCount(objectId, viewCount + 1)
                    }
                }
            }
        }
    }

    /**
     * OUT_WEB opens the web intent. IN_APP with a content id opens the in-app content page and
     * logs it under the "pr" label. Any other case falls back to the URL intent. Errors from
     * startActivity, such as no app to handle the intent, are swallowed.
     */
    private fun handleContentOpen(it: OpenLinkEvent) {
        if (it.openType == OpenType.OUT_WEB) {
            val intent = ExternalUtils.getWebIntent(context!!, it.url, true)
            try {
                intent?.let { startActivity(it) }
            } catch (e: Exception) {
            }
        } else {
            if (it.openType == OpenType.IN_APP && !it.contentId.isNullOrEmpty()) {
                val screen = ContentPageScreen(
                        it.contentId!!,
                        presenter.getNewThemeConfig(),
                        presenter.getLayoutConfig(),
                        presenter.getTextSizeConfig(),
                        presenter.getFontConfig(),
                        presenter.getTextSizeLayoutSetting(),
                        1,
                        true)
                startActivity(ContentPageActivity.createIntent(context!!, screen))
                presenter.logContent(it.contentId, null, "pr", it.portal, null)
            } else {
                val intent = ExternalUtils.getUrlIntent(context!!, it.url, true)
                try {
                    intent?.let { startActivity(it) }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Same login gating as likes and reports: the info is parked in pendingAdsAction until
     * showUser sees a logged-in user.
     */
    private fun openAdsReport(it: AdFeedbackInfo) {
        if (!presenter.getUser().isLoggedIn()) {
            pendingAdsAction = it
            LoginDialogFragment.newInstance(LoginDialogScreen(getString(R.string.login_report))).show(childFragmentManager)
        } else {
            ReportAdsDialog.newInstance(ReportAdsDialogScreen(
                    it.id,
                    it.title,
                    it.avatar,
                    it.message,
                    it.feedbackEntity)).show(childFragmentManager)
        }
    }

    /**
     * Stores the comment and its content in the cache under the comment id, and the reply screen
     * receives that id. Unlike openReplyWithData, it passes false in the third slot and no
     * prefilled text or tag. Only TOPIC content forwards objectType (or -1 if null) and objectId.
     */
    private fun openReplyComment(it: CommentDeleteEvent) {
        val screen = presenter.getCurrentScreen() ?: this.screen
        val c = it.comment
        _DataCache.get().putComment(c.commentId, c)
        _DataCache.get().putContentComment(c.commentId, screen.content)
        val isTopicComment = screen.content.contentType == ContentTypeResolver.ContentType.TOPIC
        val replyCommentScreen = ReplyCommentScreen(
                c.commentId,
                null,
                false,
                null,
                ReplyCommentScreen.Type.REPLY,
                c.replyCount,
                false,
                presenter.getNewThemeConfig(),
                presenter.getLayoutConfig(),
                presenter.getTextSizeLayoutSetting(),
                null,
                null,
                false,
                false,
                (if (isTopicComment) c.objectType else null) ?: -1,
                if (isTopicComment) c.objectId else null,
                0)
        openReplyScreen(replyCommentScreen)
    }

    /**
     * Logged-out likes are parked and a login prompt is shown; otherwise the id and flag go
     * straight to the presenter.
     */
    private fun likeComment(it: CommentIdFlagEvent) {
        if (!presenter.getUser().isLoggedIn()) {
            pendingLikeAction = it
            LoginDialogFragment.newInstance(LoginDialogScreen(getString(R.string.login_like_comment))).show(childFragmentManager)
        } else {
            presenter.likeComment(it.commentId, it.flag)
        }
    }

    /**
     * Opens a plain reply and logs it, adding a topic log when the screen is not a prefetch.
     */
    private fun logReply(it: CommentEvent) {
        openReplyWithData(it.comment, null, null, null)
        _LogManager.get().log(R.string.logCommentReply)
        if (!screen.isPrefetch()) {
            _LogManager.get().log(R.string.logTopicCommentReply)
        }
    }

    /**
     * Builds a per-type key; for example, ARTICLE content with id 7 gives "comment_article_7". The
     * cached value for that key becomes the dialog's first field. Content types without a key
     * return before anything opens. Video screens show the dialog as a child fragment after
     * signalling the activity; others start an activity. The fade transition is applied in both
     * cases.
     */
    private fun openCommentDialog() {
        val screen = presenter.getCurrentScreen() ?: this.screen
        val commentLogId = when (screen.content.contentType) {
            ContentTypeResolver.ContentType.ARTICLE -> "comment_article_${screen.content.id}"
            ContentTypeResolver.ContentType.VIDEO -> "comment_video_${screen.content.id}"
            ContentTypeResolver.ContentType.POLL -> "comment_poll_${screen.content.id}"
            ContentTypeResolver.ContentType.ANSWER -> "comment_answer_${screen.content.id}"
            else -> return
        }
        val type = _DataCache.get().getValue(commentLogId)
        val commentDialogScreen = CommentDialogScreen(type, screen.content.id, null, screen.content.contentType, null, null, -1, null)
        if (screen.subType == CommentScreen.SubType.VIDEOV2 || screen.subType == CommentScreen.SubType.VIDEOV2SQUARE) {
            _Bus.post(SenderSignal(activity!!))
            CommentDialogFragment.newInstance(commentDialogScreen).show(childFragmentManager)
        } else {
            startActivity(CommentDialogActivity.createIntent(context!!, commentDialogScreen))
        }
        activity?.overridePendingTransition(R.anim.fade_in, 0)
    }

    private fun logMoreComments() {
        // Loads more of the user's own comments and logs the tap.
        presenter.loadMoreMyComments()
        _LogManager.get().log(R.string.logMyCommentMore)
    }

    private fun openCommentOptions(it: CommentTextEvent) {
        val comment = it.comment
        // Owner status compares the comment's userId with the current user's. It decides both the
        // dialog title and the owner flag passed to the option dialog.
        val isCommentOwner = comment.userId == presenter.getUser()?.userId
        val screen = CommentOptionDialogScreen(
                comment.commentId,
                it.text,
                CommentText.getCommentTitle(context!!, comment.userName, isCommentOwner),
                comment.comment,
                comment.userName,
                isCommentOwner,
                it.flag)
        CommentOptionDialogFragment.newInstance(screen).show(childFragmentManager)
    }

    /**
     * Opens only when the content's commentCount is non-null. That value, the run receiver, is
     * passed as the screen's first argument.
     */
    private fun openPublisherProfileScreen() {
        val screen = presenter.getCurrentScreen() ?: this.screen
        val contentAnalytics = screen.content
        contentAnalytics.commentCount?.run {
            startActivity(PublisherProfileActivity.createIntent(context!!, PublisherProfileScreen(
                    this,
                    contentAnalytics.authorName,
                    contentAnalytics.authorId,
                    contentAnalytics.contentType,
                    true)))
        }
    }

    /**
     * Gated by the presenter's flag, which is reset after launching. Repeated showSetting/showUser
     * calls therefore open the dialog once until the presenter sets the flag again.
     */
    private fun openCommentDialogFromScreen() {
        if (!presenter.shouldOpenCommentDialog()) {
            return
        }
        val screen = presenter.getCurrentScreen() ?: this.screen
        val commentDialogScreen = CommentDialogScreen(screen.commentId(), screen.content.id, null, screen.content.contentType, null, null, -1, null)
        startActivity(CommentDialogActivity.createIntent(context!!, commentDialogScreen))
        activity?.overridePendingTransition(R.anim.fade_in, 0)
        presenter.setOpenCommentDialog(false)
    }

    /**
     * Caches the comment and its content by comment id before launch. The tag id and name are
     * forwarded only with non-empty text; for example, text null with a commentId still sends null
     * for both.
     */
    private fun openReplyWithData(comment: Comment, text: String?, commentId: String?, userName: String?) {
        val screen = presenter.getCurrentScreen() ?: this.screen
        _DataCache.get().putComment(comment.commentId, comment)
        _DataCache.get().putContentComment(comment.commentId, screen.content)
        val isTopicComment = screen.content.contentType == ContentTypeResolver.ContentType.TOPIC
        val replyCommentScreen = ReplyCommentScreen(
                comment.commentId,
                null,
                true,
                text,
                ReplyCommentScreen.Type.REPLY,
                comment.replyCount,
                false,
                presenter.getNewThemeConfig(),
                presenter.getLayoutConfig(),
                presenter.getTextSizeLayoutSetting(),
                if (text.isNullOrEmpty()) null else commentId,
                if (text.isNullOrEmpty()) null else userName,
                false,
                false,
                (if (isTopicComment) comment.objectType else null) ?: -1,
                if (isTopicComment) comment.objectId else null,
                0)
        openReplyScreen(replyCommentScreen)
    }

    /**
     * Video screens hand the reply screen to the activity through the bus; others start
     * ReplyCommentActivity. Launches for article, video, poll and answer content log the total
     * comment count; other types are not logged.
     */
    private fun openReplyScreen(screen: ReplyCommentScreen) {
        val commentScreen = presenter.getCurrentScreen() ?: this.screen
        if (commentScreen.subType == CommentScreen.SubType.VIDEOV2 || commentScreen.subType == CommentScreen.SubType.VIDEOV2SQUARE) {
            _Bus.post(ReplyCommentEvent(screen, activity!!))
        } else {
            startActivity(ReplyCommentActivity.createIntent(context!!, screen))
        }
        when (commentScreen.content.contentType) {
            ContentTypeResolver.ContentType.ARTICLE -> _LogManager.get().log(R.string.logOpenCommentDetailArticle, mapOf("totalComment" to commentScreen.commentCount()))
            ContentTypeResolver.ContentType.VIDEO -> _LogManager.get().log(R.string.logOpenCommentDetailVideo, mapOf("totalComment" to commentScreen.commentCount()))
            ContentTypeResolver.ContentType.POLL -> _LogManager.get().log(R.string.logOpenCommentDetailPoll, mapOf("totalComment" to commentScreen.commentCount()))
            ContentTypeResolver.ContentType.ANSWER -> _LogManager.get().log(R.string.logOpenCommentDetailAnswer, mapOf("totalComment" to commentScreen.commentCount()))
            else -> {}
        }
    }

    /**
     * newInstance stores the screen through the base class's setScreen; create just forwards to
     * it.
     */
    companion object Factory {
        fun newInstance(screen: CommentScreen): CommentFragment =
            CommentFragment().also {
                it.setScreen(screen)
            }

        /** The topic page's name for [newInstance]. */
        fun create(screen: CommentScreen) = newInstance(screen)
    }

    /**
     * On each new network, any earlier timer is dropped and a new one waits the configured
     * stable-connection seconds. It then retries with true, but only for article content on an
     * ARTICLE subtype. Losing the network cancels the wait. The result is observed on the UI
     * scheduler before it reaches the presenter.
     */
    inner class NetworkListener : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            networkDisposable?.dispose()
            networkDisposable = Single.timer(presenter.getNoConnectionSetting().getStableConnectionTime().toLong(), TimeUnit.SECONDS)
                    .observeOn(_SchedulerFactory.uiScheduler())
                    .subscribe({
                        val screen = presenter.getCurrentScreen() ?: this@CommentFragment.screen
                        if (screen.content.contentType == ContentTypeResolver.ContentType.ARTICLE && screen.subType == CommentScreen.SubType.ARTICLE) {
                            presenter.retry(true)
                        }
                    }, ErrorConsumer())
        }

        override fun onLost(network: Network) {
            networkDisposable?.dispose()
        }
    }

    /**
     * When scrolling stops, the distance counter is reset and visible ads are counted. While a
     * topic scroll is pending, moving past 20dp posts SenderEvent once. Example: if 20dp is 40px,
     * scrolls of 15, -15 and 15 sum to 45 and trigger it.
     */
    private inner class ScrollListener : RecyclerView.OnScrollListener() {
        private val location = IntArray(2)

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if(newState != RecyclerView.SCROLL_STATE_IDLE) {
                return
            }
            scrollOffset = 0
            countAdsImpressions()
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if(dy == 0) return
            scrollOffset += abs(dy)
            if (topicScrollPending) {
                if (scrollOffset > DimensionUtil.dpToPx(context, 20)) {
                    _Bus.post(SenderEvent(activity!!))
                    topicScrollPending = false
                }
            }
        }
    }
}
