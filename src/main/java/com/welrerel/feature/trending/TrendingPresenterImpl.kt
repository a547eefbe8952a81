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
import io.reactivex.k
import io.reactivex.o
import timber.log.Timber
import java.net.UnknownHostException
import java.util.concurrent.Callable

class TrendingPresenterImpl(private val _UseCaseFactory: Lazy<ContentService>,
                            private val _SchedulerFactory: Lazy<SchedulerFactory>,
                            private val _ItemBuilder: Lazy<TrendingItemBuilder>)
    : BasePresenter<TrendingContract.TrendingView, TrendingViewState>(), TrendingContract.TrendingPresenter {

    private val _WorkerScheduler by lazy { _SchedulerFactory.get().newThreadScheduler() }

    private var bookmarkZonesDisposable: Disposable? = null
    private var themeConfigDisposable: Disposable? = null
    private var layoutConfigDisposable: Disposable? = null
    private var textSizeConfigDisposable: Disposable? = null
    private var preloadConfigDisposable: Disposable? = null
    private var settingDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null
    private var trendingDisposable: Disposable? = null

    private var itemsDisposable: Disposable? = null
    private val pendingItems = PendingItems()

    override fun attachView(view: TrendingContract.TrendingView) {
        super.attachView(view)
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
        viewState.isTouching = true
    }

    override fun onDestroy() {
        super.onDestroy()
        bookmarkZonesDisposable?.a()
        themeConfigDisposable?.a()
        layoutConfigDisposable?.a()
        textSizeConfigDisposable?.a()
        preloadConfigDisposable?.a()
        settingDisposable?.a()
        themesDisposable?.a()
        trendingDisposable?.a()
        itemsDisposable?.a()
    }

    override fun getZones(): List<Zone>? = viewState.zones

    override fun getThemeConfig(): NewThemeConfig? = viewState.themeConfig

    override fun getLayoutConfig(): LayoutConfig? = viewState.layoutConfig

    override fun getTextSizeConfig(): TextSizeConfig? = viewState.textSizeConfig

    override fun getPreloadConfig(): PreloadConfig? = viewState.preloadConfig

    override fun getTextSizeLayoutSetting(): TextSizeLayoutSetting? = viewState.setting?.textSizeLayoutSetting

    override fun refresh() {
        if (viewState.isTouching) {
            viewState.isTouching = false
            loadTrending(false)
        }
        viewState.isRefreshing = true
    }

    override fun loadMore() {
        viewState.isRefreshing = false
    }

    override fun retry() {
        loadTrending(true)
    }

    override fun onArticleClicked(contentId: String, content: Content?, source: String, position: Int, zoneId: Int?) {
        _UseCaseFactory.get().saveLayoutConfig(contentId, source, viewState.layoutConfig ?: LayoutConfig.SMALL, position, zoneId)
                .b(_SchedulerFactory.get().ioScheduler())
                .a({}, ErrorConsumer())
        content?.let {
            _UseCaseFactory.get().setContentSaved(it, true)
                    .b(_SchedulerFactory.get().ioScheduler())
                    .a({}, ErrorConsumer())
        }
    }

    private fun updateTheme() {
        val themes = viewState.themes ?: return
        val themeConfig = viewState.themeConfig ?: return
        view?.showTopic(themes.getTheme(themeConfig.theme))
    }

    private fun observeBookmarkZones() {
        bookmarkZonesDisposable?.a()
        bookmarkZonesDisposable = _UseCaseFactory.get().observeBookmarkZones()
                .b(_SchedulerFactory.get().ioScheduler())
                .a(_WorkerScheduler)
                .a(Consumer<BookmarkZones> { model -> viewState.zones = model.bookmarkZones }, ErrorConsumer())
    }

    private fun observeThemeConfig() {
        themeConfigDisposable?.a()
        themeConfigDisposable = _UseCaseFactory.get().observeConfig(NewThemeConfig::class.java)
                .d(Function { _: Throwable -> k.b(NewThemeConfig(null)) })
                .b(_SchedulerFactory.get().ioScheduler())
                .a(_WorkerScheduler)
                .a(Predicate<NewThemeConfig> { config -> config != viewState.themeConfig })
                .c(Function<NewThemeConfig, Boolean> { config ->
                    val isFirstTime = viewState.themeConfig == null
                    viewState.themeConfig = config
                    val updated = !isFirstTime && rebindItems()
                    if (isFirstTime && !viewState.isTouching) {
                        loadTrending(false)
                    }
                    updated
                })
                .a(_SchedulerFactory.get().computationScheduler())
                .a(Consumer<Boolean> { updated ->
                    if (updated) {
                        logItemResult("observeNewThemeConfig")
                    }
                    updateTheme()
                }, ErrorConsumer())
    }

    private fun observeLayoutConfig() {
        layoutConfigDisposable?.a()
        layoutConfigDisposable = _UseCaseFactory.get().observeConfig(LayoutConfig::class.java)
                .b(_SchedulerFactory.get().ioScheduler())
                .a(_WorkerScheduler)
                .a(Consumer<LayoutConfig> { config -> viewState.layoutConfig = config }, ErrorConsumer())
    }

    private fun observeTextSizeConfig() {
        textSizeConfigDisposable?.a()
        textSizeConfigDisposable = _UseCaseFactory.get().observeConfig(TextSizeConfig::class.java)
                .b(_SchedulerFactory.get().ioScheduler())
                .a(_WorkerScheduler)
                .a(Consumer<TextSizeConfig> { config -> viewState.textSizeConfig = config }, ErrorConsumer())
    }

    private fun observePreloadConfig() {
        preloadConfigDisposable?.a()
        preloadConfigDisposable = _UseCaseFactory.get().observeConfig(PreloadConfig::class.java)
                .b(_SchedulerFactory.get().ioScheduler())
                .a(_WorkerScheduler)
                .a(Consumer<PreloadConfig> { config -> viewState.preloadConfig = config }, ErrorConsumer())
    }

    private fun observeSettings() {
        settingDisposable?.a()
        settingDisposable = _UseCaseFactory.get().getSetting(false)
                .b(_SchedulerFactory.get().ioScheduler())
                .a(_WorkerScheduler)
                .a(Consumer<Setting> { setting ->
                    val isFirstTime = viewState.setting == null
                    viewState.setting = setting
                    if (isFirstTime && !viewState.isTouching) {
                        loadTrending(false)
                    }
                }, ErrorConsumer())
    }

    private fun observeThemes() {
        themesDisposable?.a()
        themesDisposable = _UseCaseFactory.get().getThemes(false)
                .d(Function { _: Throwable -> o.a(Themes(null, null)) })
                .b(_SchedulerFactory.get().ioScheduler())
                .a(_WorkerScheduler)
                .a(Predicate<Themes> { themes -> themes != viewState.themes })
                .a(Function<Themes, Boolean> { themes ->
                    val isFirstTime = viewState.themes == null
                    viewState.themes = themes
                    val updated = !isFirstTime && rebindItems()
                    if (isFirstTime && !viewState.isTouching) {
                        loadTrending(false)
                    }
                    updated
                })
                .a(_SchedulerFactory.get().computationScheduler())
                .a(Consumer<Boolean> { updated ->
                    if (updated) {
                        logItemResult("getThemes")
                    }
                    updateTheme()
                }, ErrorConsumer())
    }

    private fun logItemResult(tag: String) {
        val items = pendingItems.takePending()
        Timber.a("showItemResult $tag ${items?.map { it.javaClass.simpleName }}")
        items?.let {
            view?.showItems(it)
        }
    }

    private fun hasTrendingItems() = viewState.items?.any { it is TrendingContentItem } == true

    private fun showPlaceholders() {
        val task = Callable {
            val oldItems = viewState.items
            val placeholders = _ItemBuilder.get().createPlaceholders(oldItems, viewState.themes?.getTheme(viewState.themeConfig?.theme))
            if (placeholders != null) {
                viewState.items = placeholders
                pendingItems.setPending(placeholders)
                true
            } else {
                false
            }
        }
        itemsDisposable?.a()
        itemsDisposable = _UseCaseFactory.get().executeAsync(task)
                .b(_WorkerScheduler)
                .a(_SchedulerFactory.get().computationScheduler())
                .a(Consumer<Boolean> { updated ->
                    if (updated) {
                        logItemResult("showShimmerAsync")
                    }
                }, ErrorConsumer())
    }

    private fun showError() {
        val task = Callable {
            val items = _ItemBuilder.get().createLoadingItems()
            viewState.items = items
            pendingItems.setPending(items)
        }
        itemsDisposable?.a()
        itemsDisposable = _UseCaseFactory.get().executeAsync(task)
                .b(_WorkerScheduler)
                .a(_SchedulerFactory.get().computationScheduler())
                .a(Consumer<Unit> { logItemResult("showErrorAsync") }, ErrorConsumer())
    }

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
        if ((force || !viewState.isTrending)
                && viewState.themes != null && viewState.themeConfig != null && viewState.setting != null) {
            val isNeedToShowShimmer = !hasTrendingItems()
            if (isNeedToShowShimmer) {
                showPlaceholders()
            }

            _UseCaseFactory.get().executeAsync(Callable { view?.setLoading(isNeedToShowShimmer) })
                    .a(_SchedulerFactory.get().computationScheduler())
                    .b()

            trendingDisposable?.a()
            trendingDisposable = _UseCaseFactory.get().getTrending()
                    .b(_SchedulerFactory.get().ioScheduler())
                    .a(_WorkerScheduler)
                    .c(Function<Trending, Boolean> { trending ->
                        viewState.isTrending = true
                        viewState.setting?.let { setting ->
                            val trendingItems = _ItemBuilder.get().buildItems(viewState.themes?.getTheme(viewState.themeConfig?.theme), setting, trending)
                            viewState.items = trendingItems
                            pendingItems.setPending(trendingItems)
                            true
                        } ?: false
                    })
                    .a(_SchedulerFactory.get().computationScheduler())
                    .a(Consumer<Boolean> { updated ->
                        if (updated) {
                            logItemResult("loadTrending")
                        }
                        view?.hideLoading()
                    }, object : ErrorConsumer() {
                        override fun a(throwable: Throwable) {
                            super.a(throwable)
                            view?.hideLoading()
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
