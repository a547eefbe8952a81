/*
 * Shows the related videos and comments for one video in a RecyclerView and turns adapter events,
 * event-bus messages and view clicks into presenter calls, dialogs, screens and messages to the
 * host activity. onViewCreated injects dependencies, attaches the paging, direction and impression
 * scroll listeners, and gathers every subscription into one CompositeDisposable, which
 * onDestroyView disposes. Adapter events go two ways: ad counting, impression logging and
 * item-result logging run at once inside the filter, and every other event is throttled to one per
 * 500 ms and handled on the UI scheduler. A like, comment report or ad report started while logged
 * out is kept in a pending field and replayed from onLoginStateChanged after login. Bus events
 * that carry a sender are acted on only when that sender is this fragment's activity.
 */
package com.welrerel.feature.videodetailrelated

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.DeepLinkRouter
import com.welrerel.app.EventLogger
import com.welrerel.app.SlidingRefreshPanel
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.event.BlankEvent
import com.welrerel.app.event.ContentTypeEvent
import com.welrerel.app.event.EmptyEvent
import com.welrerel.app.fragment.BaseMvpFragment
import com.welrerel.app.pagination.LoadMoreScrollListener
import com.welrerel.app.pagination.ScrollDirectionListener
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.statusAccentColorOf
import com.welrerel.app.theme.statusPrimaryColorOf
import com.welrerel.app.theme.statusSecondaryColorOf
import com.welrerel.app.theme.titleColorOf
import com.welrerel.app.theme.titleShadowColorOf
import com.welrerel.app.util.CommentText
import com.welrerel.di.HasComponent
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.data.ContentCache
import com.welrerel.data.ContentTypeResolver
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.event.PositionEvent
import com.welrerel.event.ToggleEvent
import com.welrerel.feature.comment.event.CommentDeleteEvent
import com.welrerel.feature.comment.event.CommentDismissEvent
import com.welrerel.feature.comment.event.CommentEvent
import com.welrerel.feature.comment.event.CommentIdEvent
import com.welrerel.feature.comment.event.CommentIdFlagEvent
import com.welrerel.feature.comment.event.CommentReplyEvent
import com.welrerel.feature.comment.event.CommentTextEvent
import com.welrerel.feature.comment.item.CommentAdsItem
import com.welrerel.feature.comment.item.CommentItem
import com.welrerel.feature.comment.item.CommentQuoteItem
import com.welrerel.feature.comment.item.CommentReplyItem
import com.welrerel.feature.comment.item.CommentReplyQuoteItem
import com.welrerel.feature.comment.item.CommentSortItem
import com.welrerel.feature.comment.viewholder.AdsCommentViewHolder
import com.welrerel.feature.commentdialog.CommentDialogFragment
import com.welrerel.feature.commentdialog.CommentDialogScreen
import com.welrerel.feature.commentoptiondialog.CommentOptionDialogFragment
import com.welrerel.feature.commentoptiondialog.CommentOptionDialogScreen
import com.welrerel.feature.content.params.CommentNotificationParams
import com.welrerel.feature.contentpage.ContentPageActivity
import com.welrerel.feature.contentpage.ContentPageScreen
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.feature.replycomment.ReplyCommentScreen
import com.welrerel.feature.replycomment.event.ReplyCommentDismissEvent
import com.welrerel.feature.reportadsdialog.ReportAdsDialog
import com.welrerel.feature.reportadsdialog.ReportAdsDialogScreen
import com.welrerel.feature.reportdialog.ReportDialogActivity
import com.welrerel.feature.reportdialog.ReportDialogScreen
import com.welrerel.feature.videodetail.events.SenderMessage
import com.welrerel.feature.videodetail.events.ItemSenderEvent
import com.welrerel.feature.videodetail.events.ReplyCommentEvent
import com.welrerel.feature.videodetail.events.SenderAction
import com.welrerel.feature.videodetail.events.SenderEvent
import com.welrerel.feature.videodetail.events.SenderSignal
import com.welrerel.feature.videodetail.events.SenderUpdate
import com.welrerel.feature.videodetail.events.StatusEvent
import com.welrerel.feature.videodetailrelated.event.ContentLoadedEvent
import com.welrerel.feature.videodetailrelated.event.ItemClickEvent
import com.welrerel.event.MessageClickEvent
import com.welrerel.feature.videodetailrelated.event.VideoIdEvent
import com.welrerel.feature.videodetailrelated.event.ViewMoreEvent
import com.welrerel.feature.videodetailrelated.viewholder.VideoItemViewHolder
import com.welrerel.feature.zonecontenttab.event.AdFeedbackInfo
import com.welrerel.feature.zonecontenttab.event.OpenUrlEvent
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.OpenType
import com.welrerel.repository.model.User
import com.welrerel.repository.model.VideoContent
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.setting.impsLogTime
import com.welrerel.repository.model.setting.getPopupReportCommentMsg
import com.jakewharton.rxbinding2.view.RxView
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.videodetail_related_fragment.*

class VideoDetailRelatedFragment :
    BaseMvpFragment<VideoDetailRelatedContract.View, VideoDetailRelatedContract.Presenter, VideoDetailRelatedState, VideoDetailRelatedScreen>(),
    HasComponent<Any>,
    CommentOptionDialogFragment.CommentOptionListener,
    ReportAdsDialog.ReportAdsDialogListener,
    VideoDetailRelatedContract.View {

    // Supplies the UI scheduler that every subscription in onViewCreated observes on, so the
    // handlers touch views on the main thread.
    @Inject
    lateinit var schedulerFactory: SchedulerFactory
    // Lazy, so the logger is resolved only on the first get(), which happens in click, report,
    // reply and view-more handlers.
    @Inject
    lateinit var logManager: Lazy<EventLogger>
    // The bus works both ways: it delivers activity-scoped events to this fragment, and this
    // fragment posts SenderEvent, ReplyCommentEvent, StatusEvent and the like to the host through
    // it.
    @Inject
    lateinit var bus: EventBus
    // Used for comment labels, for handing a comment and its content to the reply screen by
    // comment id, and for per-key ad display counts.
    @Inject
    lateinit var dataCache: Lazy<ContentCache>
    // The adapter's subject is the source of all item events, and its diffItems is the list that
    // the comment and ad lookups search.
    @Inject
    lateinit var adapter: VideoDetailRelatedAdapter
    // The same manager is set on the RecyclerView, so its visible-range queries and
    // scrollToPositionWithOffset calls act on that list.
    @Inject
    lateinit var layoutManager: LinearLayoutManager

    // Holds every subscription made in onViewCreated, so one dispose() in onDestroyView ends them
    // all.
    private var compositeDisposable: CompositeDisposable? = null

    // Kept so that isLoading can drive the paging listener's flags. It is cleared in onDestroyView
    // along with the list's listeners.
    private var endlessScrollListener: LoadMoreScrollListener? = null

    // Stays null when the layout has no scroll_comment_fl_root, which is why every use is
    // null-safe.
    private var scrollCommentHelper: SlidingRefreshPanel? = null

    // Like request made while logged out. onLoginStateChanged replays it once the user is logged
    // in.
    private var pendingLikeComment: CommentIdFlagEvent? = null

    // Comment report waiting for login. bindScreen clears it so that it is not replayed for
    // another video.
    private var pendingCommentId: String? = null
    private var pendingUserName: String? = null
    // Ad report waiting for login, replayed the same way as the pending like.
    private var pendingReportAds: AdFeedbackInfo? = null

    // Adapter position that a panel click scrolls to. NO_POSITION (-1) means no target, and the
    // click handler tests for this with >= 0.
    private var pendingScrollPosition: Int = RecyclerView.NO_POSITION

    // Set by showNoti when a notification exists, so that a panel click can tell the presenter to
    // clear it.
    private var hasCommentNotification: Boolean = false

    // Built on first access from the application component plus a module bound to this fragment.
    // It needs an attached context (context!!), so accessing it before attach throws.
    override val component: VideoDetailRelatedComponent by lazy {
        BaoMoiApplication
            .get(context!!)
            .appComponent
            .plus(VideoDetailRelatedModule(this))
    }

    override fun createPresenter(context: Context): VideoDetailRelatedContract.Presenter = component.getPresenter()

    override fun createViewState(context: Context): VideoDetailRelatedState = VideoDetailRelatedState(screen)

    // The content id is part of the key, so each video keeps its own saved state: content id "abc"
    // gives the class name followed by "_abc".
    override val viewStateKey: String
        get() = VideoDetailRelatedState::class.java.name + "_" + screen.content.id

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run first, because every lateinit field below (adapter, layoutManager, bus,
        // schedulerFactory) would throw if it were read before injection.
        component.inject(this)
        video_related_rv?.adapter = adapter
        video_related_rv?.layoutManager = layoutManager

        val loadMoreListener = object : LoadMoreScrollListener(3, false) {
            // When the listener asks for more, the presenter fetches the next page of comments.
            // isLoading controls whether the listener fires.
            override fun onLoadMore() {
                presenter.loadMoreComments()
            }
        }

        scroll_comment_fl_root?.let {
            // Threshold in pixels, read from a dimension resource. The same value is passed for
            // both directions of the direction listener.
            val scrollDistance = resources.getDimension(R.dimen.thresholdScroll).toInt()
            // The sliding panel wraps the "jump to comment" view and is handed to the direction
            // listener, so scrolling the list can drive it.
            val helper = SlidingRefreshPanel(it)
            scrollCommentHelper = helper
            video_related_rv?.addOnScrollListener(
                ScrollDirectionListener(
                    scrollDistance, scrollDistance, helper
                )
            )
        }

        endlessScrollListener = loadMoreListener
        video_related_rv?.addOnScrollListener(loadMoreListener)
        // Adds the impression and ad-count tracking, so the list now has up to three scroll
        // listeners.
        video_related_rv?.addOnScrollListener(ScrollListener())

        // One composite holds the adapter stream, the five bus streams and, added below, the two
        // click streams.
        compositeDisposable = CompositeDisposable(
            adapter
                .subject
                .filter {
                    // EmptyEvent, BlankEvent and ContentTypeEvent are handled here and return
                    // false. That keeps them out of throttleFirst, so a burst of them is never cut
                    // down to one per 500 ms. Every other type passes.
                    when (it) {
                        is EmptyEvent -> {
                            incrementVisibleCommentCounts()
                            return@filter false
                        }
                        is BlankEvent -> {
                            logVisibleImpressions()
                            return@filter false
                        }
                        is ContentTypeEvent -> {
                            // Only VIDEOV2 items are logged. ContentTypeEvents of other types are
                            // dropped without any action.
                            if (it.type == ContentTypeEvent.ContentType.VIDEOV2) {
                                presenter.logItemResult(
                                    it.contentId,
                                    it.source,
                                    it.position,
                                    it.sourceId
                                )
                            }
                            return@filter false
                        }
                        else -> return@filter true
                    }
                }
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(schedulerFactory.uiScheduler())
                .subscribe({
                    // Only the first event in each 500 ms window reaches this point, so a double
                    // tap opens a single dialog. Event types not listed here are ignored.
                    when (it) {
                        is ItemClickEvent -> onVideoItemClick(it)
                        is ViewMoreEvent -> onViewMoreEvent()
                        is MessageClickEvent -> openCommentDialog()
                        is CommentIdEvent -> presenter.loadRelated(it.commentId)
                        is CommentTextEvent -> handleCommentOptions(it)
                        is CommentIdFlagEvent -> handleLikeComment(it)
                        is CommentReplyEvent -> replyToComment(it.comment, it.text, it.tagComment.commentId, it.tagComment.userName)
                        is CommentEvent -> handleCommentReply(it)
                        is CommentDeleteEvent -> handleCommentDelete(it)
                        is CommentDismissEvent -> onCommentsRequestedEvent()
                        is AdFeedbackInfo -> showReportAdsDialog(it)
                        is OpenUrlEvent -> onOpenUrlEvent(it)
                    }
                }, ErrorConsumer()),

            bus
                .observe(VideoIdEvent::class.java)
                .filter { it.sender == activity }
                .observeOn(schedulerFactory.uiScheduler())
                .subscribe({
                    // Carries the video id that the host activity sends for this fragment's
                    // activity.
                    presenter.setVideoId(it.videoId)
                }, ErrorConsumer()),

            bus
                .observe(SenderUpdate::class.java)
                .filter { it.sender == activity }
                .observeOn(schedulerFactory.uiScheduler())
                .subscribe({
                    presenter.reload()
                }, ErrorConsumer()),

            bus
                .observe(SenderMessage::class.java)
                .filter { it.sender == activity }
                .observeOn(schedulerFactory.uiScheduler())
                .subscribe({
                    // A SenderMessage from the host hides the "jump to comment" panel.
                    scrollCommentHelper?.hide()
                }, ErrorConsumer()),

            bus
                .observe(CommentNotificationParams::class.java)
                .filter { it.commentNotification.comment.objectId == screen.content.id }
                .observeOn(schedulerFactory.uiScheduler())
                .subscribe({
                    // Only notifications whose comment objectId equals this screen's content id
                    // get here.
                    presenter.onCommentNotification(it.commentNotification)
                }, ErrorConsumer()),

            bus
                .observe(ReplyCommentDismissEvent::class.java)
                .observeOn(schedulerFactory.uiScheduler())
                .subscribe({
                    // No sender filter here, so any reply-screen dismissal hides the panel.
                    scrollCommentHelper?.hide()
                }, ErrorConsumer())
        )

        scroll_comment_fl_root
            ?.let {
                compositeDisposable?.add(
                    RxView.clicks(it)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .observeOn(schedulerFactory.uiScheduler())
                        .subscribe({
                            // Acts only when showNoti left a target. A click with no pending
                            // position does nothing.
                            if (pendingScrollPosition >= 0) {
                                scrollCommentHelper?.hide()
                                // An offset of 0 places the target item at the top of the list.
                                layoutManager
                                    .scrollToPositionWithOffset(pendingScrollPosition, 0)
                                // Reset before the notifications, so that a second click does not
                                // scroll again.
                                pendingScrollPosition = RecyclerView.NO_POSITION
                                bus.post(SenderEvent(activity!!))
                                logManager.get().logEventRes(R.string.VideoV2DetailHitRecentCmtBtn)
                                // The notification counts as seen once the user has jumped to it,
                                // so the presenter is told to clear it only once.
                                if (hasCommentNotification) {
                                    presenter.clearNotification()
                                    hasCommentNotification = false
                                }
                            }
                        }, ErrorConsumer())
                )
            }
        error_rl_root
            ?.let { view ->
                compositeDisposable?.add(
                    RxView
                        .clicks(view)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .observeOn(schedulerFactory.uiScheduler())
                        .subscribe({
                            // A tap on the error view asks the presenter to reload the content.
                            presenter.reload()
                        }, ErrorConsumer())
                )
            }
        // Sets the starting orientation. onConfigurationChanged applies later changes.
        video_related_rv?.setOrientation(resources.configuration.orientation)
        // The base class is called last, after the adapter, listeners and subscriptions are in
        // place.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // The adapter is released and detached and the view pool cleared, so the list no longer
        // refers to view-scoped objects after the view is gone.
        adapter.release()
        video_related_rv?.clearOnScrollListeners()
        video_related_rv?.adapter = null
        video_related_rv?.recycledViewPool?.clear()
        endlessScrollListener = null
        // Ends every subscription before super, so no handler runs against views that are being
        // destroyed.
        compositeDisposable?.dispose()
        super.onDestroyView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        video_related_rv?.setOrientation(newConfig.orientation)
    }

    override fun setItems(items: List<ListItem>) {
        // submitList diffs against the current list. The new list becomes diffItems, which the
        // lookups below search.
        adapter.submitList(items)
    }

    override fun applyTheme(theme: ThemeConfig2?) {
        // theme may be null; the color helpers are called on a nullable chip.
        video_related_rv?.setBackgroundColor(theme?.chip.titleColorOf())
        video_related_rv?.setScrollBarColor(theme?.chip.titleShadowColorOf())
        adapter.setupDecorations(context!!, theme)
    }

    override fun onContentLoaded(isSuccess: Boolean, content: VideoContent?) {
        // Sends the load result and content to the host activity, tagged with that activity as
        // sender.
        bus.post(ContentLoadedEvent(isSuccess, content, activity!!))
    }

    override fun showError(errorVisible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden error view takes no space.
        error_rl_root
            .visibility = if (errorVisible) View.VISIBLE else View.GONE
    }

    override fun isLoading(isLoading: Boolean) {
        // Each call clears the listener's loading flag and then sets its enabled flag to the value
        // passed in.
        endlessScrollListener?.setLoading(false)
        endlessScrollListener?.setEnabled(isLoading)
    }

    override fun showNoti(comment: CommentNotification?) {
        hasCommentNotification = comment != null
        // The message is the tag-reply text for a tag comment, the new-comment text for any other
        // notification, and the default scroll message when there is none.
        scroll_comment_tv_message?.text = getString(
            when {
                comment != null -> if (comment.isTagComment) R.string.msgNewTagReply else R.string.msgNewCommentNotiAction
                else -> R.string.scroll_comment_message
            })

        // Posted to the view's queue, so the search runs after work already queued, such as a list
        // just submitted.
        video_related_rv?.post {
            // With a notification, the search finds the first comment item of any of the four
            // types whose id equals the notified comment's parent id. Without one, it finds the
            // first USER sort item. A null diffItems gives NO_POSITION.
            val position: Int = adapter.diffItems
                ?.indexOfFirst {
                    when {
                        comment != null && it is CommentItem && it.comment.commentId == comment.comment.parent?.commentId -> true
                        comment != null && it is CommentQuoteItem && it.comment.commentId == comment.comment.parent?.commentId -> true
                        comment != null && it is CommentReplyQuoteItem && it.comment.commentId == comment.comment.parent?.commentId -> true
                        comment != null && it is CommentReplyItem && it.comment.commentId == comment.comment.parent?.commentId -> true
                        comment == null && it is CommentSortItem && it.type == CommentSortItem.CommentSortType.USER -> true
                        else -> false
                    }
                } ?: RecyclerView.NO_POSITION

            // When nothing matches, the panel is not shown and pendingScrollPosition is left as it
            // was.
            if (position < 0)
                return@post

            // Posted again, so the visible range is read after the layout has settled.
            video_related_rv?.post {
                // For example, with items 4..9 visible and no notification, position 12 shows the
                // panel and position 6 does not. With a notification, the panel is shown even for
                // position 6.
                if (position < layoutManager.findFirstVisibleItemPosition() ||
                    position > layoutManager.findLastVisibleItemPosition() ||
                    comment != null) {
                    pendingScrollPosition = position
                    scrollCommentHelper?.show()
                }
            }
        }
    }

    override fun onVideoDetailRequestedEvent() {
        // Tells the host activity, by its sender tag, that video detail was requested.
        bus.post(SenderEvent(activity!!))
    }

    override fun scrollToTop() {
        // Posted so the scroll happens after any pending layout and is not overridden by it.
        video_related_rv?.post {
            layoutManager.scrollToPositionWithOffset(0, 0)
        }
    }

    override fun onScrollEvent(isShow: Boolean, itemCount: Int, index: Int) {
        // Passes the scroll position and the show or hide state to other listeners on the bus.
        bus.post(PositionEvent(itemCount, index))
        bus.post(ToggleEvent(isShow))
    }

    override fun onLoginStateChanged(user: User?) {
        // Replays run in this order: like, ad report, then comment report. Each field is nulled
        // before its handler runs, because a handler may store it again.
        if (user.isLoggedIn()) {
            //Actions
            pendingLikeComment?.let {
                pendingLikeComment = null
                handleLikeComment(it)
            }
            pendingReportAds?.let {
                pendingReportAds = null
                showReportAdsDialog(it)
            }
            pendingCommentId?.let {
                pendingCommentId = null
                onReportComment(it, pendingUserName)
            }
        }
    }

    override fun onStatusChanged(status: StatusEvent.LoadStatus) {
        // Turns nested scrolling back on after bindScreen turned it off, then forwards the status
        // to the host activity.
        video_related_rv?.isNestedScrollingEnabled = true
        bus.post(StatusEvent(status, activity!!))
    }

    override fun onReplyComment(commentId: String) {
        // Only the first matching comment is answered.
        adapter.diffItems
            ?.firstOrNull {
                when {
                    // Top-level and quote comments are answered directly with no prefix. Reply
                    // items answer their parent (repliedComment) with a prefix of "@" plus the
                    // user name and a space, for example "@x " for user x, and tag that reply's id
                    // and name.
                    it is CommentItem && it.comment.commentId == commentId -> {
                        replyToComment(it.comment, null, null, null)
                        true
                    }
                    it is CommentQuoteItem && it.comment.commentId == commentId -> {
                        replyToComment(it.comment, null, null, null)
                        true
                    }
                    it is CommentReplyItem && it.comment.commentId == commentId -> {
                        replyToComment(
                            it.repliedComment,
                            "@${it.comment.userName} ",
                            it.comment.commentId,
                            it.comment.userName
                        )
                        true
                    }
                    it is CommentReplyQuoteItem && it.comment.commentId == commentId -> {
                        replyToComment(
                            it.repliedComment,
                            "@${it.comment.userName} ",
                            it.comment.commentId,
                            it.comment.userName
                        )
                        true
                    }
                    else -> false
                }
            }
    }

    override fun onDeleteComment(commentId: String, videoId: String?) {
        // The dialog takes its colors from the tooltip theme. Only the positive button deletes,
        // and "no" just dismisses.
        val theme = presenter.getTheme()
        val tooltip = theme?.tooltip
        MaterialDialog.Builder(context!!)
            .title(R.string.remove_comment)
            .titleColor(tooltip.statusSecondaryColorOf())
            .positiveText(R.string.lbYes)
            .positiveColor(tooltip.statusAccentColorOf())
            .onPositive { _, _ -> presenter.deleteComment(commentId, videoId) }
            .negativeText(R.string.lbNo)
            .negativeColor(tooltip.statusAccentColorOf())
            .backgroundColor(tooltip.statusPrimaryColorOf())
            .show()
    }

    override fun onReportComment(commentId: String, userName: String?) {
        // When logged out, the report is stored and a login dialog is shown. onLoginStateChanged
        // replays it after login.
        if (!presenter.getUser().isLoggedIn()) {
            pendingCommentId = commentId
            pendingUserName = userName
            LoginDialogFragment
                .newInstance(LoginDialogScreen(getString(R.string.login_report)))
                .show(childFragmentManager)
        } else {
            // The presenter's screen is used first, and the fragment's own screen only when the
            // presenter has none.
            val screen = presenter.getScreen() ?: screen
            val builder = SpannableStringBuilder()
            // Formats the configured popup template with the user name, or an empty string.
            // Locale.ENGLISH keeps the formatting the same on every device locale.
            val str = String.format(
                Locale.ENGLISH,
                presenter.getReportSetting().getPopupReportCommentMsg(),
                userName ?: ""
            )
            builder.append(str)
            // The span styles the last `length` characters, which lines up with the user name only
            // when the template ends with it. A null name gives an empty span.
            val length = (userName ?: "").length
            builder.setSpan(
                TextAppearanceSpan(context!!, R.style.Text_Report_Message1), builder.length - length, builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Tells the host activity about the action before the report activity starts.
            bus.post(SenderAction(activity!!))
            startActivity(
                ReportDialogActivity.createIntent(
                    context!!,
                    ReportDialogScreen(
                        commentId,
                        screen.content.id,
                        ReportDialogScreen.ReportType.COMMENT,
                        builder,
                        null,
                        null
                    )
                )
            )
            logManager.get().logEventRes(R.string.logReportComment)
        }
    }

    override fun onSubmit(id: String, reasons: List<Int>) {
        // Finds the ad item with this uniqueKey. If none matches, or diffItems is null, the
        // feedback is dropped.
        val adsItem = adapter.diffItems
            ?.firstOrNull { it is CommentAdsItem && it.uniqueKey == id } as? CommentAdsItem
        adsItem?.submitFeedback(reasons)
    }

    private fun showReportAdsDialog(feedbackInfo: AdFeedbackInfo) {
        // The same login gate as for comment reports: while logged out the feedback is stored for
        // replay.
        if (!presenter.getUser().isLoggedIn()) {
            pendingReportAds = feedbackInfo
            LoginDialogFragment
                .newInstance(LoginDialogScreen(getString(R.string.login_report)))
                .show(childFragmentManager)
        } else {
            ReportAdsDialog
                .newInstance(
                    ReportAdsDialogScreen(
                        feedbackInfo.id,
                        feedbackInfo.title,
                        feedbackInfo.avatar,
                        feedbackInfo.message,
                        feedbackInfo.feedbackEntity
                    )
                )
                .show(childFragmentManager)
        }
    }

    private fun openCommentDialog() {
        val screen = presenter.getScreen() ?: screen
        // The cache label key is "comment_video_" followed by the content id, for example
        // "comment_video_abc".
        val labelAction = "comment_video_" + screen.content.id
        CommentDialogFragment
            .newInstance(
                CommentDialogScreen(
                    dataCache.get().getLabel(labelAction),
                    screen.content.id,
                    null,
                    ContentTypeResolver.ContentType.VIDEO,
                    null,
                    null,
                    -1,
                    null
                )
            )
            .show(childFragmentManager)
        // Signals the host activity after the comment dialog has been shown.
        bus.post(SenderSignal(activity!!))
    }

    private fun handleCommentDelete(event: CommentDeleteEvent) {
        val screen = presenter.getScreen() ?: screen
        val comment = event.comment
        // The posted screen carries only the comment id, so the comment and its content are first
        // put in the cache under that id.
        dataCache.get().putComment(comment.commentId, comment)
        dataCache.get().putContentComment(comment.commentId, screen.content)
        // The same kind of screen as in replyToComment, but the third argument is false, there is
        // no prefix or tag, and the last argument is -2 instead of 0.
        postReplyScreenEvent(
            ReplyCommentScreen(
                comment.commentId,
                null,
                false,
                null,
                ReplyCommentScreen.Type.REPLY,
                comment.replyCount,
                false,
                presenter.getThemeConfig(),
                presenter.getLayoutConfig(),
                presenter.getTextSizeLayoutSetting(),
                null,
                null,
                false,
                false,
                -1,
                null,
                -2
            )
        )
    }

    // The tag id and name are forwarded only when prefix is non-empty. With a null prefix, as for
    // a top-level comment, both become null whatever is passed.
    private fun replyToComment(comment: Comment, prefix: String?, userId: String?, userName: String?) {
        val screen = presenter.getScreen() ?: screen
        dataCache.get().putComment(comment.commentId, comment)
        dataCache.get().putContentComment(comment.commentId, screen.content)
        postReplyScreenEvent(
            ReplyCommentScreen(
                comment.commentId,
                null,
                true,
                prefix,
                ReplyCommentScreen.Type.REPLY,
                comment.replyCount,
                false,
                presenter.getThemeConfig(),
                presenter.getLayoutConfig(),
                presenter.getTextSizeLayoutSetting(),
                if (prefix.isNullOrEmpty()) null else userId,
                if (prefix.isNullOrEmpty()) null else userName,
                false,
                false,
                -1,
                null,
                0
            )
        )
    }

    private fun postReplyScreenEvent(screen: ReplyCommentScreen) {
        // Every reply screen reaches the host activity through this event, tagged with that
        // activity.
        bus.post(ReplyCommentEvent(screen, activity!!))
    }

    private fun handleCommentReply(event: CommentEvent) {
        replyToComment(event.comment, null, null, null)
        // Opens the reply screen first, then logs the reply event.
        logManager.get().logEventRes(R.string.logCommentReply)
    }

    private fun handleLikeComment(event: CommentIdFlagEvent) {
        // While logged out the like is stored, and onLoginStateChanged replays it through this
        // same method after login.
        if (!presenter.getUser().isLoggedIn()) {
            pendingLikeComment = event
            LoginDialogFragment
                .newInstance(LoginDialogScreen(getString(R.string.login_like_comment)))
                .show(childFragmentManager)
        } else {
            presenter.likeComment(event.commentId, event.flag)
        }
    }

    private fun handleCommentOptions(event: CommentTextEvent) {
        val comment = event.comment
        // isMe changes the dialog title and is passed on, so the option dialog can treat the
        // user's own comment differently.
        val isMe = comment.userId == presenter.getUser()?.userId
        CommentOptionDialogFragment
            .newInstance(
                CommentOptionDialogScreen(
                    comment.commentId,
                    event.text,
                    CommentText.getCommentTitle(context!!, comment.userName, isMe),
                    comment.comment,
                    comment.userName,
                    isMe,
                    event.flag
                )
            )
            .show(childFragmentManager)
    }

    private fun onCommentsRequestedEvent() {
        presenter.onCommentsRequested()
    }

    private fun onOpenUrlEvent(it: OpenUrlEvent) {
        // OUT_WEB uses getIntentForUrl. IN_APP with a non-empty content id opens the content page.
        // Everything else, including IN_APP without an id, uses getLinkIntentForUrl. Exceptions
        // from startActivity are caught.
        if (it.type == OpenType.OUT_WEB) {
            DeepLinkRouter
                .getIntentForUrl(context!!, it.url, true)?.let {
                    try {
                        startActivity(it)
                    } catch (e: Exception) {

                    }
                }
        } else if (it.type == OpenType.IN_APP && !it.contentId.isNullOrEmpty()) {
            val screen = ContentPageScreen(
                it.contentId!!,
                presenter.getThemeConfig(),
                presenter.getLayoutConfig(),
                null,
                null,
                presenter.getTextSizeLayoutSetting(),
                1,
                true
            )
            startActivity(ContentPageActivity.createIntent(context!!, screen))
            // After the content page starts, the presenter logs the open with the content id and
            // source id.
            presenter.openContent(it.contentId!!, null, "pr", it.sourceId, null)
        } else {
            DeepLinkRouter
                .getLinkIntentForUrl(context!!, it.url, true)?.let {
                    try {
                        startActivity(it)
                    } catch (e: Exception) {

                    }
                }
        }
    }

    private fun onVideoItemClick(it: ItemClickEvent) {
        // Sends the clicked item to the host activity, tagged with that activity.
        bus.post(ItemSenderEvent(it.item, activity!!))
    }

    private fun incrementVisibleCommentCounts() {
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        // findFirstVisibleItemPosition returns -1 when nothing is laid out, and the method returns
        // early then.
        if (first < 0) return
        (first..last)
            .forEach {
                val viewHolder = video_related_rv?.findViewHolderForAdapterPosition(it)
                // Counted only when the ad holder's item is loaded and has renderable ads.
                if (viewHolder is AdsCommentViewHolder && viewHolder.item?.isLoaded() == true && viewHolder.item?.hasRenderableAds() == true) {
                    // Clearing the loaded flag means each load is counted once, and later
                    // scroll-state changes skip it until it is loaded again.
                    viewHolder.item?.setLoaded(false)
                    viewHolder.item?.key?.let {
                        val count = dataCache.get().getAdCount(it)
                        // Adds one to the cached count for that ad key, so a count of 2 becomes 3.
                        dataCache.get().setAdCount(it, count + 1)
                    }
                }
            }
    }

    private fun logVisibleImpressions() {
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        if (first < 0) return
        (first..last)
            .forEach {
                val viewHolder = video_related_rv?.findViewHolderForAdapterPosition(it)
                if (viewHolder is VideoItemViewHolder) {
                    // Each visible video holder starts its delayed play with the impression time
                    // from the presenter's setting.
                    viewHolder.startDelayedPlay(presenter.getImpressionSetting().impsLogTime)
                }
            }
    }

    private fun onViewMoreEvent() {
        presenter.viewMoreRelatedVideos()
        logManager.get().logEventRes(R.string.VideoV2DetailViewMoreRelated)
    }

    private inner class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Callbacks with dy of 0, such as horizontal-only or layout-pass ones, are skipped, so
            // impressions are logged only on vertical movement.
            if (dy == 0) {
                return
            }
            logVisibleImpressions()
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Runs on every scroll-state change, whatever the new state is.
            incrementVisibleCommentCounts()
        }
    }

    // Nested scrolling stays off from here until onStatusChanged turns it back on. Pending comment
    // report and ad report are dropped so that they are not replayed against the new screen.
    fun bindScreen(screen: VideoDetailRelatedScreen) {
        pendingCommentId = null
        pendingUserName = null
        pendingReportAds = null
        video_related_rv?.isNestedScrollingEnabled = false
        // Other methods read presenter.getScreen() first and fall back to the fragment's screen
        // field.
        presenter.setScreen(screen)
        scrollCommentHelper?.hide()
    }

    companion object FACTORY {
        fun newInstance(screen: VideoDetailRelatedScreen): VideoDetailRelatedFragment {
            val fragment = VideoDetailRelatedFragment()
            // The screen is set on the new instance before it is attached, so viewStateKey and
            // createViewState can read it later.
            fragment.setScreen(screen)
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.videodetail_related_fragment
}
