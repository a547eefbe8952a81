/*
 * Shows the replies under one comment in a dialog, driven by a presenter taken from a Dagger
 * component and a view state keyed by that comment's id. onViewCreated injects dependencies,
 * attaches the injected adapter and layout manager to the list, and collects the subscriptions for
 * adapter item events, bus notifications and throttled clicks in one CompositeDisposable, which
 * onDestroy disposes. The presenter then calls back through the view methods, which restyle views,
 * open follow-up dialogs and arm a jump-to-reply banner whose target index is kept in
 * scrollPosition. Likes and reports made while logged out are parked in pending fields and
 * replayed by showUser once a logged-in user arrives. Dismissing clears the cached comment drafts
 * and posts events on the bus.
 */
package com.welrerel.feature.replycomment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import binding.bindDimen
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.EventLogger
import com.welrerel.app.ImageLoader
import com.welrerel.app.SlidingRefreshPanel
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.fragment.BaseSwipeMvpDialogFragment
import com.welrerel.app.pagination.ScrollDirectionListener
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.disabledColorOf
import com.welrerel.app.theme.dividerColorOf
import com.welrerel.app.theme.focusedColorOf
import com.welrerel.app.theme.iconActivatedColorOf
import com.welrerel.app.theme.iconTintColorOf
import com.welrerel.app.theme.pressedColorOf
import com.welrerel.app.theme.shadowColorOf
import com.welrerel.app.theme.statusAccentColorOf
import com.welrerel.app.theme.statusPrimaryColorOf
import com.welrerel.app.theme.statusSecondaryColorOf
import com.welrerel.app.theme.subtitleColorOf
import com.welrerel.app.theme.titleColorOf
import com.welrerel.app.theme.titleShadowColorOf
import com.welrerel.app.util.CommentText
import com.welrerel.app.view.AdjustPaddingTextView
import com.welrerel.app.view.BaseRecyclerView
import com.welrerel.app.view.RoundMaskImageView
import com.welrerel.base.BaseView
import com.welrerel.di.HasComponent
import com.welrerel.event.MessageClickEvent
import com.welrerel.event.PositionEvent
import com.welrerel.event.ToggleEvent
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.device.ValueProvider
import com.welrerel.data.ContentTypeResolver.ContentType
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.device.util.DimensionUtil
import com.welrerel.feature.comment.event.CommentIdEvent
import com.welrerel.feature.comment.event.CommentIdFlagEvent
import com.welrerel.feature.comment.event.CommentReplyEvent
import com.welrerel.feature.comment.event.CommentRetryEvent
import com.welrerel.feature.comment.event.CommentTextEvent
import com.welrerel.feature.comment.item.CommentReplyItem
import com.welrerel.feature.comment.item.CommentReplyQuoteItem
import com.welrerel.feature.commentdialog.CommentDialogFragment
import com.welrerel.feature.commentdialog.CommentDialogScreen
import com.welrerel.feature.commentoptiondialog.CommentOptionDialogFragment
import com.welrerel.feature.commentoptiondialog.CommentOptionDialogScreen
import com.welrerel.feature.content.params.CommentNotificationParams
import com.welrerel.feature.content.params.PlaceholderParams
import com.welrerel.feature.contentpage.ContentPageActivity
import com.welrerel.feature.contentpage.ContentPageScreen
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.feature.publisherprofile.PublisherProfileActivity
import com.welrerel.feature.publisherprofile.PublisherProfileScreen
import com.welrerel.feature.replycomment.model.Empty
import com.welrerel.feature.replycomment.model.Flag
import com.welrerel.feature.replycomment.item.CommentMessageItem
import com.welrerel.feature.reportdialog.ReportDialogActivity
import com.welrerel.feature.reportdialog.ReportDialogScreen
import com.welrerel.feature.sharedialog.QueryUtmShareFragment
import com.welrerel.feature.sharedialog.ShareDialogFragment
import com.welrerel.feature.sharedialog.ShareDialogScreen
import com.welrerel.feature.videocontent.VideoContentActivity
import com.welrerel.feature.videocontent.VideoContentScreen
import com.welrerel.feature.replycomment.event.ReplyCommentDismissEvent
import com.welrerel.repository.model.User
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.setting.CommentSetting
import com.welrerel.repository.model.setting.PlaceHolderSetting
import com.welrerel.repository.model.setting.getPopupReportCommentMsg
import com.welrerel.app.scheduling.SchedulerFactory
import com.jakewharton.rxbinding2.view.RxView
import dagger.Lazy
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Besides being the MVP view, it receives callbacks from the comment option dialog and the login
 * dialog it opens as child fragments.
 */
class ReplyCommentFragment : BaseSwipeMvpDialogFragment<ReplyCommentContract.ReplyCommentView, ReplyCommentContract.ReplyCommentPresenter, ReplyCommentState, ReplyCommentScreen>(),
    BaseView,
    HasComponent<ReplyCommentComponent2>,
    CommentOptionDialogFragment.CommentOptionListener,
    LoginDialogFragment.LoginDialogListener,
    ReplyCommentContract.ReplyCommentView {

    /**
     * Every Rx subscription here observes on this factory's uiScheduler before it touches views.
     */
    @Inject
    lateinit var _SchedulerFactory: SchedulerFactory

    /**
     * Lazy, so the logger is only created at the first logging call.
     */
    @Inject
    lateinit var _LogManager: Lazy<EventLogger>

    @Inject
    lateinit var _ImageUrlBuilder: Lazy<ImageUrlBuilder>

    /**
     * Shown in the avatar view while a logged-in user's avatar is loading.
     */
    @Inject
    lateinit var _PlaceholderAvatar: Lazy<Drawable>

    /**
     * Receives every activity result forwarded by onActivityResult.
     */
    @Inject
    lateinit var _SignInHelper: Lazy<SignInProvider>

    /**
     * Observed for CommentNotificationParams and posted to with Flag, PositionEvent, ToggleEvent
     * and ReplyCommentDismissEvent.
     */
    @Inject
    lateinit var _Bus: EventBus

    /**
     * Its subject emits item click events, its diffItems are searched by onReplyComment and
     * showContent, and it is released in onDestroy.
     */
    @Inject
    lateinit var _Adapter: ReplyCommentAdapter

    /**
     * Used both to read the visible item range and to jump the list to scrollPosition.
     */
    @Inject
    lateinit var _LayoutManager: LinearLayoutManager

    /**
     * Holds draft comment dialog input under two string keys; openCommentDialog reads them and
     * onDismiss clears them.
     */
    @Inject
    lateinit var _DataCache: Lazy<ContentCache>

    /**
     * Yields a two-element size array; onStart uses the larger element as the screen's long side.
     */
    @Inject
    lateinit var _ScreenSizeProvider: ValueProvider<IntArray>

    /**
     * Passed as both thresholds of the ScrollDirectionListener that shows and hides the banner.
     */
    private val _ThresholdScroll by bindDimen(R.dimen.thresholdScroll)

    /**
     * Null until onViewCreated creates it, so clicks wired before that point would not be
     * collected.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * Only set when the layout contains scroll_comment_fl_root; otherwise showContent and the
     * banner click skip showing and hiding.
     */
    private var scrollHelper: SlidingRefreshPanel? = null
    /**
     * Holds at most one running placeholder interval; startPlaceholderCycle disposes the previous
     * one before starting another.
     */
    private var placeholderTimer: Disposable? = null

    /**
     * Built on first access from the application component; context!! throws if that access
     * happens before the fragment is attached. The first access is normally component.inject in
     * onViewCreated or createPresenter.
     */
    override val component: ReplyCommentComponent2 by lazy {
        BaoMoiApplication.get(context!!).appComponent
                .plusReplyCommentFragment(FragmentModule(this))
    }

    /**
     * Builds a fragment and stores the screen through the base class, so screen is readable from
     * the start of the lifecycle.
     */
    companion object Factory {
        fun newInstance(screen: ReplyCommentScreen) = ReplyCommentFragment().apply {
            this.setScreen(screen)
        }
    }

    /**
     * The presenter comes from the same component that injects this fragment, so both share its
     * object graph.
     */
    override fun createPresenter(context: Context?): ReplyCommentContract.ReplyCommentPresenter {
        return component.presenter
    }

    override fun createViewState(context: Context?) = ReplyCommentState(screen)

    /**
     * The comment id keeps separate saved states for dialogs opened on different comments; for
     * comment id "42" the key is the state class name followed by "_42".
     */
    override val viewStateKey get() = ReplyCommentState::class.java.name + "_" + screen.commentId

    override fun getLayoutId() = R.layout.replycomment_fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection must run first, because every later step uses injected fields such as _Adapter
        // and _LayoutManager.
        component.inject(this)
        view.findViewById<View>(R.id.divider_view)?.visibility = View.VISIBLE

        view.findViewById<TextView>(R.id.comment_tv_title)?.setText(when (screen.type) {
            ReplyCommentScreen.Type.REPLY -> R.string.comment_reply_title
            else -> R.string.comment_comment_title
        })
        // If no comment adapter is loaded yet, the check yields false and the write box keeps its
        // reply label. INVISIBLE rather than GONE keeps the hidden views' space in the layout.
        if (presenter.getCommentAdapter()?.supportsHideCommentBox(presenter.getCommentSetting()) ?: false) {
            view.findViewById<FrameLayout>(R.id.comment_fl_avatar)?.visibility = View.INVISIBLE
            view.findViewById<TextView>(R.id.comment_tv_write)?.visibility = View.INVISIBLE
        } else {
            view.findViewById<TextView>(R.id.comment_tv_write)?.setText(R.string.comment_reply)
        }
        view.findViewById<TextView>(R.id.scroll_comment_tv_message)?.setText(R.string.scroll_reply_message)
        // The share view is hidden, yet its click subscription below is still attached.
        view.findViewById<AdjustPaddingTextView>(R.id.comment_iv_share)?.visibility = View.GONE

        view.findViewById<BaseRecyclerView>(R.id.comment_rv)?.adapter = _Adapter
        view.findViewById<BaseRecyclerView>(R.id.comment_rv)?.layoutManager = _LayoutManager
        // Pull-to-dismiss is enabled only while scrolling up with the list already at its top; for
        // example dy = -12 with canScrollVertically(-1) false enables it, and any downward scroll
        // disables it again.
        view.findViewById<BaseRecyclerView>(R.id.comment_rv)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy == 0) return
                if (dy < 0) {
                    // pulling is only allowed once the list is scrolled to its top
                    if (view.findViewById<BaseRecyclerView>(R.id.comment_rv)?.canScrollVertically(-1) != true) {
                        setPullEnabled(true)
                    } else {
                        setPullEnabled(false)
                    }
                } else {
                    setPullEnabled(false)
                }
            }
        })

        // The banner panel is driven by a ScrollDirectionListener that uses the same threshold for
        // both directions.
        view.findViewById<FrameLayout>(R.id.scroll_comment_fl_root)?.let {
            val helper = SlidingRefreshPanel(it)
            scrollHelper = helper
            view.findViewById<BaseRecyclerView>(R.id.comment_rv)?.addOnScrollListener(ScrollDirectionListener(_ThresholdScroll, _ThresholdScroll, helper))
        }

        // throttleFirst lets only the first adapter event in each 500 ms window through, so a
        // second tap 300 ms after the first is dropped even when it hits another item. Events are
        // then dispatched by type; an unmatched type is ignored.
        disposables = CompositeDisposable(
                _Adapter.subject.throttleFirst(500, TimeUnit.MILLISECONDS)
                        .observeOn(_SchedulerFactory.uiScheduler())
                        .subscribe({
                            if (it is MessageClickEvent) {
                                openCommentDialog()
                            } else if (it is CommentIdEvent) {
                                presenter.loadComment(it.commentId)
                            } else if (it is CommentTextEvent) {
                                showCommentOptions(it)
                            } else if (it is CommentIdFlagEvent) {
                                likeComment(it)
                            } else if (it is CommentReplyEvent) {
                                showCommentDialog(it.text, it.tagComment.commentId, it.tagComment.userName)
                            } else if (it is Empty) {
                                presenter.reload()
                            } else if (it is CommentRetryEvent) {
                                openContentPage()
                            } else if (it is PlaceholderParams) {
                                openPublisherProfile()
                            }
                        }, ErrorConsumer()),

                _Bus.observe(CommentNotificationParams::class.java)
                        .filter { it.commentNotification.parentTagId == screen.commentId }
                        .observeOn(_SchedulerFactory.uiScheduler())
                        .subscribe({
                            presenter.loadNotification(it.commentNotification)
                        }, ErrorConsumer()))

        // Each click stream below uses the same 500 ms throttle, so double taps fire only once.
        view.findViewById<ImageView>(R.id.comment_iv_back)?.let { disposables?.add(RxView.clicks(it).throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(_SchedulerFactory.uiScheduler())
                .subscribe({
                    dismissAllowingStateLoss()
                }, ErrorConsumer())) }

        // A tap on the avatar opens the comment dialog only for a logged-out user; for a logged-in
        // user it does nothing.
        view.findViewById<RoundMaskImageView>(R.id.comment_iv_avatar)?.let { disposables?.add(RxView.clicks(it).throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(_SchedulerFactory.uiScheduler())
                .subscribe({
                    if (!presenter.getUser().isLoggedIn()) {
                        openCommentDialog()
                    }
                }, ErrorConsumer())) }

        view.findViewById<TextView>(R.id.comment_tv_write)?.let { disposables?.add(RxView.clicks(it).throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(_SchedulerFactory.uiScheduler())
                .subscribe({
                    openCommentDialog()
                }, ErrorConsumer())) }

        view.findViewById<AdjustPaddingTextView>(R.id.comment_iv_share)?.let { disposables?.add(RxView.clicks(it).throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(_SchedulerFactory.uiScheduler())
                .subscribe({
                    openShareDialog()
                }, ErrorConsumer())) }

        // The error panel shown by setRefreshing doubles as a retry button.
        view.findViewById<LinearLayout>(R.id.error_rl_root)?.let { disposables?.add(RxView.clicks(it).throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(_SchedulerFactory.uiScheduler())
                .subscribe({
                    presenter.refresh()
                }, ErrorConsumer())) }

        // A tap acts only while scrollPosition is at least 0, as set by showContent. It hides the
        // banner, puts the target item at the top with zero offset, then resets scrollPosition to
        // -1 so further taps do nothing until the next showContent. New replies are requested at
        // most once for each armed banner.
        view.findViewById<FrameLayout>(R.id.scroll_comment_fl_root)?.let { disposables?.add(RxView.clicks(it).throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(_SchedulerFactory.uiScheduler())
                .subscribe({
                    if (scrollPosition >= 0) {
                        scrollHelper?.hide()
                        _LayoutManager.scrollToPositionWithOffset(scrollPosition, 0)
                        scrollPosition = -1
                        when (presenter.getCommentAdapter()?.contentType) {
                            ContentType.ARTICLE -> _LogManager.get().logEventRes(R.string.logCommentArticleScroll)
                            ContentType.VIDEO -> _LogManager.get().logEventRes(R.string.logCommentVideoScroll)
                            ContentType.POLL -> _LogManager.get().logEventRes(R.string.logCommentPollScroll)
                            ContentType.ANSWER -> _LogManager.get().logEventRes(R.string.logCommentAnswerScroll)
                            else -> {}
                        }
                        if (hasNewReply) {
                            presenter.loadNewReplies()
                            hasNewReply = false
                        }
                    }
                }, ErrorConsumer())) }

        // The list receives the current orientation here and again in onConfigurationChanged.
        view.findViewById<BaseRecyclerView>(R.id.comment_rv)?.setOrientation(resources.configuration.orientation)

        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Removing the title and making the window background transparent leaves only the layout's own
     * backgrounds visible.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window.setBackgroundDrawableResource(R.color.transparent)
        return dialog
    }

    /**
     * screenMax is the long side minus 24 dp; for a 1080x1920 screen at density 3 that is 1920 -
     * 72 = 1848. screen.pageIndex is used as a height in pixels. On Lollipop the window stays full
     * size and the top spacer fills screenMax - pageIndex (1848 - 1200 = 648). Elsewhere the
     * window itself is pageIndex tall and anchored to the bottom. super.onStart runs last, after
     * the window has been configured.
     */
    override fun onStart() {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTransparent)
        dialog.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val screenSize = _ScreenSizeProvider.get()
        val screenMax = Math.max(screenSize[0], screenSize[1]) - DimensionUtil.dpToPx(context, 24)
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            // on Lollipop the dialog stays full screen and a top spacer view takes the remaining height
            view?.findViewById<View>(R.id.view_top)?.setOnClickListener {
                dismissAllowingStateLoss()
            }
            setPullEnabled(false)
            setSwipeEnabled(false)
            val param = view?.findViewById<View>(R.id.view_top)?.layoutParams
            param?.height = screenMax - screen.pageIndex
            view?.findViewById<View>(R.id.view_top)?.layoutParams = param
            dialog.window.attributes = dialog.window.attributes.apply {
                dimAmount = 0f
            }
        } else {
            // view!! throws if onStart runs without a created view.
            view!!.findViewById<View>(R.id.view_top).visibility = View.GONE
            dialog.window.attributes = dialog.window.attributes.apply {
                height = screen.pageIndex
                gravity = Gravity.BOTTOM
                dimAmount = 0f
            }
        }

        super.onStart()
    }

    /**
     * Clearing both cache keys means the next comment dialog starts with no draft. Flag(false)
     * undoes the Flag(true) that showContent may have posted.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        _DataCache.get().putCommentDialogScreen("comment_dialog_screen_cache_input_with_tag", null)
        _DataCache.get().putValue("comment_dialog_screen_cache_input_not_tag", null)
        _Bus.post(Flag(false))
        _Bus.post(ReplyCommentDismissEvent())
    }

    /**
     * The adapter and scroll listeners are detached from the list and the pool is cleared before
     * the subscriptions and the placeholder timer are disposed.
     */
    override fun onDestroy() {
        _Adapter.release()
        view?.findViewById<BaseRecyclerView>(R.id.comment_rv)?.clearOnScrollListeners()
        view?.findViewById<BaseRecyclerView>(R.id.comment_rv)?.adapter = null
        view?.findViewById<BaseRecyclerView>(R.id.comment_rv)?.recycledViewPool?.clear()
        disposables?.dispose()
        placeholderTimer?.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The sign-in helper sees the result before the base class does.
        _SignInHelper.get().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        view?.findViewById<BaseRecyclerView>(R.id.comment_rv)?.setOrientation(newConfig.orientation)
    }

    override fun showItems(items: List<ListItem>) {
        _Adapter.submitList(items)
    }

    /**
     * Starts the placeholder cycle only when the presenter has a placeholder setting; replyCount
     * picks which text list it rotates through.
     */
    override fun showError(replyCount: Int) {
        presenter.getPlaceHolderSetting()?.let {
            startPlaceholderCycle(it, replyCount)
        }
    }

    override fun showEmpty() {

    }

    /**
     * true shows the error panel, whose click calls presenter.refresh; false hides it.
     */
    override fun setRefreshing(value: Boolean) {
        view?.findViewById<LinearLayout>(R.id.error_rl_root)?.visibility = if (value) View.VISIBLE else View.GONE
    }

    /**
     * theme may be null; the color helpers are called on the nullable chip and unchecked groups.
     * Unlike the other lookups, the scroll bar line uses view!!, which throws without a view.
     */
    override fun showComments(theme: ThemeConfig2?) {
        view?.findViewById<FrameLayout>(R.id.comment_ll_top)?.setBackgroundColor(theme?.chip.subtitleColorOf())
        view?.findViewById<ImageView>(R.id.comment_iv_back)?.setColorFilter(theme?.chip.shadowColorOf())
        view?.findViewById<TextView>(R.id.comment_tv_title)?.setTextColor(theme?.chip.disabledColorOf())
        view?.findViewById<View>(R.id.comment_divider_bottom)?.setBackgroundColor(theme?.chip.titleColorOf())
        view?.findViewById<FrameLayout>(R.id.comment_fl_action_bar)?.setBackgroundColor(theme?.chip.dividerColorOf())
        view?.findViewById<RoundMaskImageView>(R.id.comment_iv_avatar)?.setColor(theme?.chip.dividerColorOf())
        view?.findViewById<View>(R.id.divider_view)?.setBackgroundColor(theme?.chip.titleColorOf())
        view?.findViewById<BaseRecyclerView>(R.id.comment_rv)?.setBackgroundColor(theme?.chip.titleColorOf())
        view!!.findViewById<BaseRecyclerView>(R.id.comment_rv).setScrollBarColor(theme?.chip.titleShadowColorOf())

        view?.findViewById<CardView>(R.id.scroll_comment_cv)?.setCardBackgroundColor(theme?.unchecked.iconTintColorOf())
        // Both icons are tinted with SRC_IN, so their shapes keep only the theme color.
        val commentIcon = ContextCompat.getDrawable(context!!, R.drawable.home_icon_comment_scrolllng)
        commentIcon?.setColorFilter(theme?.unchecked.iconActivatedColorOf(), PorterDuff.Mode.SRC_IN)
        view?.findViewById<TextView>(R.id.scroll_comment_tv_message)?.setCompoundDrawablesWithIntrinsicBounds(commentIcon, null, null, null)
        view?.findViewById<TextView>(R.id.scroll_comment_tv_message)?.setTextColor(theme?.unchecked.iconActivatedColorOf())
        val shareIcon = ContextCompat.getDrawable(context!!, R.drawable.home_news_detail_icon_share)
        shareIcon?.setColorFilter(theme?.chip.pressedColorOf(), PorterDuff.Mode.SRC_IN)
        view?.findViewById<AdjustPaddingTextView>(R.id.comment_iv_share)?.setCompoundDrawablesWithIntrinsicBounds(shareIcon, null, null, null)
        view?.findViewById<AdjustPaddingTextView>(R.id.comment_iv_share)?.setTextColor(theme?.chip.focusedColorOf())

        _Adapter.updateDecorations(context!!, theme)
    }

    /**
     * Ignores the setting itself and may open a comment dialog through
     * setConvertTranslucentEnabled.
     */
    override fun showCommentSetting(commentSetting: CommentSetting) {
        setConvertTranslucentEnabled()
    }

    /**
     * The default text replaces the write label only when it is non-empty. The cycle starts only
     * if the presenter knows the reply count.
     */
    override fun showPlaceHolder(placeHolderSetting: PlaceHolderSetting) {
        if (!placeHolderSetting.replyToolbarDefault.isNullOrEmpty()) {
            view?.findViewById<TextView>(R.id.comment_tv_write)?.text = placeHolderSetting.replyToolbarDefault
        }
        presenter.getReplyCount()?.let {
            startPlaceholderCycle(placeHolderSetting, it)
        }
    }

    /**
     * A period of zero or less returns before the old timer is disposed, so an earlier cycle keeps
     * running. Otherwise the first tick comes one full period after the start.
     */
    private fun startPlaceholderCycle(placeHolderSetting: PlaceHolderSetting, replyCount: Int) {
        if (placeHolderSetting.placeHolderCycleTime <= 0) return
        placeholderTimer?.dispose()
        placeholderTimer = Observable.interval(placeHolderSetting.placeHolderCycleTime, TimeUnit.MILLISECONDS)
                .observeOn(_SchedulerFactory.uiScheduler())
                .subscribe({
                    // With 0 replies the no-comment list is used, otherwise the have-comment list;
                    // a null list counts as empty and leaves the text unchanged.
                    val texts = if (replyCount == 0) placeHolderSetting.replyToolbarNoComment ?: emptyList() else placeHolderSetting.replyToolbarHaveComment ?: emptyList()
                    if (texts.isNotEmpty()) {
                        // toolbarIndex wraps to 0 at the end of the list; with 3 texts the ticks
                        // show texts 0, 1 and 2, then 0 again. Because the index outlives
                        // restarts, a new cycle continues from where the old one stopped.
                        toolbarIndex = if (toolbarIndex >= texts.size) 0 else toolbarIndex
                        view?.findViewById<TextView>(R.id.comment_tv_write)?.text = texts[toolbarIndex]
                        toolbarIndex += 1
                    }
                }, ErrorConsumer())
    }

    private var toolbarIndex = 0

    /**
     * May open a comment dialog through setConvertTranslucentEnabled before any avatar work.
     */
    override fun showUser(user: User?) {
        setConvertTranslucentEnabled()

        if (user.isLoggedIn()) {
            val options = RequestOptions()
                    .placeholder(_PlaceholderAvatar.get())
                    .circleCrop()
            ImageLoader.with(this)
                    .load(user?.avatar)
                    .apply(options)
                    .into(view!!.findViewById<RoundMaskImageView>(R.id.comment_iv_avatar))
            view?.findViewById<ImageView>(R.id.comment_iv_frame)?.visibility = View.VISIBLE
            // Each pending action is cleared before it is replayed, so it runs once; a parked like
            // is replayed before a parked report.
            pendingLikeComment?.let {
                pendingLikeComment = null
                likeComment(it)
            }
            pendingReportCommentId?.let {
                pendingReportCommentId = null
                onReportComment(it, pendingReportContent)
            }
        } else {
            // The !! throws if the avatar view is missing. The write icon then replaces the
            // cleared avatar.
            ImageLoader.with(this)
                    .clear(view?.findViewById<RoundMaskImageView>(R.id.comment_iv_avatar)!!)
            view?.findViewById<RoundMaskImageView>(R.id.comment_iv_avatar)?.setImageResource(R.drawable.ic_write_normal)
            view?.findViewById<ImageView>(R.id.comment_iv_frame)?.visibility = View.GONE
        }
    }

    /**
     * Set by showContent and consumed by the banner click, which loads new replies and then resets
     * it.
     */
    private var hasNewReply = false

    /**
     * The message is chosen in order: new tag reply, then new reply, then the default; hasNewReply
     * true with hasTagReply false gives msgNewReply.
     */
    override fun showContent(commentId: String, hasNewReply: Boolean, hasTagReply: Boolean) {
        if (hasNewReply) {
            _Bus.post(Flag(true))
        }
        this.hasNewReply = hasNewReply
        view?.findViewById<TextView>(R.id.scroll_comment_tv_message)?.text = getString(when {
            hasNewReply && hasTagReply -> R.string.msgNewTagReply
            hasNewReply -> R.string.msgNewReply
            else -> R.string.scroll_comment_message
        })

        // Posting to the list defers the search until after the pending layout. Only reply items
        // can match; a null diffItems or no match gives -1, and nothing happens.
        view?.findViewById<BaseRecyclerView>(R.id.comment_rv)?.post {
            val index = _Adapter.diffItems?.indexOfFirst {
                when (it) {
                    is CommentReplyItem -> it.repliedComment.commentId == commentId
                    is CommentReplyQuoteItem -> it.repliedComment.commentId == commentId
                    else -> false
                }
            } ?: -1
            if (index < 0) return@post
            // On Lollipop the visible range is read after an extra 500 ms delay. Either way the
            // banner is armed when the target is off screen or new replies exist; for example,
            // index 25 with items 0 to 8 visible sets scrollPosition to 25.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                Handler().postDelayed({
                    view?.findViewById<BaseRecyclerView>(R.id.comment_rv)?.post {
                        if (index < _LayoutManager.findFirstVisibleItemPosition()
                                || index > _LayoutManager.findLastVisibleItemPosition()
                                || hasNewReply) {
                            scrollPosition = index
                            scrollHelper?.show()
                        }
                    }

                }, 500)
            } else  {
                view?.findViewById<BaseRecyclerView>(R.id.comment_rv)?.post {
                    if (index < _LayoutManager.findFirstVisibleItemPosition()
                            || index > _LayoutManager.findLastVisibleItemPosition()
                            || hasNewReply) {
                        scrollPosition = index
                        scrollHelper?.show()
                    }
                }
            }
        }
    }

    override fun hideLoading() {
        // Dismisses the whole dialog rather than a progress view.
        dismissAllowingStateLoss()
    }

    override fun showPageInfo(visibleScreenBtn: Boolean, currentPageIndex: Int, totalPage: Int) {
        // The 1-based page becomes 0-based on the bus; page 1 of 5 is posted as PositionEvent(0,
        // 5).
        _Bus.post(PositionEvent(currentPageIndex - 1, totalPage))
        _Bus.post(ToggleEvent(visibleScreenBtn))
    }

    /**
     * -1 means no jump is armed; any value of 0 or more is an adapter index waiting for a banner
     * tap.
     */
    private var scrollPosition = -1

    /**
     * Drops the parked like and report so a later login does not replay them.
     */
    override fun onDismiss2() {
        pendingLikeComment = null
        pendingReportCommentId = null
    }

    /**
     * Actions made while logged out, kept until showUser sees a logged-in user.
     */
    private var pendingLikeComment: CommentIdFlagEvent? = null
    private var pendingReportCommentId: String? = null
    private var pendingReportContent: String? = null

    override fun onReplyComment(commentId: String) {
        _Adapter.diffItems?.forEach {
            when {
                it is CommentMessageItem && it.comment.commentId == commentId -> {
                    showCommentDialog(content = null, tagCommentId = null, tagCommentUserName = null)
                    return
                }
                it is CommentReplyItem && it.repliedComment.commentId == commentId -> {
                    showCommentDialog(
                        content = "@${it.repliedComment.userName} ",
                        tagCommentId = it.repliedComment.commentId,
                        tagCommentUserName = it.repliedComment.userName
                    )
                    return
                }
                it is CommentReplyQuoteItem && it.repliedComment.commentId == commentId -> {
                    showCommentDialog(
                        content = "@${it.repliedComment.userName} ",
                        tagCommentId = it.repliedComment.commentId,
                        tagCommentUserName = it.repliedComment.userName
                    )
                    return
                }
            }
        }
    }

    override fun onDeleteComment(commentId: String, deletePassword: String?) {
        // The theme may be null, and the color helpers are called on it as is. Only the positive
        // button deletes; the negative one just closes.
        val theme = presenter.getTheme()?.dialogTheme
        MaterialDialog.Builder(context!!)
                .title(R.string.remove_comment)
                .titleColor(theme.statusPrimaryColorOf())
                .positiveText(R.string.lbYes)
                .positiveColor(theme.statusAccentColorOf())
                .onPositive { _, _ ->
                    presenter.deleteComment(commentId, deletePassword)
                }
                .negativeText(R.string.lbNo)
                .negativeColor(theme.statusAccentColorOf())
                .backgroundColor(theme.statusSecondaryColorOf())
                .show()
    }

    override fun onReportComment(commentId: String, content: String?) {
        // A logged-out user gets a login dialog, and the report is parked for showUser to replay.
        if (!presenter.getUser().isLoggedIn()) {
            pendingReportCommentId = commentId
            pendingReportContent = content
            LoginDialogFragment.newInstance(LoginDialogScreen(getString(R.string.login_report))).show(childFragmentManager)
            return
        }

        // Without a loaded comment adapter the report silently does nothing.
        val adapter = presenter.getCommentAdapter() ?: return
        val reportContent = SpannableStringBuilder()
                .append(String.format(Locale.ENGLISH, presenter.getReportSetting().getPopupReportCommentMsg(),
                        content ?: ""))
        // The style covers the last content-length characters of the formatted text; with
        // formatted length 40 and content "spam" the span is 36 to 40, and null content gives an
        // empty range.
        val highLightLength = content?.length ?: 0
        reportContent.setSpan(TextAppearanceSpan(context, R.style.Text_Report_Message1),
                reportContent.length - highLightLength,
                reportContent.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        startActivity(ReportDialogActivity.createIntent(context!!,
                ReportDialogScreen(commentId,
                        adapter.id,
                        ReportDialogScreen.ReportType.COMMENT,
                        reportContent,
                        null,
                        null)
        ))
        _LogManager.get().logEventRes(R.string.logReportComment)
    }

    /**
     * A cached tagged draft screen wins; otherwise a new screen carries the cached untagged draft
     * text. Nothing opens until a comment adapter is loaded.
     */
    private fun openCommentDialog() {
        presenter.getCommentAdapter()?.let {
            val screenWithDialog: CommentDialogScreen? = _DataCache.get().getCommentDialogScreen("comment_dialog_screen_cache_input_with_tag")
            val screenNotWithDialog: CommentDialogScreen = CommentDialogScreen(
                    _DataCache.get().getValue("comment_dialog_screen_cache_input_not_tag"),
                    it.id,
                    screen.commentId,
                    it.contentType,
                    null,
                    null,
                    -1,
                    null)
            CommentDialogFragment.newInstance(screenWithDialog ?: screenNotWithDialog).show(childFragmentManager)
        }
    }

    /**
     * Sharing requires both a loaded adapter and a zone name; the last argument to getImageUrls is
     * 3, and a null source url becomes an empty string.
     */
    private fun openShareDialog() {
        presenter.getCommentAdapter()?.let { commentAdapter ->
            commentAdapter.zoneName?.let { zoneName ->
                ShareDialogFragment.newInstance(ShareDialogScreen(
                        title = commentAdapter.sourceName,
                        description = zoneName,
                        url = commentAdapter.sourceUrl ?: "",
                        imageUrl = null,
                        iconUrl = null,
                        thumbnails = QueryUtmShareFragment.getImageUrls(commentAdapter.images, 3, _ImageUrlBuilder.get())
                )).show(childFragmentManager)
                _LogManager.get().logEventRes(R.string.logContentShare)
            }
        }
    }

    /**
     * Logged out, the like is parked and a login dialog is shown; logged in, the flag goes
     * straight to the presenter.
     */
    private fun likeComment(it: CommentIdFlagEvent) {
        if (!presenter.getUser().isLoggedIn()) {
            pendingLikeComment = it
            LoginDialogFragment.newInstance(LoginDialogScreen(getString(R.string.login_like_comment))).show(childFragmentManager)
            return
        }

        presenter.setLiked(commentId = it.commentId, isLiked = it.flag)
    }

    /**
     * Nothing opens unless the adapter has a comment count.
     */
    private fun openPublisherProfile() {
        presenter.getCommentAdapter()?.let { commentAdapter ->
            commentAdapter.commentCount?.let {
                startActivity(PublisherProfileActivity.createIntent(context!!,
                        PublisherProfileScreen(
                                commentCount = it,
                                urlAvatar = commentAdapter.authorAvatar,
                                publisherId = commentAdapter.authorId,
                                contentType = commentAdapter.contentType,
                                showCommentSection = true
                        )
                ))
            }
        }
    }

    /**
     * Removal is offered only when the comment's user id equals the current user's id. The event
     * text is passed as parentId and its flag decides whether reply is offered.
     */
    private fun showCommentOptions(event: CommentTextEvent) {
        val comment = event.comment
        val isMyComment = comment.userId == presenter.getUser()?.userId

        CommentOptionDialogFragment
                .newInstance(CommentOptionDialogScreen(
                        commentId = comment.commentId,
                        parentId = event.text,
                        message = CommentText.getCommentTitle(context!!, comment.userName, isMyComment),
                        comment = comment.comment,
                        reason = comment.userName,
                        canRemove = isMyComment,
                        canReply = event.flag))
                .show(childFragmentManager)
    }

    /**
     * Articles also notify the presenter with replyTo, videos do not, and any other content type
     * opens nothing.
     */
    private fun openContentPage() {
        presenter.getCommentAdapter()?.let {
            when (it.contentType) {
                ContentType.ARTICLE -> {
                    startActivity(ContentPageActivity.createIntent(context!!,
                            ContentPageScreen(it.id,
                                    presenter.getThemeConfig(),
                                    presenter.getLayoutConfig(),
                                    presenter.getTextSizeConfig(),
                                    presenter.getPreloadConfig(),
                                    presenter.getTextSizeLayoutSetting(),
                                    1,
                                    true)
                    ))
                    presenter.replyTo(it.id, "reply_comment", null, null)
                }
                ContentType.VIDEO -> {
                    startActivity(VideoContentActivity.createIntent(context!!,
                            VideoContentScreen(
                                    it.id,
                                    -1,
                                    "reply_comment",
                                    presenter.getThemeConfig(),
                                    presenter.getLayoutConfig(),
                                    presenter.getTitleSizeLayoutSetting(),
                                    false
                            )))
                }
                else -> {}
            }
        }
    }

    /**
     * Runs only for a logged-in user with a loaded adapter, and then opens a comment dialog every
     * time, so each showUser or showCommentSetting call that passes these checks shows another
     * dialog. Loading is then turned off.
     */
    private fun setConvertTranslucentEnabled() {
        if (!presenter.getLoggedIn()) {
            return
        }
        presenter.getCommentAdapter()?.let { commentAdapter ->
            CommentDialogFragment.newInstance(CommentDialogScreen(
                    screen.authorName,
                    commentAdapter.id,
                    screen.commentId,
                    commentAdapter.contentType,
                    screen.avatarUrl,
                    screen.publisherName,
                    -1,
                    null)).show(childFragmentManager)
            presenter.setLoading(false)
        }
    }

    /**
     * tagCommentId and tagCommentUserName mark the reply target; null for both opens an untagged
     * dialog.
     */
    private fun showCommentDialog(content: String?, tagCommentId: String?, tagCommentUserName: String?) {
        val adapter = presenter.getCommentAdapter() ?: return
        CommentDialogFragment.newInstance(CommentDialogScreen(
                content,
                adapter.id,
                screen.commentId,
                adapter.contentType,
                tagCommentId,
                tagCommentUserName,
                -1,
                null)).show(childFragmentManager)
    }

}
