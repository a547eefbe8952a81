/*
 * Shows one answer and its comment list in a RecyclerView, together with a pull-to-close layout
 * and a floating prompt that scrolls to a given comment. The presenter comes from a Dagger
 * component. Adapter events and event-bus refresh and reload events arrive as Rx streams; they are
 * throttled and handled on the UI scheduler, where they open screens or dialogs or call the
 * presenter. An action that needs a signed-in user is stored in a pending field while a login
 * dialog is shown. showUser or hideLoading later replays it, and cancelling or dismissing the
 * dialog drops it. Injection in onViewCreated must come before any injected field is used, and
 * onDestroyView disposes the subscriptions and detaches the adapter.
 */
package com.welrerel.feature.answer

import android.content.Context
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.View
import android.view.ViewTreeObserver
import com.afollestad.materialdialogs.MaterialDialog
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.IntentHelper
import com.welrerel.app.LogManager
import com.welrerel.app.ScrollCommentHelper
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.drawable.CloseDrawable
import com.welrerel.app.event.ItemBoundEvent
import com.welrerel.app.event.RefreshEvent
import com.welrerel.app.event.ReloadEvent
import com.welrerel.app.fragment.BaseMvpFragment
import com.welrerel.app.scroll.HideOnScrollListener
import com.welrerel.app.pagination.LoadMoreScrollListener
import com.welrerel.app.util.CommentText
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.theme.Themes
import com.welrerel.app.theme.cardBackgroundColor
import com.welrerel.app.theme.closeBackgroundColor
import com.welrerel.app.theme.closeIconColor
import com.welrerel.app.theme.closeTextColor
import com.welrerel.app.theme.dialogBackgroundColor
import com.welrerel.app.theme.dialogButtonColor
import com.welrerel.app.theme.dialogTextColor
import com.welrerel.app.theme.messageColor
import com.welrerel.app.theme.scrollBarColor
import com.welrerel.app.theme.iconActivatedColorOf
import com.welrerel.app.theme.statusAccentColorOf
import com.welrerel.app.theme.statusPrimaryColorOf
import com.welrerel.app.theme.statusSecondaryColorOf
import com.welrerel.app.view.PullToCloseLayout
import com.welrerel.base.BaseView
import com.welrerel.di.HasComponent
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.device.util.DimensionUtil
import com.welrerel.device.util.ViewUtils
import com.welrerel.data.ContentCache
import com.welrerel.feature.answer.event.AnswerArgs
import com.welrerel.data.ContentTypeResolver
import com.welrerel.item.ProgressItem
import com.welrerel.feature.comment.event.CommentTextEvent
import com.welrerel.feature.comment.event.CommentIdFlagEvent
import com.welrerel.feature.comment.event.CommentIdEvent
import com.welrerel.feature.comment.event.CommentDismissEvent
import com.welrerel.feature.comment.event.CommentEvent
import com.welrerel.feature.comment.event.CommentReplyEvent
import com.welrerel.feature.comment.event.CommentDeleteEvent
import com.welrerel.feature.comment.item.CommentAdsItem
import com.welrerel.feature.comment.item.CommentSubTypeItem
import com.welrerel.feature.comment.item.CommentHeaderItem
import com.welrerel.feature.comment.item.CommentSortItem
import com.welrerel.feature.comment.item.CommentItem
import com.welrerel.feature.comment.item.CommentReplyItem
import com.welrerel.feature.comment.item.CommentQuoteItem
import com.welrerel.feature.comment.item.CommentReplyQuoteItem
import com.welrerel.feature.comment.viewholder.AdsCommentViewHolder
import com.welrerel.feature.commentdialog.CommentDialogActivity
import com.welrerel.feature.commentdialog.CommentDialogScreen
import com.welrerel.feature.commentoptiondialog.CommentOptionDialogFragment
import com.welrerel.feature.commentoptiondialog.CommentOptionDialogScreen
import com.welrerel.feature.content.params.ActivityFlagParams
import com.welrerel.feature.content.params.IntParams
import com.welrerel.feature.content.params.EmptyParams
import com.welrerel.feature.content.item.ActionItem
import com.welrerel.feature.contentpage.ContentPageActivity
import com.welrerel.feature.contentpage.ContentPageScreen
import com.welrerel.feature.image.ImageActivity
import com.welrerel.feature.image.ImageScreen
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.feature.question.a.AnswerIdArgs
import com.welrerel.feature.question.b.NativeAdItem
import com.welrerel.feature.question.viewholder.QuestionAdsViewHolder
import com.welrerel.feature.replycomment.ReplyCommentActivity
import com.welrerel.feature.replycomment.ReplyCommentScreen
import com.welrerel.feature.reportadsdialog.ReportAdsDialog
import com.welrerel.feature.reportadsdialog.ReportAdsDialogScreen
import com.welrerel.feature.reportdialog.ReportDialogActivity
import com.welrerel.feature.reportdialog.ReportDialogScreen
import com.welrerel.feature.zonecontenttab.event.OpenUrlEvent
import com.welrerel.feature.zonecontenttab.event.AdFeedbackInfo
import com.welrerel.repository.model.Answer
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.OpenType
import com.welrerel.repository.model.User
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.setting.getPopupReportCommentMsg
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.item.ProgressItem as PlaceholderItem
import com.jakewharton.rxbinding2.view.RxView
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.answer_fragment.*
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Acts as the MVP view for an answer page and also listens for the comment option, login and ad
 * report dialogs it opens as child fragments, so their results come back through the listener
 * overrides below.
 */
class AnswerFragment :
    BaseMvpFragment<AnswerContract.View2, AnswerContract.Presenter, AnswerState, AnswerScreen>(),
    BaseView,
    HasComponent<AnswerComponent>,
    AnswerContract.View2,
    CommentOptionDialogFragment.CommentOptionListener,
    LoginDialogFragment.LoginDialogListener,
    ReportAdsDialog.ReportAdsDialogListener {

    /**
     * Supplies the UI scheduler that every subscription in onViewCreated observes on, so handlers
     * touch views only on the main thread.
     */
    @Inject
    lateinit var _SchedulerFactory: SchedulerFactory
    /**
     * Wrapped in Lazy, so the logger is only resolved the first time an action is logged.
     */
    @Inject
    lateinit var _LogManager: Lazy<LogManager>
    /**
     * Shared bus used both to receive RefreshEvent and ReloadEvent and to post ActivityFlagParams
     * and AnswerArgs to the host activity.
     */
    @Inject
    lateinit var _Bus: EventBus
    /**
     * Cache used to hand data to screens started from here: comments, answer bodies and ad
     * impression counts. It also holds the value under the "comment_answer_<answerId>" key that
     * openCommentBox reads and onDestroyView clears.
     */
    @Inject
    lateinit var _DataCache: Lazy<ContentCache>
    /**
     * The same adapter instance feeds the list and emits the item events consumed in
     * onViewCreated; its diffItems list is the source for every position lookup in this class.
     */
    @Inject
    lateinit var _Adapter: AnswerAdapter
    /**
     * Also used directly to read the visible position range and to scroll to a pending comment
     * position.
     */
    @Inject
    lateinit var _LayoutManager: LinearLayoutManager

    /**
     * Kept so the presenter-driven setLoading can toggle paging; it is nulled in onDestroyView
     * together with the list teardown.
     */
    private var loadMoreListener: LoadMoreScrollListener? = null
    private var commentScrollHelper: ScrollCommentHelper? = null
    private var disposables: CompositeDisposable? = null
    private var closeIconDrawable: CloseDrawable? = null
    private var hasScrolled = false
    /**
     * Vote made while signed out; replayed from hideLoading rather than showUser.
     */
    private var pendingVoteEvent: AnswerIdArgs? = null
    /**
     * Like made while signed out; replayed once showUser reports a logged-in user.
     */
    private var pendingLikeComment: CommentIdFlagEvent? = null
    /**
     * Comment id and text held with pendingReportText so onReportComment can be retried with the
     * same arguments after login.
     */
    private var pendingReportCommentId: String? = null
    private var pendingReportText: String? = null
    /**
     * Set once the comment-visibility flag has been posted by sendCommentsShownEvent; together
     * with hasScrolled it ends the global layout checks.
     */
    private var eventSent: Boolean = false
    private var pendingAdReport: AdFeedbackInfo? = null
    /**
     * Adapter position the scroll prompt jumps to when tapped; -1 means there is nothing to jump
     * to.
     */
    private var pendingScrollPosition: Int = -1
    /**
     * Built on first access from the application component, so it needs the fragment attached:
     * context!! throws if it is read while detached.
     */
    override val component: AnswerComponent by lazy {
        BaoMoiApplication
            .get(context!!)
            .appComponent
            .plus(AnswerComponentFactory(this))
    }

    /**
     * Layout whose synthetic view properties (answer_rv, answer_pcl and the others) are used
     * throughout; they are null before the view exists and after it is destroyed, hence the safe
     * calls.
     */
    override fun getLayoutId(): Int = R.layout.answer_fragment

    /**
     * Screen arguments are set through setScreen rather than a constructor, so the fragment keeps
     * the no-argument constructor the framework uses to recreate it.
     */
    companion object CREATOR {
        fun create(screen: AnswerScreen) = AnswerFragment().apply {
            this.setScreen(screen)
        }
    }

    /**
     * The presenter is taken from the component, so the component's lazy creation also happens
     * here if createPresenter runs before onViewCreated.
     */
    override fun createPresenter(context: Context): AnswerContract.Presenter = component.presenter

    /**
     * Tracks whether comment-related rows are on screen and tells the host through the bus each
     * time that changes.
     */
    private inner class ScrollListener: RecyclerView.OnScrollListener()
    {
        /**
         * Last visibility posted; starts false, so nothing is sent until a comment row first comes
         * into view.
         */
        private var lastLoadMoreState = false

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Ignores calls with no vertical movement, so only real scrolling marks hasScrolled
            // and triggers the visibility check.
            if (dy == 0) return
            if (!hasScrolled) {
                hasScrolled = true
            }
            val visible = hasVisibleCommentItemsInList()
            // Posts only on a change: scrolling from a state with no comment rows into one with a
            // header emits true once, and scrolling back emits false once.
            if (visible != lastLoadMoreState) {
                lastLoadMoreState = visible
                _Bus.post(ActivityFlagParams(activity!!, visible))
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // The presenter is told whenever the list leaves or returns to the idle state. Ad
            // impressions for the rows now on screen are counted on every state change.
            presenter.setScrolling(newState != RecyclerView.SCROLL_STATE_IDLE)
            refreshVisibleItems()
        }

        /**
         * Finds a comment header, progress row or sub-type row between the first and last visible
         * positions. A negative first position, as with an empty or unlaid list, means none is
         * found.
         */
        private fun hasVisibleCommentItemsInList(): Boolean {
            val first = _LayoutManager.findFirstVisibleItemPosition()
            val last = _LayoutManager.findLastVisibleItemPosition()
            if (first < 0) return false
            for (i in first..last) {
                val item = _Adapter.diffItems?.get(i)
                if (item is CommentHeaderItem || item is ProgressItem || item is CommentSubTypeItem) {
                    return true
                }
            }
            return false
        }
    }

    /**
     * View state is keyed by the current screen, and viewStateKey below includes the answer id, so
     * two answers do not share saved state.
     */
    override fun createViewState(context: Context): AnswerState = AnswerState(screen)

    override val viewStateKey get() = "${AnswerState::class.java.name}_${screen.answerId}"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run first: the injected adapter, layout manager and bus are lateinit and are used
        // by every step that follows.
        component.inject(this)
        answer_pcl?.setEnableNestScrollingParent(true)
        answer_rv?.adapter = _Adapter
        answer_rv?.layoutManager = _LayoutManager
        // Paging only calls presenter.loadMore; whether it may fire is controlled by setLoading
        // through loadMoreListener.
        val listener = object : LoadMoreScrollListener(3, false) {
            override fun onLoadMore() {
                presenter.loadMore()
            }
        }
        loadMoreListener = listener
        answer_rv?.addOnScrollListener(listener)
        answer_rv?.addOnScrollListener(ScrollListener())
        // The prompt helper exists only if the layout has the prompt container.
        // HideOnScrollListener gets the same threshold dimension for both of its distance
        // arguments.
        scroll_comment_fl_root?.let {
            val layoutHeight = resources.getDimension(R.dimen.thresholdScroll).toInt()
            val helper = ScrollCommentHelper(it)
            commentScrollHelper = helper
            answer_rv?.addOnScrollListener(HideOnScrollListener(layoutHeight, layoutHeight, helper))
        }
        answer_rv?.let {
            // Marks the adapter ready only after the RecyclerView has finished its first layout.
            ViewUtils.doOnLayout(it, Runnable {
                _Adapter.setLayoutReady(true)
            })
        }
        closeIconDrawable = CloseDrawable()
            .setStrokeWidth(DimensionUtil.dpToPx(context, 2))
            .setInset(DimensionUtil.dpToPx(context, 6))
        answer_iv_close?.setImageDrawable(closeIconDrawable)
        // Pull-to-close stays disabled until showItems or showAnswer has content to show.
        answer_pcl?.setPullToCloseEnabled(false)
        answer_pcl?.setOnStateChangedListener { state, offset ->
            val progress = Math.min(1f, offset)
            if (progress < .5f) {
                closeIconDrawable?.setProgress(.1f)
            } else {
                val opacityProgress = (progress - 0.5f) * 2 * 0.9f
                closeIconDrawable?.setProgress(0.1f + opacityProgress)
            }
            // The icon update above needs no resources, but getString below does, so label changes
            // are skipped once the fragment is no longer added.
            if (!isAdded) return@setOnStateChangedListener
            when (state) {
                0, 1 -> answer_tv_close?.text = getString(R.string.lbPullToClose)
                2 -> answer_tv_close?.text = getString(R.string.lbReleaseToClose)
                // State 3 closes the screen only when the offset has reached 0; it logs the
                // gesture and finishes with a slide-to-top exit animation.
                3 -> if (offset == 0f) {
                    _LogManager.get().log(R.string.logAnswerPullToClose)
                    activity?.finish()
                    activity?.overridePendingTransition(0, R.anim.slide_to_top)
                }
            }
        }
        // Holds every subscription made for this view so onDestroyView can dispose them in one
        // call.
        disposables = CompositeDisposable(
            _Adapter.events().filter { !(it is ItemBoundEvent && let { refreshVisibleItems(); true }) }
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .observeOn(_SchedulerFactory.uiScheduler())
                .subscribe({
                    // Routes each adapter event type to its handler; a type with no branch is
                    // ignored.
                    when (it) {
                        is IntParams -> openImageViewer(it)
                        is AnswerIdArgs -> voteAnswer(it)
                        is CommentIdEvent -> presenter.loadMoreReplies(it.commentId)
                        is CommentTextEvent -> showCommentOptions(it)
                        is CommentIdFlagEvent -> likeComment(it)
                        is CommentReplyEvent -> openReplyCommentScreen(it.comment, it.text)
                        is CommentDeleteEvent -> openReplyCommentFromAnswer(it)
                        is EmptyParams -> openCommentBox()
                        is CommentEvent -> replyToComment(it)
                        is CommentDismissEvent -> onMyCommentMoreClicked()
                        is AdFeedbackInfo -> reportAd(it)
                        is OpenUrlEvent -> openUrl(it)
                    }
                }, ErrorConsumer()),
            _Bus.observe(RefreshEvent::class.java)
                .filter { it.screen == screen && (it.source == activity || it.source == parentFragment) }
                .observeOn(_SchedulerFactory.uiScheduler())
                .subscribe({ presenter.refresh() }, ErrorConsumer()),
            _Bus.observe(ReloadEvent::class.java)
                .filter { it.screen == screen && (it.source == activity || it.source == parentFragment) }
                .observeOn(_SchedulerFactory.uiScheduler())
                .subscribe({ presenter.reload()
                // A reload also hides the scroll prompt, since the position it points to may no
                // longer match the reloaded list.
                commentScrollHelper?.hide()}, ErrorConsumer()
            )
        )
        error_tv_action?.let {
            disposables?.add(
                RxView.clicks(it)
                    .throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.uiScheduler())
                    .subscribe({ presenter.retry() }, ErrorConsumer())
            )
        }
        scroll_comment_fl_root?.let {
            disposables?.add(
                RxView.clicks(it)
                    .throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.uiScheduler())
                    .subscribe({
                        // A tap does nothing unless showError stored a position. After scrolling,
                        // that row sits at the top with offset 0, and the position is reset so a
                        // second tap does nothing.
                        if (pendingScrollPosition >= 0) {
                            commentScrollHelper?.hide()
                            _LayoutManager.scrollToPositionWithOffset(pendingScrollPosition, 0)
                            pendingScrollPosition = -1
                        }
                    }, ErrorConsumer())
            )
        }
        // The list receives the current orientation at creation; onConfigurationChanged passes
        // later changes.
        answer_rv?.setOrientation(resources.configuration.orientation)
        val viewTreeObserver = answer_rv?.viewTreeObserver
        if (viewTreeObserver != null) {
            val vto = viewTreeObserver
            // Checks after every layout whether comment rows became visible without any scrolling.
            // The listener stays attached until the user scrolls or the event has been posted.
            vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    sendCommentsShownEvent()
                    // Removing from an observer that is no longer alive throws
                    if (vto.isAlive && (hasScrolled || eventSent)) {
                        vto.removeOnGlobalLayoutListener(this)
                    }
                }
            })
        }
        // The base class is called last, after injection and subscriptions are in place.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Releases the adapter and detaches it and the scroll listeners so the destroyed view
        // holds no references to this fragment's objects.
        _Adapter.release()
        answer_rv?.clearOnScrollListeners()
        answer_rv?.adapter = null
        answer_rv?.recycledViewPool?.clear()
        loadMoreListener = null
        // Clears the cached value under the per-answer key so a later comment box for this answer
        // does not receive it.
        _DataCache.get().putValue("comment_answer_${screen.answerId}", null)
        // Disposing stops adapter, bus and click handlers from running against views that no
        // longer exist.
        disposables?.dispose()
        super.onDestroyView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        answer_rv?.setOrientation(newConfig.orientation)
    }

    override fun showItems(items: List<ListItem>) {
        _Adapter.setItems(items)
        // Content now exists, so pull-to-close is enabled.
        answer_pcl?.setPullToCloseEnabled(true)
    }

    override fun setLoading(isLoading: Boolean) {
        loadMoreListener?.setLoading(false)
        loadMoreListener?.setLoadMoreEnabled(isLoading)
    }

    override fun showAnswer(answer: Answer) {
        // Hands the loaded answer to the host activity through the bus; activity!! requires the
        // fragment to be attached.
        _Bus.post(AnswerArgs(activity!!, answer))
        answer_pcl?.setPullToCloseEnabled(true)
    }

    /**
     * Applies theme colours to the list, the prompt, the close label and icon, and the adapter.
     * The colour helpers are called on possibly null theme parts, so a null itemDetail still
     * reaches them.
     */
    override fun showItemDetail(itemDetail: ThemeConfig2?) {
        answer_rv?.setScrollBarColor(itemDetail?.answerTheme.scrollBarColor())
        scroll_comment_cv?.setCardBackgroundColor(itemDetail?.scrollCommentTheme.cardBackgroundColor())
        // Tints the prompt icon with SRC_IN, so only the drawable's shape keeps and its pixels
        // take the single activated colour.
        val drawable = ContextCompat.getDrawable(context!!, R.drawable.home_icon_comment_scrolllng)?.apply {
            setColorFilter(itemDetail?.unchecked.iconActivatedColorOf(), PorterDuff.Mode.SRC_IN)
        }
        scroll_comment_tv_message?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        scroll_comment_tv_message?.setTextColor(itemDetail?.scrollCommentTheme.messageColor())
        answer_tv_close?.setTextColor(itemDetail?.answerTheme.closeTextColor())
        closeIconDrawable?.setCircleColor(itemDetail?.answerTheme.closeBackgroundColor())
            ?.setIconColor(itemDetail?.answerTheme.closeIconColor())
        _Adapter.setTheme(context!!, itemDetail)
    }

    /**
     * Only a logged-in user triggers replay. Each pending field is cleared before its action runs,
     * so if the action stores a new pending value it is not wiped afterwards.
     */
    override fun showUser(user: User?) {
        if (user.isLoggedIn()) {
            pendingLikeComment?.let {
                pendingLikeComment = null
                likeComment(it)
            }
            pendingReportCommentId?.let {
                pendingReportCommentId = null
                onReportComment(it, pendingReportText)
            }
            pendingAdReport?.let {
                pendingAdReport = null
                reportAd(it)
            }

            // The presenter is notified after the pending actions have been replayed.
            presenter.onLoggedIn()
        }
    }

    /**
     * Completes a vote that waited for login; the stored event is cleared before voteAnswer runs
     * again.
     */
    override fun hideLoading() {
        pendingVoteEvent?.let {
            pendingVoteEvent = null
            voteAnswer(it)
        }
    }

    override fun setRefreshing(isRefreshing: Boolean) {
        // toggle error layout
        error_rl_root?.visibility = if (isRefreshing) View.VISIBLE else View.GONE
    }

    /**
     * Despite its name, this locates the row for the given comment and offers the scroll prompt if
     * that row is off-screen. Posting defers the search until the adapter's pending updates have
     * been applied.
     */
    override fun showError(commentId: String) {
        answer_rv?.post {
            var position = -1
            // Stops at the first match. A user-sorted comment header matches regardless of
            // commentId and uses the comment message; a reply or reply-quote with that id uses the
            // reply message.
            run search@{
                _Adapter.diffItems?.forEachIndexed { index, listItem ->
                    if (listItem is CommentSortItem && listItem.type == CommentSortItem.CommentSortType.USER) {
                        scroll_comment_tv_message?.setText(R.string.scroll_comment_message)
                        position = index
                        return@search
                    }
                    else if (listItem is CommentReplyItem &&
                        listItem.comment.commentId == commentId) {
                        scroll_comment_tv_message?.setText(R.string.scroll_reply_message)
                        position = index
                        return@search
                    }
                    else if (listItem is CommentReplyQuoteItem &&
                        listItem.comment.commentId == commentId) {
                        scroll_comment_tv_message?.setText(R.string.scroll_reply_message)
                        position = index
                        return@search
                    }
                }
            }

            // No matching row means no prompt and no pending position.
            if (position < 0) return@post

            // A second post waits for the next layout, so the visible range compared below
            // reflects the list after the update.
            answer_rv?.post {
                // The prompt appears only when the row lies outside the visible range. For
                // example, a row at 40 with 3 to 12 visible is stored and the prompt shown, while
                // a row at 5 is left alone.
                if (position < _LayoutManager.findFirstVisibleItemPosition() || position > _LayoutManager.findLastVisibleItemPosition()) {
                    pendingScrollPosition = position
                    commentScrollHelper?.show()
                }
            }
        }
    }

    /**
     * Login was cancelled, so the stored vote, like, comment report and ad report are dropped
     * instead of being replayed on a later login.
     */
    fun onLoginCancelled() {
        pendingVoteEvent = null
        pendingLikeComment = null
        pendingReportCommentId = null
        pendingAdReport = null
    }

    /**
     * Same clearing as onLoginCancelled, for the dialog being dismissed.
     */
    override fun onDismiss2() {
        pendingVoteEvent = null
        pendingLikeComment = null
        pendingReportCommentId = null
        pendingAdReport = null
    }

    override fun onReplyComment(commentId: String) {
        _Adapter.diffItems?.forEach {
            if (it is CommentItem && it.comment.commentId == commentId) {
                openReplyCommentScreen(it.comment, null)
                return
            } else if (it is CommentQuoteItem && it.comment.commentId == commentId) {
                openReplyCommentScreen(it.comment, null)
                return
            } else if (it is CommentReplyItem && it.comment.commentId == commentId) {
                openReplyCommentScreen(it.comment, "@${it.comment.userName} ")
                return
            } else if (it is CommentReplyQuoteItem && it.comment.commentId == commentId) {
                openReplyCommentScreen(it.comment, "@${it.comment.userName} ")
                return
            }
        }
    }

    /**
     * Asks for confirmation and only calls presenter.submitAnswer with the ids when the positive
     * button is pressed; the negative button just closes the dialog.
     */
    override fun onDeleteComment(commentId: String, articleId: String?) {
        val page = presenter.getThemes()
        val theme = page?.dialogTheme
        context!!.let {
            MaterialDialog.Builder(it)
                .title(R.string.remove_comment)
                .titleColor(theme.statusPrimaryColorOf())
                .positiveText(R.string.lbYes)
                .positiveColor(theme.statusAccentColorOf())
                .onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                    presenter.submitAnswer(commentId, articleId)
                })
                .negativeText(R.string.lbNo)
                .negativeColor(theme.statusAccentColorOf())
                .backgroundColor(theme.statusSecondaryColorOf())
                .show()
        }
    }

    override fun onReportComment(commentId: String, articleId: String?) {
        // Signed out: the arguments are stored and showUser retries this same call after login.
        // Signed in: the report screen opens immediately.
        val isUserLoggedIn = presenter.getUser().isLoggedIn()
        if (!isUserLoggedIn) {
            pendingReportCommentId = commentId
            pendingReportText = articleId
            val screen = LoginDialogScreen(
                getString(R.string.login_report)
            )
            LoginDialogFragment.newInstance(screen).show(childFragmentManager)
        } else {
            val builder = SpannableStringBuilder()
                .apply {
                    // Formats the configured report message with articleId using English locale
                    // rules, so number formatting does not depend on the device language.
                    val text = String
                        .format(
                            Locale.ENGLISH,
                            presenter.getSetting().getPopupReportCommentMsg(),
                            articleId ?: ""
                        )
                    append(text)
                    val spanLength = articleId?.length ?: 0
                    // Styles the last articleId.length characters. This matches the inserted value
                    // only when the message template ends with its placeholder: for a 30-character
                    // result and a 6-character value the span covers 24 to 30.
                    setSpan(TextAppearanceSpan(context, R.style.Text_Report_Message1), length - spanLength, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

            val reportScreen = ReportDialogScreen(commentId, screen.answerId, ReportDialogScreen.ReportType.COMMENT, builder, null, null)
            startActivity(ReportDialogActivity.createIntent(context!!, reportScreen))
            _LogManager.get().log(R.string.logReportComment)
        }
    }

    /**
     * The feedback id may belong either to a native ad item, matched by its ad id, or to a comment
     * ad item, matched by its unique key. Each list is searched and only a matching item receives
     * the reasons.
     */
    override fun onSubmit(id: String, reasons: List<Int>) {
        (_Adapter.diffItems?.firstOrNull { it is NativeAdItem && it.getAds().id == id } as? NativeAdItem)?.submitFeedback(reasons)
        (_Adapter.diffItems?.firstOrNull { it is CommentAdsItem && it.uniqueKey == id } as? CommentAdsItem)?.submitFeedback(reasons)
    }

    /**
     * Counts one impression per ad row now visible. The pending flag is cleared before the cached
     * count for the item's key is increased, so later scrolls and bind events do not count the
     * same impression again.
     */
    private fun refreshVisibleItems() {
        val first = _LayoutManager.findFirstVisibleItemPosition()
        val last = _LayoutManager.findLastVisibleItemPosition()
        if (first < 0) return
        for (i in first..last) {
            val holder = answer_rv?.findViewHolderForAdapterPosition(i)
            if (holder is QuestionAdsViewHolder) {
                holder.item?.let {
                    if (it.hasAds()) {
                        if (holder.item?.isImpressionPending() == true ) {
                            holder.item?.setImpressionPending(false)
                            holder.item?.getImpressionKey()?.let { key ->
                                val totalUnlock = _DataCache.get().getAdCount(key)
                                _DataCache.get().setAdCount(key, totalUnlock + 1)
                            }
                        }
                    }
                }
            } else if (holder is AdsCommentViewHolder) {
                holder.item?.let {
                    if (it.hasAds()) {
                        if (it.isImpressionPending()) {
                            it.setImpressionPending(false)
                            it.getImpressionKey()?.let { key ->
                                val totalUnlock = _DataCache.get().getAdCount(key)
                                _DataCache.get().setAdCount(key, totalUnlock + 1)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun openUrl(e: OpenUrlEvent) {
        // External-web links go to an outside browser. In-app links with a non-empty content id
        // open the content page and are logged. Anything else opens the internal browser.
        if (e.type == OpenType.OUT_WEB) {
            IntentHelper.createExternalBrowserIntent(context!!, e.url, true)?.let {
                // A browser intent that no activity can handle throws on start; the exception is
                // swallowed so the tap simply does nothing.
                try {
                    startActivity(it)
                } catch (ex: Exception) {
                    // no activity could open the link
                }
            }
        } else if (e.type == OpenType.IN_APP && e.contentId != null && e.contentId!!.isNotEmpty()) {
            val contentPageScreen = ContentPageScreen(e.contentId!!, presenter.getSource(), presenter.getVersion(), presenter.getZone(),
                presenter.getZoneIndex(), presenter.getViewTemplate(), 1, true)
            startActivity(ContentPageActivity.createIntent(context!!, contentPageScreen))
            presenter.logContentOpened(e.contentId!!, null, "pr", e.position, null)
        } else {
            IntentHelper.createInternalBrowserIntent(context!!, e.url, true)?.let {
                try {
                    startActivity(it)
                } catch (ex: Exception) {
                    // no activity could open the link
                }
            }
        }
    }

    private fun reportAd(v: AdFeedbackInfo) {
        val isUserLoggedIn = presenter.getUser().isLoggedIn()
        if (!isUserLoggedIn) {
            pendingAdReport = v
            val screen = LoginDialogScreen(
                getString(R.string.login_report)
            )
            LoginDialogFragment.newInstance(screen).show(childFragmentManager)
        } else {
            val screen = ReportAdsDialogScreen(v.id, v.title, v.avatar, v.message, v.feedbackEntity)
            ReportAdsDialog.newInstance(screen).show(childFragmentManager)
        }
    }

    private fun openImageViewer(e: IntParams) {
        // The image screen reads the answer bodies from the cache under the answer id, so they are
        // stored first; an empty list is stored if the answer has not loaded.
        _DataCache.get().putContentBodies(screen.answerId, presenter.getAnswer()?.bodies ?: emptyList())
        val imageScreen = ImageScreen(screen.answerId, ImageScreen.Source.ANSWER, e.value)
        startActivity(ImageActivity.createIntent(context!!, imageScreen))
    }

    /**
     * Needs a logged-in user; otherwise the event waits in pendingVoteEvent for hideLoading.
     */
    private fun voteAnswer(event: AnswerIdArgs) {
        val isUserLoggedIn = presenter.getUser().isLoggedIn()
        if (!isUserLoggedIn) {
            pendingVoteEvent = event
            val screen = LoginDialogScreen(
                getString(R.string.login_vote)
            )
            LoginDialogFragment.newInstance(screen).show(childFragmentManager)
        } else {
            presenter.vote(event.answerId, event.count)
            // Logs by the new count: 1 up, -1 down. For 0, the event's index picks the log: 1 logs
            // removal of an upvote, -1 removal of a downvote, and any other index logs nothing.
            when (event.count) {
                -1 -> _LogManager.get().log(R.string.logAnswerDownVote)
                0 -> {
                    when(event.index) {
                        1 -> _LogManager.get().log(R.string.logAnswerUnUpVote)
                        -1 -> _LogManager.get().log(R.string.logAnswerUnDownVote)
                    }
                }
                1 -> _LogManager.get().log(R.string.logAnswerUpVote)
            }
        }
    }

    /**
     * Does nothing until the answer is loaded. The comment and the answer's comment content are
     * cached under the comment id for the reply screen. This differs from openReplyCommentScreen
     * in passing false for its third argument.
     */
    private fun openReplyCommentFromAnswer(event: CommentDeleteEvent) {
        val answer = presenter.getAnswer() ?: return
        val comment = event.comment
        _DataCache.get().putComment(comment.commentId, comment)
        _DataCache.get().putContentComment(comment.commentId, answer.contentComment)
        val replyScreen = ReplyCommentScreen(comment.commentId, null, false, null,
            ReplyCommentScreen.Type.REPLY, comment.replyCount, false, presenter.getSource(),
            presenter.getVersion(), presenter.getViewTemplate(), null, null, false, false, -1, null, 0)
        startActivity(ReplyCommentActivity.createIntent(context!!, replyScreen))
    }

    /**
     * Signed in, the like goes straight to the presenter; signed out, it is stored until showUser
     * replays it.
     */
    private fun likeComment(r: CommentIdFlagEvent) {
        val isUserLoggedIn = presenter.getUser().isLoggedIn()
        if (!isUserLoggedIn) {
            pendingLikeComment = r
            val screen = LoginDialogScreen(
                getString(R.string.login_like_comment)
            )
            LoginDialogFragment.newInstance(screen).show(childFragmentManager)
        } else {
            presenter.likeComment(r.commentId, r.flag)
        }
    }

    private fun replyToComment(e: CommentEvent) {
        openReplyCommentScreen(e.comment, null)
        _LogManager.get().log(R.string.logCommentReply)
    }

    private fun onMyCommentMoreClicked() {
        presenter.loadMoreMyComments()
        _LogManager.get().log(R.string.logMyCommentMore)
    }

    /**
     * Opens the comment box with the value cached under this answer's key, which is cleared in
     * onDestroyView, and fades the new activity in.
     */
    private fun openCommentBox() {
        val commentScreen = CommentDialogScreen(
            _DataCache.get().getValue("comment_answer_${screen.answerId}"),
            screen.answerId,
            null,
            ContentTypeResolver.ContentType.ANSWER,
            null,
            null,
            -1,
            null
        )
        startActivity(CommentDialogActivity.createIntent(context!!, commentScreen))
        activity?.overridePendingTransition(R.anim.fade_in, 0)

        _LogManager.get().log(R.string.logOpenCommentBoxAnswer)
    }

    private fun showCommentOptions(event: CommentTextEvent) {
        val comment = event.comment
        // Own comment when its user id equals the current user's; with no current user the
        // comparison is against null. The result changes the dialog title and is passed to the
        // options screen.
        val isUserComment = comment.userId == presenter.getUser()?.userId
        val screen = CommentOptionDialogScreen(
                comment.commentId,
                event.text,
                CommentText.getCommentTitle(context!!, comment.userName, isUserComment),
                comment.comment,
                comment.userName,
                isUserComment,
                event.flag)
        CommentOptionDialogFragment.newInstance(screen).show(childFragmentManager)
    }

    /**
     * Returns silently if the answer has not loaded, since the reply screen needs the answer's
     * comment content cached alongside the comment.
     */
    private fun openReplyCommentScreen(comment: Comment, content: String?) {
        val answer = presenter.getAnswer() ?: return
        _DataCache.get().putComment(comment.commentId, comment)
        _DataCache.get().putContentComment(comment.commentId, answer.contentComment)
        val replyScreen = ReplyCommentScreen(comment.commentId, null, true, content,
            ReplyCommentScreen.Type.REPLY, comment.replyCount, false, presenter.getSource(),
            presenter.getVersion(), presenter.getViewTemplate(), null, null, false, false, -1, null, 0)
        startActivity(ReplyCommentActivity.createIntent(context!!, replyScreen))
    }

    /**
     * Posts the visibility flag once, only if comment rows are visible before any scroll. It waits
     * while the list is empty or its first row is an action or placeholder item.
     */
    private fun sendCommentsShownEvent() {
        if (eventSent || hasScrolled) return
        val listItem = _Adapter.diffItems ?: emptyList()
        // Skip while the list is empty or still starts with a placeholder item
        if (listItem.isEmpty() || listItem[0] is ActionItem || listItem[0] is PlaceholderItem) {
            return
        }
        val hivingItems = hasVisibleCommentItems()
        if (hivingItems) {
            _Bus.post(ActivityFlagParams(activity!!, hivingItems))
            eventSent = true
        }
    }

    /**
     * Uses the same visible-range check as the scroll listener, so the first post here and later
     * posts from scrolling use the same rule.
     */
    private fun hasVisibleCommentItems(): Boolean {
        val f = _LayoutManager.findFirstVisibleItemPosition()
        val l = _LayoutManager.findLastVisibleItemPosition()
        if (f < 0) return false
        for (i in f..l) {
            val item = _Adapter.diffItems?.get(i)
            if (item is CommentHeaderItem || item is ProgressItem || item is CommentSubTypeItem ) {
                return true
            }
        }
        return false
    }
}
