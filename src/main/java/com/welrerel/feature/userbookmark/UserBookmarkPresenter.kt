/*
 * Presents the user's bookmark list, keeping the shown items in step with config streams, the
 * current user, the read-later list, the local bookmark count and paged content loads. Each stream
 * is observed on the IO scheduler, and its result is applied to viewState on the scheduler from
 * newThreadScheduler. There the item list is rebuilt through BookmarkListBuilder and parked in a
 * PendingItems holder. Back on the UI scheduler, logItemResult takes the parked list and hands it
 * to the view. The first page loads only once themes, theme config and setting have all arrived,
 * and the observer that receives the last of the three starts the load.
 */
package com.welrerel.feature.userbookmark

import dagger.Lazy
import com.welrerel.app.adapter.recyclerview.PendingItems
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.zonecontenttab.item.BindableItem
import com.welrerel.feature.zonecontenttab.item.ZoneArticleItem
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.event.ContentBookmarkEvent
import com.welrerel.repository.model.exception.AuthenticateException
import com.welrerel.repository.model.setting.BookmarkSyncPopupSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.theme.Themes
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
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

class UserBookmarkPresenter(private val useCaseFactory: Lazy<ContentService>,
                            private val schedulerFactory: Lazy<SchedulerFactory>,
                            private val itemBuilder: Lazy<BookmarkListBuilder>) : BasePresenter<BookmarkContract.ViewCallbacks, BookmarkViewState>(), BookmarkContract.Presenter {

    /**
     * Number of contents asked for per page; the page offset is page * pageSize, so page 2 starts
     * at content 80.
     */
    private val pageSize = 40

    /**
     * Hands item lists from the worker scheduler to the UI scheduler: setPending stores the list
     * and logItemResult takes it and shows it.
     */
    private val adapter = PendingItems()

    /**
     * Scheduler on which viewState and the item list are changed; it is created on first use so
     * the factory is not touched at construction.
     */
    private val scheduler = lazy { schedulerFactory.get().newThreadScheduler() }

    /**
     * Each field holds the subscription of one stream or operation, so restarting that operation
     * disposes the old subscription first, and onDestroy disposes them all.
     */
    private var themeConfigDisposable: Disposable? = null
    private var layoutConfigDisposable: Disposable? = null
    private var textSizeDisposable: Disposable? = null
    private var preloadConfigDisposable: Disposable? = null
    private var bookmarkSyncDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null
    private var localBookmarkCountDisposable: Disposable? = null
    private var userDisposable: Disposable? = null
    private var markReadLaterDisposable: Disposable? = null
    private var reloadDisposable: Disposable? = null
    /**
     * Shared by the shimmer and loading-row operations, so a newer placeholder change cancels an
     * older one that has not yet reached the UI.
     */
    private var shimmerDisposable: Disposable? = null
    private var bookmarkEventDisposable: Disposable? = null
    /**
     * Shared by removeBookmark, removeAllBookmarks and unbookmark events, so starting one disposes
     * any other still in flight.
     */
    private var contentDisposable: Disposable? = null
    private var clearDisposable: Disposable? = null
    private var bookmarkDisposable: Disposable? = null
    private var syncDisposable: Disposable? = null

    /**
     * Redraws cached items and the theme right away when the view is attached, so a re-attached
     * view does not wait for the streams.
     */
    override fun attachView(view: BookmarkContract.ViewCallbacks) {
        super.attachView(view)

        viewState.items?.let {
            view.showItems(it)
            // Cached items are shown as content with the second flag false, the same flag
            // loadMoreContents passes.
            view.showContent(true, false)
        }
        applyTheme()
        view.onUserChanged(viewState.user)

        observeThemeConfig()
        observeLayoutConfig()
        observeTextSizeConfig()
        observePreloadConfig()
        observeBookmarkSyncPopup()
        observeThemes()
        observeLocalBookmarkCount()
        observeUser()

        // Does nothing if a page was already loaded or if themes, theme config or setting are not
        // yet known; in that case the observers call it again later.
        loadContents(false)
    }

    /**
     * Stops every stream and pending operation so no callback reaches the view or viewState after
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        themeConfigDisposable?.dispose()
        layoutConfigDisposable?.dispose()
        textSizeDisposable?.dispose()
        preloadConfigDisposable?.dispose()
        bookmarkSyncDisposable?.dispose()
        localBookmarkCountDisposable?.dispose()
        userDisposable?.dispose()
        markReadLaterDisposable?.dispose()
        reloadDisposable?.dispose()
        shimmerDisposable?.dispose()
        bookmarkEventDisposable?.dispose()
        contentDisposable?.dispose()
        syncDisposable?.dispose()
        bookmarkDisposable?.dispose()
        clearDisposable?.dispose()
        themesDisposable?.dispose()
    }

    /**
     * Null until both the themes and the theme config have been received.
     */
    override fun getTheme(): ThemeConfig2? = viewState.themes?.getTheme(viewState.newThemeConfig?.theme)

    override fun getNewThemeConfig(): NewThemeConfig? = viewState.newThemeConfig

    override fun getLayoutConfig(): LayoutConfig? = viewState.layoutConfig

    override fun getTextSizeConfig(): TextSizeConfig? = viewState.textSizeConfig

    override fun getPreloadConfig(): PreloadConfig? = viewState.preloadConfig

    override fun getTextSizeLayoutSetting(): TextSizeLayoutSetting? = viewState.setting?.textSizeLayoutSetting

    override fun getBookmarkSyncPopupSetting(): BookmarkSyncPopupSetting? = viewState.setting?.bookmarkSyncPopupSetting

    /**
     * Returns the local bookmark count, or 0 before observeLocalBookmarkCount has emitted.
     */
    override fun getPage(): Int = viewState.localBookmarkCount ?: 0

    /**
     * Forces a load of the first page even when pages were already loaded, which replaces the
     * current contents.
     */
    override fun reload() {
        loadContents(true)
    }

    override fun loadMore() {
        loadMoreContents()
    }

    /**
     * Unbookmarks the content through the service, then removes its item from the list on the
     * worker scheduler.
     */
    override fun removeBookmark(content: Content) {
        view?.showProcessingDialog()
        contentDisposable?.dispose()
        contentDisposable = useCaseFactory.get()
            .setContentBookmarked(content, false)
            .toSingle(TrueCallable)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(scheduler.value)
            .map(BookmarkApplier(content.contentId))
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({
                // True only if removeContent produced a new list, which is then parked for
                // display.
                if (it) {
                    logItemResult("deleteContent")
                }
                view?.hideProcessingDialog()
                // With no article item left, the menu is hidden and the empty state is shown.
                if (viewState.items?.firstOrNull { it is ZoneArticleItem } == null) {
                    view?.setMenuVisible(false)
                    view?.showEmptyState()
                }
            }, object : ErrorConsumer() {
                // An authentication failure asks the user to sign in for sync, and any other error
                // is shown as a general error.
                override fun accept(throwable: Throwable) {
                    super.accept(throwable)
                    if (throwable is AuthenticateException) {
                        view?.showSyncLoginDialog()
                    } else {
                        view?.showError(throwable)
                    }
                }
            })
    }

    /**
     * Clears the service caches, then rebuilds the list through removeNonContentItems and shows
     * the empty state.
     */
    override fun removeAllBookmarks() {
        view?.showProcessingDialog()
        contentDisposable?.dispose()
        contentDisposable = useCaseFactory.get()
            .clearAllCaches()
            .toSingle(EmptyTrueCallable)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(scheduler.value)
            .map {
                // When items are null or the builder returns null, the map yields false and
                // nothing is parked.
                viewState.items?.let {
                    itemBuilder.get().removeNonContentItems(it)?.let {
                        viewState.items = it
                        adapter.setPending(it)
                        true
                    } ?: false
                } ?: false
            }
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({
                if (it) {
                    logItemResult("deleteAllContent")
                }
                view?.hideProcessingDialog()
                // The menu is hidden and the empty state shown on every successful clear, whether
                // or not the list changed.
                view?.setMenuVisible(false)
                view?.showEmptyState()
            }, object : ErrorConsumer() {
                override fun accept(throwable: Throwable) {
                    super.accept(throwable)
                    if (throwable is AuthenticateException) {
                        view?.showSyncLoginDialog()
                    } else {
                        view?.showError(throwable)
                    }
                }
            })
    }

    /**
     * Resets the user state through the service; on success it shows a sync message and reloads
     * the first page.
     */
    override fun resetUserState() {
        view?.showProcessingDialog()
        syncDisposable?.dispose()
        syncDisposable = useCaseFactory.get()
            .resetUserState()
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({
                view?.showSyncSuccess()
                reload()
            }, object : ErrorConsumer() {
                override fun accept(throwable: Throwable) {
                    super.accept(throwable)
                    if (throwable is AuthenticateException) {
                        view?.showSyncLoginDialog()
                    } else {
                        view?.showError(throwable)
                    }
                }
            })
    }

    /**
     * A bookmarked event inserts the content into the list, and an unbookmarked event removes it
     * by contentId.
     */
    override fun onBookmarkEvent(bookmarkEvent: ContentBookmarkEvent) {
        if (bookmarkEvent.bookmarked) {
            bookmarkEventDisposable?.dispose()
            // Single.just starts on the calling thread, so observeOn moves the list change onto
            // the worker scheduler.
            bookmarkEventDisposable = Single.just(bookmarkEvent.content)
                .observeOn(scheduler.value)
                .map { content ->
                    viewState.setting?.let { setting ->
                        viewState.items?.let { items ->
                            itemBuilder.get().insertContent(items, getTheme(), setting, content, viewState.readLaterContents)?.let {
                                // If setting or items are still null, or insertContent returns
                                // null, the map yields false and the view is not updated.
                                viewState.items = it
                                adapter.setPending(it)
                                true
                            }
                        }
                    } ?: false
                }
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe({
                    if (it) {
                        logItemResult("updateBookmarks")
                    }
                }, ErrorConsumer())
        } else {
            contentDisposable?.dispose()
            // Supplies true so that BookmarkApplier takes the same removal path as removeBookmark
            // without any service call.
            contentDisposable = Single.just(true)
                .observeOn(scheduler.value)
                .map(BookmarkApplier(bookmarkEvent.content.contentId))
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe({
                    if (it) {
                        logItemResult("updateBookmarks")
                    }
                    if (viewState.items?.firstOrNull { it is ZoneArticleItem } == null) {
                        view?.setMenuVisible(false)
                        view?.showEmptyState()
                    }
                }, ErrorConsumer())
        }
    }

    /**
     * Stores the reading position and, if a content is given, marks it saved; both calls are
     * fire-and-forget and are not held in a disposable.
     */
    override fun saveBookmark(contentId: String, content: Content?, position: Int, count: Int?) {
        // Falls back to LayoutConfig.SMALL when no layout config has been received yet.
        useCaseFactory.get().setBookmarkPosition(contentId, "bookmark", viewState.layoutConfig ?: LayoutConfig.SMALL, position, count)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .subscribe(NoOpAction, ErrorConsumer())
        content?.let {
            useCaseFactory.get().setContentSaved(content, true)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe(NoOpAction, ErrorConsumer())
        }
    }

    /**
     * Calls toggleContentLike with false; the result is ignored and only errors are reported.
     */
    override fun unsaveContent(content: Content) {
        bookmarkDisposable?.dispose()
        bookmarkDisposable = useCaseFactory.get()
            .toggleContentLike(content, false)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .subscribe(NoOpConsumer, ErrorConsumer())
    }

    /**
     * Applies the theme to the view only when both the themes and the theme config are known.
     */
    private fun applyTheme() {
        viewState.themes?.let { themes ->
            viewState.newThemeConfig?.let { config ->
                view?.applyTheme(themes.getTheme(config.theme))
            }
        }
    }

    private fun observeThemeConfig() {
        themeConfigDisposable?.dispose()
        // A stream error is replaced by a single NewThemeConfig(null), so the observer still gets
        // a first value and can start the load.
        themeConfigDisposable = useCaseFactory.get()
            .observeConfig(NewThemeConfig::class.java)
            .onErrorResumeNext(ThemeConfigFallback)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(scheduler.value)
            .filter { it != viewState.newThemeConfig }
            .map {
                // The first config triggers the initial load instead of a rebind; false means
                // there is nothing parked to show yet.
                val firstEvent = viewState.newThemeConfig == null
                viewState.newThemeConfig = it
                if (firstEvent) {
                    loadContents(false)
                    false
                } else {
                    applyThemeItems()
                }
            }
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({
                if (it) {
                    logItemResult("observeNewThemeConfig")
                }
                applyTheme()
            }, ErrorConsumer())
    }

    private fun observeLayoutConfig() {
        layoutConfigDisposable?.dispose()
        layoutConfigDisposable = useCaseFactory.get()
            .observeConfig(LayoutConfig::class.java)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(scheduler.value)
            .subscribe({
                viewState.layoutConfig = it
            }, ErrorConsumer())
    }

    private fun observeTextSizeConfig() {
        textSizeDisposable?.dispose()
        textSizeDisposable = useCaseFactory.get()
            .observeConfig(TextSizeConfig::class.java)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(scheduler.value)
            .subscribe({
                viewState.textSizeConfig = it
            }, ErrorConsumer())
    }

    private fun observePreloadConfig() {
        preloadConfigDisposable?.dispose()
        preloadConfigDisposable = useCaseFactory.get()
            .observeConfig(PreloadConfig::class.java)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(scheduler.value)
            .subscribe({
                viewState.preloadConfig = it
            }, ErrorConsumer())
    }

    /**
     * Watches the settings and rebuilds the sync banner when the sync popup setting changes.
     */
    private fun observeBookmarkSyncPopup() {
        bookmarkSyncDisposable?.dispose()
        bookmarkSyncDisposable = useCaseFactory.get()
            .getSetting(false)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(scheduler.value)
            .map {
                // Computed before viewState.setting is overwritten; for example, a first setting
                // with a non-null popup setting compares against null and counts as changed.
                val changed = it.bookmarkSyncPopupSetting != viewState.setting?.bookmarkSyncPopupSetting
                val firstEvent = viewState.setting == null
                viewState.setting = it
                if (firstEvent) {
                    loadContents(false)
                }
                // Short-circuits, so the banner is rebuilt only when the popup setting changed.
                changed && buildBookmarkItems()
            }
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({
                if (it) {
                    logItemResult("getSetting")
                }
            }, ErrorConsumer())
    }

    private fun observeThemes() {
        themesDisposable?.dispose()
        // observeThemes yields a Single, so a failure is replaced by Themes(null, null), and the
        // filter turns the Single into a one-shot Maybe.
        themesDisposable = useCaseFactory.get()
            .observeThemes(false)
            .onErrorResumeNext(ThemesFallback)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(scheduler.value)
            .filter { it != viewState.themes }
            .map {
                // As with the theme config, the first themes value triggers the initial load and
                // later values rebind the existing items.
                val firstEvent = viewState.themes == null
                viewState.themes = it
                if (firstEvent) {
                    loadContents(false)
                    false
                } else {
                    applyThemeItems()
                }
            }
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({
                if (it) {
                    logItemResult("getThemes")
                }
                applyTheme()
            }, ErrorConsumer())
    }

    /**
     * Stores each new badge count and tries to rebuild the sync banner with it.
     */
    private fun observeLocalBookmarkCount() {
        localBookmarkCountDisposable?.dispose()
        localBookmarkCountDisposable =
            useCaseFactory.get()
                .observeBadgeCount()
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(scheduler.value)
                .map {
                    viewState.localBookmarkCount = it
                    buildBookmarkItems()
                }
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe({
                    if (it) {
                        logItemResult("observeLocalBookmarkCount")
                    }
                }, ErrorConsumer())
    }

    private fun observeUser() {
        userDisposable?.dispose()
        userDisposable = useCaseFactory.get()
            .observeCurrentUser()
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(scheduler.value)
            .filter { it.value != viewState.user }
            .map {
                viewState.user = it.value
                // Restarts the read-later stream for the new user before the banner is rebuilt.
                observeMarkReadLater()
                buildBookmarkItems()
            }
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({
                if (it) {
                    logItemResult("observeUser")
                }
                view?.onUserChanged(viewState.user)
            }, ErrorConsumer())
    }

    /**
     * Stores the read-later contents and rebuilds the list with no new contents, keeping the
     * existing items.
     */
    private fun observeMarkReadLater() {
        markReadLaterDisposable?.dispose()
        markReadLaterDisposable =
            useCaseFactory.get()
                .observeReadLater()
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(scheduler.value)
                .map {
                    viewState.readLaterContents = it
                    val setting = viewState.setting
                    if (setting != null) {
                        val items = viewState.items
                        // Rebuilds when the list holds no BindableItem yet or when the read-later
                        // list is non-empty; an empty read-later list with bindable items already
                        // shown changes nothing.
                        if (items?.firstOrNull { it is BindableItem } == null || !it.isEmpty()) {
                            val result = itemBuilder.get().buildItems(items.orEmpty(), getTheme(), setting, emptyList(), viewState.readLaterContents, viewState.user, viewState.localBookmarkCount)
                            viewState.items = result
                            adapter.setPending(result)
                            true
                        } else {
                            false
                        }
                    } else {
                        false
                    }
                }
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe({
                    if (it) {
                        logItemResult("observeMarkReadLater")
                    }
                }, ErrorConsumer())
    }

    /**
     * The only path by which item lists reach the view; the name is used only in the debug log. A
     * null from takePending shows nothing.
     */
    private fun logItemResult(name: String) {
        val items = adapter.takePending()
        Timber.d("showItemResult $name ${items?.map { it::class.java.simpleName }}")
        if (items != null) {
            view?.showItems(items)
        }
    }

    /**
     * True when at least one article item is in the list; loads use it to pick shimmer
     * placeholders over a loading row.
     */
    private fun hasBookmarkItem(): Boolean = viewState.items?.firstOrNull { it is ZoneArticleItem } != null

    /**
     * Adds placeholder items on the worker scheduler; false when createPlaceholders returns null.
     */
    private fun showShimmer() {
        val execute = Callable<Boolean> {
            itemBuilder.get().createPlaceholders(viewState.items, getTheme())?.let {
                viewState.items = it
                adapter.setPending(it)
                true
            } ?: false
        }
        shimmerDisposable?.dispose()
        shimmerDisposable = useCaseFactory.get().executeAsync(execute)
            .subscribeOn(scheduler.value)
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({
                if (it) {
                    logItemResult("showShimmerAsync")
                }
            }, ErrorConsumer())
    }

    /**
     * Removes placeholder items; false when items are null or removePlaceholders returns null.
     */
    private fun hideShimmer() {
        val execute = Callable<Boolean> {
            viewState.items?.let {
                itemBuilder.get().removePlaceholders(it)?.let {
                    viewState.items = it
                    adapter.setPending(it)
                    true
                }
            } ?: false
        }
        shimmerDisposable?.dispose()
        shimmerDisposable = useCaseFactory.get().executeAsync(execute)
            .subscribeOn(scheduler.value)
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({
                if (it) {
                    logItemResult("hideShimmerAsync")
                }
            }, ErrorConsumer())
    }

    /**
     * Adds the builder's empty-state item as a loading row; this always yields a list, so it
     * always calls logItemResult.
     */
    private fun showLoading() {
        val execute = Callable<Unit> {
            val result = itemBuilder.get().withEmptyState(viewState.items, getTheme())
            viewState.items = result
            adapter.setPending(result)
        }
        shimmerDisposable?.dispose()
        shimmerDisposable = useCaseFactory.get().executeAsync(execute)
            .subscribeOn(scheduler.value)
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({
                logItemResult("showLoadingAsync")
            }, ErrorConsumer())
    }

    /**
     * Removes the empty-state rows; false when items are null or the builder returns null.
     */
    private fun hideLoading() {
        val execute = Callable<Boolean> {
            viewState.items?.let {
                itemBuilder.get().removeEmptyStates(it)?.let {
                    viewState.items = it
                    adapter.setPending(it)
                    true
                }
            } ?: false
        }
        shimmerDisposable?.dispose()
        shimmerDisposable = useCaseFactory.get().executeAsync(execute)
            .subscribeOn(scheduler.value)
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({
                if (it) {
                    logItemResult("hideLoadingAsync")
                }
            }, ErrorConsumer())
    }

    /**
     * Loads the first page. Without reset it runs only while no page is loaded, so the three
     * first-event triggers cause a single load.
     */
    private fun loadContents(reset: Boolean) {
        if (!reset && (viewState.page > 0)) {
            return
        }

        // All three are needed to build items, and each of their observers calls this on its first
        // value, so the last one to arrive starts the load.
        if (viewState.themes != null && viewState.newThemeConfig != null && viewState.setting != null) {
            val showShimmer = !hasBookmarkItem()
            if (showShimmer) {
                showShimmer()
            }
            // Runs the view call on the UI scheduler through the service; the subscription is not
            // stored.
            useCaseFactory.get().executeAsync { view?.showLoading(true, showShimmer) }
                .subscribeOn(schedulerFactory.get().uiScheduler())
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe()

            reloadDisposable?.dispose()
            reloadDisposable =
                    useCaseFactory.get()
                    .getContentsPage((0) * pageSize, pageSize)
                    .subscribeOn(schedulerFactory.get().ioScheduler())
                    .observeOn(scheduler.value)
                    .map(ContentLoader(true))
                    .observeOn(schedulerFactory.get().uiScheduler())
                    .subscribe({
                        if (it.isSuccess()) {
                            logItemResult("reloadContents")
                        }
                        // Read-later contents count too, so the menu stays visible when only
                        // read-later items exist; for example, 0 loaded and 2 read-later gives
                        // count 2.
                        val count = it.getCount() + (viewState.readLaterContents?.size ?: 0)
                        view?.showContent(it.getCount() > 0, true)
                        view?.setMenuVisible(count > 0)
                        if (count == 0) {
                            view?.showEmptyState()
                        }
                    }, object : ErrorConsumer() {
                        override fun accept(throwable: Throwable) {
                            super.accept(throwable)
                            if (throwable is AuthenticateException) {
                                view?.showSyncLoginDialog()
                            } else {
                                // On a non-auth error the placeholders are removed, the menu is
                                // hidden and the error state is shown.
                                hideShimmer()
                                view?.showContent(true, true)
                                view?.setMenuVisible(false)
                                view?.showErrorState()
                            }
                        }
                    })
        }
    }

    /**
     * Loads the next page at offset page * pageSize; with 2 pages loaded it asks for contents 80
     * to 119.
     */
    private fun loadMoreContents() {
        val showShimmer = !hasBookmarkItem()
        if (showShimmer) {
            showShimmer()
        } else {
            showLoading()
        }
        view?.showLoading(false, showShimmer)

        reloadDisposable?.dispose()
        reloadDisposable =
                useCaseFactory.get()
                .getContentsPage(viewState.page * pageSize, pageSize)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(scheduler.value)
                .map(ContentLoader(false))
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe({
                    if (it.isSuccess()) {
                        logItemResult("loadMoreContents")
                    }
                    // A page with no contents is treated as the end of the list, and the loading
                    // row is removed.
                    view?.showContent(it.getCount() > 0, false)
                    if (it.getCount() == 0) {
                        hideLoading()
                    }
                }, object : ErrorConsumer() {
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        if (throwable is AuthenticateException) {
                            view?.showSyncLoginDialog()
                        } else {
                            // Errors other than authentication only remove the loading row, so the
                            // loaded items stay visible.
                            hideLoading()
                            view?.showContent(true, false)
                        }
                    }
                })
    }

    /**
     * Rebuilds the sync banner only when setting, user and local count are all known; false when
     * any is missing or updateSyncBanner returns null.
     */
    private fun buildBookmarkItems(): Boolean {
        viewState.setting?.let { setting ->
            viewState.user?.let { user ->
                viewState.localBookmarkCount?.let { count ->
                    itemBuilder.get().updateSyncBanner(viewState.items.orEmpty(), getTheme(), setting, user, count)?.let {
                        viewState.items = it
                        adapter.setPending(it)
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Rebinds every item to the current theme; rebindItems is used without a null check, so this
     * is true whenever themes, config and items all exist.
     */
    private fun applyThemeItems(): Boolean {
        viewState.themes?.let { themes ->
            viewState.newThemeConfig?.let { config ->
                viewState.items?.let {
                    itemBuilder.get().rebindItems(it, themes.getTheme(config.theme)).let {
                        viewState.items = it
                        adapter.setPending(it)
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Result of a page load: success means the list was rebuilt, and count is the raw number of
     * contents the service returned, before duplicates are filtered.
     */
    private class LoadResult constructor(private val success: Boolean, private val count: Int) {
        fun isSuccess(): Boolean = success
        fun getCount(): Int = count
    }

    /**
     * Applies a loaded page to viewState on the worker scheduler: a reset starts paging at page 1,
     * and otherwise the page number is incremented.
     */
    private inner class ContentLoader(private val reset: Boolean) : Function<List<Content>, LoadResult> {
        override fun apply(contents: List<Content>): LoadResult {
            val newContents = if (reset) {
                viewState.page = 1
                viewState.contentIds.clear()
                contents
            } else {
                // Drops contents already shown; for example, if 3 of 40 new contents repeat known
                // ids, 37 are added, but the count stays 40.
                viewState.page++
                contents.filter { !viewState.contentIds.contains(it.contentId) }
            }
            viewState.contentIds.addAll(newContents.map { it.contentId })
            val setting = viewState.setting
            if (setting != null) {
                // A reset builds from an empty list, and a load-more appends to the current items.
                val result = itemBuilder.get()
                    .buildItems(if (reset) emptyList() else (viewState.items ?: emptyList()), getTheme(), setting, newContents, viewState.readLaterContents, viewState.user, viewState.localBookmarkCount)
                viewState.items = result
                adapter.setPending(result)
                return LoadResult(true, contents.size)
            } else {
                // Without a setting the page and ids are still recorded, but no list is parked, so
                // nothing is shown.
                return LoadResult(false, contents.size)
            }
        }
    }

    /**
     * Removes the item for contentId from the list; the result depends only on whether
     * removeContent returns a new list.
     */
    private inner class BookmarkApplier(private val contentId: String) : Function<Boolean, Boolean> {
        override fun apply(success: Boolean): Boolean = applyBookmark(success)

        private fun applyBookmark(success: Boolean) =
            viewState.items?.let {
                itemBuilder.get().removeContent(it, contentId)?.let {
                    viewState.items = it
                    adapter.setPending(it)
                    true
                }
            } ?: false
    }

    /**
     * Turns any theme config stream error into one config with a null theme.
     */
    private object ThemeConfigFallback : Function<Throwable, ObservableSource<out NewThemeConfig>> {
        override fun apply(error: Throwable): Observable<NewThemeConfig> {
            return Observable.just(NewThemeConfig(null))
        }
    }

    /**
     * Turns a themes load error into an empty Themes value.
     */
    private object ThemesFallback : Function<Throwable, SingleSource<out Themes>> {
        override fun apply(t: Throwable): Single<Themes> {
            return Single.just(Themes(null, null))
        }
    }

    /**
     * Each of the two callables supplies true when the completing service call finishes.
     */
    private object EmptyTrueCallable: Callable<Boolean> {
        override fun call(): Boolean {
            return true
        }
    }

    private object TrueCallable: Callable<Boolean> {
        override fun call(): Boolean {
            return true
        }
    }

    /**
     * Success handlers for fire-and-forget calls whose result is not needed.
     */
    private object NoOpConsumer : Consumer<Boolean> {
        override fun accept(t: Boolean) {
            // do nothing
        }
    }

    private object NoOpAction : Action {
        override fun run() {
            // do nothing
        }
    }

}
