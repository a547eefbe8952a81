/*
 * Shows a slide-up, pull-to-close list of spotlight articles, driven by an MVP presenter and fed
 * by SpotlightAdapter. onCreate injects fields from the lazily built component. It then links the
 * pull gesture to the close icon and its label, attaches the adapter, layout manager and a
 * load-more listener, and subscribes to adapter clicks and two buttons. All of these subscriptions
 * go into one CompositeDisposable, which onDestroy releases. The presenter updates the screen
 * through the view callbacks: progress and error views, item submission (which is what first
 * enables pull-to-close), and paging and scroll locks around refresh. A tapped item is cached,
 * opened in ContentPageActivity, then reported back to the presenter.
 */
package com.welrerel.feature.spotlight

import com.welrerel.app.screen.Screen
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import binding.bindBool
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.EventLogger
import com.welrerel.app.activity.BaseSwipeMvpActivity
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.drawable.CloseDrawable
import com.welrerel.app.drawable.TransparentDrawable
import com.welrerel.app.pagination.LoadMoreScrollListener
import com.welrerel.app.theme.IconStyles
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.view.AdjustPaddingTextView
import com.welrerel.app.view.ClosableRecyclerView
import com.welrerel.app.view.PullToCloseLayout
import com.welrerel.device.DeviceInfo
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.device.util.DimensionUtil
import com.welrerel.data.ContentCache
import com.welrerel.di.HasComponent
import com.welrerel.feature.contentpage.ContentPageActivity
import com.welrerel.feature.contentpage.ContentPageScreen
import com.welrerel.feature.spotlight.event.SpotlightClickEvent
import com.welrerel.repository.model.setting.SpotlightSetting
import com.welrerel.app.scheduling.SchedulerFactory
import com.jakewharton.rxbinding2.view.RxView
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.min
import binding.ViewBinder
import com.welrerel.app.theme.accentColor
import com.welrerel.app.theme.backgroundColor
import com.welrerel.app.theme.borderColor
import com.welrerel.app.theme.overlayColor
import com.welrerel.app.theme.primaryColor
import com.welrerel.app.theme.shadowColor
import com.welrerel.app.theme.surfaceColor
import com.welrerel.app.theme.textColor

/**
 * Acts as its own MVP view and exposes the SpotlightComponent that builds its presenter and
 * injects its fields.
 */
class SpotlightActivity : BaseSwipeMvpActivity<SpotlightContract.SpotlightView2, SpotlightContract.SpotlightPresenter, SpotlightModel, Screen>(), SpotlightContract.SpotlightView2, HasComponent<SpotlightComponent> {
    override fun createViewState(context: Context): SpotlightModel {
        return SpotlightModel()
    }

    /**
     * The key is the model's class name, so this screen keeps a single SpotlightModel view state
     * under that name.
     */
    override val viewStateKey: String get() {
        return SpotlightModel::class.java.name
    }

    /**
     * The presenter comes from the lazy component, so this call works even if it runs before
     * inject and builds the component on first use.
     */
    override fun createPresenter(context: Context): SpotlightContract.SpotlightPresenter {
        return component.presenter()
    }
    /**
     * Assigned in onCreate; setRefreshing uses it to clear the loading flag and to switch paging
     * on or off.
     */
    private var loadMoreListener: LoadMoreScrollListener? = null
    /**
     * Built on first access. createPresenter, inject and HasComponent all share this single component.
     */
    override val component: SpotlightComponent by lazy {
        BaoMoiApplication.get(this).appComponent.spotlightComponent(SpotlightModule(this))
    }
    /**
     * Collects every Rx subscription made in onCreate so that onDestroy can dispose them together.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * Read from a boolean resource; it selects the top bar height and the title text size.
     */
    private val isPhone: Boolean by bindBool(R.bool.isPhone)

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, SpotlightActivity::class.java)
    }

    override fun getLayoutResId(): Int = R.layout.spotlight_activity_layout

    override val enterAnimRes: Int get() = R.anim.slide_from_bottom

    override val exitAnimRes: Int get() = R.anim.slide_to_bottom

    @Inject
    lateinit var schedulerFactory: SchedulerFactory

    @Inject
    lateinit var logManager: Lazy<EventLogger>

    @Inject
    lateinit var dataCache: Lazy<ContentCache>

    @Inject
    lateinit var layoutManager: BaseLinearLayoutManager

    @Inject
    lateinit var adapter: SpotlightAdapter

    @Inject
    lateinit var eventTracker: EventBus

    /**
     * Null until onCreate creates it, hence the safe calls. The pull listener sets its progress
     * and showBindings sets its colours.
     */
    private var closeIconDrawable: CloseDrawable? = null

    /**
     * Gives the view it is attached to a height equal to the top system window inset, and returns
     * the insets unchanged so other views still receive them.
     */
    private object StatusBarInsetsListener : View.OnApplyWindowInsetsListener {
        override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
            val layoutParams = view.layoutParams
            layoutParams.height = insets.systemWindowInsetTop
            view.layoutParams = layoutParams
            return insets
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.setBackgroundDrawable(TransparentDrawable())
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate and before anything below that reads the injected adapter,
        // layoutManager, schedulerFactory or logManager.
        component.inject(this)
        disposables = CompositeDisposable()

        findViewById<PullToCloseLayout>(R.id.content_pcl)?.setEnableNestScrollingParent(false)

        // Stroke width and padding are given in dp and converted to pixels for this display.
        closeIconDrawable = CloseDrawable()
                .withStrokeWidth(DimensionUtil.dpToPx(this, 2))
                .withPadding(DimensionUtil.dpToPx(this, 6))

        findViewById<ImageView>(R.id.content_iv_close)?.setImageDrawable(closeIconDrawable)

        //enabled once the items are shown
        findViewById<PullToCloseLayout>(R.id.content_pcl)?.setPullToCloseEnabled(false)

        findViewById<PullToCloseLayout>(R.id.content_pcl)?.setOnStateChangedListener(object : PullToCloseLayout.OnStateChangedListener {

            override fun onPullChanged(state: Int, pull: Float) {
                // Pull is clamped to 1 and the icon progress stays in 0.1..1. For example, pull
                // 0.3 gives 0.1; pull 0.75 maps to 0.5 and gives 0.1 + 0.45 = 0.55; pull 1.4
                // clamps to 1 and gives 1.0.
                val pullRange = min(1f, pull)
                if (pullRange < 0.5f) {
                    closeIconDrawable?.setProgress(0.1f)
                } else {
                    //map 0.5 - 1 -> 0 - 1
                    val progress = 2 * (pullRange - 0.5f)
                    closeIconDrawable?.setProgress(0.1f + 0.9f * progress)
                }
                // States 0 and 1 show the pull hint and state 2 shows the release hint. State 3
                // closes the screen only once the pull has returned to exactly 0.
                when (state) {
                    0, 1 -> {
                        findViewById<TextView>(R.id.content_tv_close)?.text = getString(R.string.spotlight_act_PullToClose)
                    }
                    2 -> {
                        findViewById<TextView>(R.id.content_tv_close)?.text = getString(R.string.spotlight_act_ReleaseToClose)
                    }
                    3 -> {
                        //closes once the pull is fully released
                        if (pull == 0f) {
                            // The event is logged before finish. The overridePendingTransition
                            // call after finish swaps in slide_to_top as the exit animation, so a
                            // pull-closed screen leaves upward.
                            logManager.get().logEventRes(R.string.logSpotlightPullToClose)
                            finish()
                            overridePendingTransition(0, R.anim.slide_to_top)
                        }
                    }
                }
            }
        })

        findViewById<ClosableRecyclerView>(R.id.spotlight_rv)?.setAdapter(adapter)
        findViewById<ClosableRecyclerView>(R.id.spotlight_rv)?.setLayoutManager(layoutManager)

        // When the listener fires it asks the presenter for the next page; setRefreshing later
        // clears the listener's loading flag so it can fire again.
        val listener = object : LoadMoreScrollListener(3, false) {
            override fun onLoadMore() {
                presenter.loadMore()
            }
        }
        loadMoreListener = listener
        findViewById<ClosableRecyclerView>(R.id.spotlight_rv)?.addOnScrollListener(listener)

        // This replaces the empty CompositeDisposable created above. Adapter events are throttled
        // to the first in each 500 ms window, so a double tap opens one page. They are handled on
        // the computation scheduler, and only SpotlightClickEvent is acted on; other event types
        // are ignored.
        disposables = CompositeDisposable(adapter.subject
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .observeOn(schedulerFactory.computationScheduler())
                .subscribe(object : Consumer<Any> {
                    override fun accept(event: Any) {
                        if (event is SpotlightClickEvent) {
                            openContent(event)
                        }
                    }
                }, ErrorConsumer()))
        // The close button finishes the activity, with the same 500 ms throttle.
        findViewById<ImageView>(R.id.spotlight_iv_close)?.let {
            disposables?.add(RxView.clicks(it)
                    .throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .observeOn(schedulerFactory.computationScheduler())
                    .subscribe(object : Consumer<Any> {
                        override fun accept(event: Any) {
                            finish()
                        }
                    }, ErrorConsumer()))
        }
        // The error view's action button asks the presenter to reload the spotlight list.
        findViewById<TextView>(R.id.error_tv_action)?.let {
            disposables?.add(RxView.clicks(it)
                    .throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .observeOn(schedulerFactory.computationScheduler())
                    .subscribe(object : Consumer<Any> {
                        override fun accept(event: Any) {
                            presenter.refreshSpotlight()
                        }
                    }, ErrorConsumer()))
        }
        findViewById<View>(R.id.spotlight_status_bar)?.setOnApplyWindowInsetsListener(StatusBarInsetsListener)
        // The recycler receives the current orientation here, and again from
        // onConfigurationChanged whenever the configuration changes.
        findViewById<ClosableRecyclerView>(R.id.spotlight_rv)?.setOrientation(resources.configuration.orientation)
        // On non-phone layouts the top bar is forced to 62 dp.
        if (!isPhone) {
            val layoutParams = findViewById<FrameLayout>(R.id.fl_top_bar)?.layoutParams
            layoutParams?.height = DimensionUtil.dpToPx(this, 62)
            findViewById<FrameLayout>(R.id.fl_top_bar)?.layoutParams = layoutParams
        }
    }

    override fun onDestroy() {
        // Disposing before super.onDestroy stops the click and button subscriptions from calling
        // finish, openContent or the presenter after teardown starts.
        disposables?.dispose()
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        findViewById<ClosableRecyclerView>(R.id.spotlight_rv)?.setOrientation(newConfig.orientation)
    }

    override fun showBindings(themeConfig: ThemeConfig2?) {
        // On MIUI, Oppo and Asus devices the status bar spacer takes textColor; on all others it
        // takes primaryColor. A null themeConfig passes a null palette to each colour function.
        findViewById<View>(R.id.spotlight_status_bar)?.setBackgroundColor(
                if (DeviceInfo.isMiui() || DeviceInfo.isOppo() || DeviceInfo.isAsus()) textColor(themeConfig?.palette) else primaryColor(themeConfig?.palette))
        findViewById<FrameLayout>(R.id.fl_top_bar)?.setBackgroundColor(primaryColor(themeConfig?.palette))
        findViewById<AdjustPaddingTextView>(R.id.tv_spotlight_title)?.setTextColor(surfaceColor(themeConfig?.palette))
        findViewById<FrameLayout>(R.id.spotlight_fl)?.setBackgroundColor(primaryColor(themeConfig?.palette))
        findViewById<ImageView>(R.id.spotlight_iv_close)?.setColorFilter(backgroundColor(themeConfig?.palette))
        findViewById<ClosableRecyclerView>(R.id.spotlight_rv)?.setScrollBarColor(accentColor(themeConfig?.palette))
        findViewById<TextView>(R.id.content_tv_close)?.setTextColor(borderColor(themeConfig?.palette))
        findViewById<TextView>(R.id.loading_tv_msg)?.setTextColor(IconStyles.resolveFillColor(themeConfig?.icon))
        findViewById<TextView>(R.id.loading_tv_msg)?.setCompoundDrawablesWithIntrinsicBounds(
                null, IconStyles.createTintedIcon(themeConfig?.icon, this, R.drawable.all_no_news_icon), null, null
        )
        // The close icon is tinted with the overlay colour and filled with the shadow colour.
        closeIconDrawable?.withTint(overlayColor(themeConfig?.palette))?.setFillColor(shadowColor(themeConfig?.palette))
    }

    override fun setLoadingMore(loading: Boolean, isRefresh: Boolean) {
        // Scrolling is locked while a refresh loads and left on while paging. The loading message
        // and error view are hidden in both cases.
        layoutManager.setScrollEnabled(!isRefresh)
        findViewById<TextView>(R.id.loading_tv_msg)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.error_rl_root)?.visibility = View.GONE
    }

    override fun setRefreshing(enabled: Boolean, isRefresh: Boolean) {
        // Clearing the loading flag lets the next scroll trigger another page. The enabled value
        // decides whether paging continues, and scrolling is unlocked again after setLoadingMore
        // may have locked it.
        loadMoreListener?.setLoading(false)
        loadMoreListener?.setEnabled(enabled)
        layoutManager.setScrollEnabled(true)
        if (isRefresh) {
            // On refresh the jump to the top is posted, so it runs after the work already queued
            // on the view rather than immediately.
            findViewById<ClosableRecyclerView>(R.id.spotlight_rv)?.post(object : Runnable {
                override fun run() {
                    findViewById<ClosableRecyclerView>(R.id.spotlight_rv)?.scrollToPosition(0)
                }
            })
        }
    }

    /**
     * The loading message and the error view are shown in turn, never both: showProgress shows
     * loading and hides the error view, and hideProgress does the reverse.
     */
    override fun showProgress() {
        findViewById<TextView>(R.id.loading_tv_msg)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.error_rl_root)?.visibility = View.GONE
    }

    override fun hideProgress() {
        findViewById<TextView>(R.id.loading_tv_msg)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.error_rl_root)?.visibility = View.VISIBLE
    }

    override fun showItems(items: List<ListItem>) {
        // Pull-to-close stays off from onCreate until the first list arrives here.
        adapter.submitList(items)
        findViewById<PullToCloseLayout>(R.id.content_pcl)?.setPullToCloseEnabled(true)
    }

    /**
     * The title comes from the setting; its size is 24 sp on phones and 30 sp otherwise.
     */
    override fun showSetting(spotlightSetting: SpotlightSetting) {
        findViewById<AdjustPaddingTextView>(R.id.tv_spotlight_title)?.text = spotlightSetting.spotlightTitle
        if (isPhone) {
            findViewById<AdjustPaddingTextView>(R.id.tv_spotlight_title).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
        } else {
            findViewById<AdjustPaddingTextView>(R.id.tv_spotlight_title).setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f)
        }
    }

    private fun openContent(event: SpotlightClickEvent) {
        val content = event.content.content
        // The content is cached under its contentId, the same id handed to ContentPageScreen,
        // before the page is started. The presenter is told about the open afterwards, with the
        // item's list position and serverIndex.
        dataCache.get().putContent(content.contentId, content)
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
        presenter.openArticle(
                articleId = content.contentId,
                content = content,
                position = event.position,
                serverIndex = content.serverIndex
        )
    }

    /**
     * Reaching the end of the list only logs an event; no empty view is shown.
     */
    override fun showEmpty() {
        logManager.get().logEventRes(R.string.logSpotlightListReachLastItem)
    }
}
