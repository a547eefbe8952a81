/*
 * Drives one zone's offline content list. On attach it shows any items already built, then
 * subscribes to publishers, theme config, layout config, text-size config, settings and themes.
 * Each stream writes its result into the shared ZoneContentModel on a lazily created worker
 * scheduler. A content search starts only once themes, theme config and setting are all present,
 * so the first arrival of each of those retries it. Built item lists go into a PendingItems buffer
 * on the worker and are taken out and shown from the computation scheduler.
 */
package com.welrerel.feature.offline.zonecontent

import com.welrerel.app.adapter.recyclerview.PendingItems
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import timber.log.Timber

class ZoneContentPresenter(
        private val _UseCaseFactory: dagger.Lazy<ContentService>,
        private val _SchedulerFactory: dagger.Lazy<SchedulerFactory>,
        private val _ItemBuilder: dagger.Lazy<ZoneContentItemBuilder>
) : BasePresenter<ZoneContentContract.ZoneContentView, ZoneContentModel>(), ZoneContentContract.ZoneContentPresenter {

    /**
     * Created on first use and shared by every subscription below as the scheduler on which
     * viewState is written.
     */
    private val _WorkerScheduler: Scheduler by lazy { _SchedulerFactory.get().newThreadScheduler() }

    /**
     * One handle per stream, so each subscribe method can cancel its previous run before
     * restarting, and onDestroy can cancel all eight.
     */
    private var publishersSubscription: Disposable? = null
    private var themeSubscription: Disposable? = null
    private var layoutSubscription: Disposable? = null
    private var textSizeSubscription: Disposable? = null
    private var settingSubscription: Disposable? = null
    private var themesSubscription: Disposable? = null
    private var contentSubscription: Disposable? = null
    private var itemsSubscription: Disposable? = null

    /**
     * Hand-off buffer: worker-side code stores freshly built lists with setPending, and
     * logItemResult takes them out on the computation scheduler to show them.
     */
    private val adapter: PendingItems = PendingItems()

    /**
     * Order matters: items and header already in state are shown before any stream starts, and
     * loadContent runs last so it begins at once if themes, config and setting are already held.
     */
    override fun attachView(view: ZoneContentContract.ZoneContentView) {
        super.attachView(view)

        viewState.items?.let { view.showItems(it) }

        applyThemes()

        subscribePublishers()
        subscribeThemeConfig()
        subscribeLayoutConfig()
        subscribeTextSizeConfig()
        subscribeSettings()
        subscribeThemes()
        loadContent(force = false)
    }

    /**
     * Disposes every stored subscription, including any content search or item build still
     * running.
     */
    override fun onDestroy() {
        super.onDestroy()
        publishersSubscription?.dispose()
        themeSubscription?.dispose()
        layoutSubscription?.dispose()
        textSizeSubscription?.dispose()
        settingSubscription?.dispose()
        themesSubscription?.dispose()
        contentSubscription?.dispose()
        itemsSubscription?.dispose()
    }

    /**
     * These getters read straight from viewState, so each returns null until its stream has
     * delivered.
     */
    override val newThemeConfig: NewThemeConfig? get() = viewState.themeConfig

    override val layoutConfig: LayoutConfig? get() = viewState.layoutConfig

    override val textSizeConfig: TextSizeConfig? get() = viewState.textSizeConfig

    override val textSizeLayoutSetting: TextSizeLayoutSetting? get() = viewState.setting?.textSizeLayoutSetting

    /**
     * A forced load ignores the loading flag but still needs themes, theme config and setting.
     */
    override fun reload() {
        loadContent(force = true)
    }

    /**
     * Starts two independent writes on the io scheduler. The layout is always recorded as SMALL
     * with the given position and offset, and the saved flag is set only when a Content object is
     * passed.
     */
    override fun openContent(contentId: String, content: Content?, source: String, position: Int, offset: Int?) {
        _UseCaseFactory.get().saveLayoutConfig(contentId, source, LayoutConfig.SMALL, position, offset)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe(ContentLoadCompleteAction, ErrorConsumer())
        if (content != null)
            _UseCaseFactory.get().setContentSaved(content, true)
                    .subscribeOn(_SchedulerFactory.get().ioScheduler())
                    .subscribe(ContentUpdateCompleteAction, ErrorConsumer())
    }

    /**
     * The header needs both themes and theme config; if either is still null nothing is shown, and
     * the stream that delivers later calls this again.
     */
    private fun applyThemes() {
        val themes = viewState.themes ?: return
        val config = viewState.themeConfig ?: return
        view?.showHeader(themes.getTheme(config.theme))
    }

    private fun subscribePublishers() {
        // Publisher ids are gathered only for CATEGORY and REGION zones; for any other zone
        // publisherIds stays null when passed to buildItems.
        if (viewState.zone.type != Zone.Type.CATEGORY && viewState.zone.type != Zone.Type.REGION) return
        publishersSubscription?.dispose()
        publishersSubscription = _UseCaseFactory.get()
                .observeAllPublishers()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .subscribe({ items ->
                    viewState.publisherIds = items.map { it.id }.toSet()
                }, ErrorConsumer())
    }

    private fun subscribeThemeConfig() {
        themeSubscription?.dispose()
        // Errors are replaced by a config holding null, so the stream still delivers a value and
        // loadContent is not blocked for good.
        themeSubscription = _UseCaseFactory.get()
                .observeConfig<NewThemeConfig>(NewThemeConfig::class.java)
                .onErrorResumeNext(ThemeConfigErrorFallback)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter {
                    // Drops configs equal to the stored one, so a repeated emission neither
                    // reloads nor rebinds.
                    it != viewState.themeConfig
                }
                .map { newConfig ->
                    val isFirst = viewState.themeConfig == null
                    // The Boolean tells the next step whether new items are pending. Example:
                    // config A arrives first, so loadContent runs and false is returned because
                    // that load shows its own items. A different config B then rebinds the
                    // existing items and returns true if any exist.
                    viewState.themeConfig = newConfig
                    if (isFirst) {
                        loadContent(force = false)
                        false
                    } else {
                        applyThemeToItems()
                    }
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    // On computation, pending items are shown only when the map step produced
                    // some, but the header is refreshed either way.
                    if (it) logItemResult("observeNewThemeConfig")
                    applyThemes()
                }, ErrorConsumer())
    }

    private fun subscribeLayoutConfig() {
        layoutSubscription?.dispose()
        layoutSubscription = _UseCaseFactory.get()
                .observeConfig<LayoutConfig>(LayoutConfig::class.java)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .subscribe({
                    // Only stored and read through layoutConfig; a change causes no reload or
                    // rebind.
                    viewState.layoutConfig = it
                }, ErrorConsumer())
    }

    private fun subscribeTextSizeConfig() {
        textSizeSubscription?.dispose()
        textSizeSubscription = _UseCaseFactory.get()
                .observeConfig<TextSizeConfig>(TextSizeConfig::class.java)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .subscribe({
                    // Only stored and read through textSizeConfig; a change causes no reload or
                    // rebind.
                    viewState.textSizeConfig = it
                }, ErrorConsumer())
    }

    private fun subscribeSettings() {
        settingSubscription?.dispose()
        settingSubscription = _UseCaseFactory.get()
                .getSetting(false)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .subscribe({
                    // Only the first setting triggers a load attempt; later settings replace the
                    // stored value without reloading or rebinding items.
                    val isFirst = viewState.setting == null
                    viewState.setting = it
                    if (isFirst) {
                        loadContent(force = false)
                    }
                }, ErrorConsumer())
    }

    private fun subscribeThemes() {
        themesSubscription?.dispose()
        // Works like subscribeThemeConfig: errors become an empty Themes, equal values are
        // dropped, the first value triggers loadContent and later ones rebind the existing items.
        themesSubscription = _UseCaseFactory.get()
                .getThemes(false)
                .onErrorResumeNext(EmptyThemesFallback)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter {
                    it != viewState.themes
                }
                .map { newThemes ->
                    val isFirst = viewState.themes == null
                    viewState.themes = newThemes
                    if (isFirst) {
                        loadContent(force = false)
                        false
                    } else {
                        applyThemeToItems()
                    }
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) logItemResult("getThemes")
                    applyThemes()
                }, ErrorConsumer())
    }

    /**
     * must be called in computation Scheduler only
     */
    private fun logItemResult(label: String) {
        // When takePending gives null, only the log line is written and nothing is shown.
        val items = adapter.takePending()
        Timber.d("showItemResult $label ${items?.map { it::class.java.simpleName }}")
        items?.let { view?.showItems(it) }
    }

    private fun loadItemsAsync() {
        val task: java.util.concurrent.Callable<Unit> = java.util.concurrent.Callable {
            // Header items are built from the current theme while the content search runs; a null
            // themes gives a null theme, and a null config passes null to getTheme.
            val items = _ItemBuilder.get().createHeaderItems(viewState.themes?.getTheme(viewState.themeConfig?.theme))
            viewState.items = items
            adapter.setPending(items)
        }
        // Shares itemsSubscription with loadErrorItems, so starting either one cancels a build
        // from the other that is still running.
        itemsSubscription?.dispose()
        itemsSubscription = _UseCaseFactory.get()
                .executeAsync(task)
                .subscribeOn(_WorkerScheduler)
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    logItemResult("showLoadingAsync")
                }, ErrorConsumer())
    }

    private fun loadErrorItems() {
        val task: java.util.concurrent.Callable<Unit> = java.util.concurrent.Callable {
            // On the error path the builder's loading items replace the stored items, and they are
            // shown like any other list.
            val items = _ItemBuilder.get().createLoadingItems()
            viewState.items = items
            adapter.setPending(items)
        }
        itemsSubscription?.dispose()
        itemsSubscription = _UseCaseFactory.get()
                .executeAsync(task)
                .subscribeOn(_WorkerScheduler)
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    logItemResult("showErrorAsync")
                }, ErrorConsumer())
    }

    private fun loadContent(force: Boolean) {
        // Example: with themes, config and setting all set, force=false with loading=true returns
        // early, while reload's force=true goes on. If any of the three is null, the call always
        // returns, whatever force is.
        if ((!force && viewState.loading)
                || viewState.themes == null
                || viewState.themeConfig == null
                || viewState.setting == null) return

        // Header items are queued first so something shows while the search is pending; disposing
        // contentSubscription cancels an earlier search still in flight.
        loadItemsAsync()

        contentSubscription?.dispose()
        contentSubscription = _UseCaseFactory.get()
                .searchContentBundles(viewState.zone.zoneId)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .map { contents ->
                    viewState.loading = true
                    // Nothing in this file sets loading back to false, so after the first result
                    // arrives only forced loads get past the guard. The setting is read again here
                    // because it is taken at the time the result arrives.
                    val setting = viewState.setting ?: return@map false

                    val items = _ItemBuilder.get()
                            .buildItems(viewState.themes?.getTheme(viewState.themeConfig?.theme),
                                    setting,
                                    viewState.zone.zoneId, contents, viewState.publisherIds)

                    // A null result from buildItems keeps the previous items and emits false, so
                    // nothing new is shown.
                    if (items != null) {
                        viewState.items = items
                        adapter.setPending(items)
                        true
                    } else {
                        false
                    }
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) logItemResult("loadContentPage")
                }, object : ErrorConsumer() {
                    // After the base error handling runs, the list falls back to the loading items
                    // through loadErrorItems.
                    override fun accept(error: Throwable) {
                        super.accept(error)
                        loadErrorItems()
                    }
                })
    }

    /**
     * must be called in worker Scheduler only
     */
    private fun applyThemeToItems(): Boolean {
        // Rebinds the current items to the current theme. If themes, config or items are missing,
        // it returns false without changing state, which tells the caller that nothing is pending.
        val themes = viewState.themes ?: return false
        val config = viewState.themeConfig ?: return false
        val items = viewState.items ?: return false
        val newItems = _ItemBuilder.get().bindItems(items, themes.getTheme(config.theme))
        viewState.items = newItems
        adapter.setPending(newItems)
        return true
    }
}
