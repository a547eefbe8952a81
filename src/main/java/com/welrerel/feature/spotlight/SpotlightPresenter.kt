/*
 * Drives a paged spotlight list screen by watching theme, layout, text-size, preload, setting,
 * theme-list and bookmark-zone streams and caching their latest values in viewState. Every list
 * change is built through SpotlightItemBuilder on the worker scheduler, stored in viewState.items,
 * parked in a PendingItems holder with setPending, and later handed to the view by logItems via
 * takePending. The first page loads only once themes, theme config and setting are all present, so
 * whichever of those three streams delivers last starts it. Each long-lived stream is held in its
 * own Disposable, replaced when resubscribed and disposed in onDestroy.
 */
package com.welrerel.feature.spotlight

import com.welrerel.app.adapter.recyclerview.PendingItems
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.spotlight.model.SpotlightItem
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.SpotlightContent
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.theme.Themes
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.SingleSource
import java.util.concurrent.Callable
import timber.log.Timber

/**
 * Presenter whose dependencies are dagger.Lazy, so the content service, scheduler factory and item
 * builder are obtained through get() at each use rather than at construction.
 */
class SpotlightPresenter constructor(
    private val useCaseFactory: dagger.Lazy<ContentService>,
    private val schedulerFactory: dagger.Lazy<SchedulerFactory>,
    private val itemBuilder: dagger.Lazy<SpotlightItemBuilder>
) : BasePresenter<SpotlightContract.SpotlightView2, SpotlightModel>(), SpotlightContract.SpotlightPresenter {

    /**
     * Number of spotlight contents requested per page; it is also the multiplier that turns
     * viewState.position into the offset for the next page.
     */
    private val pageSize = 40

    /**
     * Created on first use from the scheduler factory; every observer applies its results to
     * viewState on this scheduler.
     */
    private val workerScheduler: Scheduler by lazy { schedulerFactory.get().newThreadScheduler() }

    /**
     * Holds the latest rebuilt list between the worker step that sets it and the later step where
     * logItems takes it and passes it to the view.
     */
    private val adapter = PendingItems()

    /**
     * Each subscription field below lets its stream be disposed before a new one replaces it, and
     * lets onDestroy cancel it.
     */
    private var themeSubscription: Disposable? = null
    private var layoutSubscription: Disposable? = null
    private var textSizeSubscription: Disposable? = null
    private var preloadSubscription: Disposable? = null
    private var settingSubscription: Disposable? = null
    private var themesSubscription: Disposable? = null
    /**
     * Shared by showShimmer, hideShimmer, showLoading and hideLoading, so starting any one of them
     * cancels whichever of them is still running.
     */
    private var shimmerSubscription: Disposable? = null
    private var spotlightSubscription: Disposable? = null
    private var zonesSubscription: Disposable? = null

    /**
     * Replays cached state before restarting the observers, so a re-attached view at once gets the
     * stored items with refreshing set, the current theme and the spotlight setting.
     */
    override fun attachView(view: SpotlightContract.SpotlightView2) {
        super.attachView(view)
        viewState.items?.let {
            view.showItems(it)
            view.setRefreshing(true, false)
        }
        bindTheme()
        viewState.setting?.spotlightSetting?.let { view.showSetting(it) }
        // Every observe method disposes its previous subscription first, so attaching again
        // restarts each stream instead of stacking a second one.
        observeZones()
        observeNewThemeConfig()
        observeLayoutConfig()
        observeTextSizeConfig()
        observePreloadConfig()
        observeSetting()
        observeThemes()
    }

    /**
     * Disposes all nine stored subscriptions; the one-shot calls in openArticle and the
     * setLoadingMore call in loadSpotlight are not stored in these fields.
     */
    override fun onDestroy() {
        super.onDestroy()
        themeSubscription?.dispose()
        layoutSubscription?.dispose()
        textSizeSubscription?.dispose()
        preloadSubscription?.dispose()
        settingSubscription?.dispose()
        themesSubscription?.dispose()
        shimmerSubscription?.dispose()
        spotlightSubscription?.dispose()
        zonesSubscription?.dispose()
    }

    /**
     * These read-only properties expose the latest values the observers stored in viewState; each
     * is null until its stream has delivered.
     */
    override val themeConfig get() = viewState.themeConfig

    override val layoutConfig get() = viewState.layoutConfig

    override val textSizeConfig get() = viewState.textSizeConfig

    override val preloadConfig get() = viewState.preloadConfig

    override val textSizeLayoutSetting get() = viewState.setting?.textSizeLayoutSetting

    /**
     * A forced load skips the position check in loadSpotlight, so a pull-to-refresh reloads from
     * the first page even after pages have been loaded.
     */
    override fun refreshSpotlight() {
        loadSpotlight(true)
    }

    override fun loadMore() {
        loadMoreSpotlight()
    }

    /**
     * Records the opening through saveLayoutConfig and, when a content object is given, marks it
     * saved; both run on the io scheduler, their completion is ignored and errors go to
     * ErrorConsumer.
     */
    override fun openArticle(
        contentId: String,
        content: Content?,
        position: Int,
        extra: Int?
    ) {
        useCaseFactory.get().saveLayoutConfig(
            contentId,
            "spotlight_list",
            viewState.layoutConfig ?: LayoutConfig.SMALL,
            position,
            extra
        )
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .subscribe(NoOpActionFirst, ErrorConsumer())
        content?.let {
            useCaseFactory.get().setContentSaved(
                content,
                true
            )
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe(NoOpActionSecond, ErrorConsumer())
        }
    }

    /**
     * Does nothing until both the theme list and the theme config are known; otherwise sends the
     * theme chosen by the config to the view.
     */
    private fun bindTheme() {
        val themes = viewState.themes ?: return
        val config = viewState.themeConfig ?: return
        view?.showBindings(themes.getTheme(config.theme))
    }

    private fun observeZones() {
        zonesSubscription?.dispose()
        // Only stores the bookmark zones in viewState; nothing is redrawn here.
        zonesSubscription = useCaseFactory.get().observeBookmarkZones()
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .subscribe(Consumer {
                viewState.zones = it.bookmarkZones
            }, ErrorConsumer())
    }

    private fun observeNewThemeConfig() {
        themeSubscription?.dispose()
        // The fallback turns a stream error into one default config, which leaves the null check
        // in loadSpotlight satisfied so the first load can still start. The filter drops configs
        // equal to the stored one, so repeated values cause no rebuild.
        themeSubscription =
                useCaseFactory.get().observeConfig(NewThemeConfig::class.java)
                    .onErrorResumeNext(NewThemeConfigErrorFallback)
                    .subscribeOn(schedulerFactory.get().ioScheduler())
                    .observeOn(workerScheduler)
                    .filter { it != viewState.themeConfig }
                    .map {
                        // The first config starts the initial load; later ones rebuild the current items
                        val first = viewState.themeConfig == null
                        viewState.themeConfig = it
                        if (first) {
                            loadSpotlight(false)
                            false
                        } else {
                            // Returns true only when an item list already existed and was rebuilt,
                            // which tells the subscriber to push it to the view.
                            rebuildItems()
                        }
                    }
                    .observeOn(schedulerFactory.get().computationScheduler())
                    .subscribe(Consumer {
                        // Runs even when no rebuild happened, so the view gets the theme once both
                        // config and theme list are known.
                        if (it) logItems("observeNewThemeConfig")
                        bindTheme()
                    }, ErrorConsumer())
    }

    private fun observeLayoutConfig() {
        layoutSubscription?.dispose()
        layoutSubscription =
                useCaseFactory.get().observeConfig(LayoutConfig::class.java)
                    .subscribeOn(schedulerFactory.get().ioScheduler())
                    .observeOn(workerScheduler)
                    .subscribe(Consumer {
                        viewState.layoutConfig = it
                    }, ErrorConsumer())
    }

    private fun observeTextSizeConfig() {
        textSizeSubscription?.dispose()
        textSizeSubscription =
                useCaseFactory.get().observeConfig(TextSizeConfig::class.java)
                    .subscribeOn(schedulerFactory.get().ioScheduler())
                    .observeOn(workerScheduler)
                    .subscribe(Consumer {
                        viewState.textSizeConfig = it
                    }, ErrorConsumer())
    }

    private fun observePreloadConfig() {
        preloadSubscription?.dispose()
        preloadSubscription =
                useCaseFactory.get().observeConfig(PreloadConfig::class.java)
                    .subscribeOn(schedulerFactory.get().ioScheduler())
                    .observeOn(workerScheduler)
                    .subscribe(Consumer {
                        viewState.preloadConfig = it
                    }, ErrorConsumer())
    }

    /**
     * The change flag is computed before the new setting is stored, so it compares old and new.
     * For example, the first setting with a non-null spotlightSetting compares null against it,
     * counts as changed and is shown.
     */
    private fun observeSetting() {
        settingSubscription?.dispose()
        settingSubscription = useCaseFactory.get().getSetting(false)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .map {
                val changed = viewState.setting?.spotlightSetting != it.spotlightSetting
                val first = viewState.setting == null
                viewState.setting = it
                if (first) {
                    loadSpotlight(false)
                }
                SpotlightChangeFlag(changed)
            }
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe(Consumer {
                if (it.isChanged) {
                    viewState.setting?.spotlightSetting?.let { view?.showSetting(it) }
                }
            }, ErrorConsumer())
    }

    private fun observeThemes() {
        themesSubscription?.dispose()
        // Mirrors observeNewThemeConfig: the fallback supplies Themes(null, null) on error so
        // loading is not blocked, and equal theme lists are filtered out.
        themesSubscription =
                useCaseFactory.get().getThemes(false)
                    .onErrorResumeNext(ThemesErrorFallback)
                    .subscribeOn(schedulerFactory.get().ioScheduler())
                    .observeOn(workerScheduler)
                    .filter { it != viewState.themes }
                    .map {
                        // The first themes start the initial load; later ones rebuild the current items
                        val first = viewState.themes == null
                        viewState.themes = it
                        if (first) {
                            loadSpotlight(false)
                            false
                        } else {
                            rebuildItems()
                        }
                }
                    .observeOn(schedulerFactory.get().computationScheduler())
                    .subscribe(Consumer {
                        if(it)  logItems("getThemes")
                        bindTheme()
                    }, ErrorConsumer())
    }

    /**
     * Takes whatever list is pending, logs the class names of its items with the given tag for
     * tracing, and shows it; a null result shows nothing.
     */
    private fun logItems(tag : String) {
        val result = adapter.takePending()
        Timber.d("showItemResult $tag ${result?.map { it::class.java.simpleName }}")
        result?.let { view?.showItems(it) }
    }

    /**
     * True when at least one SpotlightItem is present; callers use it to choose placeholders for
     * an empty list or a footer when items already exist.
     */
    private fun hasSpotlightItems(): Boolean {
        return viewState.items?.firstOrNull { it is SpotlightItem } != null
    }

    /**
     * Builds placeholder items from the current list and theme on the worker scheduler; the
     * Callable yields true only when the builder returns a list, so the view is updated only then.
     */
    private fun showShimmer() {
        shimmerSubscription?.dispose()
        shimmerSubscription =
                useCaseFactory.get().executeAsync(Callable {
                    val items = viewState.items
                    itemBuilder.get().createPlaceholders(
                            items = items,
                            textColor = viewState.themes?.getTheme(viewState.themeConfig?.theme)
                    )
                        ?.let {
                            viewState.items = it
                            adapter.setPending(it)
                            true
                        } ?: false
                })
                    .subscribeOn(workerScheduler)
                    .observeOn(schedulerFactory.get().computationScheduler())
                    .subscribe(Consumer {
                        if (it) logItems("showShimmerAsync")
                    }, ErrorConsumer())
    }

    /**
     * Yields false, and leaves the view untouched, when there are no items or the builder returns
     * null.
     */
    private fun hideShimmer() {
        shimmerSubscription?.dispose()
        shimmerSubscription =
                useCaseFactory.get().executeAsync(Callable {
                    viewState.items?.let {
                        itemBuilder.get().removePlaceholders(it)
                            ?.let {
                                viewState.items = it
                                adapter.setPending(it)
                                true
                            } ?: false
                    } ?: false
                })
                    .subscribeOn(workerScheduler)
                    .observeOn(schedulerFactory.get().computationScheduler())
                    .subscribe(Consumer {
                        if (it) logItems("hideShimmerAsync")
                    }, ErrorConsumer())
    }

    /**
     * Unlike the other three helpers, the footer result is always stored and pushed without a null
     * check.
     */
    private fun showLoading() {
        shimmerSubscription?.dispose()
        shimmerSubscription =
                useCaseFactory.get().executeAsync(Callable {
                    val items = viewState.items
                    val newItems = itemBuilder.get().addFooter(
                            items = items,
                            textColor = viewState.themes?.getTheme(viewState.themeConfig?.theme)
                    )
                    viewState.items = newItems
                    adapter.setPending(newItems)
                })
                    .subscribeOn(workerScheduler)
                    .observeOn(schedulerFactory.get().computationScheduler())
                    .subscribe(Consumer {
                        logItems("showLoadingAsync")
                    }, ErrorConsumer())
    }

    /**
     * Runs the current items through clearAd; an empty list or a null result leaves items and view
     * as they were.
     */
    private fun hideLoading() {
        shimmerSubscription?.dispose()
        shimmerSubscription =
                useCaseFactory.get().executeAsync(Callable {
                    viewState.items?.let {
                        itemBuilder.get().clearAd(it)?.let {
                            viewState.items = it
                            adapter.setPending(it)
                            true
                        } ?: false
                    } ?: false
                })
                    .subscribeOn(workerScheduler)
                    .observeOn(schedulerFactory.get().computationScheduler())
                    .subscribe(Consumer {
                        if (it) logItems("hideLoadingAsync")
                    }, ErrorConsumer())
    }

    /**
     * Returns unless the call is forced or no page has been loaded (position 0), and also whenever
     * themes, theme config or setting is still null. Each of the three observers calls this on its
     * first value, so only the last of them to arrive actually loads.
     */
    private fun loadSpotlight(forced: Boolean) {
        if ((!forced && viewState.position > 0) || viewState.themes == null
            || viewState.themeConfig == null || viewState.setting == null
        ) return
        val hadItems = hasSpotlightItems()
        // Placeholders are shown only when no spotlight items exist, so a refresh over a filled
        // list keeps the old items visible.
        if (!hadItems) showShimmer()
        // setLoadingMore is run through executeAsync on the ui scheduler; this subscription is not
        // stored.
        useCaseFactory.get().executeAsync(Callable {
            view?.setLoadingMore(true, !hadItems)
        }).subscribeOn(schedulerFactory.get().uiScheduler()).observeOn(schedulerFactory.get().computationScheduler()).subscribe()
        spotlightSubscription?.dispose()
        // Always requests offset 0; ContentPageLoader with reset then sets position to 1 and
        // replaces all items.
        spotlightSubscription = useCaseFactory.get().getSpotlightContents(
            0,
            pageSize,
            "spotlight"
        )
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(schedulerFactory.get().computationScheduler())
            .map(ContentPageLoader(reset = true))
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe(Consumer {
                if(it.isSuccess) logItems("reloadSpotlight")
                view?.setRefreshing(it.hasContent, true)
                // An empty first page leaves the progress indicator shown.
                if (!it.hasContent) view?.showProgress()
            }, object : ErrorConsumer() {
                // On failure the placeholders are removed, refreshing is set and progress hidden;
                // super.accept runs first so the error is still reported.
                override fun accept(it: Throwable) {
                    super.accept(it)
                    hideShimmer()
                    view?.setRefreshing(true, true)
                    view?.hideProgress()
                }
            })
    }

    /**
     * Unlike loadSpotlight, this has no guard, and it shows a footer rather than placeholders when
     * spotlight items already exist.
     */
    private fun loadMoreSpotlight() {
        val hadItems = hasSpotlightItems()
        if (!hadItems) {
            showShimmer()
        } else {
            showLoading()
        }
        view?.setLoadingMore(false, !hadItems)
        spotlightSubscription?.dispose()
        spotlightSubscription = useCaseFactory.get().getSpotlightContents(
            viewState.position * pageSize,
            pageSize,
            "spotlight"
        )
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(schedulerFactory.get().computationScheduler())
            .map(ContentPageLoader(reset = false))
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe(Consumer {
                if(it.isSuccess) logItems("loadMoreSpotlight")
                view?.setRefreshing(it.hasContent, false)
                // An empty page shows the empty state and runs hideLoading on the current items.
                if (!it.hasContent) {
                    view?.showEmpty()
                    hideLoading()
                }
            }, object : ErrorConsumer() {
                override fun accept(it: Throwable) {
                    super.accept(it)
                    hideLoading()
                    view?.setRefreshing(true, false)
                }
            })
    }

    /**
     * Re-resolves the existing items against the current theme; returns false without touching
     * anything if themes, config or items are missing, and true after a new list is pending.
     */
    private fun rebuildItems(): Boolean {
        val themes = viewState.themes ?: return false
        val config = viewState.themeConfig ?: return false
        val items = viewState.items ?: return false
        val newItems =
            itemBuilder.get().resolveItems(
                items = items,
                themeConfig = themes.getTheme(config.theme)
            )
        viewState.items = newItems
        adapter.setPending(newItems)
        return true
    }

    /**
     * Stores a fetched page of spotlight contents and rebuilds the item list;
     * a [reset] starts paging over from the first page.
     */
    private inner class ContentPageLoader(private val reset: Boolean) :
        Function<List<SpotlightContent>, LoadResult> {
        /**
         * Runs on the computation scheduler after each page fetch and is the only place position
         * and loadedUrls change.
         */
        override fun apply(pagedContents: List<SpotlightContent>): LoadResult {
            if (reset) {
                // A reset counts the fetched page as page 1 and forgets earlier content ids;
                // otherwise the page count is increased by one.
                viewState.position = 1
                viewState.loadedUrls.clear()
            } else {
                viewState.position = viewState.position + 1
            }
            viewState.loadedUrls.addAll(pagedContents.map { it.content.contentId })
            // On reset the new page is built on an empty list, so earlier items, placeholders
            // included, are dropped.
            val items = if (reset) listOf() else (viewState.items ?: listOf())
            val newItems =
                itemBuilder.get().insertSpotlights(
                    items = items,
                    themeConfig = viewState.themes?.getTheme(viewState.themeConfig?.theme),
                    spotlights = pagedContents
                )
            viewState.items = newItems
            adapter.setPending(newItems)
            // Success is set to true whenever a page was applied; hasContent is false for an empty
            // page, which the callers treat as the end of the list.
            return LoadResult(true, !pagedContents.isEmpty())
        }
    }

    /**
     * Result of one page load, read by the subscribers of loadSpotlight and loadMoreSpotlight.
     */
    private class LoadResult(
        val isSuccess: Boolean,
        val hasContent: Boolean
    )

    /**
     * Tells the subscriber of observeSetting whether the spotlight setting differs from the
     * previous one.
     */
    private class SpotlightChangeFlag(val isChanged: Boolean)

    /**
     * Completion handlers for the two fire-and-forget calls in openArticle; both ignore
     * completion.
     */
    private object NoOpActionFirst : Action { override fun run() { } }
    private object NoOpActionSecond : Action { override fun run() { } }

    /**
     * Replaces a failed config stream with one NewThemeConfig(null), so the stream ends with a
     * usable non-null value rather than an error.
     */
    private object NewThemeConfigErrorFallback : Function<Throwable, ObservableSource<out NewThemeConfig>> {
        override fun apply(throwable: Throwable): Observable<NewThemeConfig> {
            return Observable.just(NewThemeConfig(null))
        }
    }

    /**
     * Replaces a failed theme fetch with Themes(null, null), giving a non-null value for
     * viewState.themes.
     */
    private object ThemesErrorFallback : Function<Throwable, SingleSource<out Themes>> {
        override fun apply(throwable: Throwable): Single<Themes> {
            return Single.just(Themes(null, null))
        }
    }

}
