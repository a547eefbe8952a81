/*
 * Runs a search screen with a text field, a swipe-refresh list fed by an injected adapter, and a
 * bottom bar, all driven by a presenter taken from a lazily built component. Input arrives from
 * the keyboard search action, the clear, back and bottom-bar clicks, and a stream of item actions
 * from the adapter. Each is passed to the presenter or becomes navigation to a zone or content
 * screen. The presenter answers through the view methods to fill the list, set refresh and paging
 * state, toggle the bottom bar and apply theme colours. Injection happens in onCreate before any
 * injected field is read, and the Rx subscriptions collected there are cleared in onDestroy.
 */
package com.welrerel.feature.search

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import com.welrerel.R
import com.welrerel.app.AppFlavor
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.ImageLoader
import com.welrerel.app.activity.BaseMvpActivity
import com.welrerel.app.activity.BaseSwipeMvpActivity
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.pagination.LoadMoreScrollListener
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.fillColor
import com.welrerel.app.theme.filledDrawable
import com.welrerel.app.theme.iconActivatedColorOf
import com.welrerel.app.theme.iconBackgroundColorOf
import com.welrerel.app.theme.iconFilterColorOf
import com.welrerel.app.theme.iconNormalColorOf
import com.welrerel.app.theme.iconShadowColorOf
import com.welrerel.app.theme.iconTintColorOf
import com.welrerel.app.theme.roundedDrawable
import com.welrerel.app.theme.strokeColor
import com.welrerel.data.ContentCache
import com.welrerel.data.auth.SignInProvider
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.device.ui.ActivityUtils
import com.welrerel.di.HasComponent
import com.welrerel.event.ErrorActionEvent
import com.welrerel.feature.contentpage.ContentPageActivity
import com.welrerel.feature.contentpage.ContentPageScreen
import com.welrerel.feature.logindialog.LoginExpiredDialogFragment
import com.welrerel.feature.search.action.KeywordSearchAction
import com.welrerel.feature.search.action.ZoneSearchAction
import com.welrerel.feature.zonecontent.ZoneContentActivity
import com.welrerel.feature.zonecontent.ZoneContentScreen
import com.welrerel.feature.zonecontenttab.event.ContentPosition
import com.welrerel.mvp.MvpState
import com.welrerel.mvp.Presenter
import com.welrerel.repository.model.Zone
import com.welrerel.app.scheduling.SchedulerFactory
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.search_activity.*
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import com.welrerel.app.theme.uncheckedTextColor

/**
 * The activity is its own presenter view and also listens for the login-expired dialog, so the
 * presenter's callbacks and the dialog's dismissal both land here.
 */
class SearchActivity : BaseSwipeMvpActivity<SearchContract.View2, SearchContract.Presenter, SearchState, SearchScreen>(), HasComponent<SearchComponent>, LoginExpiredDialogFragment.LoginExpiredListener, SearchContract.View2 {

    @Inject lateinit var _SchedulerFactory: SchedulerFactory
    @Inject lateinit var appHelper: EventBus
    /**
     * Lazy wrappers delay creating the cache and sign-in provider until get() is called in
     * onContentSelectedInternal or onActivityResult.
     */
    @Inject lateinit var _DataCache: Lazy<ContentCache>
    @Inject lateinit var _SignInHelper: Lazy<SignInProvider>
    @Inject lateinit var _Adapter: SearchAdapter
    @Inject lateinit var _LayoutManager: LinearLayoutManager
    /**
     * Kept in a field so showError can attach or detach it as the query changes; it is set to null
     * in onDestroy.
     */
    private var scrollListener: LoadMoreScrollListener? = null
    /**
     * Built on first access, so createPresenter and the injection in onCreate share one component
     * instance.
     */
    override val component: SearchComponent by lazy { BaoMoiApplication.get(this).appComponent.plus(SearchModule(this)) }
    private var disposables: CompositeDisposable? = null
    /**
     * Set by showLoading and cleared by setRefreshing; while it is true, showState keeps the
     * bottom bar gone whatever showBottom says.
     */
    private var bottomHidden = false

    override fun getLayoutResId(): Int = R.layout.search_activity

    override fun createPresenter(context: Context): SearchContract.Presenter = component.presenter

    override fun createViewState(context: Context): SearchState = SearchState()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the next lines, which read the injected adapter and layout manager.
        component.injectInto(this)
        search_rv?.adapter = _Adapter
        search_rv?.layoutManager = _LayoutManager
        // Created but not attached here; showError adds it to the list only once there is a
        // non-empty query, and each load-more asks presenter.refresh() for more.
        scrollListener = object : LoadMoreScrollListener(3, false) {
            override fun onLoadMore() {
                presenter.refresh()
            }
        }
        // Any touch on the list hides the keyboard; returning false lets the list still handle the
        // touch and scroll.
        search_rv?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                ActivityUtils.hideKeyboard(this@SearchActivity)
                return false
            }
        })
        // Pull-to-refresh calls setSaved(false), while an ErrorActionEvent from the adapter calls
        // setSaved(true).
        search_srl?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                presenter.setSaved(false)
            }
        })
        search_et_search?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // For the search key with a non-empty trimmed query, e.g. "  cat " becomes "cat",
                // the query goes to the presenter and is written back into the field through
                // showError. That call enables refresh and paging, and the keyboard is hidden. An
                // empty query returns true so the action is consumed, and other actions return
                // false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val query = search_et_search?.text.toString().trim()
                    if (query.isNotEmpty()) {
                        presenter.isTopicSaved(query)
                        showError(query)
                        ActivityUtils.hideKeyboard(this@SearchActivity)
                        return false
                    }
                    return true
                }
                return false
            }
        })
        // throttleFirst passes the first adapter action and drops any others within the next 500
        // ms, so a double tap opens a screen once.
        disposables = CompositeDisposable(
                _Adapter.subject
                        .throttleFirst(500L, TimeUnit.MILLISECONDS)
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe(
                                {
                                    // Types not listed here are ignored.
                                    when (it) {
                                        is KeywordSearchAction -> onKeywordSelectedInternal(it)
                                        is ZoneSearchAction -> onZoneSelectedInternal(it)
                                        is ContentPosition -> onContentSelectedInternal(it)
                                        is ErrorActionEvent -> presenter.setSaved(true)
                                    }
                                },
                                ErrorConsumer()
                        )
        )
        // Mapping to a non-empty flag plus distinctUntilChanged means visibility changes only when
        // the field flips between empty and non-empty; typing "a" then "ab" emits once.
        search_et_search?.let { editText ->
            disposables?.addAll(
                    RxTextView.textChanges(editText)
                            .map { it.isNotEmpty() }
                            .distinctUntilChanged()
                            .observeOn(_SchedulerFactory.computationScheduler())
                            .subscribe({ shouldEnable ->
                                search_iv_clear?.visibility = if (shouldEnable) View.VISIBLE else View.GONE
                            }, ErrorConsumer())
            )
        }
        // The back, clear and bottom-bar clicks below use the same 500 ms throttle and error
        // consumer as the adapter stream.
        search_tv_back?.let { backView ->
            disposables?.add(
                    RxView.clicks(backView)
                            .throttleFirst(500L, TimeUnit.MILLISECONDS)
                            .observeOn(_SchedulerFactory.computationScheduler())
                            .subscribe({
                                onBackPressed()
                            }, ErrorConsumer())
            )
        }
        search_iv_clear?.let { clearView ->
            disposables?.add(
                    RxView.clicks(clearView)
                            .throttleFirst(500L, TimeUnit.MILLISECONDS)
                            .observeOn(_SchedulerFactory.computationScheduler())
                            .subscribe({
                                clearSearch()
                            }, ErrorConsumer())
            )
        }
        // A bottom-bar click clears the presenter's search and shows the zone-added toast.
        search_fl_bottom?.let { bottomView ->
            disposables?.add(
                    RxView.clicks(bottomView)
                            .throttleFirst(500L, TimeUnit.MILLISECONDS)
                            .observeOn(_SchedulerFactory.computationScheduler())
                            .subscribe({
                                showAddZoneSuccess()
                            }, ErrorConsumer())
            )
        }
        // Passes the current orientation here, and onConfigurationChanged passes it again after a
        // rotation.
        search_rv?.setOrientation(resources.configuration.orientation)
        // The header height becomes the top system inset plus topBarHeight, e.g. a 24 px inset and
        // 56 px bar give 80 px; the insets are returned unchanged.
        search_iv_nav?.setOnApplyWindowInsetsListener { view, insets ->
            val layoutParams = view.layoutParams
            layoutParams.height = insets.systemWindowInsetTop + resources.getDimension(R.dimen.topBarHeight).toInt()
            view.layoutParams = layoutParams
            insets
        }
        // The field takes focus and the keyboard opens as soon as the screen is created.
        search_et_search?.requestFocus()
        ActivityUtils.showKeyboard(search_et_search, this)
    }

    /**
     * Releases the adapter and detaches listeners, the adapter and pooled views from the list
     * before disposing the subscriptions and calling super.
     */
    override fun onDestroy() {
        _Adapter.release()
        search_rv?.clearOnScrollListeners()
        search_rv?.adapter = null
        search_rv?.recycledViewPool?.clear()
        scrollListener = null
        ActivityUtils.hideKeyboard(this)
        disposables?.clear()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results go to the sign-in provider first, so a sign-in flow started elsewhere receives
        // its result before the base class handles it.
        _SignInHelper.get().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        search_rv?.setOrientation(newConfig.orientation)
    }

    /**
     * The saved view state is keyed by the SearchState class name.
     */
    override val viewStateKey: String get() {
        return SearchState::class.java.name
    }

    /**
     * Ends the loading and refresh spinners and re-enables swipe refresh. Paging stays on only
     * when hasMore is true.
     */
    override fun showState(scrollToTop: Boolean, hasMore: Boolean, showBottom: Boolean) {
        scrollListener?.setLoading(false)
        scrollListener?.setEnabled(hasMore)
        search_srl?.isRefreshing = false
        search_srl?.isEnabled = true
        if (scrollToTop) {
            // Posting delays the scroll until after the current frame, so it runs after the newly
            // submitted items are in place.
            search_rv?.post { search_rv?.scrollToPosition(0) }
        }
        // The bar is visible only when showBottom is true and bottomHidden is false.
        search_fl_bottom?.visibility = if (bottomHidden || !showBottom) View.GONE else View.VISIBLE
    }

    override fun showItems(items: List<ListItem>) {
        _Adapter.submitList(items)
    }

    /**
     * A null theme is passed through to each colour and drawable helper via the safe calls.
     */
    override fun showContent(artTheme: ThemeConfig2?) {
        search_iv_nav?.setBackgroundColor(artTheme?.unchecked.iconTintColorOf())
        search_ll_input?.background = roundedDrawable(artTheme?.rounded, this)
        search_et_search?.setTextColor(fillColor(artTheme?.rounded))
        filledDrawable(artTheme?.rounded, this)?.let { search_et_search?.setTextCursorDrawable(it) }
        search_et_search?.setHintTextColor(strokeColor(artTheme?.rounded))
        search_tv_back?.setTextColor(artTheme?.unchecked.iconActivatedColorOf())
        search_srl?.setProgressBackgroundColorSchemeColor(artTheme?.unchecked.iconBackgroundColorOf())
        search_srl?.setColorSchemeColors(artTheme?.unchecked.iconFilterColorOf())
        search_srl?.setBackgroundColor(artTheme?.unchecked.iconNormalColorOf())
        search_rv?.setScrollBarColor(artTheme?.unchecked.iconShadowColorOf())
        search_fl_bottom?.setBackgroundColor(uncheckedTextColor(artTheme))
        _Adapter.applyDecorations(this, artTheme)
        // With no topBarBg the header image is cleared. Otherwise a local file named after the
        // URL's last path segment is loaded from filesDir, e.g. a URL ending in /bg.png reads
        // filesDir/bg.png, with the remote URL loaded as its thumbnail.
        val topBarBg = artTheme?.unchecked?.topBarBg
        if (topBarBg.isNullOrEmpty()) {
            ImageLoader.with(this).clear(search_iv_nav)
            // Resource id 0 removes any drawable left in the header view.
            search_iv_nav?.setImageResource(0)
        } else {
            ImageLoader.with(this)
                .load(
                    File(filesDir, Uri.parse(topBarBg).lastPathSegment)
                )
                .thumbnail(
                    ImageLoader.with(this).load(topBarBg).placeholder(R.color.transparent).dontAnimate()
                )
                .placeholder(R.color.transparent)
                .dontAnimate()
                .into(search_iv_nav)
        }
    }

    /**
     * Puts the text in the search field with the cursor at its end; null gives position 0. A null
     * or empty text turns off swipe refresh and paging and detaches the scroll listener, while any
     * other text turns refresh on and attaches it.
     */
    override fun showError(error: String?) {
        search_et_search?.setText(error)
        search_et_search?.setSelection(error?.length ?: 0)
        if (error.isNullOrEmpty()) {
            search_srl?.isEnabled = false
            scrollListener?.setEnabled(false)
            scrollListener?.let { search_rv?.removeOnScrollListener(it) }
        } else {
            search_srl?.isEnabled = true
            scrollListener?.let { search_rv?.addOnScrollListener(it) }
        }
    }

    /**
     * Resets bottomHidden, so the bar follows the refreshing flag again: visible when true, gone
     * when false.
     */
    override fun setRefreshing(refreshing: Boolean) {
        bottomHidden = false
        search_fl_bottom?.visibility = if (refreshing) View.VISIBLE else View.GONE
    }

    /**
     * Hides the bar and keeps it hidden through later showState calls until setRefreshing runs.
     */
    override fun showLoading() {
        bottomHidden = true
        search_fl_bottom?.visibility = View.GONE
    }

    /**
     * Shows the login-expired dialog; its dismissal reaches onDismiss, which closes the screen.
     */
    override fun hideLoading() {
        LoginExpiredDialogFragment
            .newInstance()
            .show(supportFragmentManager)
    }

    override fun onDismiss() {
        finish()
    }

    /**
     * Sending null to the presenter and showError empties the field and turns off refresh and
     * paging.
     */
    private fun clearSearch() {
        presenter.isTopicSaved(null)
        showError(null)
        ActivityUtils.hideKeyboard(this)
    }

    private fun showAddZoneSuccess() {
        presenter.clearSearch()
        Toast.makeText(this, R.string.search_add_zone_success, Toast.LENGTH_LONG).show()
    }

    /**
     * Follows the same path as the keyboard search, using the tapped keyword as the query.
     */
    private fun onKeywordSelectedInternal(keywordAction: KeywordSearchAction) {
        presenter.isTopicSaved(keywordAction.keyword)
        showError(keywordAction.keyword)
        ActivityUtils.hideKeyboard(this)
    }

    private fun onZoneSelectedInternal(zoneAction: ZoneSearchAction) {
        // The selected zone is built as not fixed. Its header is shown only when presenter.zones
        // already holds the same zoneId and the header flag is on; a null zones list gives no
        // header.
        val zone = Zone(zoneAction.zoneId, zoneAction.title, fixed = false)
        val savedZone = presenter.zones?.find {
            it.zoneId == zoneAction.zoneId
        }
        val screen = ZoneContentScreen(
                zone = zone,
                bookmarkable = false,
                showTitle = false,
                showSearch = false,
                showHeader = savedZone != null && AppFlavor.AppFeatureFlags.isHeaderEnabled(),
                showSettings = true,
                showAds = true
        )
        startActivity(ZoneContentActivity.createIntent(this, screen))
    }

    /**
     * Hides the keyboard from whichever view has focus before leaving the screen.
     */
    private fun onContentSelectedInternal(position: ContentPosition) {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
                currentFocus?.windowToken, 2
        )
        val content = position.content
        // The content is put in the cache under its id before the content page is started for that
        // id.
        _DataCache.get().putContent(content.contentId, content)
        startActivity(
                ContentPageActivity.createIntent(
                        this,
                        ContentPageScreen(
                                content.contentId,
                                presenter.newThemeConfig,
                                presenter.layoutConfig,
                                presenter.textSizeConfig,
                                presenter.preloadConfig,
                                presenter.textSizeLayoutSetting,
                                1,
                                true
                        )
                )
        )
        // The label sent to the presenter falls back to content.source when the position has no
        // label.
        presenter.openContent(content.contentId, content, position.label
                ?: content.source, position.index, content.serverIndex)
    }

    companion object IntentFactory {
        /**
         * Builds the launch intent with the screen stored through BaseMvpActivity.putScreen.
         */
        fun intentFor(context: Context, screen: SearchScreen): Intent {
            val intent = Intent(context, SearchActivity::class.java)
            BaseMvpActivity.putScreen(intent, screen)
            return intent
        }
    }
}
