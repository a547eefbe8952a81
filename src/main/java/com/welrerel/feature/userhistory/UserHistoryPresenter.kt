/*
 * Drives a history list screen. It keeps list items, paging position and the theme, layout, text
 * size, preload, setting, badge count and user values in viewState, and pushes rebuilt item lists
 * to the view. Each observer and action runs a service call on the io scheduler, does its item
 * work on a private worker scheduler, then switches to the ui scheduler to touch the view. New
 * item lists come from HistoryItemBuilder, are stored in viewState.items and set pending on
 * itemAdapter, and logResult later takes them and shows them. Loading contents waits until themes,
 * theme config and setting have all arrived, and each first arrival retries the load.
 */
package com.welrerel.feature.userhistory

import com.welrerel.app.adapter.recyclerview.PendingItems
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.zonecontenttab.item.ZoneArticleItem
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.exception.AuthenticateException
import com.welrerel.repository.model.setting.HistoryBannerSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.theme.Themes
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import timber.log.Timber
import java.util.concurrent.Callable

/**
 * Every dependency is a dagger.Lazy, so each service, scheduler factory and item builder is
 * resolved through get() at the point of use. viewState, a HistoryState, is the shared state that
 * the pipelines read and write from both the worker and the ui thread.
 */
class UserHistoryPresenter(
    private val _UseCaseFactory: dagger.Lazy<ContentService>,
    private val _SchedulerFactory: dagger.Lazy<SchedulerFactory>,
    private val _ItemBuilder: dagger.Lazy<HistoryItemBuilder>
) : BasePresenter<UserHistoryContract.View, HistoryState>(), UserHistoryContract.Presenter {

    /**
     * Number of contents requested per page. The offset of a following page is page times this, so
     * after the first page (page 1) the next request starts at 40.
     */
    private val pageSize = 40
    /**
     * Created on first use. This one scheduler carries the item-building steps of every pipeline,
     * whose results then move to the ui scheduler.
     */
    private val _WorkerScheduler by lazy {
        _SchedulerFactory.get().newThreadScheduler()
    }

    /**
     * One handle per pipeline. Each method disposes the old handle before storing its new one, so
     * calling it again replaces the subscription instead of adding a second one. onDestroy
     * disposes all twelve.
     */
    private var themeConfigDisposable: Disposable? = null
    private var layoutConfigDisposable: Disposable? = null
    private var textSizeDisposable: Disposable? = null
    private var preloadDisposable: Disposable? = null
    private var settingDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null
    private var readCountDisposable: Disposable? = null
    private var userDisposable: Disposable? = null
    private var contentsDisposable: Disposable? = null
    /**
     * Shared by showShimmer, hideShimmer, showLoading and hideLoading, so starting any of them
     * cancels whichever of the four is still pending.
     */
    private var shimmerDisposable: Disposable? = null
    /**
     * Shared by onContentSelected and onRefresh, so starting one cancels the other if it has not
     * finished.
     */
    private var deleteDisposable: Disposable? = null
    private var clearDisposable: Disposable? = null

    /**
     * Holds the latest item list built off the ui thread until logResult takes it and hands it to
     * the view.
     */
    private val itemAdapter = PendingItems()

    /**
     * Shows any items already kept in viewState first, so a recreated view displays them at once.
     * It then binds the theme and user from stored state, starts every observer and asks for a
     * first load, which only runs if the conditions in reloadContents already hold.
     */
    override fun attachView(view: UserHistoryContract.View) {
        super.attachView(view)
        viewState.items?.let {
            view.showItems(it)
            view.setRefreshing(true, false)
        }
        bindTheme()
        view.showUser(viewState.user)

        observeThemeConfig()
        observeLayoutConfig()
        observeTextSizeConfig()
        observePreloadConfig()
        observeSetting()
        observeThemes()
        observeTemporaryReadCount()
        observeUser()

        reloadContents(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        themeConfigDisposable?.dispose()
        layoutConfigDisposable?.dispose()
        textSizeDisposable?.dispose()
        preloadDisposable?.dispose()
        settingDisposable?.dispose()
        themesDisposable?.dispose()
        readCountDisposable?.dispose()
        userDisposable?.dispose()
        contentsDisposable?.dispose()
        shimmerDisposable?.dispose()
        deleteDisposable?.dispose()
        clearDisposable?.dispose()
    }

    /**
     * Looks up the config's theme in the theme list. It is null while themes has not arrived.
     */
    override val displayData: ThemeConfig2? get() {
        return viewState.themes?.getTheme(viewState.newThemeConfig?.theme)
    }

    override val themeConfig: NewThemeConfig? get() {
        return viewState.newThemeConfig
    }

    override val layoutConfig: LayoutConfig? get() {
        return viewState.layoutConfig
    }

    override val textSizeConfig: TextSizeConfig? get() {
        return viewState.textSizeConfig
    }

    override val preloadConfig: PreloadConfig? get() {
        return viewState.preloadConfig
    }

    override val textSizeLayoutSetting: TextSizeLayoutSetting? get() {
        return viewState.setting?.textSizeLayoutSetting
    }

    override val historyBannerSetting: HistoryBannerSetting? get() {
        return viewState.setting?.historyBannerSetting
    }

    /**
     * Exposes the badge count stored by observeTemporaryReadCount, or 0 before any has arrived.
     */
    override val count: Int get() {
        return viewState.retryCount ?: 0
    }

    /**
     * Passing true skips the page check in reloadContents, so the first page is fetched again. The
     * fetch still waits for themes, theme config and setting.
     */
    override fun onResume() {
        reloadContents(true)
    }

    override fun onPause() {
        loadMoreContents()
    }

    /**
     * Marks the content as not saved, then drops its item from the list on the worker thread. The
     * map yields false when there are no items or the builder returns null, and in that case
     * nothing new is shown.
     */
    override fun onContentSelected(content: Content) {
        view?.onRefreshStart()
        deleteDisposable?.dispose()
        deleteDisposable = _UseCaseFactory.get()
                .setContentSaved(content, false)
                .toSingle { true }
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .map {
                    val items = viewState.items ?: return@map false
                    val newItems = _ItemBuilder.get().removeContentItem(items, content.contentId) ?: return@map false
                    viewState.items = newItems
                    itemAdapter.setPending(newItems)
                    true
                }
                .observeOn(_SchedulerFactory.get().uiScheduler())
                .subscribe({
                    if (it) {
                        logResult("deleteContent")
                    }
                    view?.onRefreshEnd()
                    // Once no ZoneArticleItem is left in the list, the view gets setEmpty(false)
                    // and hideLoading.
                    if (viewState.items?.find { it is ZoneArticleItem } == null) {
                        view?.setEmpty(false)
                        view?.hideLoading()
                    }
                }, object : ErrorConsumer() {
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        if (throwable is AuthenticateException) {
                            view?.hideEmptyView()
                        } else {
                            view?.showError(throwable)
                        }
                    }

                })
    }

    /**
     * Calls clearBookmarks and then removes all content items through removeContentItems. Unlike
     * onContentSelected, setEmpty(false) and hideLoading run after every success, whether or not
     * the list changed.
     */
    override fun onRefresh() {
        view?.onRefreshStart()
        deleteDisposable?.dispose()
        deleteDisposable = _UseCaseFactory.get()
                .clearBookmarks()
                .toSingle { true }
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .map {
                    val items = viewState.items ?: return@map false
                    val newItems = _ItemBuilder.get().removeContentItems(items) ?: return@map false
                    viewState.items = newItems
                    itemAdapter.setPending(newItems)
                    true
                }
                .observeOn(_SchedulerFactory.get().uiScheduler())
                .subscribe({
                    if (it) {
                        logResult("deleteAllContent")
                    }
                    view?.onRefreshEnd()
                    view?.setEmpty(false)
                    view?.hideLoading()
                }, object : ErrorConsumer() {
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        if (throwable is AuthenticateException) {
                            view?.hideEmptyView()
                        } else {
                            view?.showError(throwable)
                        }
                    }
                })
    }

    /**
     * Calls clearUserData. On success it shows the empty view and runs onResume, which fetches the
     * first page again.
     */
    override fun onLoadMore() {
        view?.onRefreshStart()
        clearDisposable?.dispose()
        clearDisposable = _UseCaseFactory.get()
                .clearUserData()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_SchedulerFactory.get().uiScheduler())
                .subscribe({
                    view?.showEmptyView()
                    this@UserHistoryPresenter.onResume()
                }, object : ErrorConsumer() {
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        if (throwable is AuthenticateException) {
                            view?.hideEmptyView()
                        } else {
                            view?.showError(throwable)
                        }
                    }
                })
    }

    /**
     * Both writes run on the io scheduler, and their results are only passed to ErrorConsumer on
     * failure. The layout falls back to LayoutConfig.SMALL when none has arrived, and the saved
     * flag is written only for a non-null content.
     */
    override fun onItemAction(contentId: String, content: Content?, position: Int, relatedContentPosition: Int?) {
        _UseCaseFactory.get()
                .saveLayoutConfig(contentId, "recent", viewState.layoutConfig ?: LayoutConfig.SMALL, position, relatedContentPosition)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe({}, ErrorConsumer())
        if (content != null) {
            _UseCaseFactory.get()
                    .setContentSaved(content, true)
                    .subscribeOn(_SchedulerFactory.get().ioScheduler())
                    .subscribe({}, ErrorConsumer())
        }
    }

    /**
     * Does nothing until both themes and theme config are present, so attachView can call it
     * before either has arrived.
     */
    private fun bindTheme() {
        val themes = viewState.themes ?: return
        val themeConfig = viewState.newThemeConfig ?: return
        view?.showDisplay(themes.getTheme(themeConfig.theme))
    }

    /**
     * A failing config stream is replaced by one NewThemeConfig(null), so viewState.newThemeConfig
     * still becomes non-null and reloadContents does not wait on it. Values equal to the stored
     * one are dropped. The first value triggers a load and emits false, because there are no items
     * to rebind yet. Later values rebind the existing items to the new theme.
     */
    private fun observeThemeConfig() {
        themeConfigDisposable?.dispose()
        themeConfigDisposable = _UseCaseFactory.get()
                .observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(DefaultThemeConfigFallback)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it != viewState.newThemeConfig }
                .map {
                    val first = viewState.newThemeConfig == null
                    viewState.newThemeConfig = it
                    if (first) {
                        reloadContents(false)
                        false
                    } else {
                        applyThemeItems()
                    }
                }
                .observeOn(_SchedulerFactory.get().uiScheduler())
                .subscribe({
                    if (it) {
                        logResult("observeNewThemeConfig")
                    }
                    bindTheme()
                }, ErrorConsumer())
    }

    /**
     * Layout, text size and preload configs are only stored here. They are read through the
     * getters and by onItemAction, and a new value does not rebuild any items.
     */
    private fun observeLayoutConfig() {
        layoutConfigDisposable?.dispose()
        layoutConfigDisposable = _UseCaseFactory.get()
                .observeConfig(LayoutConfig::class.java)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .subscribe({
                    viewState.layoutConfig = it
                }, ErrorConsumer())
    }

    private fun observeTextSizeConfig() {
        textSizeDisposable?.dispose()
        textSizeDisposable = _UseCaseFactory.get()
                .observeConfig(TextSizeConfig::class.java)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .subscribe({
                    viewState.textSizeConfig = it
                }, ErrorConsumer())
    }

    private fun observePreloadConfig() {
        preloadDisposable?.dispose()
        preloadDisposable = _UseCaseFactory.get()
                .observeConfig(PreloadConfig::class.java)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .subscribe({
                    viewState.preloadConfig = it
                }, ErrorConsumer())
    }

    /**
     * The setting stream has no filter, so each emission replaces viewState.setting. Only the
     * banner part is compared. For example, an emission that changes other settings but keeps the
     * same historyBannerSetting is stored and emits false. The first setting also triggers a load.
     */
    private fun observeSetting() {
        settingDisposable?.dispose()
        settingDisposable = _UseCaseFactory.get()
                .getSetting(false)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .map {
                    val modified = it.historyBannerSetting != viewState.setting?.historyBannerSetting
                    val first = viewState.setting == null
                    viewState.setting = it
                    // the banner items are only rebuilt when the banner setting changed
                    val changed = modified && applySettingItems()
                    if (first) {
                        reloadContents(false)
                    }
                    changed
                }
                .observeOn(_SchedulerFactory.get().uiScheduler())
                .subscribe({
                    if (it) {
                        logResult("getSetting")
                    }
                }, ErrorConsumer())
    }

    /**
     * Works like observeThemeConfig but for the theme list. On error a Themes(null, null) takes
     * its place, the first value triggers a load, later values that differ rebind the items, and
     * bindTheme runs after every value that passes the filter.
     */
    private fun observeThemes() {
        themesDisposable?.dispose()
        themesDisposable = _UseCaseFactory.get()
                .getThemes(false)
                .onErrorResumeNext(DefaultThemesFallback)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it != viewState.themes }
                .map {
                    val first = viewState.themes == null
                    viewState.themes = it
                    if (first) {
                        reloadContents(false)
                        false
                    } else {
                        applyThemeItems()
                    }
                }
                .observeOn(_SchedulerFactory.get().uiScheduler())
                .subscribe({
                    if (it) {
                        logResult("getThemes")
                    }
                    bindTheme()
                }, ErrorConsumer())
    }

    /**
     * Stores each badge count as retryCount, which count reports and which updateHistoryBanner
     * receives. The banner only changes once setting and user are also present.
     */
    private fun observeTemporaryReadCount() {
        readCountDisposable?.dispose()
        readCountDisposable = _UseCaseFactory.get()
                .observeBadgeCount()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .map {
                    viewState.retryCount = it
                    applySettingItems()
                }
                .observeOn(_SchedulerFactory.get().uiScheduler())
                .subscribe({
                    if (it) {
                        logResult("observeTemporaryReadCount")
                    }
                }, ErrorConsumer())
    }

    /**
     * Only a user that differs from the stored one reaches the map, where it rebuilds the banner
     * items and is then passed to showUser on the ui thread.
     */
    private fun observeUser() {
        userDisposable?.dispose()
        userDisposable = _UseCaseFactory.get()
                .observeCurrentUser()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter {
                    it.value != viewState.user
                }
                .map {
                    viewState.user = it.value
                    applySettingItems()
                }
                .observeOn(_SchedulerFactory.get().uiScheduler())
                .subscribe({
                    if (it) {
                        logResult("observeUser")
                    }
                    view?.showUser(viewState.user)
                }, ErrorConsumer())
    }

    /**
     * Called on the ui thread after a pipeline reports a change. It takes whatever list is
     * pending, logs the item class names under the given tag, and shows the list only when
     * takePending returns one.
     */
    private fun logResult(method: String) {
        val items = itemAdapter.takePending()
        Timber.d("showItemResult $method ${items?.map { it.javaClass.simpleName }}")
        if (items != null) {
            view?.showItems(items)
        }
    }

    /**
     * True once any ZoneArticleItem is in the list. The loaders use it to choose between the
     * shimmer (no such item yet) and a footer.
     */
    private fun hasLoadingItem(): Boolean {
        return viewState.items?.find { it is ZoneArticleItem } != null
    }

    /**
     * Builds loading placeholder items from the current list on the worker scheduler. A null from
     * createLoadingItems leaves the state untouched and emits false.
     */
    private fun showShimmer() {
        val callable = Callable {
            _ItemBuilder.get()
                    .createLoadingItems(viewState.items, displayData)
                    ?.let { newItems ->
                        viewState.items = newItems
                        itemAdapter.setPending(newItems)
                        true
                    } ?: false
        }
        shimmerDisposable?.dispose()
        shimmerDisposable = _UseCaseFactory.get()
                .executeAsync(callable)
                .subscribeOn(_WorkerScheduler)
                .observeOn(_SchedulerFactory.get().uiScheduler())
                .subscribe({
                    if (it) {
                        logResult("showShimmerAsync")
                    }
                }, ErrorConsumer())
    }

    /**
     * Emits false and shows nothing when there are no items or removeLoadingItems returns null.
     */
    private fun hideShimmer() {
        val callable = Callable {
            viewState.items?.let { items ->
                _ItemBuilder.get()
                        .removeLoadingItems(items)
                        ?.let { newItems ->
                            viewState.items = newItems
                            itemAdapter.setPending(newItems)
                            true
                        }
            } ?: false
        }
        shimmerDisposable?.dispose()
        shimmerDisposable = _UseCaseFactory.get()
                .executeAsync(callable)
                .subscribeOn(_WorkerScheduler)
                .observeOn(_SchedulerFactory.get().uiScheduler())
                .subscribe({
                    if (it) {
                        logResult("hideShimmerAsync")
                    }
                }, ErrorConsumer())
    }

    /**
     * Unlike the other three, it stores the result of appendFooter without a check, and logResult
     * always runs because the Callable returns Unit.
     */
    private fun showLoading() {
        val callable = Callable<Unit> {
            val newItems = _ItemBuilder.get().appendFooter(viewState.items, displayData)
            viewState.items = newItems
            itemAdapter.setPending(newItems)
        }
        shimmerDisposable?.dispose()
        shimmerDisposable = _UseCaseFactory.get()
                .executeAsync(callable)
                .subscribeOn(_WorkerScheduler)
                .observeOn(_SchedulerFactory.get().uiScheduler())
                .subscribe({
                    logResult("showLoadingAsync")
                }, ErrorConsumer())
    }

    /**
     * Removes the footer item from the list. This is separate from view.hideLoading, which
     * reloadContents calls on the view.
     */
    private fun hideLoading() {
        val callable = Callable {
            viewState.items?.let { items ->
                _ItemBuilder.get()
                        .removeFooter(items)
                        ?.let { newItems ->
                            viewState.items = newItems
                            itemAdapter.setPending(newItems)
                            true
                        }
            } ?: false
        }
        shimmerDisposable?.dispose()
        shimmerDisposable = _UseCaseFactory.get()
                .executeAsync(callable)
                .subscribeOn(_WorkerScheduler)
                .observeOn(_SchedulerFactory.get().uiScheduler())
                .subscribe({
                    if (it) {
                        logResult("hideLoadingAsync")
                    }
                }, ErrorConsumer())
    }

    /**
     * Loads the first page from offset 0 only when themes, theme config and setting are all
     * present, and either scroll is true or no page has been loaded yet (page <= 0). Each first
     * arrival of those three calls this with scroll false, so the load starts with whichever
     * arrives last. Once page is 1 or more, only a call with scroll true fetches again.
     */
    private fun reloadContents(scroll: Boolean) {
        if ((scroll || viewState.page <= 0) && viewState.themes != null && viewState.newThemeConfig != null && viewState.setting != null) {
            val animate = !hasLoadingItem()
            if (animate) {
                showShimmer()
            }
            // This method is also called from inside observer maps on the worker scheduler, so the
            // view call is wrapped and subscribed on the ui scheduler.
            _UseCaseFactory.get().executeAsync(Callable {
                view?.showLoading(true, animate)
            })
                    .subscribeOn(_SchedulerFactory.get().uiScheduler())
                    .observeOn(_SchedulerFactory.get().uiScheduler())
                    .subscribe()
            // Disposing the previous request keeps an older page from arriving after this reset.
            contentsDisposable?.dispose()
            contentsDisposable = _UseCaseFactory.get()
                    .getBookmarks(0, pageSize)
                    .subscribeOn(_SchedulerFactory.get().ioScheduler())
                    .observeOn(_WorkerScheduler)
                    .map(ContentsMapper(true))
                    .observeOn(_SchedulerFactory.get().uiScheduler())
                    .subscribe({
                        // The mapper has already rebuilt the items on the worker thread, so only
                        // the view is updated here. An empty page (hasMore false) makes the view
                        // hide its loading state.
                        if (it.isReset()) {
                            logResult("reloadContents")
                        }
                        view?.setRefreshing(it.hasMore(), true)
                        if (it.hasMore()) {
                            view?.setEmpty(true)
                        } else {
                            view?.hideLoading()
                        }
                        // After every successful reload, clearSearchHistory runs on the io
                        // scheduler, with only ErrorConsumer attached.
                        _UseCaseFactory.get()
                                .clearSearchHistory()
                                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                                .subscribe({}, ErrorConsumer())
                    }, object : ErrorConsumer() {
                        override fun accept(throwable: Throwable) {
                            super.accept(throwable)
                            if (throwable is AuthenticateException) {
                                view?.hideEmptyView()
                            } else {
                                // On an error other than authentication, the shimmer placeholders
                                // are removed and the view offers a retry.
                                hideShimmer()
                                view?.setRefreshing(true, true)
                                view?.setEmpty(false)
                                view?.showRetry()
                            }
                        }
                    })
        }
    }

    /**
     * Requests the page after those already loaded, so with page 2 the offset is 80. Unlike
     * reloadContents it has no readiness check. If setting has not arrived, the mapper still
     * advances page but builds no items.
     */
    private fun loadMoreContents() {
        val animate = !hasLoadingItem()
        if (animate) {
            showShimmer()
        } else {
            showLoading()
        }
        view?.showLoading(false, animate)
        contentsDisposable?.dispose()
        contentsDisposable = _UseCaseFactory.get()
                .getBookmarks(viewState.page * pageSize, pageSize)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .map(ContentsMapper(false))
                .observeOn(_SchedulerFactory.get().uiScheduler())
                .subscribe({
                    if (it.isReset()) {
                        logResult("loadMoreContents")
                    }
                    view?.setRefreshing(it.hasMore(), false)
                    // An empty page removes the footer. hasMore comes from the unfiltered page, so
                    // a page whose contents were all seen before keeps the footer.
                    if (!it.hasMore()) {
                        hideLoading()
                    }
                }, object : ErrorConsumer() {
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        if (throwable is AuthenticateException) {
                            view?.hideEmptyView()
                        } else {
                            // On an error other than authentication, the footer is removed and
                            // setRefreshing(true, false) is sent, the same call the success path
                            // makes when more may follow.
                            hideLoading()
                            view?.setRefreshing(true, false)
                        }
                    }
                })
    }

    /**
     * Needs setting, user and badge count all present, and returns false otherwise. With no items
     * yet it starts from an empty list. It returns true only when updateHistoryBanner yields a new
     * list, which it stores and sets pending.
     */
    private fun applySettingItems(): Boolean {
        val setting = viewState.setting ?: return false
        val user = viewState.user ?: return false
        val retryCount = viewState.retryCount ?: return false
        _ItemBuilder.get()
                .updateHistoryBanner(viewState.items.orEmpty(), displayData, setting, user, retryCount)
                ?.let {
                    viewState.items = it
                    itemAdapter.setPending(it)
                    return true
                }
        return false
    }

    /**
     * Returns true whenever themes, theme config and items exist, because the result of
     * rebindItems is stored without a null check. With no items yet it returns false and leaves
     * the state untouched.
     */
    private fun applyThemeItems(): Boolean {
        val themes = viewState.themes ?: return false
        val themeConfig = viewState.newThemeConfig ?: return false
        val localItems = viewState.items ?: return false
        val theme = themes.getTheme(themeConfig.theme)
        val newItems = _ItemBuilder.get()
                .rebindItems(localItems, theme)
        viewState.items = newItems
        itemAdapter.setPending(newItems)
        return true
    }

    /**
     * Used when loading the theme list fails, so viewState.themes still becomes non-null and the
     * load check in reloadContents can pass.
     */
    private object DefaultThemesFallback : Function<Throwable, SingleSource<out Themes>> {
        override fun apply(it: Throwable): Single<Themes> = Single.just(Themes(null, null))
    }

    private object DefaultThemeConfigFallback : Function<Throwable, ObservableSource<out NewThemeConfig>> {
        override fun apply(it: Throwable): Observable<NewThemeConfig> = Observable.just(NewThemeConfig(null))
    }

    // first flag: the item list was rebuilt; second flag: the page returned contents
    inner class ContentsResult(private val reset: Boolean, private val more: Boolean) {
        fun isReset() = reset
        fun hasMore() = more
    }

    // Turns a page of contents into list items; a reset starts paging over, otherwise already seen contents are skipped
    private inner class ContentsMapper(private val reset: Boolean) : Function<List<Content>, ContentsResult> {
        /**
         * Runs on the worker scheduler. Example: a reset with 40 contents sets page to 1 and the
         * seen ids to those 40. A later call with 40 contents, 3 of them already seen, sets page
         * to 2 and adds only the 37 new ones. more comes from the unfiltered list, so that page
         * counts as having more even if all 40 had been seen.
         */
        override fun apply(list: List<Content>): ContentsResult {
            val resultList = if (reset) {
                viewState.page = 1
                viewState.seenContentIds.clear()
                list
            } else {
                viewState.page++
                list.filterNot { it.contentId in viewState.seenContentIds }
            }
            viewState.seenContentIds.addAll(resultList.map { it.contentId })
            // With no setting yet, page and seen ids still change but no items are built, and the
            // result reports no rebuild.
            viewState.setting?.let { setting ->
                _ItemBuilder.get()
                        .buildItems(
                                if (reset) emptyList() else viewState.items.orEmpty(),
                                displayData,
                                setting,
                                resultList,
                                viewState.user,
                                viewState.retryCount
                        )
                        ?.let {
                            viewState.items = it
                            itemAdapter.setPending(it)
                            return ContentsResult(true, list.isNotEmpty())
                        }
                return ContentsResult(false, list.isNotEmpty())
            }
            return ContentsResult(false, list.isNotEmpty())
        }
    }

}
