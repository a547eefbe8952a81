/*
 * Shows a searchable list of publishers that the user can add to or remove from a blocked set,
 * while the presenter does the data work. onCreate injects dependencies from the lazily built
 * component and attaches the injected adapter and layout manager to the list. It also subscribes
 * to adapter events, search text and the back and clear buttons, and it keeps every subscription
 * in one CompositeDisposable that onDestroy disposes. The presenter calls back into showItems and
 * setZone, and setZone restyles every view from a ThemeConfig2. A tap on a list item goes to
 * showAddDialog.
 */
package com.welrerel.feature.blockzone.addzone

import com.welrerel.app.screen.Screen
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.ImageLoader
import com.welrerel.app.activity.BaseSwipeMvpActivity
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.fillColor
import com.welrerel.app.theme.filledDrawable
import com.welrerel.app.theme.iconFocusColorOf
import com.welrerel.app.theme.iconNormalColorOf
import com.welrerel.app.theme.iconSelectedColorOf
import com.welrerel.app.theme.iconShadowColorOf
import com.welrerel.app.theme.iconTintColorOf
import com.welrerel.app.theme.roundedDrawable
import com.welrerel.app.theme.statusAccentColorOf
import com.welrerel.app.theme.statusPrimaryColorOf
import com.welrerel.app.theme.statusSecondaryColorOf
import com.welrerel.app.theme.strokeColor
import com.welrerel.event.ErrorActionEvent
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.ui.ActivityUtils
import com.welrerel.di.HasComponent
import com.welrerel.feature.blockzone.addzone.item.ZoneClickEvent
import com.welrerel.app.scheduling.SchedulerFactory
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.blockzone_addzone_activity.*
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Acts as both the activity and the presenter's view, and supplies its own AddZoneComponent to
 * anything that asks through HasComponent.
 */
class AddZoneActivity : BaseSwipeMvpActivity<AddZoneContract.View2, AddZoneContract.Presenter, AddZoneState, Screen>(),
    HasComponent<AddZoneComponent>, AddZoneContract.View2 {
    @Inject
    lateinit var _SchedulerFactory: SchedulerFactory
    @Inject
    lateinit var _Adapter: AddZoneAdapter
    @Inject
    lateinit var _LayoutManager: RecyclerView.LayoutManager

    /**
     * Nullable because it is created partway through onCreate; the safe calls in onDestroy avoid a
     * crash if creation never got that far.
     */
    private var disposables: CompositeDisposable? = null

    /**
     * Built on first access, whether that comes from createPresenter or from the inject call in
     * onCreate, so both use the same component instance.
     */
    override val component: AddZoneComponent by lazy {
        BaoMoiApplication.get(this)
            .appComponent
            .plus(AddZoneModule(this))
    }

    override fun createPresenter(context: Context): AddZoneContract.Presenter = component.presenter
    override fun createViewState(context: Context): AddZoneState = AddZoneState()

    /**
     * Uses the class name of AddZoneState, so every instance of this screen shares the same key.
     */
    override val viewStateKey: String
        get() = AddZoneState::class.java.name

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any of the lateinit fields below are read, or they throw
        // UninitializedPropertyAccessException.
        component.inject(this)

        blockzone_addzone_et_search?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is consumed; other actions return false so the default
                // editor handling still runs.
                return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    blockzone_addzone_et_search?.clearFocus()
                    ActivityUtils.hideKeyboard(this@AddZoneActivity)
                    true
                } else false
            }
        })

        blockzone_addzone_rv?.adapter = _Adapter
        blockzone_addzone_rv?.layoutManager = _LayoutManager
        // Returns false so the touch still reaches the list for scrolling and item taps after the
        // keyboard is dismissed.
        blockzone_addzone_rv?.setOnTouchListener { _, _ ->
            blockzone_addzone_et_search?.clearFocus()
            ActivityUtils.hideKeyboard(this)
            false
        }
        // throttleFirst lets the first event through and drops others for 500 ms, so taps at 0 ms
        // and 200 ms open only one dialog. An ErrorActionEvent from the adapter makes the
        // presenter reload.
        disposables = CompositeDisposable(_Adapter.subject
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .observeOn(_SchedulerFactory.computationScheduler())
            .subscribe({
                when (it) {
                    is ErrorActionEvent -> presenter.loadPublishers()
                    is ZoneClickEvent -> showAddDialog(it)
                }
            }, ErrorConsumer()))

        // Two separate subscriptions to the text changes: one runs the search and one toggles the
        // clear icon. debounce(300) means that typing "abc" with keys 100 ms apart searches only
        // "abc", 300 ms after the last key.
        blockzone_addzone_et_search?.let { edSearch ->
            disposables?.addAll(
                RxTextView.textChanges(edSearch)
                    .debounce(300L, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.computationScheduler())
                    .subscribe({
                        presenter.search(it.toString())
                    }, ErrorConsumer()),

                RxTextView.textChanges(edSearch)
                    .map { it.length > 0 }
                    .distinctUntilChanged()
                    .observeOn(_SchedulerFactory.computationScheduler())
                    .subscribe({
                        // Runs only when the text switches between empty and non-empty, because of
                        // the distinctUntilChanged above.
                        blockzone_addzone_iv_clear?.visibility = if (it) View.VISIBLE else View.GONE
                    }, ErrorConsumer())
            )
        }

        blockzone_addzone_iv_back?.let { iv ->
            disposables?.add(RxView.clicks(iv).throttleFirst(500L, TimeUnit.MILLISECONDS)
                .observeOn(_SchedulerFactory.computationScheduler())
                .subscribe({
                    finish()
                }, ErrorConsumer())
            )
        }

        blockzone_addzone_iv_clear?.let { iv ->
            disposables?.add(RxView.clicks(iv).throttleFirst(500L, TimeUnit.MILLISECONDS)
                .observeOn(_SchedulerFactory.computationScheduler())
                .subscribe({
                    clearSearchText()
                }, ErrorConsumer())
            )
        }

        // Applies the starting orientation; onConfigurationChanged repeats this whenever the
        // orientation changes.
        blockzone_addzone_rv?.setOrientation(resources.configuration.orientation)

        // Stretch the top bar background under the status bar
        blockzone_addzone_iv_nav?.setOnApplyWindowInsetsListener { view, windowInsets ->
            val params = view.layoutParams
            // The height is the status bar inset plus the normal bar height, for example 24 px +
            // 56 px = 80 px. The insets are returned unchanged so other views still receive them.
            params.height = windowInsets.systemWindowInsetTop +
                    resources.getDimension(R.dimen.topBarHeight).toInt()
            view.layoutParams = params
            windowInsets
        }
    }

    /**
     * Detaching the adapter and clearing the view pool drops the list's hold on item views.
     * Disposing the subscriptions before super.onDestroy stops the streams from calling the
     * presenter or finish() during teardown.
     */
    override fun onDestroy() {
        _Adapter.release()
        blockzone_addzone_rv?.clearOnScrollListeners()
        blockzone_addzone_rv?.adapter = null
        blockzone_addzone_rv?.recycledViewPool?.clear()
        disposables?.dispose()
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        blockzone_addzone_rv?.setOrientation(newConfig.orientation)
    }

    override fun showItems(items: List<ListItem>) {
        _Adapter.submitList(items)
    }

    override fun setZone(zone: ThemeConfig2?) {
        // zone and zone?.unchecked may be null here; each color helper receives the possibly null
        // value as it is.
        blockzone_addzone_iv_nav?.setBackgroundColor(zone?.unchecked.iconTintColorOf())
        blockzone_addzone_iv_back?.setColorFilter(zone?.unchecked.iconSelectedColorOf())
        blockzone_addzone_ll_input?.background = roundedDrawable(zone?.rounded, this)
        blockzone_addzone_et_search?.setTextColor(fillColor(zone?.rounded))
        filledDrawable(zone?.rounded, this)?.let {
            blockzone_addzone_et_search?.setTextCursorDrawable(it)
        }
        blockzone_addzone_et_search?.setHintTextColor(strokeColor(zone?.rounded))
        blockzone_addzone_divider_top?.setBackgroundColor(zone?.unchecked.iconFocusColorOf())
        blockzone_addzone_rv?.setBackgroundColor(zone?.unchecked.iconNormalColorOf())
        blockzone_addzone_rv?.setScrollBarColor(zone?.unchecked.iconShadowColorOf())
        _Adapter.applyDecorations(this, zone)

        val topBarBg = zone?.unchecked?.topBarBg
        // A null zone, null unchecked or an empty string all count as having no image. In that
        // case the pending load is cleared and setImageResource(0) removes any drawable.
        if (topBarBg.isNullOrEmpty()) {
            ImageLoader.with(this)
                .clear(blockzone_addzone_iv_nav)
            blockzone_addzone_iv_nav?.setImageResource(0)
        } else {
            // Prefer the locally cached image, falling back to the remote one as thumbnail
            ImageLoader.with(this)
                .load(File(filesDir, Uri.parse(topBarBg).lastPathSegment))
                .thumbnail(ImageLoader.with(this)
                    .load(topBarBg)
                    .placeholder(R.color.transparent)
                    .centerCrop())
                .placeholder(R.color.transparent)
                .centerCrop()
                .into(blockzone_addzone_iv_nav)
        }
    }

    /**
     * Setting the text to null also fires the text streams, so the clear icon hides and, after the
     * debounce, the presenter searches an empty string.
     */
    private fun clearSearchText() {
        blockzone_addzone_et_search?.text = null
        blockzone_addzone_et_search?.setSelection(0)
    }

    /**
     * Has three outcomes. A blocked item is removed at once with no dialog. Otherwise, if
     * getPublisherCount() is at or above getBlockedCount() (for example 5 of 5), only an
     * informational dialog shows. Otherwise a confirmation dialog shows, and addPublisher runs
     * only on its positive button.
     */
    private fun showAddDialog(event: ZoneClickEvent) {
        // May be null; the color helpers below receive it as is.
        val zone = presenter.getZone()?.tooltip
        if (event.blocked) {
            presenter.removePublisher(event.publisher)
        } else if (presenter.getPublisherCount() >= presenter.getBlockedCount()) {
            // The limit of blocked zones is reached
            MaterialDialog.Builder(this)
                .title(R.string.block_zone_add_zone_limit_dialog_title)
                .titleColor(zone.statusPrimaryColorOf())
                .content(getString(R.string.block_zone_add_zone_limit_dialog_message, presenter.getBlockedCount()))
                .contentColor(zone.statusPrimaryColorOf())
                .positiveText(R.string.lbClose)
                .positiveColor(zone.statusAccentColorOf())
                .backgroundColor(zone.statusSecondaryColorOf())
                .show()
        } else {
            MaterialDialog.Builder(this)
                .title(R.string.block_zone_add_zone_add_dialog_title)
                .titleColor(zone.statusPrimaryColorOf())
                .content(getString(R.string.block_zone_add_zone_add_dialog_message, event.publisher.name))
                .contentColor(zone.statusPrimaryColorOf())
                .positiveText(R.string.share_agree_button)
                .positiveColor(zone.statusAccentColorOf())
                .positiveText(R.string.share_agree_button)
                .negativeText(R.string.share_cancel_button)
                .negativeColor(zone.statusAccentColorOf())
                .backgroundColor(zone.statusSecondaryColorOf())
                .onPositive { _, _ ->
                    presenter.addPublisher(event.publisher)
                }
                .show()
        }
    }

    companion object {
        /**
         * Returns a plain intent with no extras, so the screen needs no input to start.
         */
        fun createIntent(context: Context) = Intent(context, AddZoneActivity::class.java)
    }

    /**
     * This layout provides the view ids that the synthetic properties used throughout this class
     * refer to.
     */
    override fun getLayoutResId() = R.layout.blockzone_addzone_activity
}
