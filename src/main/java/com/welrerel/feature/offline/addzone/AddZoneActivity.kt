/*
 * Hosts a screen that lists zones, lets the user filter them by typing and toggle each one's
 * selection, and restyles itself from a theme config. The activity builds its dependency
 * component, plugs the adapter and layout manager into the list, then turns adapter events, search
 * text changes and button clicks into Rx streams held in one CompositeDisposable. Results come
 * back from the presenter through showItems and showStyle. On destroy the adapter is released and
 * detached from the list before the streams are disposed.
 */
package com.welrerel.feature.offline.addzone

import com.welrerel.app.screen.Screen
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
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
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.utils.ActivityUtils
import com.welrerel.di.HasComponent
import com.welrerel.feature.offline.addzone.a.ZoneSelection
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.event.ErrorActionEvent
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import kotlinx.android.synthetic.main.offline_addzone_activity.*
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import com.welrerel.app.theme.fillColor
import com.welrerel.app.theme.filledDrawable
import com.welrerel.app.theme.roundedDrawable
import com.welrerel.app.theme.strokeColor

class AddZoneActivity : BaseSwipeMvpActivity<AddZoneContract.AddZoneView, AddZoneContract.AddZonePresenter, AddZonePresenterImpl, Screen>(), HasComponent<AddZoneComponent>, AddZoneContract.AddZoneView {

    /**
     * Built once on first access; createPresenter and the inject call in onCreate both read it
     * through component, so they share one instance.
     */
    private val componentLazy: AddZoneComponent by lazy {
        BaoMoiApplication[this].appComponent.add(AddZoneModule(this))
    }
    override val component: AddZoneComponent
        get() = componentLazy

    private var disposables: CompositeDisposable? = null

    @Inject
    lateinit var adapter: AddZoneAdapter

    @Inject
    lateinit var schedulerFactory: SchedulerFactory

    @Inject
    lateinit var layoutManager: RecyclerView.LayoutManager

    companion object {
        fun intent(context: Context): Intent = Intent(context, AddZoneActivity::class.java)
    }

    public override fun createPresenter(context: Context): AddZoneContract.AddZonePresenter = component.getPresenter()
    public override fun createViewState(context: Context): AddZonePresenterImpl = AddZonePresenterImpl()
    override val viewStateKey: String get() = AddZonePresenterImpl::class.java.name

    override fun getLayoutResId(): Int = R.layout.offline_addzone_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        offline_addzone_rv?.adapter = adapter
        offline_addzone_rv?.layoutManager = layoutManager
        // Any touch on the list drops focus and hides the keyboard; returning false leaves the
        // touch to the list, so scrolling still works.
        offline_addzone_rv?.setOnTouchListener { _, _ ->
            offline_addzone_et_search?.clearFocus(); ActivityUtils.hideKeyboard(this); false
        }
        // Only the search key is consumed by returning true; other actions return false and fall
        // through to default handling.
        offline_addzone_et_search?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                offline_addzone_et_search?.clearFocus()
                ActivityUtils.hideKeyboard(this)
                true
            } else false
        }
        // Adapter events are throttled to the first per 500 ms, so a double tap on a row toggles
        // it once. An ErrorActionEvent asks the presenter to reload, a ZoneSelection goes to
        // onZoneEvent, and other event types are ignored.
        disposables = CompositeDisposable(adapter.subject
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(schedulerFactory.computationScheduler())
                .subscribe({ event ->
                    when (event) {
                        is ErrorActionEvent -> presenter.reload()
                        is ZoneSelection -> onZoneEvent(event)
                    }
                }, ErrorConsumer()))
        // Two subscriptions read the same text. The presenter searches only after 300 ms without
        // typing, so typing a then b quickly sends one search for ab. The clear icon follows
        // emptiness, and distinctUntilChanged updates its visibility only when the text switches
        // between empty and non-empty.
        offline_addzone_et_search?.let { searchET ->
            disposables?.addAll(
                    searchET.textChanges()
                            .debounce(300, TimeUnit.MILLISECONDS)
                            .observeOn(schedulerFactory.computationScheduler())
                            .subscribe({ search -> presenter.search(search.toString()) }, ErrorConsumer()),
                    searchET.textChanges()
                            .map(NonEmptyTextPredicate.INSTANCE)
                            .distinctUntilChanged()
                            .observeOn(schedulerFactory.computationScheduler())
                            .subscribe({ hasSearchText ->
                                offline_addzone_iv_clear?.visibility = if (hasSearchText) View.VISIBLE else View.GONE
                            }, ErrorConsumer()))
        }
        // Back and clear clicks are throttled like list events, ignoring taps within 500 ms of the
        // last accepted one.
        offline_addzone_iv_back?.let { backIV ->
            disposables?.add(backIV.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(schedulerFactory.computationScheduler())
                    .subscribe({ finish() }, ErrorConsumer())
            )
        }
        offline_addzone_iv_clear?.let { clearET ->
            disposables?.add(clearET.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(schedulerFactory.computationScheduler())
                    .subscribe({ clearSearchText() }, ErrorConsumer())
            )
        }
        // Grows the nav bar by the top window inset: a 24 px inset with a 56 px topBarHeight gives
        // 80 px. The insets are returned unconsumed so other views still receive them.
        offline_addzone_iv_nav?.setOnApplyWindowInsetsListener { v, insets ->
            v.layoutParams = v.layoutParams.apply {
                height = insets.systemWindowInsetTop + resources.getDimension(R.dimen.topBarHeight).toInt()
            }
            insets
        }
        offline_addzone_rv?.setOrientation(resources.configuration.orientation)
    }

    /**
     * The adapter is released before it is detached from the list, whose detach callback in the
     * adapter checks isReleased; subscriptions are disposed before super.
     */
    override fun onDestroy() {
        adapter.release()
        offline_addzone_rv?.clearOnScrollListeners()
        offline_addzone_rv?.adapter = null
        offline_addzone_rv?.recycledViewPool?.clear()
        disposables?.dispose()
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        offline_addzone_rv?.setOrientation(newConfig.orientation)
    }

    override fun showItems(items: List<ListItem>) {
        adapter.submitList(items)
    }

    override fun showStyle(style: ThemeConfig2?) {
        offline_addzone_iv_nav?.setBackgroundColor(style?.unchecked.iconTintColorOf())
        offline_addzone_iv_back?.setColorFilter(style?.unchecked.iconSelectedColorOf())
        offline_addzone_ll_input?.background = roundedDrawable(style?.rounded, this)
        offline_addzone_et_search?.setTextColor(fillColor(style?.rounded))
        filledDrawable(style?.rounded, this)?.let { cursor ->
            offline_addzone_et_search?.textCursorDrawable = cursor
        }
        offline_addzone_et_search?.setHintTextColor(strokeColor(style?.rounded))

        offline_addzone_divider_top?.setBackgroundColor(style?.unchecked.iconFocusColorOf())
        offline_addzone_rv?.setBackgroundColor(style?.unchecked.iconNormalColorOf())
        offline_addzone_rv?.setScrollBarColor(style?.unchecked.iconShadowColorOf())
        adapter.updateDecorations(this, style)
        // With no top bar image, any pending load is cleared and the image reset. Otherwise a
        // local copy in filesDir, named by the URI's last path segment, is loaded with a request
        // for the URI itself as thumbnail; a URI ending in /bar.png reads filesDir/bar.png.
        val topBarBg = style?.unchecked?.topBarBg
        (if (topBarBg.isNullOrEmpty()) ImageLoader.with(this)
                .clear(offline_addzone_iv_nav)
                .also {
                    offline_addzone_iv_nav?.setImageResource(0)
                }
        else ImageLoader.with(this)
                .load(File(filesDir, Uri.parse(topBarBg).lastPathSegment))
                .thumbnail(ImageLoader.with(this).load(topBarBg).placeholder(R.color.transparent).centerCrop())
                .placeholder(R.color.transparent)
                .centerCrop()
                .into(offline_addzone_iv_nav))
    }

    private fun clearSearchText() {
        // Clearing the text emits through textChanges, which hides the clear icon and, after the
        // debounce, searches with an empty query.
        offline_addzone_et_search?.text = null
        offline_addzone_et_search?.setSelection(0)
    }

    /**
     * The event carries the state before the tap: selected true deselects the zone, false selects
     * it.
     */
    private fun onZoneEvent(event: ZoneSelection) {
        if (event.selected) {
            presenter.deselectZone(event.zone)
        } else {
            presenter.selectZone(event.zone)
        }
    }

    /**
     * Maps text to whether it is non-empty; a single shared instance suffices because it holds no
     * state.
     */
    private class NonEmptyTextPredicate private constructor() : Function<CharSequence, Boolean> {
        @Throws(Exception::class)
        override fun apply(text: CharSequence): Boolean = text.isNotEmpty()
        companion object {
            val INSTANCE = NonEmptyTextPredicate()
        }
    }
}
