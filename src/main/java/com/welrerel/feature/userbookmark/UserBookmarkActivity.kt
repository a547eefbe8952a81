/*
 * Shows the user's bookmarks in a RecyclerView with pull-to-refresh and load-more paging, and
 * leaves loading, removal and sync to a presenter that calls back through the
 * BookmarkContract.ViewCallbacks methods. onCreate wires clicks from the adapter, the toolbar and
 * the error view, plus bookmark events from the event bus, into Rx subscriptions. All of them are
 * held in one CompositeDisposable that onDestroy disposes. Two flags record which dialog started a
 * login, so that onUserChanged can reload and maybe offer a sync once the user is signed in.
 * Choices made in the dialogs come back through the listener methods, which forward them to the
 * presenter and log an event.
 */
package com.welrerel.feature.userbookmark

import com.welrerel.app.screen.Screen
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.view.WindowInsets
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.EventLogger
import com.welrerel.app.ImageLoader
import com.welrerel.app.activity.BaseSwipeMvpActivity
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.pagination.LoadMoreScrollListener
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
import com.welrerel.data.auth.SignInProvider
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.feature.contentpage.ContentPageActivity
import com.welrerel.feature.contentpage.ContentPageScreen
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.feature.logindialog.LoginExpiredDialogFragment
import com.welrerel.feature.usercontentoptiondialog.UserContentOptionDialogFragment
import com.welrerel.feature.usercontentoptiondialog.UserContentOptionDialogScreen
import com.welrerel.feature.usercontentsyncdialog.UserContentSyncDialogFragment
import com.welrerel.feature.usercontentsyncdialog.UserContentSyncDialogScreen
import com.welrerel.feature.userbookmark.event.BookmarkEvent
import com.welrerel.feature.zonecontenttab.event.ContentHolder
import com.welrerel.feature.zonecontenttab.event.ContentPosition
import com.welrerel.di.HasComponent
import com.welrerel.repository.model.User
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.event.ContentBookmarkEvent
import com.welrerel.repository.model.setting.syncPopupMessage
import com.welrerel.repository.model.setting.syncPopupNoOption
import com.welrerel.repository.model.setting.syncPopupYesOption
import com.welrerel.app.scheduling.SchedulerFactory
import com.jakewharton.rxbinding2.view.RxView
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.userbookmark_activity.*
import java.io.File
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class UserBookmarkActivity : BaseSwipeMvpActivity<BookmarkContract.ViewCallbacks, BookmarkContract.Presenter, BookmarkViewState, Screen>(),
        HasComponent<UserBookmarkComponent>, LoginDialogFragment.LoginDialogListener, LoginExpiredDialogFragment.LoginExpiredListener,
        BookmarkContract.ViewCallbacks, UserContentOptionDialogFragment.Listener, UserContentSyncDialogFragment.Listener {

    /**
     * Supplies the computation scheduler that every Rx subscription in onCreate passes to
     * subscribeOn.
     */
    @Inject
    lateinit var _SchedulerFactory: SchedulerFactory
    /**
     * Dagger Lazy: get() creates the logger on its first call and returns the same instance
     * afterwards, so nothing is built until the first event is logged.
     */
    @Inject
    lateinit var _LogManager: Lazy<EventLogger>
    @Inject
    lateinit var _DataCache: ContentCache
    @Inject
    lateinit var _Bus: EventBus
    /**
     * Only used in onActivityResult, so it is never created unless an activity result arrives.
     */
    @Inject
    lateinit var _SignInHelper: Lazy<SignInProvider>
    @Inject
    lateinit var _Adapter: BookmarkAdapter
    @Inject
    lateinit var _LayoutManager: BaseLinearLayoutManager
    /**
     * Kept so that showContent can clear its loading flag and switch paging on or off; onDestroy
     * sets it to null after it is detached from the list.
     */
    private var scrollListener: LoadMoreScrollListener? = null
    /**
     * The dialog from the latest showProcessingDialog call; hideProcessingDialog, showError,
     * showSyncSuccess and showSyncLoginDialog dismiss it.
     */
    private var processingDialog: Dialog? = null
    private var disposables: CompositeDisposable? = null
    /**
     * Set when the banner opens the login dialog, cleared by onDismiss2, and used up in
     * onUserChanged to reload and maybe offer a sync.
     */
    private var awaitingSyncLogin = false
    /**
     * Set by showSyncLoginDialog, cleared by onDismiss (which also closes the screen), and used up
     * in onUserChanged to reload once.
     */
    private var awaitingLoginRefresh = false

    /**
     * The component is built on first access. It is handed to HasComponent callers, and
     * createPresenter takes the presenter from it.
     */
    override val component: UserBookmarkComponent by lazy {
        BaoMoiApplication.get(this).appComponent.plus(BookmarkModule(this))
    }

    override fun getLayoutResId(): Int = R.layout.userbookmark_activity

    override fun createPresenter(context: Context): BookmarkContract.Presenter = component.presenter

    override fun createViewState(context: Context): BookmarkViewState = BookmarkViewState()

    /**
     * Uses the class name, so the key stays the same across instances of this screen.
     */
    override val viewStateKey: String get() = BookmarkViewState::class.java.name

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate and before the injected adapter, layout manager and schedulers
        // are used below.
        component.bindActivity(this)

        // Setup rv
        userbookmark_rv?.adapter = _Adapter
        userbookmark_rv?.layoutManager = _LayoutManager
        // onLoadMore asks the presenter for the next page; showContent later resets this
        // listener's loading state and enables it only when the presenter reports that more items
        // can load.
        scrollListener = object : LoadMoreScrollListener(3, false) {
            override fun onLoadMore() {
                presenter.loadMore()
            }
        }
        scrollListener?.let { userbookmark_rv?.addOnScrollListener(it) }

        // Setup swipe refresh
        userbookmark_srl?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                presenter.reload()
            }
        })

        // Setup Event bus
        disposables = CompositeDisposable(_Adapter.subject
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribeOn(_SchedulerFactory.computationScheduler())
                .subscribe({
                    when (it) {
                        is ContentPosition -> openContentPage(it)
                        is ContentHolder -> showRemoveConfirm(it)
                        is BookmarkEvent -> handleBannerEvent(it)
                    }
                }, ErrorConsumer()),
                _Bus.observe(ContentBookmarkEvent::class.java)
                        .subscribeOn(_SchedulerFactory.computationScheduler())
                        .subscribe({
                            presenter.onBookmarkEvent(it)
                        }, ErrorConsumer())
        )

        // The back icon is throttled the same way, so a quick double tap calls finish once.
        userbookmark_iv_back?.let {
            disposables?.add(RxView.clicks(it)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribeOn(_SchedulerFactory.computationScheduler())
                    .subscribe({
                        finish()
                    }, ErrorConsumer()))
        }

        // The menu icon opens the bookmark option dialog; setMenuVisible can hide it entirely.
        userbookmark_iv_menu?.let {
            disposables?.add(RxView.clicks(it)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribeOn(_SchedulerFactory.computationScheduler())
                    .subscribe({
                        showOptionDialog()
                    }, ErrorConsumer()))
        }

        // The retry action in the error view reloads, and showLoading then hides the error view
        // again.
        error_tv_action?.let {
            disposables?.add(RxView.clicks(it)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribeOn(_SchedulerFactory.computationScheduler())
                    .subscribe({
                        presenter.reload()
                    }, ErrorConsumer()))
        }

        // Sets the list's orientation once here; onConfigurationChanged repeats it whenever that
        // callback runs instead of the screen being recreated.
        userbookmark_rv?.setOrientation(resources.configuration.orientation)

        userbookmark_iv_nav?.let {
            it.setOnApplyWindowInsetsListener(object : View.OnApplyWindowInsetsListener {
                // The nav image's height becomes the top system inset plus the top bar height, for
                // example 24 px + 56 px = 80 px. The insets are returned unchanged.
                override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
                    val layoutParams = view.layoutParams
                    layoutParams.height = insets.systemWindowInsetTop + resources.getDimension(R.dimen.topBarHeight).toInt()
                    view.layoutParams = layoutParams
                    return insets
                }
            })
        }
    }

    /**
     * Releases the adapter and detaches the listener, adapter and recycled views before disposing
     * the subscriptions. Disposing stops any queued click or bus event from calling finish or the
     * presenter after destruction.
     */
    override fun onDestroy() {
        _Adapter.release()
        userbookmark_rv?.clearOnScrollListeners()
        userbookmark_rv?.adapter = null
        userbookmark_rv?.recycledViewPool?.clear()
        scrollListener = null
        disposables?.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The sign-in provider sees every result first, so a sign-in flow started from the login
        // dialogs can complete; the base class then handles it as usual.
        _SignInHelper.get().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        userbookmark_rv?.setOrientation(newConfig.orientation)
    }

    override fun showLoading(refreshing: Boolean, loadingMore: Boolean) {
        // The swipe indicator shows only for a refresh that is not loading more. With
        // refreshing=true and loadingMore=true, the layout is disabled and not spinning, and
        // scrolling is locked until showContent.
        userbookmark_srl?.isEnabled = refreshing && !loadingMore
        userbookmark_srl?.isRefreshing = refreshing && !loadingMore
        _LayoutManager.setScrollEnabled(!loadingMore)
        userbookmark_tv_empty?.visibility = View.GONE
        error_rl_root?.visibility = View.GONE
    }

    override fun showContent(isLoadMoreEnable: Boolean, toTop: Boolean) {
        // Clears the listener's loading flag so that the next scroll to the end can trigger
        // onLoadMore again.
        scrollListener?.setLoading(false)
        scrollListener?.setEnabled(isLoadMoreEnable)
        userbookmark_srl?.isRefreshing = false
        userbookmark_srl?.isEnabled = true
        _LayoutManager.setScrollEnabled(true)
        if (toTop) {
            // Posted to the list's message queue instead of scrolling at once.
            userbookmark_rv?.post({
                userbookmark_rv?.scrollToPosition(0)
            })
        }
    }

    /**
     * The empty text and the error view are shown alone; each state method hides the other view.
     */
    override fun showEmptyState() {
        userbookmark_tv_empty?.visibility = View.VISIBLE
        error_rl_root?.visibility = View.GONE
    }

    override fun showErrorState() {
        userbookmark_tv_empty?.visibility = View.GONE
        error_rl_root?.visibility = View.VISIBLE
    }

    override fun showItems(items: List<ListItem>) {
        _Adapter.submitList(items)
    }

    /**
     * config may be null; each color helper is called on the nullable config?.unchecked value. The
     * same config then goes to the adapter so the items match.
     */
    override fun applyTheme(config: ThemeConfig2?) {
        userbookmark_iv_nav?.setBackgroundColor(config?.unchecked.iconTintColorOf())
        userbookmark_iv_back?.setColorFilter(config?.unchecked.iconSelectedColorOf())
        userbookmark_iv_menu?.setColorFilter(config?.unchecked.iconSelectedColorOf())
        userbookmark_tv_title?.setTextColor(config?.unchecked.iconActivatedColorOf())
        userbookmark_divider_top?.setBackgroundColor(config?.unchecked.iconFocusColorOf())
        userbookmark_srl?.setProgressBackgroundColorSchemeColor(config?.unchecked.iconBackgroundColorOf())
        userbookmark_srl?.setColorSchemeColors(config?.unchecked.iconFilterColorOf())
        userbookmark_srl?.setBackgroundColor(config?.unchecked.iconNormalColorOf())
        userbookmark_rv?.setScrollBarColor(config?.unchecked.iconShadowColorOf())
        userbookmark_tv_empty?.setTextColor(IconStyles.resolveFillColor(config?.icon))
        userbookmark_tv_empty?.setCompoundDrawablesWithIntrinsicBounds(null, IconStyles.createTintedIcon(config?.icon, this, R.drawable.all_no_news_icon), null, null)
        _Adapter.configure(this, config)

        val topBarBg = config?.unchecked?.topBarBg
        // With no background path, any pending load is cleared and the image removed. Otherwise a
        // local file named by the last path segment (a path ending in bar.png gives
        // filesDir/bar.png) loads, with the remote address as its thumbnail request.
        if (topBarBg.isNullOrEmpty()) {
            ImageLoader.with(this).clear(userbookmark_iv_nav)
            userbookmark_iv_nav?.setImageResource(0)
        } else {
            ImageLoader.with(this).load(File(filesDir, Uri.parse(topBarBg).lastPathSegment)).thumbnail(
                    ImageLoader.with(this).load(topBarBg).placeholder(R.color.transparent).centerCrop()
            ).placeholder(R.color.transparent).centerCrop().into(userbookmark_iv_nav)
        }
    }

    override fun onUserChanged(user: User?) {
        // Does nothing unless the user is logged in, so a logout leaves both flags set.
        if (user.isLoggedIn()) {
            if (awaitingSyncLogin) {
                awaitingSyncLogin = false
                presenter.reload()
                // The sync dialog appears only if the presenter reports a page above 0 and the
                // message, yes and no texts of the sync setting are all non-empty; otherwise the
                // reload alone happens.
                if (presenter.getPage() > 0 &&
                        presenter.getBookmarkSyncPopupSetting().syncPopupMessage.isNotEmpty() &&
                        presenter.getBookmarkSyncPopupSetting().syncPopupYesOption.isNotEmpty() &&
                        presenter.getBookmarkSyncPopupSetting().syncPopupNoOption.isNotEmpty())
                    UserContentSyncDialogFragment.newInstance(screen = UserContentSyncDialogScreen(
                            message = presenter.getBookmarkSyncPopupSetting().syncPopupMessage,
                            positive = presenter.getBookmarkSyncPopupSetting().syncPopupYesOption,
                            negative = presenter.getBookmarkSyncPopupSetting().syncPopupNoOption
                    )).show(supportFragmentManager)
            }
            // Handled separately from the sync flag, so a login started from the expired-login
            // dialog only reloads.
            if (awaitingLoginRefresh) {
                awaitingLoginRefresh = false
                presenter.reload()
            }
        }
    }

    override fun showProcessingDialog() {
        val bookmarkZoneInfo = presenter.getTheme()?.tooltip
        // progress(true, 0) gives an indeterminate spinner; the title and background colors come
        // from the theme's tooltip section, which may be null.
        processingDialog = MaterialDialog.Builder(this@UserBookmarkActivity)
                .title(getString(R.string.user_content_processing_message))
                .titleColor(bookmarkZoneInfo.statusPrimaryColorOf())
                .progress(true, 0)
                .backgroundColor(bookmarkZoneInfo.statusSecondaryColorOf())
                .show()
    }

    override fun hideProcessingDialog() {
        processingDialog?.dismiss()
    }

    override fun setMenuVisible(visible: Boolean) {
        userbookmark_iv_menu?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showError(throwable: Throwable) {
        processingDialog?.dismiss()
        // An UnknownHostException shows the fixed no-connection text; any other error shows the
        // throwable's own message.
        if (throwable is UnknownHostException)
            Toast.makeText(this, getString(R.string.user_content_noconnection), Toast.LENGTH_SHORT).show()
        else {
            Toast.makeText(this, throwable.message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun showSyncSuccess() {
        processingDialog?.dismiss()
        Toast.makeText(this, getString(R.string.user_content_sync_success), Toast.LENGTH_SHORT).show()
    }

    /**
     * Closes any progress dialog and records that a successful login must reload the list.
     */
    override fun showSyncLoginDialog() {
        processingDialog?.dismiss()
        awaitingLoginRefresh = true
        val loginDialog = LoginExpiredDialogFragment.newInstance()
        loginDialog.show(supportFragmentManager)
    }

    /**
     * The banner's login dialog was closed, so a later login must not reload or offer a sync.
     */
    override fun onDismiss2() {
        awaitingSyncLogin = false
    }

    /**
     * Closing the expired-login dialog drops the pending reload and closes this screen.
     */
    override fun onDismiss() {
        awaitingLoginRefresh = false
        finish()
    }

    /**
     * Asks the presenter to remove every bookmark and logs the clear event.
     */
    override fun onDeleteConfirmed() {
        presenter.removeAllBookmarks()
        _LogManager.get().logEventRes(R.string.logBookmarkClear)
    }

    /**
     * The user accepted the sync offer, so the presenter resets the user state and the choice is
     * logged.
     */
    override fun onPositiveClick() {
        presenter.resetUserState()
        _LogManager.get().logEventRes(R.string.logBookmarkPopupSync)
    }

    override fun onNegativeClick() {
        _LogManager.get().logEventRes(R.string.logBookmarkSkip)
    }

    /**
     * The option dialog is opened in bookmark mode; its answers come back through the listener
     * methods above.
     */
    private fun showOptionDialog() {
        UserContentOptionDialogFragment.newInstance(screen = UserContentOptionDialogScreen(
                type = UserContentOptionDialogScreen.Type.BOOKMARK
        )).show(supportFragmentManager)
    }

    private fun openContentPage(position: ContentPosition) {
        // The content is cached under its id before the page starts, and the screen receives the
        // presenter's theme, layout, text size and preload settings. The presenter is then called
        // with the list index and the server index.
        val content = position.content
        _DataCache.putContent(content.contentId, content)
        val screen = ContentPageScreen(content.contentId, presenter.getNewThemeConfig(), presenter.getLayoutConfig(),
                presenter.getTextSizeConfig(), presenter.getPreloadConfig(), presenter.getTextSizeLayoutSetting(), 1, true)
        startActivity(ContentPageActivity.createIntent(this, screen))
        presenter.saveBookmark(content.contentId, content, position.index, content.serverIndex)
        presenter.unsaveContent(content)
    }

    /**
     * The content's title fills the confirmation text, and the bookmark is removed and logged only
     * on the positive button; the negative button just closes the dialog.
     */
    private fun showRemoveConfirm(holder: ContentHolder) {
        MaterialDialog.Builder(this)
                .content(String.format(getString(R.string.msgConfirmRemoveBookmark), holder.content.title))
                .contentColor(presenter.getTheme()?.tooltip.statusPrimaryColorOf())
                .positiveText(R.string.personal_option_dialog_delete_yes_button)
                .positiveColor(presenter.getTheme()?.tooltip.statusAccentColorOf())
                .onPositive({ _, _ ->
                    presenter.removeBookmark(holder.content)
                    _LogManager.get().logEventRes(R.string.logBookmarkRemove)
                })
                .negativeText(R.string.personal_option_dialog_delete_no_button)
                .negativeColor(presenter.getTheme()?.tooltip.statusAccentColorOf())
                .backgroundColor(presenter.getTheme()?.tooltip.statusSecondaryColorOf())
                .show()
    }

    private fun handleBannerEvent(event: BookmarkEvent) {
        // A checked banner starts the sync right away. Otherwise the flag is set before the login
        // dialog is shown, so that onUserChanged knows this login came from the banner.
        if (event.checked) {
            presenter.resetUserState()
            _LogManager.get().logEventRes(R.string.logBookmarkBannerSync)
        } else {
            awaitingSyncLogin = true
            LoginDialogFragment.newInstance(screen = LoginDialogScreen(
                    title = getString(R.string.login_title)
            )).show(supportFragmentManager)
            _LogManager.get().logEventRes(R.string.logBookmarkLogin)
        }
    }

    companion object {
        /**
         * Builds an explicit intent that starts this screen.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, UserBookmarkActivity::class.java)
        }
    }
}
