/*
 * Shows a non-cancelable, full-screen popup that pages through spotlight content cards, with a
 * swipe-to-dismiss container, a page indicator and close controls. The presenter comes from a
 * component built lazily from the application component, and it pushes theme, setting and content
 * list into the view callbacks. showContents turns each content into a SpotlightItem for the
 * injected adapter and enables pull-to-close. Each page selection restarts an impression timer
 * that, after a delay, marks the item seen, tells the presenter and posts its id on the event bus.
 * Adapter clicks are throttled and either open the article or scroll to the tapped card, while the
 * back key, the close image and a finished swipe each dismiss, notify a DismissListener and log
 * close events.
 */
package com.welrerel.feature.spotlightpopupdialog

import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import binding.bindBool
import binding.bindString
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.EventLogger
import com.welrerel.app.drawable.CloseDrawable
import com.welrerel.app.fragment.BaseMvpDialogFragment
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.surfaceColor
import com.welrerel.app.theme.borderColor
import com.welrerel.app.theme.shadowColor
import com.welrerel.app.util.ImageChooser
import com.welrerel.app.view.AdjustPaddingTextView
import com.welrerel.app.view.BubblePageIndicator
import com.welrerel.app.view.SpotlightView
import com.welrerel.app.view.SwipeLeftToDismissLayout
import com.welrerel.app.view.WrapContentViewPager
import com.welrerel.app.view.transformer.SpotlightPageTransformer
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.device.util.DimensionUtil
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.data.device.ValueProvider
import com.welrerel.di.HasComponent
import com.welrerel.feature.contentpage.ContentPageActivity
import com.welrerel.feature.contentpage.ContentPageScreen
import com.welrerel.feature.news.content.ContentIdHolder
import com.welrerel.feature.spotlight.event.SpotlightClickEvent
import com.welrerel.feature.spotlight.model.SpotlightItem
import com.welrerel.repository.model.SpotlightContent
import com.welrerel.repository.model.setting.SpotlightSetting
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import java.util.HashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SpotlightPopupDialog : BaseMvpDialogFragment<SpotlightPopupContract.View2, SpotlightPopupContract.Presenter, SpotlightPopupState, SpotlightPopupScreen>(), View.OnKeyListener, HasComponent<SpotlightPopupHost>,
    SpotlightPopupContract.View2 {
    /**
     * Implemented by the parent fragment or the host context. findDismissListener checks them in
     * that order and calls onDismiss after each user-driven close.
     */
    interface DismissListener {
        fun onDismiss()
    }
    companion object {
        /**
         * Use this instead of the bare constructor so the screen is set: onViewCreated reads
         * screen.title and startImpressionTimer reads screen.screenId.
         */
        fun newInstance(screen: SpotlightPopupScreen): SpotlightPopupDialog {
            val dialog = SpotlightPopupDialog()
            dialog.setScreen(screen)
            return dialog
        }
    }
    @Inject
    lateinit var schedulerFactory: SchedulerFactory
    /**
     * Dagger Lazy defers creating the cache until openContentPage first calls get().
     */
    @Inject
    lateinit var dataCache: Lazy<ContentCache>
    @Inject
    lateinit var timeProvider: ServerTimeProvider
    /**
     * The two entries are screen dimensions. The code takes the smaller one as the portrait width
     * and the larger one as the landscape width, so it never depends on which index holds which.
     */
    @Inject
    lateinit var screenSizeProvider: ValueProvider<IntArray>
    @Inject
    lateinit var imageUrlBuilder: ImageUrlBuilder
    @Inject
    lateinit var activityManager: ActivityManager
    @Inject
    lateinit var adapter: SpotlightAdapter
    @Inject
    lateinit var bus: EventBus
    /**
     * Lazy, so the logger is only obtained the first time an event is logged.
     */
    @Inject
    lateinit var logManager: Lazy<EventLogger>
    /**
     * Holds the adapter click subscription created in onViewCreated; it is disposed in
     * onDestroyView.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * Holds only the latest impression timer. onPageSelected disposes it before starting the next
     * one.
     */
    private var timerDisposable: Disposable? = null
    private var closeDrawable: CloseDrawable? = null
    /**
     * Set once any impression timer fires; logCloseEvents reads it to decide whether to log a
     * close without impressions.
     */
    private var impressionShown = false
    /**
     * Set when an article is opened from the popup; read by logCloseEvents.
     */
    private var articleClicked = false
    /**
     * Maps a view id to its looked-up view. A null entry counts as a miss and is looked up again
     * on the next call.
     */
    private var findViewCache: HashMap<Int, View?>? = null
    /**
     * Reading component builds the lazy componentProvider on first use, which needs a non-null
     * context.
     */
    override fun createPresenter(context: Context?): SpotlightPopupContract.Presenter {
        return component.getPresenter()
    }
    override fun createViewState(context: Context?): SpotlightPopupState = SpotlightPopupState()
    override fun getLayoutId(): Int = R.layout.fragment_spotlight_popup
    /**
     * Label shown under the close icon while the swipe is still short of the release point.
     */
    private val lbPullToClose: String by bindString(this, R.string.spotlight_PullToClose)
    private val lbReleaseToClose: String by bindString(this, R.string.spotlight_ReleaseToClose)
    /**
     * Selects the phone padding scheme in onViewCreated instead of the tablet orientation-based
     * one.
     */
    private val isPhone: Boolean by bindBool(this, R.bool.isPhone)
    /**
     * Built on first access of component. The !! on context throws if this runs while the fragment
     * is detached.
     */
    private val componentProvider: SpotlightPopupHost by lazy {
        BaoMoiApplication.get(context!!)
            .appComponent
            .plus(SpotlightPopupFactory(this))
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With the dialog not cancelable, the back key and outside touches do not close it through
        // the dialog itself. The back key is handled in onKey on the root view instead.
        isCancelable = false
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The no-title feature is requested here, before the dialog gets its content, because
        // Android rejects requestFeature after content is added.
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title bar
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)

        // A transparent window background lets the layout draw the popup's visible shape itself.
        dialog.window.setBackgroundDrawableResource(R.color.transparent)

        // set style
        val window: Window = dialog.window
        window.attributes.windowAnimations = R.style.SpotlightPopupAnimation

        return dialog
    }
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // Reacting only to ACTION_UP means one back press closes the popup once, not on both key
        // down and key up. Returning true consumes the event.
        if (event != null && event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            dismissAllowingStateLoss()
            findDismissListener()?.onDismiss()
            logCloseEvents()
            return true
        } else {
            return false
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before anything below reads the injected fields such as adapter, schedulerFactory
        // and screenSizeProvider.
        component.subscribe(this)
        // Detect key pressed
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener(this)

        // Stroke and padding are converted from dp to pixels for the current density.
        closeDrawable = CloseDrawable()
                .strokeWidth(DimensionUtil.dpToPx(context, 2))
                .padding(DimensionUtil.dpToPx(context, 6))
        findCachedView(R.id.spotlight_iv_close)?.run {
            (this as ImageView).setImageDrawable(closeDrawable)
        }
        // Pull-to-close stays off until showContents has items, so an empty popup cannot be swiped
        // away.
        findCachedView(R.id.pagerView_pcl)?.run {
            (this as SwipeLeftToDismissLayout).setPullToCloseEnabled(false)
        }

        findCachedView(R.id.pagerView_pcl)?.run {

            (this as SwipeLeftToDismissLayout).setOnStateChangedListener(object : SwipeLeftToDismissLayout.OnStateChangedListener {
                override fun onStateChanged(state: Int, percent: Float) {
                    // Clamps percent to 1. Below half the icon progress stays at 0.1, and from
                    // half to full it rises linearly from 0.1 to 1.0. For example, percent 0.75
                    // gives 0.1 + 0.25 * 2 * 0.9 = 0.55.
                    val p = Math.min(1f, percent)
                    if (p < 0.5f) {
                        closeDrawable?.setProgress(0.1f)
                    } else {
                        closeDrawable?.setProgress(0.1f + (p - 0.5f) * 2 * 0.9f)
                    }
                    // The icon progress is updated first; label changes and dismissal happen only
                    // while the fragment is attached.
                    if (!isAdded) return
                    // States 0 and 1 show the pull label, 2 shows the release label, and 3 closes
                    // the popup once percent is back to zero.
                    when (state) {
                        0, 1 -> findCachedView(R.id.spotlight_tv_close)?.run {
                            (this as TextView).text = lbPullToClose
                        }
                        2 -> findCachedView(R.id.spotlight_tv_close)?.run {
                            (this as TextView).text = lbReleaseToClose
                        }
                        // Swipe finished: close only once the layout has settled back
                        3 -> if (percent == 0f) {
                            dismissAllowingStateLoss()
                            findDismissListener()?.onDismiss()
                            logCloseEvents()
                        }
                        else -> {
                        }
                    }
                }
            })
        }

        // Starts with the screen's title; showSetting may later replace it with the setting's
        // spotlightTitle.
        findCachedView(R.id.tv_spotlight_title)?.run {
            (this as AdjustPaddingTextView).text = TextFormatter.format(screen.title)
        }
        (findCachedView(R.id.content_vp) as WrapContentViewPager?)?.adapter = adapter
        findCachedView(R.id.content_vp)?.run {
            (this as WrapContentViewPager).addOnPageChangeListener(PageChangeListener())
        }
        // By default the width is the shorter screen side, which is the portrait width.
        val screenSize = screenSizeProvider.get()
        var screenWidth = Math.min(screenSize[0], screenSize[1])
        // Tablets get padding by orientation, while phones get a fixed 24dp padding and a
        // dimension-resource page margin.
        if (!isPhone) {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                val pageMagin: Int
                if (screenSize[0] > screenSize[1]) {
                    // Division binds first, so this is the longer side minus half the shorter
                    // side. For 2048 x 1536 that gives 2048 - 768 = 1280, which means 640px
                    // padding per side and a 213px page margin, and the width becomes 2048.
                    pageMagin = screenSize[0] - screenSize[1] / 2
                    screenWidth = screenSize[0]
                } else {
                    pageMagin = screenSize[1] - screenSize[0] / 2
                    screenWidth = screenSize[1]
                }
                (findCachedView(R.id.content_vp) as WrapContentViewPager).setPadding(pageMagin / 2, 0, pageMagin / 2, 0)
                (findCachedView(R.id.content_vp) as WrapContentViewPager?)?.pageMargin = pageMagin / 6
            }  else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                (findCachedView(R.id.content_vp) as WrapContentViewPager?)?.setPadding(DimensionUtil.dpToPx(context, 50), 0, DimensionUtil.dpToPx(context, 50), 0)
                (findCachedView(R.id.content_vp) as WrapContentViewPager?)?.pageMargin = DimensionUtil.dpToPx(context, 30)
            }
        } else {
            (findCachedView(R.id.content_vp) as WrapContentViewPager?)?.setPadding(DimensionUtil.dpToPx(context, 24), 0, DimensionUtil.dpToPx(context, 24), 0)
            (findCachedView(R.id.content_vp) as WrapContentViewPager?)?.pageMargin = resources.getDimension(R.dimen.spotlight_page_margin).toInt()
        }
        // This is the left padding divided by the visible page width (width minus both paddings).
        // Phone example at 3x density: 72 / (1080 - 144) ≈ 0.077. The landscape tablet example
        // gives 640 / 768 ≈ 0.833. With no pager found, the ratio is 0.
        val paddingPercentage = (findCachedView(R.id.content_vp)?.paddingLeft?.toFloat() ?: 0f) / (screenWidth - (findCachedView(R.id.content_vp)?.paddingLeft?.times(2) ?: 0))

        (findCachedView(R.id.content_vp) as WrapContentViewPager?)?.setPageTransformer(false,
            SpotlightPageTransformer(
                rotationFactor = 10,
                pageMargin = 15,
                scale = 0.9f,
                paddingPercentage = paddingPercentage,
                updatePage = false,
                curContentId = null
            ))
        // Binds the bubble indicator to the same pager so it follows page changes.
        findCachedView(R.id.indicator)?.run {
            (this as BubblePageIndicator).setViewPager(findCachedView(R.id.content_vp) as WrapContentViewPager?)
        }
        (findCachedView(R.id.indicator) as BubblePageIndicator).setOnSurfaceCount(3)
        (findCachedView(R.id.indicator) as BubblePageIndicator).setRisingCount(1)
        // throttleFirst passes the first click and drops any others within 500 ms, which stops
        // double taps from opening two pages. Delivery happens on the UI scheduler, events other
        // than SpotlightClickEvent are ignored, and errors go to ErrorConsumer.
        disposables = CompositeDisposable(
            adapter.events.throttleFirst(500L, TimeUnit.MILLISECONDS).observeOn(schedulerFactory.uiScheduler()).subscribe(Consumer<Any> { event ->
                if (event is SpotlightClickEvent) {
                    openContentPage(event)
                }
            }, ErrorConsumer())
        )

        // The close image follows the same close sequence as the back key and a finished swipe.
        findCachedView(R.id.spotlight_image_close)?.run {
            (this as ImageView).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dismissAllowingStateLoss()
                    findDismissListener()?.onDismiss()
                    logCloseEvents()
                }
            })
        }
        super.onViewCreated(view, savedInstanceState)
    }
    override fun onDestroyView() {
        // Disposing here stops click and timer callbacks from touching the views after the
        // hierarchy is gone.
        disposables?.dispose()
        timerDisposable?.dispose()
        super.onDestroyView()
        // The cache is cleared so a later view hierarchy does not reuse views from the destroyed
        // one.
        clearFindViewCache()
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to the full screen each time it starts.
        dialog.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Reapplies the tablet padding and margin for the new orientation regardless of isPhone. It
     * then installs a transformer in update mode that carries the current card's content id, and
     * refreshes the adapter.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        newConfig?.apply {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                val screenSize = screenSizeProvider.get()
                val pageMagin: Int
                val screeWidth: Int
                // Uses the same geometry as onViewCreated's landscape branch. For example, 2048 x
                // 1536 again gives a 1280 margin and a width of 2048.
                if (screenSize[0] > screenSize[1]) {
                    screeWidth = screenSize[0]
                    pageMagin = screenSize[0] - screenSize[1] / 2
                } else {
                    screeWidth = screenSize[1]
                    pageMagin = screenSize[1] - screenSize[0] / 2
                }
                (findCachedView(R.id.content_vp) as WrapContentViewPager).setPadding(pageMagin / 2, 0, pageMagin / 2, 0)
                (findCachedView(R.id.content_vp) as WrapContentViewPager?)?.pageMargin = pageMagin / 6
                val paddingPercentage = (findCachedView(R.id.content_vp)?.paddingLeft?.toFloat() ?: 0f) / (screeWidth - (findCachedView(R.id.content_vp)?.paddingLeft?.times(2) ?: 0))
                // Looks up the view of the page being shown so its contentId can be passed to the
                // new transformer.
                val currentSpotlightItemView: SpotlightView? = adapter.getView((findCachedView(R.id.content_vp) as WrapContentViewPager?)?.currentItem) as SpotlightView?
                val pageTransformer = SpotlightPageTransformer(
                    rotationFactor = 10,
                    pageMargin = 15,
                    scale = 0.9f,
                    paddingPercentage = paddingPercentage,
                    updatePage = true,
                    curContentId = currentSpotlightItemView?.contentId
                )
                (findCachedView(R.id.content_vp) as WrapContentViewPager?)?.setPageTransformer(false, null)
                (findCachedView(R.id.content_vp) as WrapContentViewPager?)?.setPageTransformer(false, pageTransformer)
                // Asks the pager to rebuild its pages under the new padding and transformer.
                adapter.notifyDataSetChanged()
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                (findCachedView(R.id.content_vp) as WrapContentViewPager?)?.setPadding(DimensionUtil.dpToPx(context, 50), 0, DimensionUtil.dpToPx(context, 50), 0)
                (findCachedView(R.id.content_vp) as WrapContentViewPager?)?.pageMargin = DimensionUtil.dpToPx(context, 30)
                val screenSize = screenSizeProvider.get()
                // Portrait uses the shorter side as the width, so 50dp padding at 3x density on
                // 1536 gives 150 / (1536 - 300) ≈ 0.121.
                val screenWidth = Math.min(screenSize[0], screenSize[1])
                val paddingPercentage = (findCachedView(R.id.content_vp)?.paddingLeft?.toFloat() ?: 0f) / (screenWidth - (findCachedView(R.id.content_vp)?.paddingLeft?.times(2) ?: 0))
                val currentSpotlightItemView: SpotlightView? = adapter.getView((findCachedView(R.id.content_vp) as WrapContentViewPager?)?.currentItem) as SpotlightView?
                val pageTransformer = SpotlightPageTransformer(
                    rotationFactor = 10,
                    pageMargin = 15,
                    scale = 0.9f,
                    paddingPercentage = paddingPercentage,
                    updatePage = true,
                    curContentId = currentSpotlightItemView?.contentId
                )
                (findCachedView(R.id.content_vp) as WrapContentViewPager?)?.setPageTransformer(false, null)
                (findCachedView(R.id.content_vp) as WrapContentViewPager?)?.setPageTransformer(false, pageTransformer)
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Returns null when neither the parent fragment nor the context implements DismissListener;
     * the callers then skip notification.
     */
    private fun findDismissListener(): DismissListener? = parentFragment as? DismissListener
        ?: context as? DismissListener
    /**
     * A null theme passes a null palette to the color helpers.
     */
    override fun showTheme(theme: ThemeConfig2?) {
        findCachedView(R.id.spotlight_tv_close)?.run {
            (this as TextView).setTextColor(surfaceColor(theme?.palette))
        }
        // The foreground color is only set when backgroundColor returns a non-null drawable.
        closeDrawable?.backgroundColor(borderColor(theme?.palette))?.run {
            foregroundColor(shadowColor(theme?.palette))
        }
    }
    /**
     * Loading closes the popup directly, without calling the DismissListener or logging close
     * events.
     */
    override fun showLoading() {
        dismissAllowingStateLoss()
    }
    override fun showSetting(setting: SpotlightSetting) {
        findCachedView(R.id.tv_spotlight_title)?.run {
            (this as AdjustPaddingTextView).text = setting.spotlightTitle
        }
    }
    override fun showContents(contents: List<SpotlightContent>) {
        // Reads the time once so that every item's time text uses the same reference moment.
        val now = timeProvider.get()
        val screenSize = screenSizeProvider.get()
        adapter.setItems(contents.map {
            content ->
            val url = if (content.customAvatar == null) null else {
                val width = content.customAvatar.width
                val sizeNearest = ImageChooser.getCoverSize(screenSize, activityManager.isLowRamDevice)
                imageUrlBuilder.buildUrl(content.customAvatar.url, width, sizeNearest, 4, 3)
            }
            val urlDefault = if (content.content.avatar == null) null else {
                val width = content.content.avatar.width
                val sizeNearest = ImageChooser.getCoverSize(screenSize, activityManager.isLowRamDevice)
                imageUrlBuilder.buildUrl(content.content.avatar.url, width, sizeNearest, 4, 3)
            }
            // Each item starts unselected, so its impression timer can fire once.
            SpotlightItem(
                content = content,
                imageUrl = url ?: urlDefault,
                time = content.content.getTime(context!!, now),
                selected = false,
                theme = presenter.getTheme()?.header)
        })

        // Swiping to close is allowed only now that items are set.
        findCachedView(R.id.pagerView_pcl)?.run {
            (this as SwipeLeftToDismissLayout).setPullToCloseEnabled(true)
        }

        // ViewPager does not report the initial page through onPageSelected, so the first card's
        // timer and swipe log are started here.
        startImpressionTimer(0)
        logManager.get().logEventResWithParams(R.string.logSpotlightPopupSwipeItem, mapOf("index" to 0))

        // With one card, the first card is also the last, matching the rule onPageSelected
        // applies.
        if (contents.size == 1) {
            findCachedView(R.id.content_vp)?.run {
                (this as WrapContentViewPager).setReadyForSwipe(true)
            }
        }
    }
    /**
     * A click on the centered card opens the article; a click on a side card only scrolls the
     * pager to it.
     */
    private fun openContentPage(event: SpotlightClickEvent) {
        val pos = event.position
        if (pos == (findCachedView(R.id.content_vp) as WrapContentViewPager?)?.currentItem) {
            val contentId: String = event.content.content.contentId
            // Stores the content under its id before the content activity is started.
            dataCache.get().putContent(contentId, event.content.content)
            val presenter = presenter
            val screen = ContentPageScreen(
                contentId = contentId,
                themeConfig = presenter.getNewThemeConfig(),
                layoutConfig = presenter.getLayoutConfig(),
                textSizeConfig = presenter.getTextSizeConfig(),
                preloadConfig = presenter.getPreloadConfig(),
                textSizeLayoutSetting = presenter.getTextSizeLayoutSetting(),
                pageIndex = 1,
                isSingleRead = true)
            val intent = ContentPageActivity.createIntent(context!!, screen)
            startActivity(intent)
            // Recorded so that logCloseEvents skips the "closed without clicking" event.
            articleClicked = true
            presenter.trackContentClick(
                contentId,
                event.content.content,
                event.position,
                event.content.content.serverIndex
                )
        } else {
            (findCachedView(R.id.content_vp) as WrapContentViewPager?)?.currentItem = pos
        }
    }
    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }
        override fun onPageSelected(position: Int) {
            // Logs every selection with its index and additionally logs reaching the last card.
            logManager.get().logEventResWithParams(R.string.logSpotlightPopupSwipeItem, mapOf("index" to position))
            if (position == adapter.count-1) {
                logManager.get().logEventRes(R.string.logSpotlightPopupReachLastItem)
            }
            // Cancels the previous card's pending timer so only the card now shown can be marked
            // seen.
            timerDisposable?.dispose()
            startImpressionTimer(position)
            (findCachedView(R.id.content_vp) as WrapContentViewPager).setReadyForSwipe(position == adapter.count-1)
        }
        override fun onPageScrollStateChanged(state: Int) {}
    }
    // Marks the item at the position as seen once the screen's delay (in seconds) has passed
    private fun startImpressionTimer(position: Int) {
        // Does nothing for a missing or already-seen item, which leaves timerDisposable unchanged.
        // Each item therefore fires at most once.
        val spotlightItem = adapter.getItem(position) ?: return
        if (spotlightItem.selected) return
        // Observable.timer emits on RxJava's computation scheduler, so observeOn moves the
        // callback to the UI thread before it touches the presenter and the item.
        timerDisposable = Observable.timer(screen.screenId, TimeUnit.SECONDS).observeOn(schedulerFactory.uiScheduler()).subscribe(Consumer<Long> {
            spotlightItem.selected = true
            impressionShown = true
            presenter.openContent(spotlightItem.content.content.contentId)
            bus.post(ContentIdHolder(spotlightItem.content.content.contentId))
        }, ErrorConsumer())
    }
    /**
     * Logs zero, one or two events, depending on whether any impression fired and whether an
     * article was opened.
     */
    private fun logCloseEvents() {
        if (!impressionShown) {
            logManager.get().logEventRes(R.string.logSpotlightPopupCloseWithoutImps)
        }
        if (!articleClicked) {
            logManager.get().logEventRes(R.string.logSpotlightPopupCloseWithoutClickingOnArticle)
        }
    }
    // Looks views up once per view hierarchy and keeps them until the view is destroyed
    override fun findCachedView(id: Int): View? {
        // The map is created on first use and again after the fragment reuses it.
        if (findViewCache == null) {
            findViewCache = HashMap()
        }
        var view = findViewCache!![id]
        if (view == null) {
            // When the fragment has no view yet, this returns null without caching anything.
            val root = getView() ?: return null
            view = root.findViewById(id)
            findViewCache!!.put(id, view)
        }
        return view
    }
    /**
     * Called from onDestroyView after super, so lookups in a new view hierarchy start fresh.
     */
    fun clearFindViewCache() {
        findViewCache?.clear()
    }
    /**
     * Uses the state class's name as the key for saving the view state.
     */
    override val viewStateKey: String
        get() = SpotlightPopupState::class.java.name
    /**
     * The first read builds the lazy componentProvider.
     */
    override val component: SpotlightPopupHost get() = componentProvider
}
