/*
 * Shows a searchable list of publishers and sends the user's actions to a presenter. The presenter
 * pushes rows through showItems into the injected adapter, and theme data through showInfo. Taps
 * on the rows come back through the adapter's subject and are routed to reload, follow/select or
 * opening a profile. Search typing is debounced into presenter.search, and a second stream shows
 * or hides the clear icon. Every Rx subscription made in onCreate is collected in one
 * CompositeDisposable, which onDestroy clears.
 */
package com.welrerel.feature.publisher

import com.welrerel.app.screen.Screen
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.ImageLoader
import com.welrerel.app.activity.BaseSwipeMvpActivity
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.iconFocusColorOf
import com.welrerel.app.theme.iconNormalColorOf
import com.welrerel.app.theme.iconSelectedColorOf
import com.welrerel.app.theme.iconShadowColorOf
import com.welrerel.app.theme.iconTintColorOf
import com.welrerel.app.view.BaseRecyclerView
import com.welrerel.app.view.BetterEditText
import com.welrerel.event.ErrorActionEvent
import com.welrerel.data.auth.SignInProvider
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.ui.ActivityUtils
import com.welrerel.di.HasComponent
import com.welrerel.feature.logindialog.LoginExpiredDialogFragment
import com.welrerel.feature.publisher.event.PublisherClickEvent
import com.welrerel.feature.publisher.event.PublisherOpenEvent
import com.welrerel.feature.publisherprofile.PublisherProfileActivity
import com.welrerel.feature.publisherprofile.PublisherProfileScreen
import com.welrerel.mvp.MvpState
import com.welrerel.mvp.Presenter
import com.welrerel.app.scheduling.SchedulerFactory
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import com.welrerel.app.theme.fillColor
import com.welrerel.app.theme.filledDrawable
import com.welrerel.app.theme.roundedDrawable
import com.welrerel.app.theme.strokeColor

/**
 * Implements View2 so the presenter can call showItems, showInfo and showEmptyState. Implements
 * LoginExpiredListener so dismissing the login dialog reaches onDismiss.
 */
class PublisherActivity : BaseSwipeMvpActivity<PublisherContract.View2, PublisherContract.Presenter, PublisherState, Screen>(),
        HasComponent<PublisherComponent>,
        LoginExpiredDialogFragment.LoginExpiredListener,
        PublisherContract.View2 {

    companion object IntentFactory {
        /**
         * Carries no extras, so the screen needs no launch arguments.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, PublisherActivity::class.java)
        }
    }

    @Inject
    lateinit var _SchedulerFactory: SchedulerFactory
    @Inject
    lateinit var _SignInHelper: Lazy<SignInProvider>
    @Inject
    lateinit var _Adapter: PublisherAdapter
    @Inject
    lateinit var _LayoutManager: RecyclerView.LayoutManager

    /**
     * Stays null until onCreate builds it; the null-safe calls elsewhere cope with that.
     */
    private var disposables: CompositeDisposable? = null

    /**
     * Built lazily on first access and reused afterwards, so createPresenter and attachActivity in
     * onCreate share the same component instance.
     */
    override val component: PublisherComponent by lazy {
        BaoMoiApplication.get(this)
                .appComponent
                .publisherView(PublisherModule(this))
    }

    override fun getLayoutResId(): Int = R.layout.publisher_activity

    override fun createPresenter(context: Context): PublisherContract.Presenter {
        return component.publisherPresenter
    }

    override fun createViewState(context: Context): PublisherState {
        return PublisherState()
    }

    /**
     * The key is the state class name, so there is a single saved-state slot for each state type.
     */
    override val viewStateKey: String get() {
        return PublisherState::class.java.name
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lateinit fields are read right after this call; reading one before it is set throws
        // UninitializedPropertyAccessException.
        component.attachActivity(this)
        val searchEditText = findViewById(R.id.publisher_et_search) as BetterEditText?
        searchEditText?.hint = resources.getString(R.string.lbSearchPublisher)
        searchEditText?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is consumed here. Returning false for any other action
                // leaves it to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    (findViewById(R.id.publisher_et_search) as BetterEditText?)?.clearFocus()
                    ActivityUtils.hideKeyboard(this@PublisherActivity)
                    return true
                }
                return false
            }
        })
        val rv = findViewById(R.id.publisher_rv) as BaseRecyclerView?
        rv?.adapter = _Adapter
        rv?.layoutManager = _LayoutManager
        // Touching the list drops focus and hides the keyboard. Returning false lets scrolling and
        // item clicks still receive the same event.
        rv?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                (findViewById(R.id.publisher_et_search) as BetterEditText?)?.clearFocus()
                ActivityUtils.hideKeyboard(this@PublisherActivity)
                return false
            }
        })
        // throttleFirst passes the first event and drops any others in the next 500 ms: taps at 0,
        // 200 and 600 ms deliver only those at 0 and 600. The when ignores event types other than
        // the three listed.
        disposables = CompositeDisposable(
                _Adapter.subject.throttleFirst(500, TimeUnit.MILLISECONDS)
                        .observeOn(_SchedulerFactory.uiScheduler())
                        .subscribe({ item ->
                            when (item) {
                                is ErrorActionEvent -> presenter.load()
                                is PublisherClickEvent -> handleSearchEvent(item)
                                is PublisherOpenEvent -> openPublisherProfile(item)
                            }
                        }, ErrorConsumer()))
        // Both text streams are subscribed only when the search field exists in the layout.
        if (searchEditText != null) {
            // textChanges also emits the current text on subscribe. With debounce 300 ms, typing
            // a, ab, abc less than 300 ms apart searches only "abc", 300 ms after the last key.
            // The second stream maps text to non-empty; distinctUntilChanged makes it touch the
            // clear icon only on empty/non-empty transitions.
            disposables?.addAll(
                    RxTextView.textChanges(searchEditText)
                            .debounce(300, TimeUnit.MILLISECONDS)
                            .observeOn(_SchedulerFactory.uiScheduler())
                            .subscribe({ query -> presenter.search(query.toString()) },
                                    ErrorConsumer()),
                    RxTextView.textChanges(searchEditText)
                            .map { text -> text.isNotEmpty() }
                            .distinctUntilChanged()
                            .observeOn(_SchedulerFactory.uiScheduler())
                            .subscribe({
                                val ivClear = findViewById(R.id.publisher_iv_clear) as ImageView?
                                ivClear?.visibility = if (it) View.VISIBLE else View.GONE
                            }, ErrorConsumer()))
        }
        (findViewById(R.id.publisher_iv_back) as ImageView?)?.also { ivBack ->
            disposables?.add(RxView.clicks(ivBack)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.uiScheduler())
                    .subscribe({ finish() }, ErrorConsumer()))
        }
        (findViewById(R.id.publisher_iv_clear) as ImageView?)?.also { ivClear ->
            disposables?.add(RxView.clicks(ivClear)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.uiScheduler())
                    .subscribe({ clearSearch() }, ErrorConsumer()))
        }

        // Sets the starting orientation; later changes arrive through onConfigurationChanged.
        if (rv != null) {
            rv.setOrientation(resources.configuration.orientation)
        }
        (findViewById(R.id.publisher_iv_nav) as ImageView?)?.setOnApplyWindowInsetsListener { view, insets ->
            var params = view.layoutParams
            // Height is the top inset plus the top bar dimension: a 24 px inset and a 56 px bar
            // give 80 px.
            params.height = insets.systemWindowInsetTop + resources.getDimension(R.dimen.topBarHeight).toInt()
            view.layoutParams = params
            // The insets are returned unconsumed, so other views still receive them.
            insets
        }
    }

    /**
     * Releases the adapter and detaches it from the list before super.onDestroy. Clearing the
     * disposables stops throttled or debounced callbacks from calling the presenter once the
     * screen is gone.
     */
    override fun onDestroy() {
        _Adapter.release()
        val rv = findViewById(R.id.publisher_rv) as BaseRecyclerView?
        rv?.clearOnScrollListeners()
        rv?.adapter = null
        rv?.recycledViewPool?.clear()
        disposables?.clear()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to the sign-in provider first, whatever the request code; Lazy.get
        // creates the provider on its first call.
        _SignInHelper.get().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        (findViewById(R.id.publisher_rv) as? BaseRecyclerView)?.setOrientation(newConfig.orientation)
    }

    override fun showItems(items: List<ListItem>) {
        // The list passed in replaces what the adapter shows.
        _Adapter.submitList(items)
    }

    /**
     * A null config is passed as null to each color and drawable helper, and it also leads to the
     * branch that clears the top bar image.
     */
    override fun showInfo(config: ThemeConfig2?) {
        (findViewById(R.id.publisher_iv_nav) as ImageView?)?.apply { setBackgroundColor(config?.unchecked.iconTintColorOf()) }
        (findViewById(R.id.publisher_iv_back) as ImageView?)?.apply { setColorFilter(config?.unchecked.iconSelectedColorOf()) }
        (findViewById(R.id.publisher_ll_input) as LinearLayout?)?.apply { background = roundedDrawable(config?.rounded, this@PublisherActivity) }
        val etSearch = findViewById(R.id.publisher_et_search) as BetterEditText?
        etSearch?.setTextColor(fillColor(config?.rounded))
        // The cursor drawable is replaced only when the helper returns a drawable; otherwise the
        // current cursor stays.
        filledDrawable(config?.rounded, this@PublisherActivity)?.also { drawable ->
            etSearch?.setTextCursorDrawable(drawable)
        }
        etSearch?.setHintTextColor(strokeColor(config?.rounded))
        (findViewById(R.id.publisher_divider_top) as View?)?.setBackgroundColor(config?.unchecked.iconFocusColorOf())
        (findViewById(R.id.publisher_rv) as BaseRecyclerView?)?.apply { setBackgroundColor(config?.unchecked.iconNormalColorOf()) }
        (findViewById(R.id.publisher_rv) as BaseRecyclerView?)?.setScrollBarColor(config?.unchecked.iconShadowColorOf())
        // Adapter decorations are themed with the same config after the screen's own views.
        _Adapter.applyDecorations(this, config)

        // This is null when config or its unchecked part is null.
        val topBarBg = config?.unchecked?.topBarBg
        // The pending image load is cancelled and resource 0 removes any drawable, so a stale
        // background doesn't stay.
        if (topBarBg.isNullOrEmpty())  {
            findViewById<ImageView>(R.id.publisher_iv_nav)?.let { ImageLoader.with(this).clear(it) }
            (findViewById(R.id.publisher_iv_nav) as ImageView?)?.apply { setImageResource(0) }
        } else {
            // the locally saved copy is loaded first, the remote image serves as its thumbnail
            val baseRequest = ImageLoader.with(this)
                    .load(File(filesDir, Uri.parse(topBarBg).lastPathSegment))
            // The local file is named by the last path segment of topBarBg: a value ending in
            // /img/bg.png maps to bg.png inside filesDir.
            val request = ImageLoader.with(this)
                    .load(topBarBg)
                    .placeholder(R.color.transparent)
                    .centerCrop()
            // The remote request is attached as the thumbnail of the local-file request. Both use
            // a transparent placeholder and center crop, so the bar looks the same whichever image
            // is drawn.
            baseRequest
                    .thumbnail(request)
                    .placeholder(R.color.transparent)
                    .centerCrop()
                    .into(findViewById(R.id.publisher_iv_nav) as ImageView)
        }
    }

    override fun showEmptyState() {
        // Shows the login-expired dialog; dismissing it finishes this screen through onDismiss.
        LoginExpiredDialogFragment.newInstance().show(supportFragmentManager)
    }

    override fun onDismiss() {
        // Called from the login-expired dialog, so closing it also closes the screen.
        finish()
    }

    /**
     * Clearing the text feeds the text streams: after 300 ms an empty query goes to
     * presenter.search, and the clear icon hides. setSelection(0) then puts the cursor at the
     * start of the empty field.
     */
    private fun clearSearch() {
        (findViewById(R.id.publisher_et_search) as BetterEditText?)?.apply { setText(null) }
        (findViewById(R.id.publisher_et_search) as BetterEditText?)?.apply { setSelection(0) }
    }

    private fun handleSearchEvent(event: PublisherClickEvent) {
        // added true toggles follow for the publisher; false selects it instead.
        when (event.added) {
            true -> presenter.toggleFollow(event.publisher)
            false -> presenter.select(event.publisher)
        }
    }

    private fun openPublisherProfile(event: PublisherOpenEvent) {
        // Only the event's publisher id, name and icon are taken from it; the last two screen
        // arguments are fixed as null and true for every launch from this list.
        startActivity(PublisherProfileActivity.createIntent(this,
                PublisherProfileScreen(
                        event.publisher.id,
                        event.publisher.name,
                        event.publisher.icon,
                        null,
                        true
                )
        ))
    }
}
