/*
 * Presents a paged list of the user's polls. attachView replays any cached list, subscribes to
 * theme config, layout config, text size config, settings, themes, the current user and vote
 * events, then tries to load the first page. All shared state lives in viewState. Item lists are
 * built on a lazily created worker scheduler, stored in viewState.items and staged in
 * PendingItems; logItemResult then takes them on the UI scheduler and shows them. Polls load only
 * once both themes and theme config are cached, so whichever stream arrives second triggers the
 * load. Every stored subscription is disposed in onDestroy.
 */
package com.welrerel.feature.userpoll

import dagger.Lazy
import com.welrerel.app.adapter.recyclerview.PendingItems
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.zonecontenttab.item.PollItemBase
import com.welrerel.feature.zonecontenttab.event.PollOptionSelection
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.PollOption
import com.welrerel.repository.model.User
import com.welrerel.repository.model.UserPoll
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.exception.AuthenticateException
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import timber.log.Timber
import java.util.concurrent.Callable

class UserPollPresenter(
    private val useCaseFactory: Lazy<ContentService>,
    private val schedulerFactory: Lazy<SchedulerFactory>,
    private val itemBuilderFactory: Lazy<PollItemFactory>
) : BasePresenter<UserPollContract.View2, UserPollState>(), UserPollContract.Presenter {

    /**
     * Polls requested per request. It is also the offset multiplier for next pages: page 2 gives
     * offset 100.
     */
    private val pageSize = 50
    /**
     * Created on the first getWorkerScheduler call, so one worker scheduler is shared by every
     * stream of this presenter.
     */
    private var workerScheduler = lazy { schedulerFactory.get().newThreadScheduler() }
    /**
     * Holds a list staged on the worker scheduler until logItemResult takes it on the UI
     * scheduler.
     */
    private val adapter: PendingItems

    /**
     * Each observe method disposes its previous subscription before replacing it, so repeated
     * attaches do not stack streams.
     */
    private var newThemeConfigDisposable: Disposable? = null
    private var layoutConfigDisposable: Disposable? = null
    private var textSizeConfigDisposable: Disposable? = null
    private var settingDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null
    private var userDisposable: Disposable? = null
    private var votePollEventDisposable: Disposable? = null

    /**
     * pollsDisposable is shared by first-page and next-page loads, so starting either cancels one
     * in flight.
     */
    private var pollsDisposable: Disposable? = null
    private var voteDisposable: Disposable? = null
    /**
     * Shared by showShimmer, hideShimmer, showLoading and hideLoading, so each call cancels a
     * still-pending previous list edit.
     */
    private var shimmerDisposable: Disposable? = null
    private var placeholderDisposable: Disposable? = null

    init {
        this.adapter = PendingItems()
    }

    override fun attachView(view: UserPollContract.View2) {
        super.attachView(view)
        // Replays the last list at once on reattach, before any stream has emitted again.
        if (viewState.items != null) {
            view.showItems(viewState.items!!)
            view.showEmptyState(true, false)
        }
        // Shows the article only if themes and theme config are both already cached.
        bindThemeToView()
        observeNewThemeConfig()
        observeLayoutConfig()
        observeTextSizeConfig()
        observeSetting()
        observeThemes()
        observeUser()
        observeVotePollEvent()
        // Returns early once a page has loaded or while themes or theme config is missing. The
        // theme streams call it again when their first value arrives.
        loadPolls(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        newThemeConfigDisposable?.dispose()
        layoutConfigDisposable?.dispose()
        textSizeConfigDisposable?.dispose()
        settingDisposable?.dispose()
        themesDisposable?.dispose()
        userDisposable?.dispose()
        votePollEventDisposable?.dispose()
        pollsDisposable?.dispose()
        voteDisposable?.dispose()
        shimmerDisposable?.dispose()
        placeholderDisposable?.dispose()
    }

    override val themeConfig: NewThemeConfig?
        get() = viewState.themeConfig

    override val layoutConfig: LayoutConfig?
        get() = viewState.layoutConfig

    override val textSizeSetting: TextSizeLayoutSetting?
        get() = viewState.setting?.textSizeLayoutSetting

    override var itemSource: PollOptionSelection?
        get() = viewState.itemSource
        set(itemSource) {
            viewState.itemSource = itemSource
        }

    override val user: User?
        get() = viewState.user

    private fun getWorkerScheduler(): Scheduler {
        return workerScheduler.value
    }

    override fun refresh() {
        loadPolls(true)
    }

    override fun loadMore() {
        loadMorePolls()
    }

    /**
     * Sends the vote on the IO scheduler and ignores completion, while errors go to ErrorConsumer.
     * This method does not touch viewState; the list only changes when observeVotePollEvent
     * receives an event.
     */
    override fun vote(poll: Poll, pollOption: PollOption, selected: Boolean) {
        useCaseFactory.get()
                .votePoll(poll.pollId, pollOption.optionId, selected, "")
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe(NoOpAction, ErrorConsumer())
    }

    /**
     * Takes the staged list and logs each item's class name under the caller's tag. It shows the
     * list only when takePending yields one.
     */
    private fun logItemResult(text: String) {
        val items = adapter.takePending()
        Timber.d("showItemResult $text ${items?.map { it::class.java.simpleName }}")
        items?.let {
            view?.showItems(items)
        }
    }

    /**
     * Re-resolves the current items against the theme picked by the cached config. It returns
     * false with nothing staged unless themes, config and items are all set. True means a new list
     * awaits logItemResult.
     */
    private fun applyThemeToList(): Boolean {
        val themes = viewState.themes ?: return false
        val themeConfig = viewState.themeConfig ?: return false
        val items = viewState.items ?: return false
        val newItems = itemBuilderFactory.get()
                .resolveItems(items, themes.getTheme(themeConfig.theme))
        viewState.items = newItems
        adapter.setPending(newItems)
        return true
    }

    /**
     * Builds the poll items from polls, setting, theme and user. It returns false when no setting
     * is cached yet or when the builder returns null.
     */
    private fun applySettingToPolls(): Boolean {
        val setting = viewState.setting ?: return false
        val polls = viewState.polls
        return itemBuilderFactory.get().buildPollItems(
                viewState.themes?.getTheme(viewState.themeConfig?.theme),
                setting,
                polls,
                viewState.user
        )?.let {
            viewState.items = it
            adapter.setPending(it)
            // Cleared only after a successful build, so this build sees each just-selected option
            // and later builds do not.
            polls.forEach {
                it.justSelectedOption = null
            }
            true
        } ?: false
    }

    private fun observeNewThemeConfig() {
        newThemeConfigDisposable?.dispose()
        newThemeConfigDisposable = useCaseFactory.get()
                .observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(ThemeConfigFallbackMapper)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(getWorkerScheduler())
                .filter { it != viewState.themeConfig }
                .map {
                    // The first config triggers the initial load, and loadPolls still waits for
                    // themes. Later configs restyle the existing list instead.
                    val reverted = viewState.themeConfig == null
                    viewState.themeConfig = it
                    if (reverted) {
                        loadPolls(false)
                        false
                    } else {
                        applyThemeToList()
                    }
                }
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe({
                    if (it) {
                        logItemResult("observeNewThemeConfig")
                    }
                    // Runs on every config that passes the filter, even when no new list was
                    // staged.
                    bindThemeToView()
                }, ErrorConsumer())
    }

    private fun bindThemeToView() {
        val themes = viewState.themes ?: return
        val themeConfig = viewState.themeConfig ?: return
        val view = this.view ?: return
        view.showArticle(themes.getTheme(themeConfig.theme))
    }

    private fun observeLayoutConfig() {
        layoutConfigDisposable?.dispose()
        layoutConfigDisposable = useCaseFactory.get()
                .observeConfig(LayoutConfig::class.java)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(getWorkerScheduler())
                .subscribe({
                    // Only cached. Nothing is rebuilt; layoutConfig reads it on demand.
                    viewState.layoutConfig = it
                }, ErrorConsumer())
    }

    private fun observeTextSizeConfig() {
        textSizeConfigDisposable?.dispose()
        textSizeConfigDisposable = useCaseFactory.get()
                .observeConfig(TextSizeConfig::class.java)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(getWorkerScheduler())
                .subscribe({
                    // Only cached; this presenter does not rebuild on text size changes.
                    viewState.textSizeConfig = it
                }, ErrorConsumer())
    }

    private fun observeSetting() {
        settingDisposable?.dispose()
        settingDisposable = useCaseFactory.get()
                .observeSetting(false)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(getWorkerScheduler())
                .map {
                    // Only the first setting rebuilds the poll items. Later settings replace the
                    // cache and are used by the next load or vote event.
                    val reverted = viewState.setting == null
                    viewState.setting = it
                    if (reverted) {
                        applySettingToPolls()
                    } else {
                        false
                    }
                }
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe({
                    if (it)
                        logItemResult("getSetting")
                }, ErrorConsumer())
    }

    private fun observeThemes() {
        themesDisposable?.dispose()
        themesDisposable = useCaseFactory.get()
                .observeThemes(false)
                .onErrorResumeNext(ThemesFallbackMapper)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(getWorkerScheduler())
                .filter { it != viewState.themes }
                .map {
                    // Mirrors observeNewThemeConfig. The first themes value triggers the initial
                    // load, and later values restyle the existing list.
                    val reverted = viewState.themes == null
                    viewState.themes = it
                    if (reverted) {
                        loadPolls(false)
                        false
                    } else {
                        applyThemeToList()
                    }
                }
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe({
                    if (it) {
                        logItemResult("getThemes")
                    }
                    bindThemeToView()
                }, ErrorConsumer())
    }

    private fun observeUser() {
        userDisposable?.dispose()
        userDisposable = useCaseFactory.get()
                .observeCurrentUser()
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(getWorkerScheduler())
                .subscribe({
                    // The cached user may be null. It is picked up by the next rebuild, not
                    // applied here.
                    viewState.user = it.value
                }, ErrorConsumer())
    }

    private fun observeVotePollEvent() {
        votePollEventDisposable?.dispose()
        votePollEventDisposable = useCaseFactory.get()
                .observeVotePollEvents()
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(getWorkerScheduler())
                .map { event ->
                    val poll = viewState.polls.firstOrNull { it.pollId == event.pollId } ?: return@map false
                    val option = poll.options.firstOrNull { event.optionId == it.optionId } ?: return@map false
                    // Updates that poll's vote state, then rebuilds the whole list from polls and
                    // setting.
                    poll.updateVoteContent(option, event.isVote, true)
                    applySettingToPolls()
                }
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe({
                    if (it)
                        logItemResult("observeVotePollEvent")
                }, ErrorConsumer())
    }

    private fun showShimmer() {
        // Placeholder items are built from the current items on the worker scheduler via
        // subscribeOn. The result is delivered on the UI scheduler.
        shimmerDisposable?.dispose()
        shimmerDisposable = useCaseFactory.get()
                .executeAsync(Callable {
                    val items = itemBuilderFactory.get().buildShimmerItems(
                            viewState.items,
                            viewState.themes?.getTheme(viewState.themeConfig?.theme)
                    )
                    if (items != null) {
                        viewState.items = items
                        adapter.setPending(items)
                        true
                    } else {
                        false
                    }
                })
                .subscribeOn(getWorkerScheduler())
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe({
                    if (it) {
                        logItemResult("showShimmerAsync")
                    }
                }, ErrorConsumer())
    }

    private fun hideShimmer() {
        shimmerDisposable?.dispose()
        shimmerDisposable = useCaseFactory.get()
                .executeAsync(Callable {
                    val items = viewState.items ?: return@Callable false
                    // A null result from the builder leaves the list as it is and reports false.
                    itemBuilderFactory.get().removeShimmerItems(items)
                            ?.let {
                                viewState.items = it
                                adapter.setPending(it)
                                true
                            }
                            ?: false
                })
                .subscribeOn(getWorkerScheduler())
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe({
                    if (it) {
                        logItemResult("hideShimmerAsync")
                    }
                }, ErrorConsumer())
    }

    private fun showLoading() {
        shimmerDisposable?.dispose()
        // Appends a footer item. Unlike the other list edits, this one always stages a list, and
        // its UI callback always calls logItemResult.
        shimmerDisposable = useCaseFactory.get()
                .executeAsync(Callable {
                    val items = viewState.items
                    val newItems = itemBuilderFactory.get().appendFooterItem(
                            items,
                            viewState.themes?.getTheme(viewState.themeConfig?.theme)
                    )
                    viewState.items = newItems
                    adapter.setPending(newItems)
                })
                .subscribeOn(getWorkerScheduler())
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe({
                    logItemResult("showLoadingAsync")
                }, ErrorConsumer())
    }

    private fun hideLoading() {
        shimmerDisposable?.dispose()
        shimmerDisposable = useCaseFactory.get()
                .executeAsync(Callable {
                    val items = viewState.items ?: return@Callable false
                    // A null result from the builder leaves the list as it is and reports false.
                    itemBuilderFactory.get().removeFooterItems(items)
                            ?.let {
                                viewState.items = it
                                adapter.setPending(it)
                                true
                            }
                            ?: false
                })
                .subscribeOn(getWorkerScheduler())
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe({
                    if (it) {
                        logItemResult("hideLoadingAsync")
                    }
                }, ErrorConsumer())
    }

    /**
     * True when any current item is a PollItemBase; no items counts as false. The load methods
     * show the shimmer only when this is false.
     */
    private fun hasPlaceholderItem(): Boolean {
        return viewState.items?.any { it is PollItemBase } ?: false
    }

    private fun loadPolls(refresh: Boolean) {
        // With refresh false, a call after the first page, such as a reattach, returns here. With
        // refresh true, the page check is skipped. Both still wait for themes and theme config.
        if ((!refresh && viewState.page > 0) || viewState.themes == null || viewState.themeConfig == null)
            return
        val showPlaceholder = !hasPlaceholderItem()
        if (showPlaceholder) {
            showShimmer()
        }
        // Wrapped in executeAsync on the UI scheduler so the view call runs on the UI thread. This
        // matters because the theme streams call loadPolls from the worker scheduler.
        useCaseFactory.get()
                .executeAsync(Callable {
                    view?.showLoading(true, showPlaceholder)
                })
                .subscribeOn(schedulerFactory.get().uiScheduler())
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe()
        pollsDisposable?.dispose()
        // Always requests offset 0. PollLoadMapper(true) then resets page and polls.
        pollsDisposable = useCaseFactory.get()
                .getUserPoll(0, pageSize)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(getWorkerScheduler())
                .map(PollLoadMapper(true))
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe({
                    if (it.isUpdated())
                        logItemResult("reloadContents")
                    view?.showEmptyState(it.hasMore(), true)
                    // hasMore is false when the page added no new polls, in which case the loading
                    // footer is removed.
                    if (!it.hasMore()) {
                        hideLoading()
                    }
                }, object : ErrorConsumer() {
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        // Authentication failures only show the error. Other failures clear the
                        // shimmer, show the empty state and hide loading.
                        if (throwable is AuthenticateException) {
                            view?.showError()
                        } else {
                            hideShimmer()
                            view?.showEmptyState(true, true)
                            view?.hideLoading()
                        }
                    }
                })
    }

    private fun loadMorePolls() {
        // Shows the shimmer when no PollItemBase is present, otherwise a loading footer. There is
        // no guard on page, themes or config here.
        val showPlaceholder = !hasPlaceholderItem()
        if (showPlaceholder) {
            showShimmer()
        } else {
            showLoading()
        }
        // Called directly rather than through executeAsync, so it runs on the caller's thread.
        view?.showLoading(false, showPlaceholder)
        pollsDisposable?.dispose()
        // Offset is page * pageSize. For example, after two pages page is 2, so the request starts
        // at 100.
        pollsDisposable = useCaseFactory.get()
                .getUserPoll(viewState.page * pageSize, pageSize)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(getWorkerScheduler())
                .map(PollLoadMapper(false))
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe({
                    if (it.isUpdated())
                        logItemResult("loadMoreContents")
                    view?.showEmptyState(it.hasMore(), false)
                    if (!it.hasMore()) {
                        hideLoading()
                    }
                }, object : ErrorConsumer() {
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        // Authentication failures only show the error. Other failures drop the
                        // footer and show the empty state.
                        if (throwable is AuthenticateException) {
                            view?.showError()
                        } else {
                            hideLoading()
                            view?.showEmptyState(true, false)
                        }
                    }
                })
    }

    /**
     * Runs on the worker scheduler and mutates viewState.page and viewState.polls before the list
     * is rebuilt.
     */
    private inner class PollLoadMapper(private val refresh: Boolean) : Function<UserPoll, PollLoadResult> {

        override fun apply(userPoll: UserPoll): PollLoadResult {
            val items: List<Poll>
            if (refresh) {
                // A refresh restarts paging at page 1 and replaces the held polls with this batch.
                viewState.page = 1
                viewState.polls.clear()
                items = userPoll.polls
            } else {
                // A next page increments page and drops polls already held, as judged by contains,
                // so overlapping pages add no duplicates.
                viewState.page += 1
                items = userPoll.polls.filter { !viewState.polls.contains(it) }
            }

            // Sync the options' selection with the user's vote status
            userPoll.vote.forEach {
                // Only polls in this batch are synced; vote entries for other polls are ignored.
                items.firstOrNull { poll -> poll.pollId == it.pollId }?.let { poll ->
                    var voted = false
                    poll.options.forEach { option ->
                        val selectOption = it.options.firstOrNull { it.optionId == option.optionId }
                        // Options without a matching vote entry keep their current selection.
                        if (selectOption != null && option.isSelected != selectOption.voted) {
                            option.isSelected = selectOption.voted
                        }
                        if (option.isSelected)
                            voted = true
                    }
                    // True when any option ends up selected, whether from the vote data or from an
                    // earlier selection.
                    poll.isVoted = voted
                }
            }
            viewState.polls.addAll(items)
            // moreAvailable counts only new polls. A full page of 50 that are all already held
            // gives false, which ends paging.
            return PollLoadResult(
                    updated = applySettingToPolls(),
                    moreAvailable = items.isNotEmpty()
            )
        }
    }

    /**
     * Carries two flags to the UI subscriber: whether a new list was staged, and whether paging
     * should continue.
     */
    private inner class PollLoadResult(private val updated: Boolean,
                                       private val moreAvailable: Boolean) {

        fun isUpdated(): Boolean {
            return updated
        }

        fun hasMore(): Boolean {
            return moreAvailable
        }

    }
}
