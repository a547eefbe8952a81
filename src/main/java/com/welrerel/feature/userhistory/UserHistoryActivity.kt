/*
 * Shows the user's reading history in a swipe-to-refresh RecyclerView and applies theme colors. It
 * acts as the View of UserHistoryContract, and the presenter drives it through the overridden View
 * callbacks. Taps on the back, menu and retry views and events from the adapter all go through
 * throttled Rx streams that share one CompositeDisposable, which onDestroy disposes. The flags
 * loginPending and syncPending record that a login or login-expired dialog was opened. The next
 * showUser with a logged-in user reloads through presenter.onResume and, after a login, may offer
 * a sync dialog.
 */
package com.welrerel.feature.userhistory

import com.welrerel.app.screen.Screen
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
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
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.iconNormalColorOf
import com.welrerel.app.theme.iconBackgroundColorOf
import com.welrerel.app.theme.iconFilterColorOf
import com.welrerel.app.theme.IconStyles
import com.welrerel.app.theme.iconFocusColorOf
import com.welrerel.app.theme.iconSelectedColorOf
import com.welrerel.app.theme.iconShadowColorOf
import com.welrerel.app.theme.statusPrimaryColorOf
import com.welrerel.app.theme.statusSecondaryColorOf
import com.welrerel.app.theme.iconActivatedColorOf
import com.welrerel.app.theme.iconTintColorOf
import com.welrerel.data.ContentCache
import com.welrerel.data.auth.SignInProvider
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.di.HasComponent
import com.welrerel.feature.contentpage.ContentPageActivity
import com.welrerel.feature.contentpage.ContentPageScreen
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.feature.logindialog.LoginExpiredDialogFragment
import com.welrerel.feature.userhistory.event.HistoryEvent
import com.welrerel.feature.usercontentoptiondialog.UserContentOptionDialogFragment
import com.welrerel.feature.usercontentoptiondialog.UserContentOptionDialogScreen
import com.welrerel.feature.usercontentsyncdialog.UserContentSyncDialogFragment
import com.welrerel.feature.usercontentsyncdialog.UserContentSyncDialogScreen
import com.welrerel.feature.zonecontenttab.event.ContentHolder
import com.welrerel.feature.zonecontenttab.event.ContentPosition
import com.welrerel.repository.model.User
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.setting.notLoginPopupMessage
import com.welrerel.repository.model.setting.notLoginPopupOption1
import com.welrerel.repository.model.setting.notLoginPopupOption2
import com.welrerel.app.scheduling.SchedulerFactory
import com.jakewharton.rxbinding2.view.RxView
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.io.File
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.userhistory_activity.error_rl_root as rlRoot
import kotlinx.android.synthetic.main.userhistory_activity.error_tv_action as btnAction
import kotlinx.android.synthetic.main.userhistory_activity.userhistory_divider_top as divider
import kotlinx.android.synthetic.main.userhistory_activity.userhistory_iv_back as ivBack
import kotlinx.android.synthetic.main.userhistory_activity.userhistory_iv_menu as ivMenu
import kotlinx.android.synthetic.main.userhistory_activity.userhistory_iv_nav as ivNav
import kotlinx.android.synthetic.main.userhistory_activity.userhistory_rv as rv
import kotlinx.android.synthetic.main.userhistory_activity.userhistory_srl as srl
import kotlinx.android.synthetic.main.userhistory_activity.userhistory_tv_empty as tvEmpty
import kotlinx.android.synthetic.main.userhistory_activity.userhistory_tv_title as tvTitle

/**
 * Besides the presenter callbacks, this class receives results from the login, login-expired,
 * content-option and content-sync dialog fragments it opens.
 */
class UserHistoryActivity : BaseSwipeMvpActivity<UserHistoryContract.View, UserHistoryContract.Presenter, HistoryState, Screen>(),
    HasComponent<UserHistoryComponent>,
    LoginDialogFragment.LoginDialogListener,
    LoginExpiredDialogFragment.LoginExpiredListener,
    UserContentOptionDialogFragment.Listener,
    UserContentSyncDialogFragment.Listener,
    UserHistoryContract.View {

    companion object {
        fun newIntent(context: Context) = Intent(context, UserHistoryActivity::class.java)
    }

    /**
     * These lateinit fields are filled by component.inject in onCreate, and reading any of them
     * before that line throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var schedulerFactory: SchedulerFactory
    @Inject lateinit var logManager: Lazy<EventLogger>
    @Inject lateinit var dataCache: ContentCache
    @Inject lateinit var signInHelper: Lazy<SignInProvider>
    @Inject lateinit var adapter: UserHistoryAdapter
    @Inject lateinit var layoutManager: BaseLinearLayoutManager

    /**
     * Kept so that setRefreshing can reset its loading flag and switch load-more on or off; it is
     * nulled in onDestroy.
     */
    private var scrollListener: LoadMoreScrollListener? = null
    /**
     * Holds only the dialog most recently shown by onRefreshStart; onRefreshEnd, showError,
     * showEmptyView and hideEmptyView dismiss it.
     */
    private var progressDialog: Dialog? = null
    private var disposables: CompositeDisposable? = null
    /**
     * Set when the banner opens the login dialog; cleared by showUser once the user is logged in,
     * or by onDismiss2.
     */
    private var loginPending = false
    /**
     * Set when the login-expired dialog is shown; cleared by showUser once the user is logged in,
     * or by onDismiss, which also finishes the activity.
     */
    private var syncPending = false

    /**
     * Built on first access from the application component plus a HistoryModule bound to this
     * activity, so the presenter and onCreate's injection share one component instance.
     */
    override val component: UserHistoryComponent by lazy {
        val app = BaoMoiApplication[this]
        app.appComponent.plus(HistoryModule(this))
    }

    override fun createPresenter(context: Context): UserHistoryContract.Presenter = component.getPresenter()

    override fun createViewState(context: Context): HistoryState = HistoryState()

    /**
     * The key is the state class name, so every instance of this screen saves its state under the
     * same key.
     */
    override val viewStateKey: String get() = HistoryState::class.java.name

    override fun getLayoutResId() = R.layout.userhistory_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)

        rv?.adapter = adapter
        rv?.layoutManager = layoutManager
        // When the list scrolls near its end, this listener calls onLoadMore, which here calls
        // presenter.onPause.
        val listener = object : LoadMoreScrollListener(3, false) {
            override fun onLoadMore() {
                presenter.onPause()
            }
        }
        scrollListener = listener
        rv?.addOnScrollListener(listener)
        // Pull-to-refresh and the retry button both call presenter.onResume.
        srl?.setOnRefreshListener { presenter.onResume() }
        // throttleFirst lets only the first event in each 500 ms window through. For example, two
        // taps 200 ms apart open one page, not two. Handlers then run on the scheduler returned by
        // computationScheduler.
        disposables = CompositeDisposable(
            adapter.subject
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .observeOn(schedulerFactory.computationScheduler())
                .subscribe(onAdapterEvent(), ErrorConsumer())
        )
        // The synthetic view references can be null, so each click stream is only subscribed when
        // its view exists.
        ivBack?.let {
            disposables?.add(
                RxView.clicks(it)
                    .throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .observeOn(schedulerFactory.computationScheduler())
                    .subscribe(onBack(), ErrorConsumer())
            )
        }
        ivMenu?.let {
            disposables?.add(
                RxView.clicks(it)
                    .throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .observeOn(schedulerFactory.computationScheduler())
                    .subscribe(onMenuClick(), ErrorConsumer())
            )
        }
        btnAction?.let {
            disposables?.add(
                RxView.clicks(it)
                    .throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .observeOn(schedulerFactory.computationScheduler())
                    .subscribe(onRetry(), ErrorConsumer())
            )
        }
        // The current orientation is applied here, and onConfigurationChanged applies it again
        // when the orientation changes.
        rv?.setOrientation(resources.configuration.orientation)
        // Sizes the top bar to the status-bar inset plus topBarHeight. For example, a 24 px inset
        // and a 56 px dimension give an 80 px bar. The insets are returned as received.
        ivNav?.setOnApplyWindowInsetsListener { view, insets ->
            view.layoutParams = view.layoutParams.also {
                it.height = insets.systemWindowInsetTop + resources.getDimension(R.dimen.topBarHeight).toInt()
            }
            return@setOnApplyWindowInsetsListener insets
        }
    }

    private fun onBack() = Consumer<Any> {
        finish()
    }

    private fun onRetry() = Consumer<Any> {
        presenter.onResume()
    }

    /**
     * Releases the adapter, detaches the list's listeners, adapter and recycled views, and
     * disposes every subscription before the base class tears down.
     */
    override fun onDestroy() {
        adapter.release()
        rv?.clearOnScrollListeners()
        rv?.adapter = null
        rv?.recycledViewPool?.clear()
        scrollListener = null
        disposables?.dispose()
        super.onDestroy()
    }

    /**
     * The sign-in provider gets each activity result before the base class does.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        signInHelper.get().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        rv?.setOrientation(newConfig.orientation)
    }

    /**
     * With isSwr true and isMovingTop false, the refresh spinner is enabled and shown and
     * scrolling stays on. When isMovingTop is true, the spinner is off and scrolling is locked.
     * Both the empty text and the error layout are hidden in every case.
     */
    override fun showLoading(isSwr: Boolean, isMovingTop: Boolean) {
        srl?.isEnabled = isSwr && !isMovingTop
        srl?.isRefreshing = isSwr && !isMovingTop
        layoutManager.setScrollEnabled(!isMovingTop)
        tvEmpty?.visibility = View.GONE
        rlRoot?.visibility = View.GONE
    }

    /**
     * Ends any load-more in progress, and enable decides whether further load-more triggers fire.
     * The scroll to the top is posted so it runs after the list applies pending updates.
     */
    override fun setRefreshing(enable: Boolean, clearData: Boolean) {
        scrollListener?.setLoading(false)
        scrollListener?.setEnabled(enable)
        srl?.isRefreshing = false
        srl?.isEnabled = true
        layoutManager.setScrollEnabled(true)
        if (clearData) {
            rv?.post { rv?.scrollToPosition(0) }
        }
    }

    override fun hideLoading() {
        tvEmpty?.visibility = View.VISIBLE
        rlRoot?.visibility = View.GONE
    }

    override fun showRetry() {
        tvEmpty?.visibility = View.GONE
        rlRoot?.visibility = View.VISIBLE
    }

    /**
     * The adapter diffs the new list against the current one; this method does not keep a copy.
     */
    override fun showItems(items: List<ListItem>) {
        adapter.submitList(items)
    }

    /**
     * Every color comes from displayData's unchecked style, and a null displayData is passed
     * through to the color helpers as null.
     */
    override fun showDisplay(displayData: ThemeConfig2?) {
        ivNav?.setBackgroundColor(displayData?.unchecked.iconTintColorOf())
        ivBack?.setColorFilter(displayData?.unchecked.iconSelectedColorOf())
        ivMenu?.setColorFilter(displayData?.unchecked.iconSelectedColorOf())
        tvTitle?.setTextColor(displayData?.unchecked.iconActivatedColorOf())
        divider?.setBackgroundColor(displayData?.unchecked.iconFocusColorOf())
        srl?.setProgressBackgroundColorSchemeColor(displayData?.unchecked.iconBackgroundColorOf())
        srl?.setColorSchemeColors(displayData?.unchecked.iconFilterColorOf())
        srl?.setBackgroundColor(displayData?.unchecked.iconNormalColorOf())
        rv?.setScrollBarColor(displayData?.unchecked.iconShadowColorOf())
        tvEmpty?.setTextColor(IconStyles.resolveFillColor(displayData?.icon))
        tvEmpty?.setCompoundDrawablesWithIntrinsicBounds(
            null,
            IconStyles.createTintedIcon(displayData?.icon, this, R.drawable.all_no_news_icon),
            null,
            null
        )
        adapter.updateDecorations(this, displayData)
        // With no top-bar background, any pending load is cleared and the image is removed.
        // Otherwise the image is loaded from a file in filesDir named after the URL's last path
        // segment (for example bar.png), with the URL itself loaded as the thumbnail.
        if (displayData?.unchecked?.topBarBg.isNullOrEmpty()) {
            ImageLoader.with(this).clear(ivNav)
            ivNav?.setImageResource(0)
        } else {
            val url = displayData?.unchecked?.topBarBg.orEmpty()
            ImageLoader.with(this)
                .load(File(filesDir, Uri.parse(url).lastPathSegment))
                .thumbnail(
                    ImageLoader.with(this)
                        .load(url)
                        .placeholder(R.color.transparent)
                        .centerCrop()
                )
                .placeholder(R.color.transparent)
                .centerCrop()
                .into(ivNav)
        }
    }

    /**
     * Does nothing unless the user is logged in; each pending flag then triggers one reload and is
     * cleared.
     */
    override fun showUser(user: User?) {
        if (user.isLoggedIn()) {
            if (loginPending) {
                loginPending = false
                presenter.onResume()
                // The sync dialog opens only when count is above 0 or exactly -1, and all three
                // banner texts are non-empty. For example, a count of 0 shows no dialog.
                if ((presenter.count > 0 || presenter.count == -1)
                    && presenter.historyBannerSetting.notLoginPopupMessage.isNotEmpty()
                    && presenter.historyBannerSetting.notLoginPopupOption1.isNotEmpty()
                    && presenter.historyBannerSetting.notLoginPopupOption2.isNotEmpty()
                ) {
                    val screen = UserContentSyncDialogScreen(
                        presenter.historyBannerSetting.notLoginPopupMessage,
                        presenter.historyBannerSetting.notLoginPopupOption1,
                        presenter.historyBannerSetting.notLoginPopupOption2
                    )
                    UserContentSyncDialogFragment.newInstance(screen).show(supportFragmentManager)
                }
            }
            if (syncPending) {
                syncPending = false
                presenter.onResume()
            }
        }
    }

    /**
     * Shows an indeterminate progress dialog colored from the tooltip style of the presenter's
     * display data.
     */
    override fun onRefreshStart() {
        val displayData = presenter.displayData
        val tooltipColor = displayData?.tooltip
        progressDialog = MaterialDialog.Builder(this)
            .title(getString(R.string.user_content_processing_message))
            .titleColor(tooltipColor.statusPrimaryColorOf())
            .progress(true, 0)
            .backgroundColor(tooltipColor.statusSecondaryColorOf())
            .show()
    }

    override fun onRefreshEnd() {
        progressDialog?.dismiss()
    }

    /**
     * The menu icon is visible exactly when isEmpty is true.
     */
    override fun setEmpty(isEmpty: Boolean) {
        ivMenu?.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    /**
     * An UnknownHostException shows the localized no-connection text. Any other error shows its
     * own message, which may be null.
     */
    override fun showError(error: Throwable) {
        progressDialog?.dismiss()
        if (error is UnknownHostException) {
            Toast.makeText(this, getString(R.string.user_content_noconnection), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, error.message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun showEmptyView() {
        progressDialog?.dismiss()
        Toast.makeText(this, getString(R.string.user_content_sync_success), Toast.LENGTH_SHORT).show()
    }

    /**
     * syncPending is set before the login-expired dialog opens, so a later logged-in showUser
     * reloads the list.
     */
    override fun hideEmptyView() {
        progressDialog?.dismiss()
        syncPending = true
        LoginExpiredDialogFragment.newInstance().show(supportFragmentManager)
    }

    /**
     * Clears loginPending, so a later logged-in showUser neither reloads nor offers the sync
     * dialog.
     */
    override fun onDismiss2() {
        loginPending = false
    }

    override fun onDismiss() {
        syncPending = false
        finish()
    }

    /**
     * Calls presenter.onRefresh, then logs the clear-history event.
     */
    override fun onDeleteConfirmed() {
        presenter.onRefresh()
        logManager.get().logEventRes(R.string.logHistoryClear)
    }

    /**
     * Calls presenter.onLoadMore, then logs the popup sync event.
     */
    override fun onPositiveClick() {
        presenter.onLoadMore()
        logManager.get().logEventRes(R.string.logHistoryPopupSync)
    }

    override fun onNegativeClick() {
        logManager.get().logEventRes(R.string.logHistorySkip)
    }

    /**
     * Opens the option dialog with the READ type; a delete confirmation comes back through
     * onDeleteConfirmed.
     */
    private fun showOptionDialog() {
        val screen = UserContentOptionDialogScreen(UserContentOptionDialogScreen.Type.READ)
        UserContentOptionDialogFragment.newInstance(screen).show(supportFragmentManager)
    }

    // The adapter emits content opens, content removals and banner actions on one stream
    private fun onAdapterEvent() = Consumer<Any> {
        // Events of any other type are ignored.
        when (it) {
            is ContentPosition -> openContentPage(it)
            is ContentHolder -> removeContent(it)
            is HistoryEvent -> handleBannerClick(it)
        }
    }

    /**
     * The content is stored in dataCache under its contentId, and the screen passes only that id,
     * page 1 and single-read mode. After the page starts, the presenter gets the list index and
     * the server index.
     */
    private fun openContentPage(position: ContentPosition) {
        val content = position.content
        dataCache.putContent(content.contentId, content)
        val screen = ContentPageScreen(
            contentId = content.contentId,
            themeConfig = presenter.themeConfig,
            layoutConfig = presenter.layoutConfig,
            textSizeConfig = presenter.textSizeConfig,
            preloadConfig = presenter.preloadConfig,
            textSizeLayoutSetting = presenter.textSizeLayoutSetting,
            pageIndex = 1,
            isSingleRead = true
        )

        startActivity(ContentPageActivity.createIntent(this, screen))
        presenter.onItemAction(
            content.contentId,
            content,
            position.index,
            content.serverIndex
        )
    }

    /**
     * Passes the content to presenter.onContentSelected, then logs the remove event.
     */
    private fun removeContent(e: ContentHolder) {
        presenter.onContentSelected(e.content)
        logManager.get().logEventRes(R.string.logHistoryRemove)
    }

    /**
     * A checked banner calls presenter.onLoadMore. An unchecked banner sets loginPending and opens
     * the login dialog, so the next logged-in showUser reloads the list.
     */
    private fun handleBannerClick(event: HistoryEvent) {
        if (event.checked) {
            presenter.onLoadMore()
            logManager.get().logEventRes(R.string.logHistoryBannerSync)
        } else {
            loginPending = true
            val screen = LoginDialogScreen(getString(R.string.login_title))
            LoginDialogFragment.newInstance(screen).show(supportFragmentManager)
            logManager.get().logEventRes(R.string.logHistoryLogin)
        }
    }

    private fun onMenuClick() = Consumer<Any> {
        showOptionDialog()
    }
}
