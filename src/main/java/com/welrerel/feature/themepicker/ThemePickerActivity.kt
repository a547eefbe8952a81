/*
 * Hosts the theme picker screen with two horizontal lists: the themes to choose from and a preview
 * of the chosen theme's tags. All dependencies are injected from a subcomponent in onCreate. Taps
 * in the picker come through the picker adapter's subject, are throttled, and are passed to the
 * presenter as a NewThemeConfig holding only the key. The presenter answers through showItems and
 * showTheme, which refill both lists and recolor the bars. Swipe-back is enabled only while both
 * lists sit at their start. The last chosen key is logged when the activity is destroyed, after
 * the subscriptions are disposed.
 */
package com.welrerel.feature.themepicker

import com.welrerel.app.screen.Screen
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.EventLogger
import com.welrerel.app.ImageLoader
import com.welrerel.app.activity.BaseSwipeMvpActivity
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.firstColorOf
import com.welrerel.app.theme.iconActivatedColorOf
import com.welrerel.app.theme.iconNormalColorOf
import com.welrerel.app.theme.iconSelectedColorOf
import com.welrerel.app.theme.iconTintColorOf
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.di.HasComponent
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.feature.themepicker.event.ThemeSelectEvent
import com.welrerel.feature.themepicker.item.PreviewItem
import com.welrerel.repository.model.config.NewThemeConfig
import com.jakewharton.rxbinding2.view.RxView
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.themepicker_activity.*
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ThemePickerActivity : BaseSwipeMvpActivity<ThemePickerContract.View2, ThemePickerContract.Presenter, ThemePickerState, Screen>(),
        ThemePickerContract.View2,
        HasComponent<ThemePickerComponent> {

    @Inject
    lateinit var schedulerFactory: SchedulerFactory

    @Inject
    lateinit var previewAdapter : ThemePickerAdapter2
    @Inject
    lateinit var pickerAdapter : ThemePickerAdapter
    @Inject
    lateinit var previewLayoutManager : LinearLayoutManager
    @Inject
    lateinit var pickerLayoutManager : LinearLayoutManager

    @Inject
    lateinit var logManager: Lazy<EventLogger>

    /**
     * Holds the picker and back-button subscriptions made in onCreate; it is null before then and
     * is disposed in onDestroy.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * Key of the last theme sent to the presenter; it stays null when nothing was picked, so
     * onDestroy logs nothing then.
     */
    private var selectedTheme : String? = null

    /**
     * Built on first access, from onCreate's inject call or HasComponent, and reused after that; the
     * module keeps this activity for the component's lifetime.
     */
    override val component: ThemePickerComponent by lazy {
        BaoMoiApplication[this].appComponent
                .plus(ThemePickerModule(this))
    }
    override fun getLayoutResId(): Int = R.layout.themepicker_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the adapters and layout managers below are touched, since they are
        // lateinit fields filled by this call.
        component.inject(this)
        themepicker_tv_preview?.adapter = previewAdapter
        themepicker_tv_preview?.layoutManager = previewLayoutManager
        themepicker_tv_preview?.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when(newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // Swipe is allowed only when neither list can scroll further toward its
                        // start; a missing view makes its comparison false, which disables swipe.
                        setSwipeEnabled(themepicker_tv_picker?.canScrollHorizontally(-1) == false && themepicker_tv_preview?.canScrollHorizontally(-1) == false)
                    }
                }
            }
        })
        themepicker_tv_picker?.adapter = pickerAdapter
        themepicker_tv_picker?.layoutManager = pickerLayoutManager
        themepicker_tv_picker?.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when(newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // Same rule as on the preview list, so whichever list comes to rest last
                        // decides the swipe state.
                        setSwipeEnabled(themepicker_tv_picker?.canScrollHorizontally(-1) == false && themepicker_tv_preview?.canScrollHorizontally(-1) == false)
                    }
                }
            }
        })
        // throttleFirst lets one event through and drops the rest for 500 ms, so quick repeated
        // taps produce a single selection, handled on the computation scheduler.
        disposables = CompositeDisposable(pickerAdapter.subject.throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(schedulerFactory.computationScheduler())
                .subscribe(Consumer {
                    // Only ThemeSelectEvent instances are acted on; any other event on the shared
                    // subject is ignored.
                    if(it is ThemeSelectEvent) {
                        selectTheme(it)
                    }
                }, ErrorConsumer()))
        themepicker_iv_back?.let {
            // Back clicks are throttled the same way, so a double tap calls finish once.
            disposables?.add(RxView.clicks(it).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(schedulerFactory.computationScheduler())
                    .subscribe(Consumer {
                        finish()
                    }, ErrorConsumer()))
        }
        themepicker_iv_nav?.setOnApplyWindowInsetsListener { view, insets ->
            val mParams = view.layoutParams
            // The nav view grows by the top inset, e.g. a 24 px inset plus a 56 px topBarHeight
            // gives 80 px; returning the insets unchanged passes them on.
            mParams.height = insets.systemWindowInsetTop + resources.getDimension(R.dimen.topBarHeight).toInt()
            view.layoutParams = mParams
            insets
        }
    }

    override fun onDestroy() {
        // Disposed first, so no throttled event can reach selectTheme or finish while the activity
        // is torn down.
        disposables?.dispose()
        selectedTheme?.let {
            // One event per activity instance, carrying only the last key picked, not every
            // selection.
            logManager.get().logEventWithParams("ThemePicker_ChangeTheme", mapOf("theme" to it))
        }
        super.onDestroy()
    }

    /**
     * Built by the component through ThemePickerModule.providePresenter.
     */
    override fun createPresenter(context: Context): ThemePickerContract.Presenter = component.presenter

    override val viewStateKey: String get() = ThemePickerState::class.java.name

    override fun createViewState(context: Context): ThemePickerState = ThemePickerState()

    // implement View2 ---------------------------------------------------------------------------

    override fun showItems(items: List<ListItem>) {
        pickerAdapter.submitList(items)
    }

    override fun showTheme(theme: ThemeConfig2?) {
        // A null theme is passed on as null; these color helpers are extensions that accept
        // nullable receivers.
        themepicker_iv_nav?.setBackgroundColor(theme?.unchecked.iconTintColorOf())
        themepicker_iv_back?.setColorFilter(theme?.unchecked.iconSelectedColorOf())
        themepicker_tv_title?.setTextColor(theme?.unchecked.iconActivatedColorOf())
        themepicker_tv_preview_title?.setTextColor(theme?.hint.firstColorOf())
        themepicker_tv_preview_title?.setBackgroundColor(theme?.unchecked.iconNormalColorOf())
        themepicker_tv_preview?.setBackgroundColor(theme?.unchecked.iconNormalColorOf())
        themepicker_tv_title1?.setBackgroundColor(ShadowStyles.resolveCenterColor(theme?.header))
        themepicker_tv_title1?.setTextColor(theme?.hint.firstColorOf())
        themepicker_tv_picker?.setBackgroundColor(ShadowStyles.resolveCenterColor(theme?.header))

        // let runs even when the value is null, so a theme without topBarBg falls into the
        // clearing branch.
        theme?.unchecked?.topBarBg.let { hUrl ->
            if(hUrl.isNullOrEmpty()) {
                // Clearing cancels any pending load and drops the previous header image; resource
                // id 0 then leaves the view without a drawable.
                ImageLoader.with(this).clear(themepicker_iv_nav)
                themepicker_iv_nav?.setImageResource(0)
            } else {
                // a cached copy in filesDir is loaded, the remote image serves as thumbnail
                ImageLoader.with(this)
                        .load(File(filesDir, Uri.parse(hUrl).lastPathSegment))
                        .thumbnail(ImageLoader.with(this).load(hUrl)
                                .placeholder(R.color.transparent)
                                .centerCrop())
                        .placeholder(R.color.transparent)
                        .centerCrop()
                        .into(themepicker_iv_nav)
            }
        }
        // No theme, or a theme without tags, empties the preview list.
        previewAdapter.submitList(theme?.tags?.map { PreviewItem(it) } ?: emptyList())
    }

    //-------------------------------------------------------------------------------------------

    private fun selectTheme(event: ThemeSelectEvent) {
        // The presenter receives only the key; selectedTheme is updated after this call returns.
        presenter.selectTheme(NewThemeConfig(event.theme.key))
        selectedTheme = event.theme.key
    }

    companion object {
        /**
         * The intent carries no extras; everything the screen shows reaches it through the View2
         * callbacks.
         */
        fun createIntent(context: Context): Intent = Intent(context, ThemePickerActivity::class.java)
    }

}
