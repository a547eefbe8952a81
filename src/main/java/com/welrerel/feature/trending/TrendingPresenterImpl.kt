/*
 * Presents the trending list: attaching a view shows any items kept from before, then subscribes
 * to bookmark zones, theme, layout, text-size and preload configs, settings and themes, each
 * stored in viewState. Trending data is fetched only once themes, theme config and setting are all
 * present. Item lists are built on the worker scheduler, written to viewState.items and queued in
 * pendingItems. logItemResult later takes the queued list on the computation scheduler and pushes
 * it to the view. Each stream keeps its own disposable, which is disposed before resubscribing and
 * in onDestroy.
 */
package com.welrerel.feature.trending

import com.welrerel.app.adapter.recyclerview.PendingItems
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.feature.trending.item.TrendingContentItem
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.BookmarkZones
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.Trending
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.theme.Themes
import dagger.Lazy
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.Observable
import io.reactivex.Single
import timber.log.Timber
import java.net.UnknownHostException
import java.util.concurrent.Callable

class TrendingPresenterImpl(private val _UseCaseFactory: Lazy<ContentService>,
                            private val _SchedulerFactory: Lazy<SchedulerFactory>,
                            private val _ItemBuilder: Lazy<TrendingItemBuilder>)
    : BasePresenter<TrendingContract.TrendingView, TrendingViewState>(), TrendingContract.TrendingPresenter {

    /**
     * Created on first use and shared by every stream as the scheduler on which viewState is read
     * and written.
     */
    private val _WorkerScheduler by lazy { _SchedulerFactory.get().newThreadScheduler() }

    /**
     * One disposable per stream; each observe method disposes the old one before assigning, so
     * repeated attachView calls do not stack subscriptions.
     */
    private var bookmarkZonesDisposable: Disposable? = null
    private var themeConfigDisposable: Disposable? = null
    private var layoutConfigDisposable: Disposable? = null
    private var textSizeConfigDisposable: Disposable? = null
    private var preloadConfigDisposable: Disposable? = null
    private var settingDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null
    private var trendingDisposable: Disposable? = null

    /**
     * Holds the current placeholder or error-item job; starting a new job disposes the old one, so
     * a stale job cannot publish after it.
     */
    private var itemsDisposable: Disposable? = null
    /**
     * Hand-off between building items and showing them: builders call setPending, and
     * logItemResult takes the list, which may be null.
     */
    private val pendingItems = PendingItems()

    override fun attachView(view: TrendingContract.TrendingView) {
        super.attachView(view)
        // Items kept in viewState from an earlier attach are shown at once, without waiting for
        // the streams.
        viewState.items?.let {
            view.showItems(it)
            view.hideLoading()
        }
        updateTheme()
        observeBookmarkZones()
        observeThemeConfig()
        observeLayoutConfig()
        observeTextSizeConfig()
        observePreloadConfig()
        observeSettings()
        observeThemes()
        // Set last, so first-time stream callbacks that see it skip loadTrending and leave the
        // first load to refresh, which clears it.
        viewState.isTouching = true
    }

    override fun onDestroy() {
        super.onDestroy()
        bookmarkZonesDisposable?.dispose()
        themeConfigDisposable?.dispose()
        layoutConfigDisposable?.dispose()
        textSizeConfigDisposable?.dispose()
        preloadConfigDisposable?.dispose()
        settingDisposable?.dispose()
        themesDisposable?.dispose()
        trendingDisposable?.dispose()
        itemsDisposable?.dispose()
    }

    /**
     * These getters return whatever the streams have stored so far and are null until the first
     * emission arrives.
     */
    override fun getZones(): List<Zone>? = viewState.zones

    override fun getThemeConfig(): NewThemeConfig? = viewState.themeConfig

    override fun getLayoutConfig(): LayoutConfig? = viewState.layoutConfig

    override fun getTextSizeConfig(): TextSizeConfig? = viewState.textSizeConfig

    override fun getPreloadConfig(): PreloadConfig? = viewState.preloadConfig

    /**
     * Null while no setting has been received.
     */
    override fun getTextSizeLayoutSetting(): TextSizeLayoutSetting? = viewState.setting?.textSizeLayoutSetting

    override fun refresh() {
        // Only the first refresh after an attach starts a load. A second refresh finds isTouching
        // false and only sets isRefreshing.
        if (viewState.isTouching) {
            viewState.isTouching = false
            loadTrending(false)
        }
        viewState.isRefreshing = true
    }

    override fun loadMore() {
        // Only clears the refreshing flag; no further page is requested here.
        viewState.isRefreshing = false
    }

    override fun retry() {
        // Forces a fetch even if isTrending is already true; the themes, theme config and setting
        // checks in loadTrending still apply.
        loadTrending(true)
    }

    override fun onArticleClicked(contentId: String, content: Content?, source: String, position: Int, zoneId: Int?) {
        // Both writes are fire-and-forget on the io scheduler, and their results are ignored. The
        // layout falls back to LayoutConfig.SMALL before any layout config has arrived.
        _UseCaseFactory.get().saveLayoutConfig(contentId, source, viewState.layoutConfig ?: LayoutConfig.SMALL, position, zoneId)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe({}, ErrorConsumer())
        content?.let {
            _UseCaseFactory.get().setContentSaved(it, true)
                    .subscribeOn(_SchedulerFactory.get().ioScheduler())
                    .subscribe({}, ErrorConsumer())
        }
    }

    private fun updateTheme() {
        // Returns silently until both themes and theme config exist; each later theme or config
        // emission calls it again.
        val themes = viewState.themes ?: return
        val themeConfig = viewState.themeConfig ?: return
        view?.showTopic(themes.getTheme(themeConfig.theme))
    }

    private fun observeBookmarkZones() {
        bookmarkZonesDisposable?.dispose()
        // The zones are stored only for getZones.
        bookmarkZonesDisposable = _UseCaseFactory.get().observeBookmarkZones()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .subscribe(Consumer<BookmarkZones> { model -> viewState.zones = model.bookmarkZones }, ErrorConsumer())
    }

    private fun observeThemeConfig() {
        themeConfigDisposable?.dispose()
        // An error is turned into NewThemeConfig(null), so the stream ends with a value instead of
        // an error. The filter drops a config equal to the stored one.
        themeConfigDisposable = _UseCaseFactory.get().observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(Function { _: Throwable -> Observable.just(NewThemeConfig(null)) })
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter(Predicate<NewThemeConfig> { config -> config != viewState.themeConfig })
                .map(Function<NewThemeConfig, Boolean> { config ->
                    val isFirstTime = viewState.themeConfig == null
                    viewState.themeConfig = config
                    // On the first config the short-circuit skips rebindItems, because there are
                    // no themed items to redo yet. Later configs restyle the existing items.
                    val updated = !isFirstTime && rebindItems()
                    if (isFirstTime && !viewState.isTouching) {
                        loadTrending(false)
                    }
                    updated
                })
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe(Consumer<Boolean> { updated ->
                    if (updated) {
                        logItemResult("observeNewThemeConfig")
                    }
                    updateTheme()
                }, ErrorConsumer())
    }

    private fun observeLayoutConfig() {
        layoutConfigDisposable?.dispose()
        // Replaces the stored layout config, which onArticleClicked and getLayoutConfig read.
        layoutConfigDisposable = _UseCaseFactory.get().observeConfig(LayoutConfig::class.java)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .subscribe(Consumer<LayoutConfig> { config -> viewState.layoutConfig = config }, ErrorConsumer())
    }

    private fun observeTextSizeConfig() {
        textSizeConfigDisposable?.dispose()
        // Stored for getTextSizeConfig.
        textSizeConfigDisposable = _UseCaseFactory.get().observeConfig(TextSizeConfig::class.java)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .subscribe(Consumer<TextSizeConfig> { config -> viewState.textSizeConfig = config }, ErrorConsumer())
    }

    private fun observePreloadConfig() {
        preloadConfigDisposable?.dispose()
        // Stored for getPreloadConfig.
        preloadConfigDisposable = _UseCaseFactory.get().observeConfig(PreloadConfig::class.java)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .subscribe(Consumer<PreloadConfig> { config -> viewState.preloadConfig = config }, ErrorConsumer())
    }

    private fun observeSettings() {
        settingDisposable?.dispose()
        settingDisposable = _UseCaseFactory.get().getSetting(false)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .subscribe(Consumer<Setting> { setting ->
                    val isFirstTime = viewState.setting == null
                    viewState.setting = setting
                    // Only the first setting can trigger a load, and only while isTouching is
                    // false. Later settings just replace the stored one.
                    if (isFirstTime && !viewState.isTouching) {
                        loadTrending(false)
                    }
                }, ErrorConsumer())
    }

    private fun observeThemes() {
        themesDisposable?.dispose()
        themesDisposable = _UseCaseFactory.get().getThemes(false)
                .onErrorResumeNext(Function { _: Throwable -> Single.just(Themes(null, null)) })
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter(Predicate<Themes> { themes -> themes != viewState.themes })
                .map(Function<Themes, Boolean> { themes ->
                    val isFirstTime = viewState.themes == null
                    viewState.themes = themes
                    val updated = !isFirstTime && rebindItems()
                    if (isFirstTime && !viewState.isTouching) {
                        loadTrending(false)
                    }
                    updated
                })
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe(Consumer<Boolean> { updated ->
                    if (updated) {
                        logItemResult("getThemes")
                    }
                    updateTheme()
                }, ErrorConsumer())
    }

    private fun logItemResult(tag: String) {
        // Despite its name, this takes the queued items and shows them. It also logs their class
        // names under the given tag.
        val items = pendingItems.takePending()
        Timber.d("showItemResult $tag ${items?.map { it.javaClass.simpleName }}")
        items?.let {
            view?.showItems(it)
        }
    }

    /**
     * False when items is null or holds no TrendingContentItem.
     */
    private fun hasTrendingItems() = viewState.items?.any { it is TrendingContentItem } == true

    private fun showPlaceholders() {
        val task = Callable {
            val oldItems = viewState.items
            // The builder gets the old items and a possibly null theme; a null result means there
            // is nothing to show and nothing is queued.
            val placeholders = _ItemBuilder.get().createPlaceholders(oldItems, viewState.themes?.getTheme(viewState.themeConfig?.theme))
            if (placeholders != null) {
                viewState.items = placeholders
                pendingItems.setPending(placeholders)
                true
            } else {
                false
            }
        }
        itemsDisposable?.dispose()
        itemsDisposable = _UseCaseFactory.get().executeAsync(task)
                .subscribeOn(_WorkerScheduler)
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe(Consumer<Boolean> { updated ->
                    if (updated) {
                        logItemResult("showShimmerAsync")
                    }
                }, ErrorConsumer())
    }

    private fun showError() {
        val task = Callable {
            // Whatever createLoadingItems builds replaces the list, and those items are always
            // queued and shown.
            val items = _ItemBuilder.get().createLoadingItems()
            viewState.items = items
            pendingItems.setPending(items)
        }
        itemsDisposable?.dispose()
        itemsDisposable = _UseCaseFactory.get().executeAsync(task)
                .subscribeOn(_WorkerScheduler)
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe(Consumer<Unit> { logItemResult("showErrorAsync") }, ErrorConsumer())
    }

    /**
     * Returns true only when themes, theme config and items are all non-null. In that case it
     * restyles the items with the current theme and queues them.
     */
    private fun rebindItems(): Boolean {
        viewState.themes?.let { theme ->
            viewState.themeConfig?.let { themeConfig ->
                viewState.items?.let { items ->
                    _ItemBuilder.get().bindItems(items, theme.getTheme(themeConfig.theme))
                            .let { result ->
                                viewState.items = result
                                pendingItems.setPending(result)
                                return true
                            }
                }
            }
        }
        return false
    }

    private fun loadTrending(force: Boolean) {
        // Example: with isTrending false and themes, theme config and setting all stored, a
        // non-forced call fetches. With isTrending true, only force (retry) fetches.
        if ((force || !viewState.isTrending)
                && viewState.themes != null && viewState.themeConfig != null && viewState.setting != null) {
            // Placeholders appear only when no trending content is on screen, so a reload over
            // real items keeps them visible.
            val isNeedToShowShimmer = !hasTrendingItems()
            if (isNeedToShowShimmer) {
                showPlaceholders()
            }

            // setLoading runs on the ui scheduler, and this subscription is not kept.
            _UseCaseFactory.get().executeAsync(Callable { view?.setLoading(isNeedToShowShimmer) })
                    .subscribeOn(_SchedulerFactory.get().uiScheduler())
                    .observeOn(_SchedulerFactory.get().computationScheduler())
                    .subscribe()

            // Disposing the previous request means only the latest fetch writes viewState.items.
            trendingDisposable?.dispose()
            trendingDisposable = _UseCaseFactory.get().getTrending()
                    .subscribeOn(_SchedulerFactory.get().ioScheduler())
                    .observeOn(_WorkerScheduler)
                    .map(Function<Trending, Boolean> { trending ->
                        viewState.isTrending = true
                        // A null setting yields false, and nothing new is queued.
                        viewState.setting?.let { setting ->
                            val trendingItems = _ItemBuilder.get().buildItems(viewState.themes?.getTheme(viewState.themeConfig?.theme), setting, trending)
                            viewState.items = trendingItems
                            pendingItems.setPending(trendingItems)
                            true
                        } ?: false
                    })
                    .observeOn(_SchedulerFactory.get().computationScheduler())
                    .subscribe(Consumer<Boolean> { updated ->
                        if (updated) {
                            logItemResult("loadTrending")
                        }
                        view?.hideLoading()
                    }, object : ErrorConsumer() {
                        override fun accept(throwable: Throwable) {
                            super.accept(throwable)
                            view?.hideLoading()
                            // Without trending items the error list replaces the screen. With
                            // items kept, an UnknownHostException shows the empty state, and other
                            // errors leave the list unchanged.
                            if (!hasTrendingItems()) {
                                showError()
                            } else if (throwable is UnknownHostException) {
                                view?.showEmpty()
                            }
                        }
                    })
        }
    }
}
