/*
 * Hosts a searchable, themed list of zones: the injected adapter and layout manager drive a
 * RecyclerView, and the presenter sends list items and theme back through showItems and
 * showPublisher. Adapter events, search text and button clicks become Rx streams. They are
 * throttled or debounced and collected in one CompositeDisposable that onDestroy disposes. A
 * toggle event goes to the presenter, and an add event opens ZoneContentActivity for that zone.
 * Injection happens in onCreate before any stream or view is bound, while signInHelper is resolved
 * only when an activity result arrives.
 */
package com.welrerel.feature.category

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.AppFlavor
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.ImageLoader
import com.welrerel.app.activity.BaseSwipeMvpActivity
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.iconNormalColorOf
import com.welrerel.app.theme.iconFocusColorOf
import com.welrerel.app.theme.fillColor
import com.welrerel.app.theme.filledDrawable
import com.welrerel.app.theme.roundedDrawable
import com.welrerel.app.theme.iconShadowColorOf
import com.welrerel.app.theme.strokeColor
import com.welrerel.app.theme.iconTintColorOf
import com.welrerel.app.theme.iconSelectedColorOf
import com.welrerel.data.auth.SignInProvider
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.utils.ActivityUtils
import com.welrerel.di.HasComponent
import com.welrerel.feature.category.events.ZoneAddEvent
import com.welrerel.feature.category.events.ZoneToggleEvent
import com.welrerel.feature.logindialog.LoginExpiredDialogFragment
import com.welrerel.feature.zonecontent.ZoneContentActivity
import com.welrerel.feature.zonecontent.ZoneContentScreen
import com.welrerel.app.scheduling.SchedulerFactory
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.publisher_activity.*
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class CategoryActivity : BaseSwipeMvpActivity<CategoryContract.View2, CategoryContract.Presenter, CategoryState, CategoryScreen>(), HasComponent<CategoryComponent>, CategoryContract.View2,
        LoginExpiredDialogFragment.LoginExpiredListener {

    /**
     * The component is built once per activity instance, on the first call to component.
     */
    val componentLazy: CategoryComponent by lazy {
        // Builds a subcomponent from the application's app component, with a CategoryModule bound
        // to this activity.
        BaoMoiApplication.get(this).appComponent.plus(CategoryModule(this))
    }

    companion object {
        /**
         * The intent carries no extras, matching CategoryScreen, which holds no state.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, CategoryActivity::class.java)
        }
    }

    @Inject
    lateinit var schedulerFactory: SchedulerFactory

    /**
     * dagger.Lazy delays creating the SignInProvider until onActivityResult first calls get();
     * later calls return that same instance.
     */
    @Inject
    lateinit var signInHelper: dagger.Lazy<SignInProvider>
    @Inject
    lateinit var adapter: CategoryAdapter
    @Inject
    lateinit var layoutManager: RecyclerView.LayoutManager

    /**
     * Stays null until onCreate builds it; holding every subscription lets one dispose call in
     * onDestroy end them all.
     */
    private var disposables: CompositeDisposable? = null

    override fun getLayoutResId(): Int = R.layout.publisher_activity

    override val component: CategoryComponent get() = componentLazy

    override fun createPresenter(context: Context): CategoryContract.Presenter {
        return component.presenter()
    }

    override fun createViewState(context: Context): CategoryState {
        return CategoryState()
    }

    /**
     * Stores the view state under the state class name, so there is one fixed key for this state
     * type.
     */
    override val viewStateKey: String get() {
        return CategoryState::class.java.name
    }

    /**
     * component.inject(this) must run before anything touches adapter, layoutManager or
     * schedulerFactory. These are lateinit, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        publisher_et_search?.hint = resources.getString(R.string.lbSearchCategory)
        // The search action only clears focus and hides the keyboard, because the debounced text
        // stream below already runs the query; other actions return false and keep their default
        // handling.
        publisher_et_search?.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            return@OnEditorActionListener if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                publisher_et_search?.clearFocus()
                ActivityUtils.hideKeyboard(this)
                true
            } else {
                false
            }
        })
        publisher_rv?.adapter = adapter
        publisher_rv?.layoutManager = layoutManager
        // Returning false leaves scrolling and item clicks to the RecyclerView; the listener only
        // dismisses the keyboard.
        publisher_rv?.setOnTouchListener { _, _ ->
            publisher_et_search?.clearFocus()
            ActivityUtils.hideKeyboard(this@CategoryActivity)
            false
        }

        // throttleFirst passes the first adapter event and drops others inside 500 ms, so taps at
        // 0 ms and 200 ms give one event, while a tap at 600 ms gives a second.
        disposables = CompositeDisposable(
                adapter.subject
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .observeOn(schedulerFactory.computationScheduler()).subscribe({
                    // Event types other than these two are ignored.
                    when (it) {
                        is ZoneToggleEvent -> toggleSelection(it)
                        is ZoneAddEvent -> openZoneContent(it)
                    }
                }, ErrorConsumer())
        )

        publisher_et_search?.let { editText ->
            disposables?.addAll(
                    RxTextView.textChanges(editText)
                            .debounce(300, TimeUnit.MILLISECONDS)
                            .observeOn(schedulerFactory.computationScheduler()).subscribe({
                        // debounce sends the text only after a 300 ms pause, so quickly typing
                        // "abc" causes one search("abc") instead of three; textChanges also emits
                        // the current text on subscribe, so one initial search runs.
                        presenter.search(it.toString())
                    }, ErrorConsumer()),
                    // the clear button is shown only while the search field has text
                    RxTextView.textChanges(editText)
                            .map(NonEmptyTextPredicate)
                            .distinctUntilChanged()
                            .observeOn(schedulerFactory.computationScheduler()).subscribe({ enable ->
                        publisher_iv_clear?.visibility = if (enable) View.VISIBLE else View.GONE
                    }, ErrorConsumer())
            )
        }

        publisher_iv_back?.let { view ->
            disposables?.add(
                    RxView.clicks(view).throttleFirst(500, TimeUnit.MILLISECONDS).observeOn(schedulerFactory.computationScheduler()).subscribe({
                        finish()
                    }, ErrorConsumer())
            )
        }

        publisher_iv_clear?.let { view ->
            disposables?.add(
                    RxView.clicks(view).throttleFirst(500, TimeUnit.MILLISECONDS).observeOn(schedulerFactory.computationScheduler()).subscribe({
                        clearSearchField()
                    }, ErrorConsumer())
            )
        }

        // Applies the starting orientation; onConfigurationChanged repeats this when the
        // orientation changes without recreation.
        publisher_rv?.setOrientation(resources.configuration.orientation)

        // Makes the nav image as tall as the top system inset plus topBarHeight, so it reaches
        // under the status bar; for example, a 24 px inset plus a 56 px bar gives 80 px.
        publisher_iv_nav?.setOnApplyWindowInsetsListener { v, insets ->
            val p = v.layoutParams
            val topBarHeight = resources.getDimension(R.dimen.topBarHeight).toInt()
            p.height = insets.systemWindowInsetTop + topBarHeight
            v.layoutParams = p
            insets
        }
    }

    /**
     * Detaches the adapter and clears the view pool before disposing, and disposing stops adapter,
     * text and click events from reaching the presenter after destruction.
     */
    override fun onDestroy() {
        adapter.release()
        publisher_rv?.clearOnScrollListeners()
        publisher_rv?.adapter = null
        publisher_rv?.recycledViewPool?.clear()
        disposables?.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to the sign-in provider first, with no request-code check here.
        signInHelper.get().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        publisher_rv?.setOrientation(newConfig.orientation)
    }

    override fun showItems(items: List<ListItem>) {
        adapter.submitList(items)
    }

    /**
     * The theme may be null, and safe calls pass null through to each color helper.
     */
    override fun showPublisher(theme: ThemeConfig2?) {
        publisher_iv_nav?.setBackgroundColor(theme?.unchecked.iconTintColorOf())
        publisher_iv_back?.setColorFilter(theme?.unchecked.iconSelectedColorOf())
        publisher_ll_input?.background = roundedDrawable(theme?.rounded, this)
        publisher_et_search?.setTextColor(fillColor(theme?.rounded))
        // The cursor drawable changes only when filledDrawable returns a value; otherwise the
        // current cursor stays.
        filledDrawable(theme?.rounded, this)?.let {
            publisher_et_search?.setTextCursorDrawable(it)
        }
        publisher_et_search?.setHintTextColor(strokeColor(theme?.rounded))
        publisher_divider_top?.setBackgroundColor(theme?.unchecked.iconFocusColorOf())
        publisher_rv?.setBackgroundColor(theme?.unchecked.iconNormalColorOf())
        publisher_rv?.setScrollBarColor(theme?.unchecked.iconShadowColorOf())
        adapter.setDecorations(this, theme)
        val url = theme?.unchecked?.topBarBg
        // With no top-bar URL, the pending load is cancelled and the image removed. Otherwise a
        // file in filesDir named after the URL's last path segment is shown, with the URL itself
        // as thumbnail. For example, a URL ending in /img/bar.png reads filesDir/bar.png.
        if (url.isNullOrEmpty()) {
            ImageLoader.with(this).clear(publisher_iv_nav)
            publisher_iv_nav?.setImageResource(0)
        } else {
            ImageLoader.with(this)
                    .load(File(filesDir, Uri.parse(url).lastPathSegment))
                    .thumbnail(ImageLoader.with(this).load(url).placeholder(R.color.transparent).crossFade())
                    .placeholder(R.color.transparent).crossFade()
                    .into(publisher_iv_nav)
        }
    }

    /**
     * The login-expired dialog is shown here. Its dismissal closes the activity through
     * onDismiss.
     */
    override fun finishLoading() {
        val dialog = LoginExpiredDialogFragment.newInstance()
        dialog.show(supportFragmentManager)
    }

    /**
     * Listener callback for the login-expired dialog shown in finishLoading.
     */
    override fun onDismiss() {
        finish()
    }

    private fun clearSearchField() {
        // The cast selects the CharSequence overload; the empty text flows through the streams,
        // hiding the clear button and, after 300 ms, calling search("").
        publisher_et_search?.setText(null as CharSequence?)
        publisher_et_search?.setSelection(0)
    }

    private fun toggleSelection(event: ZoneToggleEvent) {
        // added true sends the zone to toggleBookmark, false sends it to selectZone.
        if (event.added) {
            presenter.toggleBookmark(event.zone)
        } else {
            presenter.selectZone(event.zone)
        }
    }

    private fun openZoneContent(event: ZoneAddEvent) {
        val root = event.zone
        // Following only when the presenter's zones contain the same zoneId and the flavor enables
        // headers; a null zone list counts as not following.
        val isFollowing: Boolean = (presenter.getZones()?.find {
            it.zoneId == event.zone.zoneId
        } != null) && AppFlavor.isHeaderEnabled()
        val es = ZoneContentScreen(
                zone = root,
                bookmarkable = true,
                showTitle = false,
                showSearch = false,
                showHeader = isFollowing,
                showSettings = true,
                showAds = true
        )
        startActivity(ZoneContentActivity.createIntent(this, es))
    }
}
