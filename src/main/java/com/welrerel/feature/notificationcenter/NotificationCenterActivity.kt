/*
 * Runs the notification list screen. A RecyclerView is wired to an injected adapter and layout
 * manager and pages in more items through a load-more scroll listener. The adapter's event stream
 * is turned into navigation, presenter calls and analytics logs. The lazily built Dagger component
 * must inject the fields in onCreate before any of them is read, and the Rx subscriptions made
 * there are disposed in onDestroy. The presenter drives the screen through the contract methods
 * below, which switch the empty and error views, apply theme colors and show dialogs or toasts.
 * Revealing, scrolling or tapping a row closes the other open swipe rows on screen.
 */
package com.welrerel.feature.notificationcenter

import com.welrerel.app.screen.Screen
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.DeepLinkRouter
import com.welrerel.app.EventLogger
import com.welrerel.app.ImageLoader
import com.welrerel.app.SlidingRefreshPanel
import com.welrerel.app.activity.BaseSwipeMvpActivity
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.decoration.SwipeRevealLayout
import com.welrerel.app.pagination.LoadMoreScrollListener
import com.welrerel.app.pagination.ScrollDirectionListener
import com.welrerel.app.theme.BookmarkZoneInfo
import com.welrerel.app.theme.IconStyles
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.iconActivatedColorOf
import com.welrerel.app.theme.iconBackgroundColorOf
import com.welrerel.app.theme.iconFilterColorOf
import com.welrerel.app.theme.iconFocusColorOf
import com.welrerel.app.theme.iconNormalColorOf
import com.welrerel.app.theme.iconSelectedColorOf
import com.welrerel.app.theme.iconShadowColorOf
import com.welrerel.app.theme.iconTintColorOf
import com.welrerel.app.theme.statusAccentColorOf
import com.welrerel.app.theme.statusPrimaryColorOf
import com.welrerel.app.theme.statusSecondaryColorOf
import com.welrerel.data.ContentCache
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.di.HasComponent
import com.welrerel.event.PositionEvent
import com.welrerel.event.ToggleEvent
import com.welrerel.feature.contentpage.ContentPageActivity
import com.welrerel.feature.contentpage.ContentPageScreen
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginExpiredDialogFragment
import com.welrerel.feature.notificationcenter.dialog.NotificationCenterItemMenuDialogFragment
import com.welrerel.feature.notificationcenter.dialog.NotificationCenterItemMenuDialogScreen
import com.welrerel.feature.notificationcenter.event.DeleteMessageEvent
import com.welrerel.feature.notificationcenter.event.MarkAsReadEvent
import com.welrerel.feature.notificationcenter.event.MessageClickEvent
import com.welrerel.feature.notificationcenter.event.MessageHolder
import com.welrerel.feature.notificationcenter.event.SwipeSubscribeEvent
import com.welrerel.feature.notificationcenter.holder.NotificationItemViewHolder
import com.welrerel.feature.replycomment.ReplyCommentActivity
import com.welrerel.feature.replycomment.ReplyCommentScreen
import com.welrerel.feature.usercontentoptiondialog.UserContentOptionDialogFragment
import com.welrerel.feature.usercontentoptiondialog.UserContentOptionDialogScreen
import com.welrerel.feature.usercontentsyncdialog.UserContentSyncDialogFragment
import com.welrerel.repository.model.CommentNotification
import com.welrerel.app.scheduling.SchedulerFactory
import com.jakewharton.rxbinding2.view.RxView
import dagger.Lazy
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.notificationcenter_activity.*
import java.io.File
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Besides being the MVP view, the activity is the listener for swipe-reveal rows, the login and
 * login-expired dialogs and the user content option and sync dialogs, so those components call
 * back into the overrides below.
 */
class NotificationCenterActivity : BaseSwipeMvpActivity<NotificationCenterContract.NotificationCenterView, NotificationCenterContract.NotificationCenterPresenter, NotificationCenterState, Screen>(),
        SwipeRevealLayout.SwipeRevealListener,
        HasComponent<NotificationCenterComponent>,
        LoginDialogFragment.LoginDialogListener,
        LoginExpiredDialogFragment.LoginExpiredListener,
        NotificationCenterContract.NotificationCenterView,
        UserContentOptionDialogFragment.Listener,
        UserContentSyncDialogFragment.Listener {
    override fun getLayoutResId(): Int = R.layout.notificationcenter_activity
    @Inject
    lateinit var schedulerFactory: SchedulerFactory
    /**
     * Wrapped in Lazy, so the logger is only obtained through get(), which every logging call in
     * this class uses.
     */
    @Inject
    lateinit var logManager: Lazy<EventLogger>
    /**
     * Before the content page or reply screen is opened, the content or parent comment is stored
     * here under the same id that the screen object carries.
     */
    @Inject
    lateinit var dataCache: ContentCache
    /**
     * Its subject emits the row events handled in onCreate; release() is called in onDestroy.
     */
    @Inject
    lateinit var adapter: NotificationCenterAdapter
    /**
     * Besides laying out the list, it supplies the visible positions used to close swipe rows and
     * can lock scrolling in setLoadingState and setEmptyState.
     */
    @Inject
    lateinit var layoutManager: BaseLinearLayoutManager
    /**
     * Created on first access from the application component plus a module bound to this activity;
     * createPresenter and onCreate both read it, and whichever runs first builds it.
     */
    override val component: NotificationCenterComponent by lazy {
        BaoMoiApplication[this]
                .appComponent
                .plus(NotificationCenterModule(this))
    }
    /**
     * Kept so that setEmptyState can reset the listener's loading flag and enable or disable
     * paging; set to null in onDestroy.
     */
    private var scrollListener: LoadMoreScrollListener? = null
    /**
     * Tracks the progress dialog so showLoadingDialog does not open a second one while it is
     * showing, and so the error paths can dismiss it.
     */
    private var loadingDialog: Dialog? = null
    @Inject
    lateinit var bus: EventBus
    /**
     * Holds the adapter-event and click subscriptions made in onCreate, so one dispose() in
     * onDestroy ends them together.
     */
    private var disposables: CompositeDisposable? = null
    private var loading: Boolean = false
    /**
     * Set to true when the login-expired dialog is shown and back to false when it is dismissed.
     */
    private var loginDialogShown: Boolean = false
    /**
     * Panel built on scroll_comment_fl_root; it stays null when that view is missing, and every
     * use is null-safe.
     */
    private var scrollCommentView: SlidingRefreshPanel? = null

    override fun createPresenter(context: Context): NotificationCenterContract.NotificationCenterPresenter = component.presenter

    override fun createViewState(context: Context): NotificationCenterState = NotificationCenterState()

    override val viewStateKey: String get() = NotificationCenterState::class.java.getName()

    /**
     * Always answers false. While this screen is open, an incoming comment notification triggers a
     * presenter.reload() reload instead.
     */
    override fun canShowCommentNotification(commentNotification: CommentNotification): Boolean{
        presenter.reload()
        return false
    }
    /**
     * Same rule as for comment notifications: a reply notification reloads the list and is never
     * shown over this screen.
     */
    override fun canShowReplyNotification(commentNotification: CommentNotification): Boolean{
        presenter.reload()
        return false
    }

    /**
     * Raw data notifications are handled the same way: they reload the list and return false.
     */
    override fun canShowNotificationData(data: String): Boolean{
        presenter.reload()
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the @Inject fields, so it must run before the adapter, layoutManager and
        // schedulerFactory are read below; reading a lateinit field earlier throws
        // UninitializedPropertyAccessException.
        component.inject(this)
        notificationcenter_rv?.adapter = adapter
        notificationcenter_rv?.layoutManager = layoutManager
        // Asks the presenter for the next page when the listener fires onLoadMore, and also
        // restores swiping on any scroll.
        val loadMoreListener = object : LoadMoreScrollListener(3, false) {
            override fun onLoadMore() {
                presenter.onLoadMore()
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // onSwipeRevealed turns swiping off; the next scroll turns it back on and closes
                // every open visible row, so a revealed row does not stay open while the list
                // moves.
                if (!isSwipeEnabled()) {
                    setSwipeEnabled(true)
                    closeOpenSwipeLayouts(null)
                }
            }
        }
        scrollListener = loadMoreListener
        notificationcenter_rv?.addOnScrollListener(loadMoreListener)

        // Pull-to-refresh stays off, although showArticle still themes the refresh layout.
        notificationcenter_srl?.isEnabled = false

        scroll_comment_fl_root?.let {
            // The same pixel threshold is used for both scroll directions when deciding whether to
            // show or hide the panel.
            val threshold = resources.getDimension(R.dimen.thresholdScroll).toInt()
            scrollCommentView = SlidingRefreshPanel(it).apply {
                notificationcenter_rv?.addOnScrollListener(ScrollDirectionListener(threshold, threshold, this))
            }
        }

        // Every adapter event passes throttleFirst(500 ms), so only the first event in each
        // half-second window is handled: taps at 0 ms and 300 ms give one action, and a tap at 600
        // ms gives a second one. Handlers run on the UI scheduler because they touch views and
        // start activities.
        disposables = CompositeDisposable(
                adapter.subject
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .observeOn(schedulerFactory.uiScheduler())
                        .subscribe({ event ->
                            when (event) {
                                is MessageClickEvent -> handleMessageClick(event)
                                is MessageHolder -> showItemMenuDialog(event)
                                is DeleteMessageEvent -> {
                                    // The open row starts closing first; the presenter call then
                                    // waits 300 ms on the UI scheduler, so the close begins before
                                    // the presenter is called.
                                    closeOpenSwipeLayouts(null)
                                    Single.timer(300L, TimeUnit.MILLISECONDS).observeOn(schedulerFactory.uiScheduler()).subscribe({
                                        // Delete events pass the message id to setChannel; the log
                                        // entry is written only when the event carries a
                                        // logStringId.
                                        presenter.setChannel(event.messageId)
                                        event.logStringId?.let {
                                            logManager.get().logEventRes(it)
                                        }
                                    }, ErrorConsumer())
                                }
                                is SwipeSubscribeEvent -> {
                                    closeOpenSwipeLayouts(null)
                                    Single.timer(300L, TimeUnit.MILLISECONDS).observeOn(schedulerFactory.uiScheduler()).subscribe({
                                        // The subscribed flag is forwarded to the presenter and
                                        // also selects which of the two swipe-left log strings is
                                        // recorded.
                                        presenter.openArticle(event.objectType, event.objectId, event.subscribed)
                                        if (event.subscribed) {
                                            logManager.get().logEventRes(R.string.logNotiCenterSwipeLeftSub)
                                        } else {
                                            logManager.get().logEventRes(R.string.logNotiCenterSwipeLeftUnsub)
                                        }
                                    }, ErrorConsumer())
                                }
                                is MarkAsReadEvent -> {
                                    closeOpenSwipeLayouts(null)
                                    Single.timer(300L, TimeUnit.MILLISECONDS).observeOn(schedulerFactory.uiScheduler()).subscribe({
                                        // Mark-as-read events call setZoneId with the message id,
                                        // the same call handleMessageClick makes for unread
                                        // messages.
                                        presenter.setZoneId(event.messageId)
                                        event.logStringId?.let {
                                            logManager.get().logEventRes(it)
                                        }
                                    }, ErrorConsumer())
                                }
                            }
                        }, ErrorConsumer())
        )
        notificationcenter_iv_back?.let { view ->
            disposables?.add(
                    RxView.clicks(view)
                            .throttleFirst(500, TimeUnit.MILLISECONDS)
                            .observeOn(schedulerFactory.uiScheduler())
                            .subscribe({
                                // Back clicks are throttled like the row events, so a double tap
                                // calls finish() only once.
                                finish()
                            }, ErrorConsumer()))
        }
        notificationcenter_iv_menu?.let { view ->
            disposables?.add(
                    RxView.clicks(view)
                            .throttleFirst(500, TimeUnit.MILLISECONDS)
                            .observeOn(schedulerFactory.uiScheduler())
                            .subscribe({
                                showUserContentOptions()
                            }, ErrorConsumer()))
        }

        // The retry action on the error view calls onRefresh, with the same 500 ms throttle.
        error_tv_action?.let { view ->
            disposables?.add(
                    RxView.clicks(view)
                            .throttleFirst(500, TimeUnit.MILLISECONDS)
                            .observeOn(schedulerFactory.uiScheduler())
                            .subscribe({
                                presenter.onRefresh()
                            }, ErrorConsumer()))
        }

        // Tapping the panel hides it, jumps the list to the top, calls onDestroy3 and posts
        // PositionEvent(0, 0) and ToggleEvent(false) on the bus for any subscriber.
        scroll_comment_fl_root?.let { view ->
            disposables?.add(
                    RxView.clicks(view)
                            .throttleFirst(500, TimeUnit.MILLISECONDS)
                            .observeOn(schedulerFactory.uiScheduler())
                            .subscribe({
                                scrollCommentView?.hide()
                                layoutManager.scrollToPositionWithOffset(0, 0)
                                presenter.onDestroy3()
                                bus.post(PositionEvent(0, 0))
                                bus.post(ToggleEvent(false))
                            }, ErrorConsumer()))
        }

        // Sets the list orientation from the current configuration; onConfigurationChanged updates
        // it when the device rotates.
        notificationcenter_rv?.setOrientation(resources.configuration.orientation)

        // The nav view's height is the top system inset plus topBarHeight; for example, a 24 px
        // inset and a 56 px bar give 80 px. The insets are returned unchanged.
        notificationcenter_iv_nav?.setOnApplyWindowInsetsListener { view, windowInsets ->
            view.layoutParams = view.layoutParams.apply {
                height = windowInsets.getSystemWindowInsetTop() + this@NotificationCenterActivity.resources.getDimension(R.dimen.topBarHeight).toInt()
            }
            windowInsets
        }

        // Asks the presenter to cancel notifications, passing the activity as context.
        presenter.cancelNotifications(this)
    }

    /**
     * Teardown runs before super.onDestroy(): it releases the adapter, removes the scroll
     * listeners, detaches the adapter, clears the recycled view pool, then disposes the
     * subscriptions, so no list view or subscription keeps a reference to the destroyed activity.
     */
    override fun onDestroy() {
        adapter.release()
        notificationcenter_rv?.clearOnScrollListeners()
        notificationcenter_rv?.adapter = null
        notificationcenter_rv?.recycledViewPool?.clear()
        scrollListener = null
        disposables?.dispose()
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        notificationcenter_rv?.setOrientation(newConfig.orientation)
    }

    /**
     * Scrolling is locked while showEmpty is true; the empty text and the error view are hidden
     * whatever the arguments are.
     */
    override fun setLoadingState(loading: Boolean, showEmpty: Boolean) {
        layoutManager.setScrollEnabled(!showEmpty)
        notificationcenter_tv_empty?.visibility = View.GONE
        error_rl_root?.visibility = View.GONE
    }

    /**
     * Paging is enabled exactly when empty is true. A refresh posts a scroll to the top so it runs
     * after the next layout pass; otherwise the comment panel is shown again.
     */
    override fun setEmptyState(empty: Boolean, refreshing: Boolean) {
        scrollListener?.setLoading(false)
        scrollListener?.setEnabled(empty)
        layoutManager.setScrollEnabled(true)
        if (refreshing) notificationcenter_rv?.post { notificationcenter_rv?.scrollToPosition(0) }
        else resetScrollCommentView()
    }

    /**
     * Left empty because pull-to-refresh is disabled in onCreate.
     */
    override fun setRefreshing(refreshing: Boolean) {}

    /**
     * Shows the empty-state text and hides the error view.
     */
    override fun showLoading() {
        notificationcenter_tv_empty?.visibility = View.VISIBLE
        error_rl_root?.visibility = View.GONE
    }

    /**
     * The reverse of showLoading: it hides the empty-state text and shows the error view.
     */
    override fun hideLoading() {
        notificationcenter_tv_empty?.visibility = View.GONE
        error_rl_root?.visibility = View.VISIBLE
    }

    /**
     * The list is handed to the adapter as is; this activity keeps no copy of it.
     */
    override fun showItems(items: List<ListItem>) {
        adapter.submitList(items)
    }

    /**
     * Applies the theme to the top bar, list, empty text and panel. Each color helper is called on
     * di?.unchecked, so it receives null when di or its unchecked part is null.
     */
    override fun showArticle(di: ThemeConfig2?) {
        notificationcenter_iv_nav?.setBackgroundColor(di?.unchecked.iconTintColorOf())
        notificationcenter_iv_back?.setColorFilter(di?.unchecked.iconSelectedColorOf())
        notificationcenter_iv_menu?.setColorFilter(di?.unchecked.iconSelectedColorOf())
        notificationcenter_tv_title?.setTextColor(di?.unchecked.iconActivatedColorOf())
        notificationcenter_divider_top?.setBackgroundColor(di?.unchecked.iconFocusColorOf())

        notificationcenter_srl?.setProgressBackgroundColorSchemeColor(di?.unchecked.iconBackgroundColorOf())
        notificationcenter_srl?.setColorSchemeColors(di?.unchecked.iconFilterColorOf())
        notificationcenter_srl?.setBackgroundColor(di?.unchecked.iconNormalColorOf())
        notificationcenter_rv?.setScrollBarColor(di?.unchecked.iconShadowColorOf())
        // The empty text's color and its top icon both come from di?.icon through IconStyles.
        notificationcenter_tv_empty?.setTextColor(IconStyles.resolveFillColor(di?.icon))

        notificationcenter_tv_empty?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                IconStyles.createTintedIcon(di?.icon, this, R.drawable.all_no_news_icon),
                null, null)
        // SRC_IN keeps the icon's shape and alpha but replaces its color with the activated color,
        // matching the message text.
        val scrollDraw = ContextCompat.getDrawable(this, R.drawable.ic_icon_noti_center)
        scrollDraw?.setColorFilter(di?.unchecked.iconActivatedColorOf(), PorterDuff.Mode.SRC_IN)
        scroll_comment_tv_message?.setTextColor(di?.unchecked.iconActivatedColorOf())
        scroll_comment_tv_message?.setCompoundDrawablesWithIntrinsicBounds(scrollDraw, null, null, null)

        // The adapter restyles its own rows from the same theme.
        adapter.updateDecorations(this, di)

        // A null or empty topBarBg clears any pending load and removes the image. Otherwise a file
        // in filesDir named after the URI's last path segment is tried first, and on error the
        // image is loaded from the URI itself; for example, a URI ending in /bg.png first tries
        // filesDir/bg.png.
        val imageUri = di?.let { it.unchecked?.topBarBg }
        if (imageUri.isNullOrEmpty()) {
            ImageLoader.with(this).clear(notificationcenter_iv_nav)
            notificationcenter_iv_nav?.setImageResource(0)
        } else {
            ImageLoader.with(this)
                    .load(File(filesDir, Uri.parse(imageUri).lastPathSegment))
                    .error(ImageLoader.with(this)
                            .load(imageUri)
                            .placeholder(R.color.transparent)
                            .centerCrop())
                    .placeholder(R.color.transparent)
                    .centerCrop()
                    .into(notificationcenter_iv_nav)
        }
    }

    override fun showTitle(title: String?) {
        notificationcenter_tv_title?.text = title
    }

    /**
     * Returns early while a dialog is already showing; the text and background colors come from
     * the tooltip of presenter.getArticle(), and progress(true, 0) makes the progress
     * indeterminate.
     */
    override fun showLoadingDialog() {
        if (loadingDialog?.isShowing == true) return
        val ctaZone = presenter.getArticle()
        val cs = ctaZone?.tooltip
        loadingDialog = MaterialDialog.Builder(this)
                .content(getString(R.string.user_content_processing_message))
                .contentColor(cs.statusPrimaryColorOf())
                .progress(true, 0)
                .backgroundColor(cs.statusSecondaryColorOf())
                .show()
    }

    override fun hideLoadingDialog() {
        loadingDialog?.dismiss()
    }

    /**
     * A newly revealed row turns swiping off, closes every other open visible row while keeping
     * this one open, and logs the swipe.
     */
    override fun onSwipeRevealed(layout: SwipeRevealLayout) {
        setSwipeEnabled(false)
        closeOpenSwipeLayouts(layout)
        logManager.get().logEventRes(R.string.logNotiCenterSwipeLeft)
    }

    /**
     * Turns swiping back on without closing any row.
     */
    override fun onSwipeToLoad() {
        setSwipeEnabled(true)
    }

    /**
     * Any open progress dialog is dismissed first. A missing-host error shows the no-connection
     * string, and any other error shows its own message.
     */
    override fun showError(throwable: Throwable) {
        loadingDialog?.dismiss()
        if (throwable is UnknownHostException) {
            Toast.makeText(this, getString(R.string.user_content_noconnection), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, throwable.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The count argument is used as a string resource id, so it must be a valid resource.
     */
    override fun showBadgeCount(count: Int) {
        Toast.makeText(this, getString(count), Toast.LENGTH_SHORT).show()
    }

    /**
     * Replaces the progress dialog with the login-expired dialog; dismissing that dialog later
     * finishes the activity through onDismiss.
     */
    override fun showNetworkError() {
        loadingDialog?.dismiss()
        loginDialogShown = true
        val dialog = LoginExpiredDialogFragment.newInstance()
        dialog.show(supportFragmentManager)
    }

    /**
     * Clears the loading flag.
     */
    override fun onDismiss2() {
        loading = false
    }

    /**
     * Closing the login-expired dialog resets the flag and leaves the screen.
     */
    override fun onDismiss() {
        loginDialogShown = false
        finish()
    }

    /**
     * These three dialog callbacks only record analytics events.
     */
    override fun onDeleteConfirmed() {
        logManager.get().logEventRes(R.string.logHistoryClear)
    }

    override fun onPositiveClick() {
        logManager.get().logEventRes(R.string.logHistoryPopupSync)
    }

    override fun onNegativeClick() {
        logManager.get().logEventRes(R.string.logHistorySkip)
    }

    /**
     * Opens the user content options in READ mode; the result comes back through the
     * UserContentOptionDialogFragment.Listener callbacks.
     */
    private fun showUserContentOptions() {
        UserContentOptionDialogFragment
                .newInstance(UserContentOptionDialogScreen(UserContentOptionDialogScreen.Type.READ))
                .show(supportFragmentManager)
    }

    /**
     * Closes open rows and logs the click, with an extra log for unread messages. Content messages
     * open through the deep link in the sender's notification scheme when possible, and through
     * the content page otherwise. Comment messages open the reply screen for the parent comment or
     * for a tagged comment. A message with neither content nor comment only gets the logs.
     */
    private fun handleMessageClick(event: MessageClickEvent) {
        closeOpenSwipeLayouts(null)
        val message = event.message
        event.logStringId?.let {
            logManager.get().logEventRes(it)
        }
        if(!message.viewed) {
            logManager.get().logEventRes(R.string.logNotiCenterHitNotiUnread)
        }
        if (message.content != null) {
            val content = message.content
            var opened = false
            val fromObject = message.fromObject
            val scheme = fromObject?.notification?.scheme
            // An empty or missing scheme skips the deep link and goes straight to the content
            // page.
            if (!scheme.isNullOrEmpty()) {
                val linkIntent = DeepLinkRouter.getLinkIntentForUri(this, Uri.parse(scheme), false)
                if (linkIntent != null) {
                    linkIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    // startActivity can throw, for example when no activity handles the intent;
                    // the catch leaves opened false so the content page is used instead.
                    try {
                        startActivity(linkIntent)
                        opened = true
                    } catch (ex: Exception) {
                        // falls back to the content page below
                    }
                }
            }
            if (!opened) {
                // The content is cached under its id before the intent starts, and the
                // ContentPageScreen carries only that id plus the presenter's theme and layout
                // settings.
                dataCache.putContent(content.contentId, content)
                startActivity(
                        ContentPageActivity.createIntent(this,
                                ContentPageScreen(content.contentId,
                                        presenter.getNewThemeConfig(),
                                        presenter.getLayoutConfig(),
                                        presenter.getTextSizeConfig(),
                                        presenter.getPreloadConfig(),
                                        presenter.getTextSizeLayoutSetting(),
                                        1,
                                        true)))
            }
            // Unread messages are marked through setZoneId whichever way the content was opened;
            // the open is then logged with the row's position.
            if (!message.viewed) presenter.setZoneId(message.messageId)
            presenter.logContent(content.contentId, event.position,null)
        } else if (message.comment != null) {
            val comment = message.comment
            // A comment with a parent opens the parent's reply thread, cached under its id, with
            // the parent's author and reply count.
            if (comment.parent != null) {
                val cmt = comment.parent
                dataCache.putComment(cmt.commentId, cmt)
                startActivity(ReplyCommentActivity.createIntent(this,
                        ReplyCommentScreen(cmt.commentId,
                                cmt.userId,
                                false,
                                null,
                                ReplyCommentScreen.Type.MY_COMMENT,
                                cmt.replyCount,
                                true,
                                presenter.getNewThemeConfig(),
                                presenter.getLayoutConfig(),
                                presenter.getTextSizeLayoutSetting(),
                                null,
                                null,
                                false,
                                false,
                                -1,
                                null,
                                0)))
                if (!message.viewed) presenter.setZoneId(message.messageId)
            } else if (comment.taggedComment != null && comment.parentId != null) {
                // With no parent, both a tagged comment and a parentId are needed; the screen is
                // opened on parentId and given the tagged comment's id, with no theme configs
                // passed.
                val parentId = comment.parentId
                val taggedComment = comment.taggedComment
                startActivity(ReplyCommentActivity.createIntent(this,
                        ReplyCommentScreen(parentId,
                                null,
                                false,
                                null,
                                ReplyCommentScreen.Type.MY_COMMENT,
                                0,
                                true,
                                null,
                                null,
                                null,
                                taggedComment.commentId,
                                null,
                                false,
                                true,
                                -1,
                                null,
                                0)))
                if (!message.viewed) presenter.setZoneId(message.messageId)
            }
        }
    }

    /**
     * Walks only the visible positions and closes every open row except nextLayout. Example: with
     * rows 4 to 9 visible and rows 5 and 7 open, revealing row 7 passes its layout, so only row 5
     * closes; passing null closes both.
     */
    private fun closeOpenSwipeLayouts(nextLayout: SwipeRevealLayout?) {
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        var index = firstVisibleItem
        while (index <= lastVisibleItem) {
            val holder = notificationcenter_rv.findViewHolderForAdapterPosition(index)
            // Other holder types and positions with no bound holder are skipped.
            if (holder is NotificationItemViewHolder) {
                if (holder.swipeRevealLayout.isOpen && holder.swipeRevealLayout != nextLayout) {
                    holder.swipeRevealLayout.close(true)
                }
            }
            index++
        }
    }

    /**
     * Requires holder.message to be set; a null message throws a NullPointerException here.
     */
    private fun showItemMenuDialog(holder: MessageHolder){
        NotificationCenterItemMenuDialogFragment
                .newInstance(NotificationCenterItemMenuDialogScreen(holder.message!!.messageId))
                .show(supportFragmentManager)
    }

    /**
     * Posting defers show() until the list has handled its pending layout.
     */
    fun resetScrollCommentView() {
        notificationcenter_rv?.post {
            scrollCommentView?.show()
        }
    }

    /**
     * Nothing is shown when info is null. A null title falls back to the default subscribe prompt;
     * only the positive button calls onItemAction, with the action, objectId and flag unchanged.
     */
    override fun showArticleDetail(title: String?, info: BookmarkZoneInfo?, action: Int, objectId: String, flag: Boolean) {
        if (info != null)
            MaterialDialog.Builder(this)
                    .content(title ?: getString(R.string.notificationcenter_sub_all_noti_comment))
                    .contentColor(info.statusPrimaryColorOf())
                    .positiveText(R.string.notificationcenter_sub_all_noti_comment_yes)
                    .positiveColor(info.statusAccentColorOf())
                    .onPositive { _, _ -> presenter.onItemAction(action, objectId, flag) }
                    .negativeText(R.string.notificationcenter_sub_all_noti_comment_no)
                    .negativeColor(info.statusAccentColorOf())
                    .backgroundColor(info.statusSecondaryColorOf())
                    .show()
    }

    companion object {
        /**
         * The intent carries no extras; the screen loads everything through its presenter.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, NotificationCenterActivity::class.java)
        }
    }
}
