/*
 * Shows the replies under one comment in a swipe-and-pull list and routes each user action to a
 * dialog, another screen or the presenter. The presenter pushes data in through the view callbacks
 * such as showItems, showUser, showContent and showPlaceHolder. Clicks arrive as throttled Rx
 * streams from the adapter and the toolbar views; these are set up in onCreate and disposed in
 * onDestroy. Like and report requests from a signed-out user are parked in pending fields,
 * replayed by showUser once a logged-in user arrives, and dropped by onDismiss2. A floating scroll
 * message stores the adapter index of newly posted content in scrollPosition and jumps there on
 * tap. Draft text for the comment dialog lives in a shared cache, and finish clears it.
 */
package com.welrerel.feature.replycomment

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.ImageLoader
import com.welrerel.app.InAppNotifications
import com.welrerel.app.LogManager
import com.welrerel.app.ScrollMessageController
import com.welrerel.app.activity.BaseMvpActivity
import com.welrerel.app.activity.BaseSwipeAndPullMvpActivity
import com.welrerel.app.adapter.recyclerview.Item
import com.welrerel.app.util.CommentText
import com.welrerel.app.scroll.ThresholdScrollListener
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.shadowColorOf
import com.welrerel.app.theme.titleColorOf
import com.welrerel.app.theme.dividerColorOf
import com.welrerel.app.theme.labelColorOf
import com.welrerel.app.theme.iconTintColorOf
import com.welrerel.app.theme.statusPrimaryColorOf
import com.welrerel.app.theme.statusAccentColorOf
import com.welrerel.app.theme.statusSecondaryColorOf
import com.welrerel.app.theme.iconActivatedColorOf
import com.welrerel.app.theme.titleShadowColorOf
import com.welrerel.app.theme.pressedColorOf
import com.welrerel.app.theme.focusedColorOf
import com.welrerel.app.theme.hintColorOf
import com.welrerel.app.theme.disabledColorOf
import com.welrerel.app.theme.subtitleColorOf
import com.welrerel.app.theme.subtitleShadowColorOf
import com.welrerel.app.theme.warningColorOf
import com.welrerel.common.StatusBarUtils
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.data.ContentTypeResolver
import com.welrerel.data.ContentTypeResolver.ContentType
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ValueProvider
import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.HasComponent
import com.welrerel.events.common.CommentCountEvent
import com.welrerel.events.common.CommentTagEvent
import com.welrerel.event.MessageClickEvent
import com.welrerel.feature.comment.event.CommentIdEvent
import com.welrerel.feature.comment.event.CommentTextEvent
import com.welrerel.feature.comment.event.CommentIdFlagEvent
import com.welrerel.feature.comment.event.CommentReplyEvent
import com.welrerel.feature.comment.event.CommentRetryEvent
import com.welrerel.feature.comment.item.CommentReplyItem
import com.welrerel.feature.comment.item.CommentReplyQuoteItem
import com.welrerel.feature.commentdialog.CommentDialogActivity
import com.welrerel.feature.commentdialog.CommentDialogScreen
import com.welrerel.feature.commentoptiondialog.CommentOptionDialogFragment
import com.welrerel.feature.commentoptiondialog.CommentOptionDialogScreen
import com.welrerel.feature.content.params.PlaceholderParams
import com.welrerel.feature.contentpage.ContentPageActivity
import com.welrerel.feature.contentpage.ContentPageScreen
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.feature.main.MainActivity
import com.welrerel.feature.publisherprofile.PublisherProfileActivity
import com.welrerel.feature.publisherprofile.PublisherProfileScreen
import com.welrerel.feature.replycomment.model.Empty
import com.welrerel.feature.replycomment.event.ReplyCommentResultEvent
import com.welrerel.feature.replycomment.item.CommentMessageItem
import com.welrerel.feature.reportdialog.ReportDialogActivity
import com.welrerel.feature.reportdialog.ReportDialogScreen
import com.welrerel.feature.sharedialog.ShareDialogFragment
import com.welrerel.feature.sharedialog.ShareDialogScreen
import com.welrerel.feature.sharedialog.ShareImageHelper
import com.welrerel.feature.topiccomment.TopicCommentActivity
import com.welrerel.feature.topiccomment.TopicCommentScreen
import com.welrerel.feature.topiccomment.events.EmptyEvent
import com.welrerel.feature.videocontent.VideoContentActivity
import com.welrerel.feature.videocontent.VideoContentScreen
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.User
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.setting.CommentSetting
import com.welrerel.repository.model.setting.PlaceHolderSetting
import com.welrerel.repository.model.setting.getPopupReportCommentMsg
import com.jakewharton.rxbinding2.view.RxView
import dagger.Lazy
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.replycomment_activity.*
import java.util.Locale
import java.util.concurrent.TimeUnit.MILLISECONDS
import javax.inject.Inject

/**
 * Implements the reply-screen view contract and exposes its dagger component. It also receives
 * callbacks from the comment option dialog and the login dialog that this screen opens.
 */
class ReplyCommentActivity : BaseSwipeAndPullMvpActivity<ReplyCommentContract.ReplyCommentView, ReplyCommentContract.ReplyCommentPresenter, ReplyCommentState, ReplyCommentScreen>(),
        ReplyCommentContract.ReplyCommentView, HasComponent<ReplyCommentActivityComponent>,
        CommentOptionDialogFragment.CommentOptionListener, LoginDialogFragment.LoginDialogListener {

    companion object {
        /**
         * Builds the launch intent for this activity, with the screen attached by
         * BaseMvpActivity.putScreen.
         */
        fun createIntent(context: Context, screen: ReplyCommentScreen): Intent {
            val intent = Intent(context, ReplyCommentActivity::class.java)
            BaseMvpActivity.putScreen(intent, screen)
            return intent
        }
    }

    /**
     * Built lazily on first access. Both onCreate's injection and createPresenter read it, so the
     * presenter and the injected fields come from the same component instance.
     */
    override val component: ReplyCommentActivityComponent by lazy {
        BaoMoiApplication[this].appComponent.plus(ActivityModule(this))
    }

    @Inject lateinit var schedulerFactory: SchedulerFactory
    /**
     * Lazy wrappers defer creating each dependency until its first get(). They are used only for
     * logging, sharing, avatars, sign-in results and the draft cache.
     */
    @Inject lateinit var logManager: Lazy<LogManager>
    @Inject lateinit var imageUrlBuilder: Lazy<ImageUrlBuilder>
    @Inject lateinit var contentTypeResolver: Lazy<ContentTypeResolver>
    @Inject lateinit var placeholderAvatar: Lazy<Drawable>
    @Inject lateinit var signInHelper: Lazy<SignInProvider>
    @Inject
    lateinit var adapter: ReplyCommentAdapter
    @Inject
    lateinit var layoutManager: LinearLayoutManager
    @Inject
    lateinit var intArrayHolder: ValueProvider<IntArray>
    @Inject
    lateinit var dataCache: Lazy<ContentCache>
    @Inject lateinit var bus: EventBus

    /**
     * Holds the adapter-event and click subscriptions created in onCreate; onDestroy disposes all
     * of them at once.
     */
    private var subscriptions: CompositeDisposable? = null
    /**
     * Set only when the scroll message root exists. showContent shows it, and a tap on the message
     * hides it.
     */
    private var scrollHelper: ScrollMessageController? = null
    /**
     * Repeating timer that rotates the placeholder text. startPlaceHolderCycle disposes the old
     * timer before starting a new one, so at most one timer ticks; onDestroy disposes it.
     */
    private var placeholderTimer: Disposable? = null
    /**
     * A like tapped while signed out. showUser replays it after login, and onDismiss2 clears it.
     */
    private var pendingLikeComment: CommentIdFlagEvent? = null
    /**
     * Id and text of a report requested while signed out. showUser replays the report after login;
     * onDismiss2 clears only the id.
     */
    private var pendingReportCommentId: String? = null
    private var pendingReportText: String? = null
    /**
     * Position in the current placeholder list. It wraps to 0 at the list size and is never reset
     * when the timer restarts, so a new cycle resumes where the last one stopped.
     */
    private var placeholderIndex = 0
    /**
     * True when the last posted content was a tag reply. The next jump from the scroll message
     * then calls presenter.dispose() once.
     */
    private var replyAdded = false
    /**
     * Adapter index to jump to when the scroll message is tapped; -1 means no jump is pending.
     */
    private var scrollPosition = -1

    override fun getLayoutResId(): Int {
        return R.layout.replycomment_activity
    }

    override val enterAnimRes: Int
        get() = R.anim.slide_from_bottom

    override val exitAnimRes: Int
        get() = R.anim.slide_to_bottom

    override fun createViewState(context: Context): ReplyCommentState {
        return ReplyCommentState(screen)
    }

    override fun createPresenter(context: Context): ReplyCommentContract.ReplyCommentPresenter {
        return component.presenter
    }

    /**
     * Keyed by comment id, so reply screens for different comments keep separate states. For
     * example, comment id abc gives the ReplyCommentState class name followed by _abc.
     */
    override val viewStateKey: String get() = ReplyCommentState::class.java.name + "_" + screen.commentId

    /**
     * Maps the content type to a notification key and asks InAppNotifications.isContentMismatch,
     * using the content id or an empty string when there is none. Any other or null content type
     * always allows the notification.
     */
    override fun canShowNotificationData(data: String): Boolean =
            when (presenter.getCommentAdapter()?.contentType) {
                ContentType.ARTICLE -> InAppNotifications.isContentMismatch(data, "content", presenter.getCommentAdapter()?.id ?: "")
                ContentType.VIDEO -> InAppNotifications.isContentMismatch(data, "video", presenter.getCommentAdapter()?.id ?: "")
                ContentType.POLL -> InAppNotifications.isContentMismatch(data, "poll", presenter.getCommentAdapter()?.id ?: "")
                ContentType.ANSWER -> InAppNotifications.isContentMismatch(data, "qaAnswer", presenter.getCommentAdapter()?.id ?: "")
                else -> true
            }

    /**
     * A comment whose parent is this screen's comment is loaded into the list by the presenter.
     * Returning false then suppresses the notification popup.
     */
    override fun canShowCommentNotification(commentNotification: CommentNotification): Boolean {
        if (screen.commentId == commentNotification.comment.parent?.commentId) {
            presenter.loadNotification(commentNotification)
            return false
        }
        return true
    }

    /**
     * Same rule as canShowCommentNotification, but matched on the notification's parentTagId.
     */
    override fun canShowReplyNotification(commentNotification: CommentNotification): Boolean {
        if (screen.commentId == commentNotification.parentTagId) {
            presenter.loadNotification(commentNotification)
            return false
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets every lateinit field used below; reading any of them before this line throws
        // UninitializedPropertyAccessException.
        component.inject(this)
        // title
        replycomment_tv_title?.let {
            // The REPLY type gets the reply title; every other type gets the comment title.
            it.setText(if (screen.type == ReplyCommentScreen.Type.REPLY) R.string.comment_reply_title else R.string.comment_comment_title)
        }
        // hide errorView
        error_rl_root?.visibility = View.GONE
        // hide commentBox If needed.
        val comment = presenter.getCommentAdapter()
        // When the setting lets this content hide the comment box, the avatar and write prompt
        // become INVISIBLE. They keep their layout space instead of collapsing as GONE would.
        if (comment != null && comment.supportsHideCommentBox(presenter.getSetting())) {
            comment_fl_avatar?.visibility = View.INVISIBLE
            comment_tv_write?.visibility = View.INVISIBLE
        } else {
            comment_tv_write?.setText(R.string.comment_reply)
        }
        divider_view?.visibility = View.GONE
        scroll_comment_tv_message?.setText(R.string.scroll_reply_message)
        replycomment_rv?.adapter = adapter
        replycomment_rv?.layoutManager = layoutManager
        // First scroll listener switches the base activity's swipe on and off; see ScrollListener.
        replycomment_rv?.addOnScrollListener(ScrollListener())
        scroll_comment_fl_root?.let {
            // The same pixel value is passed as both thresholds of the listener that drives the
            // scroll message controller.
            val threshold = resources.getDimension(R.dimen.thresholdScroll).toInt()
            val helper = ScrollMessageController(it)
            scrollHelper = helper
            replycomment_rv?.addOnScrollListener(ThresholdScrollListener(threshold, threshold, helper))
        }
        // Adapter events are throttled to the first one per 500 ms and handled on the UI
        // scheduler. Each listed event type maps to one action, and any other type is ignored.
        subscriptions = CompositeDisposable(
                adapter.events().throttleFirst(500, MILLISECONDS).observeOn(schedulerFactory.uiScheduler()).subscribe({
                    when (it) {
                        is MessageClickEvent -> showCommentDialog()
                        is CommentIdEvent -> presenter.onCommentClicked(it.commentId)
                        is CommentTextEvent -> onCommentOptionsRequested(it)
                        is CommentIdFlagEvent -> likeComment(it)
                        is CommentReplyEvent -> openCommentDialogFor(it.text, it.tagComment.commentId, it.tagComment.userName, it.tagComment.objectType, it.tagComment.objectId)
                        is Empty -> presenter.loadMore()
                        is CommentRetryEvent -> onSourceRequested()
                        is PlaceholderParams -> onPublisherRequested()
                    }
                }, ErrorConsumer())
        )

        // Every click stream below uses the same 500 ms throttleFirst. It drops repeat taps inside
        // that window, so a double tap starts one action rather than two.
        replycomment_iv_back?.let {
            subscriptions?.add(RxView.clicks(it).throttleFirst(500, MILLISECONDS).observeOn(schedulerFactory.uiScheduler()).subscribe({
                finish()
            }, ErrorConsumer()))
        }

        comment_iv_avatar?.let {
            subscriptions?.add(RxView.clicks(it).throttleFirst(500, MILLISECONDS).observeOn(schedulerFactory.uiScheduler()).subscribe({
                val user = presenter.getUser()
                // Only a signed-out user gets the dialog from the avatar; a tap from a logged-in
                // user does nothing.
                if (!user.isLoggedIn()) showCommentDialog()
            }, ErrorConsumer()))
        }

        comment_tv_write?.let {
            subscriptions?.add(RxView.clicks(it).throttleFirst(500, MILLISECONDS).observeOn(schedulerFactory.uiScheduler()).subscribe({
                showCommentDialog()
            }, ErrorConsumer()))
        }

        val zoneName = comment?.zoneName
        // openShareDialog returns early without a zone name, so in that case the share button is
        // hidden and never subscribed.
        if (zoneName.isNullOrEmpty()) {
            comment_iv_share?.visibility = View.GONE
        } else {
            comment_iv_share?.let {
                subscriptions?.add(RxView.clicks(it).throttleFirst(500, MILLISECONDS).observeOn(schedulerFactory.uiScheduler()).subscribe({
                    openShareDialog()
                }, ErrorConsumer()))
            }
        }

        error_tv_action?.let {
            subscriptions?.add(RxView.clicks(it).throttleFirst(500, MILLISECONDS).observeOn(schedulerFactory.uiScheduler()).subscribe({
                // The error view's action button reloads through the presenter.
                presenter.refresh()
            }, ErrorConsumer()))
        }

        scroll_comment_fl_root?.let {
            subscriptions?.add(RxView.clicks(it).throttleFirst(500, MILLISECONDS).observeOn(schedulerFactory.uiScheduler()).subscribe({
                // showContent sets scrollPosition. After the jump it goes back to -1, so further
                // taps do nothing until new content arrives.
                if (scrollPosition >= 0) {
                    scrollHelper?.hide()
                    // Offset 0 places the target item at the top edge of the list.
                    layoutManager.scrollToPositionWithOffset(scrollPosition, 0)
                    scrollPosition = -1
                    when (presenter.getCommentAdapter()?.contentType) {
                        ContentType.ARTICLE -> logManager.get().logEvent(R.string.logCommentArticleScroll)
                        ContentType.VIDEO -> logManager.get().logEvent(R.string.logCommentVideoScroll)
                        ContentType.POLL -> logManager.get().logEvent(R.string.logCommentPollScroll)
                        ContentType.ANSWER -> logManager.get().logEvent(R.string.logCommentAnswerScroll)
                        else -> Unit
                    }
                    // After a jump to a tag reply, presenter.dispose() runs once and the flag is
                    // reset.
                    if (replyAdded) {
                        presenter.dispose()
                        replyAdded = false
                    }
                }
            }, ErrorConsumer()))
        }
        // Applied here and again in onConfigurationChanged, so the list stays in step with the
        // current orientation.
        replycomment_rv?.setOrientation(resources.configuration.orientation)
        // The status-bar spacer takes its height from the top window inset.
        replycomment_status_bar?.setOnApplyWindowInsetsListener(InsetsPaddingListener)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The sign-in helper sees every result before the base class handles it.
        signInHelper.get().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // The adapter is released and detached from the list, and the recycled view pool is
        // cleared, before the streams are disposed.
        adapter.release()
        replycomment_rv?.clearOnScrollListeners()
        replycomment_rv?.adapter = null
        replycomment_rv?.recycledViewPool?.clear()
        // Stops the adapter and click streams and the placeholder timer, so none of their
        // callbacks touches views after destroy.
        subscriptions?.dispose()
        placeholderTimer?.dispose()
        super.onDestroy()
    }

    override fun finish() {
        // Clears both cached comment-dialog drafts, tagged and untagged, by storing null. It then
        // posts ReplyCommentResultEvent(false), where showContent posts true.
        dataCache.get().putCommentDialogScreen("comment_dialog_screen_cache_input_with_tag", null as? CommentDialogScreen)
        dataCache.get().putValue("comment_dialog_screen_cache_input_not_tag", null as? String)
        bus.post(ReplyCommentResultEvent(false))
        super.finish()
        // If this was the only activity in its task, finishing would leave the task empty, so the
        // main screen is started.
        if (isTaskRoot) {
            startActivity(MainActivity.createIntent(this, false, false, false, false))
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the list orientation from the new configuration.
        replycomment_rv?.setOrientation(newConfig.orientation)
    }

    override fun showItems(items: List<Item>) {
        adapter.updateItems(items)
    }

    override fun setRefreshing(isRefreshing: Boolean) {
        error_rl_root?.visibility = if (isRefreshing) View.VISIBLE else View.GONE
    }

    /**
     * An empty result hides the whole bottom bar, including the avatar, write prompt and share
     * button.
     */
    override fun showEmpty() {
        comment_fl_bottombar?.visibility = View.GONE
    }

    /**
     * Colors every panel from the theme's chip and unchecked palettes and hands the same theme to
     * the adapter. The theme may be null and is passed through the nullable color helpers.
     */
    override fun showComments(theme: ThemeConfig2?) {
        // ToolBar
        replycomment_status_bar?.setBackgroundColor(if (StatusBarUtils.usesColoredStatusBar() || StatusBarUtils.usesDarkStatusBar() || StatusBarUtils.usesTranslucentStatusBar()) theme?.chip.hintColorOf() else theme?.chip.subtitleColorOf())
        // TopPanel
        replycomment_ll_top?.setBackgroundColor(theme?.chip.subtitleColorOf())
        // Back Icon
        replycomment_iv_back?.setColorFilter(theme?.chip.shadowColorOf())
        // Title Text
        replycomment_tv_title?.setTextColor(theme?.chip.disabledColorOf())
        // Top Divider
        replycomment_divider_top?.setBackgroundColor(theme?.chip.subtitleShadowColorOf())
        // RecycleView
        replycomment_rv?.setBackgroundColor(theme?.chip.titleColorOf())
        replycomment_rv?.setScrollBarColor(theme?.chip.titleShadowColorOf())
        // Scroll message
        scroll_comment_cv?.setCardBackgroundColor(theme?.unchecked.iconTintColorOf())
        // The icons are tinted with SRC_IN, so the drawable keeps its shape but is filled with the
        // theme color.
        val drawable = ContextCompat.getDrawable(this, R.drawable.home_icon_comment_scrolllng)
        drawable?.setColorFilter(theme?.unchecked.iconActivatedColorOf(), PorterDuff.Mode.SRC_IN)
        scroll_comment_tv_message?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        scroll_comment_tv_message?.setTextColor(theme?.unchecked.iconActivatedColorOf())
        // BottomBar
        comment_divider_bottom?.setBackgroundColor(theme?.chip.labelColorOf())
        comment_fl_action_bar?.setBackgroundColor(theme?.chip.dividerColorOf())
        comment_iv_avatar?.setColor(theme?.chip.dividerColorOf())
        comment_tv_write?.setTextColor(theme?.chip.warningColorOf())
        val iconShare = ContextCompat.getDrawable(this, R.drawable.home_news_detail_icon_share)
        iconShare?.setColorFilter(theme?.chip.pressedColorOf(), PorterDuff.Mode.SRC_IN)
        comment_iv_share?.setCompoundDrawablesWithIntrinsicBounds(iconShare, null, null, null)
        comment_iv_share?.setTextColor(theme?.chip.focusedColorOf())
        // Adapter
        adapter.applyTheme(this, theme)
    }

    override fun showCommentSetting(commentSetting: CommentSetting) {
        // A new comment setting runs the dialog check in showCommentDialogIfEnabled again.
        showCommentDialogIfEnabled()
    }

    override fun showPlaceHolder(placeHolderSetting: PlaceHolderSetting) {
        // The default prompt text is shown only when it is set. The presenter's placeholder index,
        // when present, then selects which list the rotation cycles through.
        when {
            placeHolderSetting.replyToolbarDefault.isNullOrEmpty() -> Unit
            else -> comment_tv_write?.text = placeHolderSetting.replyToolbarDefault
        }
        presenter.getPlaceHolderIndex()?.let {
            startPlaceHolderCycle(placeHolderSetting, it)
        }
    }

    override fun showError(errorCode: Int) {
        // The error code is passed to startPlaceHolderCycle as its list selector: 0 picks the
        // no-comment list, and any other value picks the have-comment list.
        presenter.getPlaceHolderSetting()?.let {
            startPlaceHolderCycle(it, errorCode)
        }
    }

    override fun showUser(user: User?) {
        // Every user update first runs showCommentDialogIfEnabled. It then shows the avatar and
        // frame for a logged-in user, or the write icon otherwise.
        showCommentDialogIfEnabled()
        when {
            user.isLoggedIn() -> {
                val option = RequestOptions().placeholder(placeholderAvatar.get()).centerInside()
                ImageLoader.with(this).load(user?.avatar).apply(option).into(comment_iv_avatar)
                comment_iv_frame?.visibility = View.VISIBLE
                // Each pending field is cleared before its action is replayed, so every parked
                // action runs at most once.
                pendingLikeComment?.let {
                    pendingLikeComment = null
                    likeComment(it)
                }
                pendingReportCommentId?.let {
                    pendingReportCommentId = null
                    onReportComment(it, pendingReportText)
                }
            }
            else -> {
                ImageLoader.with(this).clear(comment_iv_avatar)
                comment_iv_avatar?.setImageResource(R.drawable.ic_write_normal)
                comment_iv_frame?.visibility = View.GONE
            }
        }
    }

    override fun showContent(commentId: String, isTagReply: Boolean, isTag: Boolean) {
        // Announces new content on the bus and picks the scroll message text. It then decides
        // whether to offer a jump to the new item.
        bus.post(ReplyCommentResultEvent(true))
        bus.post(EmptyEvent())
        scroll_comment_tv_message?.text = getString(when {
            // A tag reply that is not a tag gives msgNewReply, a tag reply that is a tag gives
            // msgNewTagReply, and anything else gives the general scroll message.
            isTagReply -> when {
                !isTag -> R.string.msgNewReply
                else -> R.string.msgNewTagReply
            }
            else -> R.string.scroll_comment_message
        })
        replyAdded = isTagReply
        // Both steps are deferred with post, the second one queue turn after the first, so the
        // visible range is read after the list has had a turn to lay out.
        replycomment_rv?.post {
            // Matches plain or quoted reply items by comment id. A null list or no match gives -1,
            // and then no jump is offered.
            val index = adapter.diffItems?.indexOfFirst {
                it is CommentReplyItem && it.comment.commentId == commentId || it is CommentReplyQuoteItem && it.comment.commentId == commentId
            } ?: -1
            if (index < 0) return@post
            replycomment_rv?.post {
                // Offers the jump when the item lies above or below the visible rows, and always
                // for a tag reply. For example, index 12 with rows 3 to 9 visible stores 12 and
                // shows the message.
                if (index < layoutManager.findFirstVisibleItemPosition() || index > layoutManager.findLastVisibleItemPosition() || isTagReply) {
                    scrollPosition = index
                    scrollHelper?.show()
                }
            }
        }
    }

    override fun hideLoading() {
        finish()
    }

    /**
     * Drops the parked like and report id, so a later login does not replay them.
     */
    override fun onDismiss2() {
        pendingLikeComment = null
        pendingReportCommentId = null
    }

    /**
     * The first item with this id decides the action. The top message opens an untagged dialog. A
     * plain or quoted reply opens one prefilled with "@" plus the user name and a space, and
     * passes that comment id and user name as the tag arguments. No match does nothing.
     */
    override fun onReplyComment(commentId: String) {
        adapter.diffItems?.let {
            for (item in it) {
                when {
                    item is CommentMessageItem && item.comment.commentId == commentId -> {
                        openCommentDialogFor(null, null, null, item.comment.objectType, item.comment.objectId)
                        return
                    }
                    item is CommentReplyItem && item.comment.commentId == commentId -> {
                        openCommentDialogFor("@${item.comment.userName} ", commentId, item.comment.userName, item.comment.objectType, item.comment.objectId)
                        return
                    }
                    item is CommentReplyQuoteItem && item.comment.commentId == commentId -> {
                        openCommentDialogFor("@${item.comment.userName} ", commentId, item.comment.userName, item.comment.objectType, item.comment.objectId)
                        return
                    }
                }
            }
        }
    }

    override fun onDeleteComment(commentId: String, extra: String?) {
        // Every dialog color comes from the theme's tooltip palette, which may be null. Only the
        // positive button deletes the comment.
        val theme = presenter.getTheme()?.tooltip
        MaterialDialog.Builder(this).title(R.string.remove_comment)
                .titleColor(theme.statusPrimaryColorOf())
                .positiveText(R.string.lbYes)
                .positiveColor(theme.statusAccentColorOf())
                .onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                    presenter.deleteComment(commentId, extra)
                })
                .negativeText(R.string.lbNo)
                .negativeColor(theme.statusAccentColorOf())
                .backgroundColor(theme.statusSecondaryColorOf())
                .show()
    }

    override fun onReportComment(commentId: String, text: String?) {
        // Signed out, the id and text are parked and a login dialog is shown, and showUser repeats
        // this call after login. Signed in, the report screen opens, or nothing happens if no
        // content is loaded.
        val isLoggedIn = presenter.getUser().isLoggedIn()
        when {
            !isLoggedIn -> {
                pendingReportCommentId = commentId
                pendingReportText = text
                val dialog = LoginDialogFragment.launch(LoginDialogScreen(getString(R.string.login_report)))
                dialog.show(supportFragmentManager)
            }
            else -> {
                val comment = presenter.getCommentAdapter() ?: return
                val messageDialog = SpannableStringBuilder()
                // Formats the report popup template with the comment text, or an empty string for
                // null, in the English locale. The span styles the last text.length characters;
                // for example, text "hi" styles the final 2 characters.
                messageDialog.append(String.format(Locale.ENGLISH, presenter.getReportSetting().getPopupReportCommentMsg(), text ?: ""))
                messageDialog.setSpan(TextAppearanceSpan(this, R.style.Text_Report_Message1), messageDialog.length - (text?.length ?: 0), messageDialog.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val screen = ReportDialogScreen(
                        commentId,
                        comment.id,
                        ReportDialogScreen.ReportType.COMMENT,
                        messageDialog,
                        null,
                        null
                )
                startActivity(ReportDialogActivity.createIntent(this, screen))
                logManager.get().logEvent(R.string.logReportComment)
            }
        }
    }

    private fun showCommentDialog() {
        // Returns without a dialog unless both the content and the comment are loaded.
        val comment = presenter.getCommentAdapter() ?: return
        val commentItem = presenter.getComment() ?: return
        val cacheInputWithTag = dataCache.get().getCommentDialogScreen("comment_dialog_screen_cache_input_with_tag")
        val cacheInput = dataCache.get().getValue("comment_dialog_screen_cache_input_not_tag")
        val dialogScreen = CommentDialogScreen(
                cacheInput, comment.id,
                screen.commentId, comment.contentType,
                null, null,
                commentItem.objectType ?: -1,
                commentItem.objectId
        )
        // A cached tagged-draft screen wins over the fresh screen. The fresh screen carries the
        // untagged draft text, the content, this screen's comment id, and an objectType that falls
        // back to -1.
        startActivity(CommentDialogActivity.createIntent(this, cacheInputWithTag ?: dialogScreen))
        // Fades the dialog in and gives this screen no exit animation.
        overridePendingTransition(R.anim.fade_in, 0)
    }

    /**
     * Unlike showCommentDialog, this ignores the draft cache and always builds a fresh screen from
     * the given arguments.
     */
    private fun openCommentDialogFor(cacheInput: String?, cacheInputWithTag: String?, tagCommentIdTag: String?, objectType: Int?, objectId: String?) {
        val comment = presenter.getCommentAdapter() ?: return
        val dialogScreen = CommentDialogScreen(
                cacheInput, comment.id,
                screen.commentId, comment.contentType, cacheInputWithTag, tagCommentIdTag,
                objectType ?: -1,
                objectId
        )
        startActivity(CommentDialogActivity.createIntent(this, dialogScreen))
        overridePendingTransition(R.anim.fade_in, 0)
    }

    private fun openShareDialog() {
        // Needs loaded content with a zone name and an article, video or poll type; anything else
        // returns without a dialog. The zone name goes into the screen's objectType slot.
        val comment = presenter.getCommentAdapter() ?: return

        val objectType = comment.zoneName ?: return
        val objectName = when (comment.contentType) {
            ContentType.ARTICLE -> "Article"
            ContentType.VIDEO -> "Video"
            ContentType.POLL -> "Poll"
            else -> return
        }

        val objectId = comment.id
        val sourceName = comment.sourceName
        val sourceUrl = comment.sourceUrl
        // Passes 3 as the image count to ShareImageHelper, together with the URL builder.
        val images = ShareImageHelper.getImageUrls(comment.images, 3, imageUrlBuilder.get())
        val shareLink = comment.link

        val screen = ShareDialogScreen(
                objectName,
                objectId,
                objectType,
                sourceName,
                sourceUrl,
                images,
                shareLink
        )

        val dialog = ShareDialogFragment.launch(screen)
        dialog.show(supportFragmentManager)
        logManager.get().logEvent(R.string.logContentShare)
    }

    override fun showPageInfo(isTag: Boolean, commentCount: Int, replyCount: Int) {
        // Forwards the counts and the tag flag as two separate bus events.
        bus.post(CommentCountEvent(commentCount, replyCount))
        bus.post(CommentTagEvent(isTag))
    }

    private fun likeComment(comment: CommentIdFlagEvent) {
        // A signed-out like is parked and a login dialog is shown; showUser replays the like once
        // a logged-in user arrives.
        if (!presenter.getUser().isLoggedIn()) {
            pendingLikeComment = comment
            val dialog = LoginDialogFragment.launch(LoginDialogScreen(getString(R.string.login_like_comment)))
            dialog.show(supportFragmentManager)
            return
        }
        presenter.likeComment(comment.commentId, comment.flag)
    }

    private fun onSourceRequested() {
        // Opens the source by content type: an article page, a video screen, or a topic comment
        // screen. Other types, or missing content or comment, do nothing.
        val comment = presenter.getCommentAdapter() ?: return
        val item = presenter.getComment() ?: return
        when (comment.contentType) {
            ContentType.ARTICLE -> {
                val pageScreen = ContentPageScreen(
                        comment.id,
                        presenter.getThemeConfig(),
                        presenter.getLayoutConfig(),
                        presenter.getTextSizeConfig(),
                        presenter.getPreloadConfig(),
                        presenter.getPageIndex(),
                        1,
                        true
                )
                startActivity(ContentPageActivity.createIntent(this, pageScreen))
                // Only the article path logs the open, with reply_comment as the origin.
                presenter.logContentOpened(comment.id, "reply_comment", null, null)
            }
            ContentType.VIDEO -> {
                val videoScreen = VideoContentScreen(
                        comment.id,
                        -1,
                        "reply_comment",
                        presenter.getThemeConfig(),
                        presenter.getLayoutConfig(),
                        presenter.getTitleSizeLayoutSetting(),
                        true
                )
                startActivity(VideoContentActivity.createIntent(this, videoScreen))
            }
            ContentType.TOPIC -> {
                // A topic comment without an objectType opens nothing.
                val zone = item.objectType ?: return
                val zoneObj = Zone("", comment.sourceName, false)
                val screen = TopicCommentScreen(
                        zoneObj,
                        zone,
                        item.objectId,
                        true,
                        false,
                        false,
                        false,
                        true,
                        false,
                        presenter.getThemeConfig(),
                        presenter.getLayoutConfig(),
                        presenter.getTextSizeConfig(),
                        presenter.getPageIndex()
                )
                startActivity(TopicCommentActivity.createIntent(this, screen))
            }
            else -> Unit
        }
    }

    private fun onPublisherRequested() {
        val comment = presenter.getCommentAdapter() ?: return
        // Without a comment count, no profile opens.
        val commentCount = comment.commentCount ?: return
        val screen = PublisherProfileScreen(
                commentCount,
                comment.authorAvatar,
                comment.authorId,
                comment.contentType,
                true
        )
        startActivity(PublisherProfileActivity.createIntent(this, screen))
    }


    private fun onCommentOptionsRequested(comment: CommentTextEvent) {
        val commentItem = comment.comment
        // isMyComment compares the comment's userId with the current user's. It sets the dialog
        // title text and is also passed to the dialog itself.
        val isMyComment = commentItem.userId == presenter.getUser()?.userId
        val screen = CommentOptionDialogScreen(
                commentItem.commentId,
                comment.text,
                CommentText.getCommentTitle(this, commentItem.userName, isMyComment),
                commentItem.comment,
                commentItem.userName,
                isMyComment,
                comment.flag
        )
        val dialog = CommentOptionDialogFragment.newInstance(screen)
        dialog.show(supportFragmentManager)
    }

    private fun showCommentDialogIfEnabled() {
        // Runs only while the presenter reports a login and content is loaded. It opens the
        // comment dialog from this screen's values and then clears the presenter's loading flag.
        // showUser and showCommentSetting both call it, so each of those updates can open the
        // dialog again.
        if (!presenter.getLoggedIn()) return
        val comment = presenter.getCommentAdapter() ?: return
        val dialogScreen = CommentDialogScreen(
                screen.authorName, comment.id,
                screen.commentId, comment.contentType,
                screen.avatarUrl, screen.publisherName,
                screen.maxLines, screen.source
        )
        startActivity(CommentDialogActivity.createIntent(this, dialogScreen))
        overridePendingTransition(R.anim.fade_in, 0)
        presenter.setLoading(false)
    }

    private fun startPlaceHolderCycle(placeHolderSetting: PlaceHolderSetting, placeHolderIndex: Int) {
        // Rotates the write prompt every placeHolderCycleTime milliseconds. A zero or negative
        // time returns before disposing, so any running timer keeps ticking.
        val delay = placeHolderSetting.placeHolderCycleTime
        if (delay <= 0) return
        placeholderTimer?.dispose()
        placeholderTimer = Observable.interval(delay, MILLISECONDS)
                .observeOn(schedulerFactory.uiScheduler())
                .subscribe({
                    // The list is re-read on every tick. A placeHolderIndex of 0 picks the
                    // no-comment list and any other value the have-comment list; a null or empty
                    // list leaves the text unchanged.
                    val placeHolderList = if (placeHolderIndex == 0) placeHolderSetting.replyToolbarNoComment else placeHolderSetting.replyToolbarHaveComment
                    if (!placeHolderList.isNullOrEmpty()) {
                        // Wraps before reading, so a list that shrank since the last tick cannot
                        // be overrun. For example, a list of size 3 shows items 0, 1, 2, 0 and so
                        // on.
                        if (placeholderIndex >= placeHolderList.size) {
                            placeholderIndex = 0
                        }
                        comment_tv_write?.text = placeHolderList[placeholderIndex]
                        placeholderIndex++
                    }
                }, ErrorConsumer())
    }

    private inner class ScrollListener : RecyclerView.OnScrollListener() {
        /**
         * Upward scrolling enables swipe once the list cannot scroll further up. Downward
         * scrolling always disables it, and a zero dy leaves it unchanged.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            when {
                dy == 0 -> return
                // swipe is allowed only while the list is at its top
                dy < 0 -> {
                    val view = replycomment_rv
                    if (view == null || !view.canScrollVertically(-1)) {
                        setSwipeEnabled(true)
                    } else {
                        setSwipeEnabled(false)
                    }
                }
                else -> setSwipeEnabled(false)
            }
        }
    }

}
