/*
 * Shows a paged list of user answers, keeps theme, layout, text-size and setting values in the
 * shared view state, and rebuilds the list items whenever answers or theme data arrive. Attaching
 * the view starts the observers, and the first page loads only once both themes and theme config
 * are in state. Item lists are built on the worker scheduler, stored in viewState.items and parked
 * in a PendingItems holder. logItemResult then takes them on the UI scheduler and hands them to
 * the view. Pages hold 50 answers; viewState.position counts pages loaded, and
 * viewState.selectedKeys holds the answer ids already shown so that duplicates are dropped.
 */
package com.welrerel.feature.useranswer

import com.welrerel.app.adapter.recyclerview.PendingItems
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.feature.useranswer.item.AnswerItem
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Answer
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.theme.Themes
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.SingleSource
import java.util.concurrent.Callable
import timber.log.Timber

/**
 * The three dagger.Lazy dependencies are resolved through get() at each use, so nothing is built
 * until a stream or task first needs it.
 */
class UserAnswerPresenter(
    private val _UseCaseFactory: dagger.Lazy<ContentService>,
    private val _SchedulerFactory: dagger.Lazy<SchedulerFactory>,
    private val _ItemBuilder: dagger.Lazy<UserAnswerItemBuilder>
) : BasePresenter<UserAnswerContract.UserAnswerView, UserAnswerState>(),
    UserAnswerContract.UserAnswerPresenter {
    private var themeSubscription: Disposable? = null
    private var layoutSubscription: Disposable? = null
    private var textSizeSubscription: Disposable? = null
    private var settingSubscription: Disposable? = null
    private var themesSubscription: Disposable? = null
    private var answersSubscription: Disposable? = null
    /**
     * Shared by the shimmer and loading-row methods, so starting any one of them disposes
     * whichever of those tasks is still pending.
     */
    private var shimmerSubscription: Disposable? = null
    /**
     * Answers are fetched at offset viewState.position * pageSize; with position 2 the request is
     * getVoteAnswers(100, 50).
     */
    private val pageSize = 50
    /**
     * Created on first use, and every item-building step in the pipelines below runs on it before
     * results move to the UI scheduler.
     */
    private val _WorkerScheduler: Scheduler by lazy {
        _SchedulerFactory.get().newThreadScheduler()
    }
    /**
     * Worker code puts each freshly built item list here with setPending, and logItemResult takes
     * it out on the UI thread to show it.
     */
    private val adapter = PendingItems()
    /**
     * updateTheme first shows any theme already cached in state. loadAnswers(false) does nothing
     * unless themes and theme config are both present and no page has been loaded yet.
     */
    override fun attachView(view: UserAnswerContract.UserAnswerView) {
        super.attachView(view)
        updateTheme()
        observeThemeConfig()
        observeLayoutConfig()
        observeTextSizeConfig()
        observeSetting()
        observeThemes()
        loadAnswers(false)
    }

    /**
     * Releases every stored stream so that no callback touches the view or state after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        themeSubscription?.dispose()
        layoutSubscription?.dispose()
        textSizeSubscription?.dispose()
        settingSubscription?.dispose()
        themesSubscription?.dispose()
        answersSubscription?.dispose()
        shimmerSubscription?.dispose()
    }

    /**
     * These getters return whatever the observers last stored, so they give null until the
     * matching value has arrived.
     */
    override fun getLayoutConfig(): LayoutConfig? {
        return viewState.layoutConfig
    }

    override fun getTextSizeConfig(): TextSizeConfig? {
        return viewState.textSizeConfig
    }

    override fun getThemeConfig(): NewThemeConfig? {
        return viewState.newThemeConfig
    }

    override fun getTextSizeLayoutSetting(): TextSizeLayoutSetting? {
        return viewState.setting?.textSizeLayoutSetting
    }

    /**
     * Forces a fresh load of the first page even when pages are already loaded, because reload =
     * true skips the position guard in loadAnswers.
     */
    override fun load() {
        loadAnswers(true)
    }

    /**
     * Appends the next page at offset position * pageSize instead of restarting from zero.
     */
    override fun refresh() {
        fetchMoreAnswers()
    }

    /**
     * Saves under the "answerMgmt" zone on the io scheduler. Completion is ignored through an
     * empty action, and errors go to ErrorConsumer.
     */
    override fun updateFontSize(contentId: String, fontSize: Int, prevFontSize: Int?) {
        _UseCaseFactory.get()
            .saveZonePosition(contentId, "answerMgmt", fontSize, prevFontSize)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .subscribe(EmptyActionOne, ErrorConsumer())
    }

    override fun updateLayout(contentId: String, position: Int, prevPosition: Int?) {
        _UseCaseFactory.get()
            .updateZoneOrder(contentId, "answerMgmt", position, prevPosition)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .subscribe(EmptyActionTwo, ErrorConsumer())
    }

    /**
     * Shows nothing until both themes and theme config are known, because the theme is looked up
     * by the config's theme key.
     */
    private fun updateTheme() {
        val themes = viewState.themes ?: return
        val theme = viewState.newThemeConfig ?: return
        view?.showAnswerInfo(themes.getTheme(theme.theme))
    }

    /**
     * Equal values are dropped by the filter. On error the stream falls back to
     * NewThemeConfig(null), which is then stored like any other value. The map emits true only
     * when existing items were rebound, and that true is what makes the UI side push the new
     * pending list.
     */
    private fun observeThemeConfig() {
        themeSubscription?.dispose()
        themeSubscription = _UseCaseFactory.get().observeConfig(NewThemeConfig::class.java)
            .onErrorResumeNext(ThemeConfigErrorFallback)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter(Predicate<NewThemeConfig> { value -> value != viewState.newThemeConfig })
            .map(Function<NewThemeConfig, Boolean> { value ->
                val shouldLoadAnswer = viewState.newThemeConfig == null
                // The config is stored before loadAnswers runs, because loadAnswers returns early
                // while viewState.newThemeConfig is null.
                viewState.newThemeConfig = value
                // On the first config the first page is loaded instead of rebinding items, and
                // false is emitted because no list is pending yet.
                if (shouldLoadAnswer) {
                    loadAnswers(false)
                    false
                } else {
                    hasThemesAndConfig()
                }
            })
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe(Consumer<Boolean> { isChanged ->
                if (isChanged) {
                    logItemResult("observeNewThemeConfig")
                }
                // Runs for every config that passes the filter, so the answer info header follows
                // theme changes even when no items exist.
                updateTheme()
            }, ErrorConsumer())
    }

    /**
     * Stores the layout config only; it is read back through getLayoutConfig.
     */
    private fun observeLayoutConfig() {
        layoutSubscription?.dispose()
        layoutSubscription = _UseCaseFactory.get()
            .observeConfig(LayoutConfig::class.java)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .subscribe(Consumer<LayoutConfig> { config ->
                viewState.layoutConfig = config
            }, ErrorConsumer())
    }

    private fun observeTextSizeConfig() {
        textSizeSubscription?.dispose()
        textSizeSubscription = _UseCaseFactory.get()
            .observeConfig(TextSizeConfig::class.java)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .subscribe(Consumer<TextSizeConfig> { config ->
                viewState.textSizeConfig = config
            }, ErrorConsumer())
    }

    /**
     * Stores the setting, whose textSizeLayoutSetting is exposed through getTextSizeLayoutSetting.
     */
    private fun observeSetting() {
        settingSubscription?.dispose()
        settingSubscription = _UseCaseFactory.get()
            .getSetting(false)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .subscribe(Consumer<Setting> { setting ->
                viewState.setting = setting
            }, ErrorConsumer())
    }

    /**
     * Follows the same pattern as observeThemeConfig. A failed fetch is replaced by Themes(null,
     * null), and the first themes value triggers the first page load.
     */
    private fun observeThemes() {
        themesSubscription?.dispose()
        themesSubscription = _UseCaseFactory.get()
            .getThemes(false)
            .onErrorResumeNext(ThemesErrorFallback)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter(Predicate<Themes> { value -> value != viewState.themes })
            .map(Function<Themes, Boolean> { themes ->
                val shouldLoadAnswer = viewState.themes == null
                // Set before loadAnswers, which returns early while viewState.themes is null.
                viewState.themes = themes
                if (shouldLoadAnswer) {
                    loadAnswers(false)
                    false
                } else {
                    hasThemesAndConfig()
                }
            })
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe(Consumer<Boolean> { isChanged ->
                if (isChanged) {
                    logItemResult("getThemes")
                }
                updateTheme()
            }, ErrorConsumer())
    }

    /**
     * The action name is used only in the debug log. When takePending yields null, the view is
     * left unchanged.
     */
    private fun logItemResult(action: String) {
        val items = adapter.takePending()
        Timber.d("showItemResult $action ${items?.map { it.javaClass.simpleName }}")
        items?.let {
            view?.showItems(it)
        }
    }

    /**
     * Returns false when items are null or hold no AnswerItem. Callers use this to pick the
     * full-list shimmer for a first load over a single loading row.
     */
    private fun hasUserAnswerItem(): Boolean {
        return viewState.items?.firstOrNull { it is AnswerItem } != null
    }

    /**
     * A null result from createShimmerItems means there is nothing to change, so state and the
     * pending list stay untouched and false is emitted.
     */
    private fun showShimmerAsync() {
        val action = Callable {
            val items = viewState.items
            val diffUtilData = _ItemBuilder.get().createShimmerItems(items, viewState.themes?.getTheme(viewState.newThemeConfig?.theme)
            )
            if (diffUtilData != null) {
                viewState.items = diffUtilData
                adapter.setPending(diffUtilData)
                return@Callable true
            }
            return@Callable false
        }
        shimmerSubscription?.dispose()
        shimmerSubscription = _UseCaseFactory
            .get()
            .executeAsync(action)
            .subscribeOn(_WorkerScheduler)
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe(object : Consumer<Boolean> {
                override fun accept(it: Boolean) {
                    if (it) {
                        logItemResult("showShimmerAsync")
                    }
                }
            }, ErrorConsumer())
    }

    /**
     * Removes shimmer items from the current list. It emits false when there are no items or when
     * removeShimmerItems returns null.
     */
    private fun hideShimmerAsync() {
        val action = Callable {
            val items = viewState.items
            if (items != null) {
                val diffUtilData = _ItemBuilder.get().removeShimmerItems(items)
                if (diffUtilData != null) {
                    viewState.items = diffUtilData
                    adapter.setPending(diffUtilData)
                    return@Callable true
                }
            }
            return@Callable false
        }
        shimmerSubscription?.dispose()
        shimmerSubscription = _UseCaseFactory
            .get()
            .executeAsync(action)
            .subscribeOn(_WorkerScheduler)
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe(object : Consumer<Boolean> {
                override fun accept(it: Boolean) {
                    if (it) {
                        logItemResult("hideShimmerAsync")
                    }
                }
            }, ErrorConsumer())
    }

    /**
     * Unlike the other shimmer tasks, this one always stores the builder result and always emits,
     * so logItemResult runs every time.
     */
    private fun showLoadingAsync() {
        val action = Callable {
            val items = viewState.items
            val diffUtilData = _ItemBuilder.get().withLoadingItem(items, viewState.themes?.getTheme(viewState.newThemeConfig?.theme)
            )
            viewState.items = diffUtilData
            adapter.setPending(diffUtilData)
        }
        shimmerSubscription?.dispose()
        shimmerSubscription = _UseCaseFactory
            .get()
            .executeAsync(action)
            .subscribeOn(_WorkerScheduler)
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe(object : Consumer<Unit> {
                override fun accept(it: Unit) {
                    logItemResult("showLoadingAsync")
                }
            }, ErrorConsumer())
    }

    /**
     * Removes the loading row. It emits true only when removeLoadingItems returned a new list.
     */
    private fun hideLoadingAsync() {
        val action = Callable {
            val items = viewState.items
            if (items != null) {
                val diffUtilData = _ItemBuilder.get().removeLoadingItems(items)
                if (diffUtilData != null) {
                    viewState.items = diffUtilData
                    adapter.setPending(diffUtilData)
                    return@Callable true
                }
            }
            return@Callable false
        }
        shimmerSubscription?.dispose()
        shimmerSubscription = _UseCaseFactory
            .get()
            .executeAsync(action)
            .subscribeOn(_WorkerScheduler)
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe(object : Consumer<Boolean> {
                override fun accept(it: Boolean) {
                    if (it) {
                        logItemResult("hideLoadingAsync")
                    }
                }
            }, ErrorConsumer())
    }

    /**
     * With reload false, a non-zero position means the first page is already loaded, so calls from
     * attachView and the observers stop here. For example, re-attaching after one page keeps
     * position at 1 and skips the fetch.
     */
    private fun loadAnswers(reload: Boolean) {
        if (reload.not() && viewState.position > 0) return
        if (viewState.themes == null) return
        if (viewState.newThemeConfig == null) return
        // Shimmer is shown only when no answer items exist yet, such as on the very first load.
        val initialUI = hasUserAnswerItem().not()
        if (initialUI) {
            showShimmerAsync()
        }
        // The view call runs as a task on the UI scheduler. Its disposable is not kept, so it is
        // not cancelled on destroy.
        _UseCaseFactory.get()
            .executeAsync(Callable {
                view?.setLoadingState(true, initialUI)
            })
            .subscribeOn(_SchedulerFactory.get().uiScheduler())
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe()
        answersSubscription?.dispose()
        // Always requests offset 0 through ReloadMapper(reload = true), whatever the reload
        // argument was, so position resets to 1 and the list is rebuilt from empty.
        answersSubscription = _UseCaseFactory.get()
            .getVoteAnswers(0, pageSize)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .map(ReloadMapper(reload = true))
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe(Consumer<LoadResult> { result ->
                if (result.isReload) {
                    logItemResult("reloadAnswers")
                }
                view?.setRefreshState(result.hasMore, true)
                if (result.hasMore.not()) {
                    view?.hideLoading()
                }
            }, object : ErrorConsumer() {
                override fun accept(throwable: Throwable) {
                    super.accept(throwable)
                    hideShimmerAsync()
                    view?.setRefreshState(true, true)
                    view?.showError()
                }
            })
    }

    /**
     * Unlike loadAnswers, this method does not check that themes or config are present. The
     * position is read when the request is built, so with position 1 it asks for offset 50.
     */
    private fun fetchMoreAnswers() {
        val initialUI = hasUserAnswerItem().not()
        if (initialUI) {
            showShimmerAsync()
        } else {
            showLoadingAsync()
        }
        view?.setLoadingState(false, initialUI)
        answersSubscription?.dispose()
        answersSubscription = _UseCaseFactory.get()
            .getVoteAnswers(viewState.position * pageSize, pageSize)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .map(ReloadMapper(reload = false))
            .observeOn(_SchedulerFactory.get().uiScheduler())
            .subscribe(Consumer<LoadResult> { result ->
                if (result.isReload) {
                    logItemResult("loadMoreComments")
                }
                view?.setRefreshState(result.hasMore, false)
                if (result.hasMore.not()) {
                    // An empty page ends paging and removes the loading row added by
                    // showLoadingAsync.
                    hideLoadingAsync()
                }
            }, object : ErrorConsumer() {
                override fun accept(throwable: Throwable) {
                    // The loading row is removed and refresh is re-enabled so the next page can be
                    // tried again.
                    super.accept(throwable)
                    hideLoadingAsync()
                    view?.setRefreshState(true, false)
                }
            })
    }

    /**
     * Rebinds the existing items to the current theme. It returns true only when items exist,
     * since only then is a new pending list set.
     */
    private fun hasThemesAndConfig(): Boolean {
        val themes = viewState.themes ?: return false
        val config = viewState.newThemeConfig ?: return false

        viewState.items?.let { items ->
            val diffUtilData = _ItemBuilder.get().bindItems(items, themes.getTheme(config.theme))
            viewState.items = diffUtilData
            adapter.setPending(diffUtilData)
            return true
        }
        return false
    }

    companion object {
        /**
         * Turns a failed themes fetch into an empty Themes value, so the observer keeps working
         * and stores that value.
         */
        private object ThemesErrorFallback : Function<Throwable, SingleSource<out Themes>> {
            override fun apply(it: Throwable): Single<Themes> {
                return Single.just(Themes(null, null))
            }
        }

        /**
         * Turns a failed config stream into one NewThemeConfig(null). Because onErrorResumeNext
         * switches to this source, the original config stream ends there.
         */
        private object ThemeConfigErrorFallback : Function<Throwable, ObservableSource<out NewThemeConfig>> {
            override fun apply(it: Throwable): Observable<NewThemeConfig> {
                return Observable.just(NewThemeConfig(null))
            }
        }

        /**
         * Completion callbacks for updateFontSize and updateLayout, which need no action on
         * success.
         */
        private object EmptyActionOne : io.reactivex.functions.Action {
            override fun run() {
            }
        }

        private object EmptyActionTwo : io.reactivex.functions.Action {
            override fun run() {
            }
        }
    }

    /**
     * ReloadMapper always sets isReload to true, so every successful page makes the UI handler
     * take and show the pending list.
     */
    private inner class LoadResult(
        val isReload: Boolean,
        val hasMore: Boolean
    )

    /**
     * A reload resets position to 1 and clears the seen ids. Any other page increments position
     * and drops answers whose ids were already seen. For example, a page of 50 with 3 known ids
     * appends 47 and moves position from 2 to 3.
     */
    private inner class ReloadMapper(private val reload: Boolean) : Function<List<Answer>, LoadResult> {
        override fun apply(it: List<Answer>): LoadResult {
            var answers = it
            if (reload) {
                viewState.position = 1
                viewState.selectedKeys.clear()
            } else {
                viewState.position += 1
                answers = it.filter { answer ->
                    viewState.selectedKeys.contains(answer.answerId).not()
                }
            }
            // Records the ids now shown so that later pages can filter them out.
            viewState.selectedKeys.addAll(answers.map { answer -> answer.answerId })

            val items = viewState.items
            // A reload builds from an empty list, so earlier pages are replaced; other loads
            // append to the current items.
            val diffUtilData = _ItemBuilder.get().buildAnswerItems(if (reload) emptyList() else items ?: emptyList(), viewState.themes?.getTheme(viewState.newThemeConfig?.theme), answers)
            viewState.items = diffUtilData
            adapter.setPending(diffUtilData)
            // hasMore is computed after filtering, so a page made up only of already-seen answers
            // also reports that nothing more is left.
            return LoadResult(isReload = true, hasMore = answers.isNotEmpty())
        }
    }
}
