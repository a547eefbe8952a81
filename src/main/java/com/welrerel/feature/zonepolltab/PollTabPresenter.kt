/*
 * Drives the paged poll list of one zone. It collects the theme, theme config, layout, setting,
 * publisher and user streams into viewState, fetches poll pages of 40 from the content service,
 * and has the item builder turn the polls into list items. The streams change viewState in map
 * steps observed on one shared worker scheduler and park each rebuilt list in a PendingItems
 * holder. A later subscribe step hands that list to the view through logItemResult. The first full
 * build waits until the layout config, the setting and the publisher set have all arrived. The
 * first page is requested only once both theme sources are present, and it is triggered by
 * onScreenSelected, onResume or the later of the two theme streams.
 */
package com.welrerel.feature.zonepolltab

import com.welrerel.app.adapter.recyclerview.PendingItems
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.zonecontenttab.event.PollOptionSelection
import com.welrerel.feature.zonecontenttab.item.PollItemBase
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.PollOption
import com.welrerel.repository.model.User
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.ImpressionSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.setting.getMaxPolls
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import timber.log.Timber
import java.util.concurrent.Callable

/**
 * The dependencies are dagger.Lazy, so the service, the scheduler factory and the item builder are
 * obtained only when a stream or an item job first calls get().
 */
class PollTabPresenter(
    private val _UseCaseFactory: dagger.Lazy<ContentService>,
    private val _SchedulerFactory: dagger.Lazy<SchedulerFactory>,
    private val _ItemBuilder: dagger.Lazy<PollItemBuilder>
) : BasePresenter<ZonePollTabContract.View2, PollViewState>(), ZonePollTabContract.Presenter {
    companion object {
        /**
         * This is the poll page size. The request offset is pageIndex times this value, so
         * pageIndex 2 asks from offset 80, and the auto-load check compares pageIndex times this
         * value with getMaxPolls.
         */
        private const val pageSize = 40
    }

    /**
     * Each stream keeps its own handle, so its observe method can dispose the previous
     * subscription before subscribing again, and onDestroy can end it.
     */
    private var blockZonesDisposable: Disposable? = null
    private var themeConfigDisposable: Disposable? = null
    private var layoutConfigDisposable: Disposable? = null
    private var textSizeDisposable: Disposable? = null
    private var settingDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null
    private var userDisposable: Disposable? = null
    private var votePollDisposable: Disposable? = null

    /**
     * All item-list jobs (placeholders, footer, empty, error) share this handle, so starting one
     * cancels an earlier job that is still pending. pollsDisposable likewise holds only the latest
     * page request.
     */
    private var contentDisposable: Disposable? = null
    private var pollsDisposable: Disposable? = null
    /**
     * Holds every status request together. onDestroy clears it, which disposes the requests but
     * leaves the container usable.
     */
    private val pollsStatusDisposable = CompositeDisposable()

    /**
     * Created on first use and shared by every stream and item job. viewState changes and item
     * rebuilds run in steps on this scheduler.
     */
    private val _WorkerScheduler by lazy {
        _SchedulerFactory.get().newThreadScheduler()
    }

    /**
     * The worker steps store each rebuilt list here through setPending, and logItemResult takes it
     * out again for the view.
     */
    private val adapter = PendingItems()

    override fun attachView(view: ZonePollTabContract.View2) {
        super.attachView(view)
        // Runs only when a list survives from an earlier attach. The view gets it back together
        // with the stored itemCount and a loading state before any stream emits again.
        viewState.items?.let {
            view.setItems(it)
            view.showErrorMessage(viewState.itemCount)
            view.setLoadingState(true, false)
        }
        updateTheme()
        viewState.layoutConfig?.let {
            view.setLayoutConfig(it)
        }
        // set before the observers start: a theme that answers at once must not load the polls before the tab is selected
        viewState.isLoaded = true
        // Each observe method disposes its previous subscription first, so a repeated attachView
        // replaces the streams rather than stacking them.
        observeBlockZones()
        observeNewThemeConfig()
        observeLayoutConfig()
        observeTextSize()
        observeSetting()
        observeThemes()
        observeVotePollEvent()
        observeUser()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends every stream, item job and page request. The status container is cleared, not
        // disposed, so it can still accept new requests.
        blockZonesDisposable?.dispose()
        themeConfigDisposable?.dispose()
        layoutConfigDisposable?.dispose()
        textSizeDisposable?.dispose()
        settingDisposable?.dispose()
        themesDisposable?.dispose()
        userDisposable?.dispose()
        votePollDisposable?.dispose()
        contentDisposable?.dispose()
        pollsDisposable?.dispose()
        pollsStatusDisposable.clear()
    }

    override fun getZoneData(): ThemeConfig2? {
        // Returns null until themes has arrived. A missing themeConfig passes null to getTheme.
        return viewState.themes?.getTheme(viewState.themeConfig?.theme)
    }

    override fun getTheme(): NewThemeConfig? {
        return viewState.themeConfig
    }

    override fun getLayoutConfig(): LayoutConfig? {
        return viewState.layoutConfig
    }

    override fun getTextSizeSetting(): TextSizeLayoutSetting? {
        return viewState.setting?.textSizeLayoutSetting
    }

    override fun getImpressionSetting(): ImpressionSetting? {
        return viewState.setting?.impressionSetting
    }

    /**
     * Reports the flag that onScreenSelected sets and retry clears. observeVotePollEvent also
     * passes this flag to updateVoteContent.
     */
    override fun isReady(): Boolean {
        return viewState.isReloading
    }

    override fun getUser(): User? {
        return viewState.user
    }

    /**
     * Reports the flag stored by onRefresh, the only place in this class that sets it.
     */
    override fun isLoading(): Boolean {
        return viewState.isFinished
    }

    override fun onRefresh(isRefresh: Boolean) {
        viewState.isFinished = isRefresh
    }

    override fun getListSetting(): PollOptionSelection? {
        return viewState.contentController
    }

    override fun onListSettingChanged(pollOptionSelection: PollOptionSelection?) {
        viewState.contentController = pollOptionSelection
    }

    override fun onTabSelected(position: Int) {
        // The stored position is what attachView later passes to showErrorMessage.
        viewState.itemCount = position
    }

    override fun onScreenSelected() {
        // The first call after attachView consumes isLoaded and asks for page one. If a theme
        // source is still missing, loadPolls returns early, and because isLoaded is now false, the
        // theme stream that later sees its first value makes the request instead.
        if (viewState.isLoaded) {
            viewState.isLoaded = false
            loadPolls(false)
        }
        viewState.isReloading = true
    }

    override fun retry() {
        viewState.isReloading = false
    }

    override fun onResume() {
        // A refresh bypasses the pageIndex guard in loadPolls, so it reloads from offset 0 even
        // after pages were loaded. It still waits for both theme sources.
        loadPolls(true)
    }

    override fun loadMore() {
        loadMorePolls(false)
    }

    override fun onShareRequested(contentId: String, source: String, blockIndex: Int, lastScrollIndex: Int?) {
        // The call runs on the io scheduler and ignores its completion. Errors go to
        // ErrorConsumer. No disposable holds it, so onDestroy does not cancel it.
        _UseCaseFactory.get().updateZoneSettings(contentId, source, blockIndex, lastScrollIndex)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe(NoopCompletionAction, ErrorConsumer())
    }

    override fun onPollOptionVoted(poll: Poll, pollOption: PollOption, isVoted: Boolean) {
        // Reports the vote for the current zone in the same fire-and-forget way. The list is not
        // rebuilt here.
        _UseCaseFactory.get().sendReport(
                poll.pollId,
                pollOption.optionId,
                isVoted,
                viewState.zoneId
        ).subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe(EmptyCompletionAction, ErrorConsumer())
    }

    private fun updateTheme() {
        // Pushes the resolved theme only once both themes and themeConfig are known. It runs on
        // attach and after each distinct value of either theme stream.
        viewState.themes?.let { themes ->
            viewState.themeConfig?.let {
                view?.setZoneData(themes.getTheme(it.theme))
            }
        }
    }

    private fun observeBlockZones() {
        blockZonesDisposable?.dispose()
        blockZonesDisposable = _UseCaseFactory.get().observeAllPublishers()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .map {
                    // Only the first publisher list can trigger a full build. Later lists just
                    // replace the set, which takes effect at the next applyPollSettings call.
                    val shouldPollSetting = viewState.selectedPollIds == null
                    // The set holds the ids of the emitted publishers. applyPollSettings hides
                    // every poll whose publisherId is in it.
                    viewState.selectedPollIds = it.mapTo(mutableListOf()) {
                        it.id
                    }.toSet()
                    shouldPollSetting && applyPollSettings()
                }
                .subscribeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) {
                        logItemResult("observeBlockZones")
                    }
                }, ErrorConsumer())
    }

    private fun observeNewThemeConfig() {
        themeConfigDisposable?.dispose()
        // On an error the stream falls back to a single NewThemeConfig(null) and completes, so the
        // tab still receives a config instead of the stream ending in an error.
        themeConfigDisposable = _UseCaseFactory.get().observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(ThemeConfigFallbackMapper)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter {
                    // Configs equal to the stored one are dropped, so a repeated value triggers
                    // neither a rebuild nor updateTheme.
                    it != viewState.themeConfig
                }
                .map {
                    // For the first value the items are not re-resolved. Later values re-resolve
                    // the existing items with the new theme.
                    val initialData = viewState.themeConfig == null
                    viewState.themeConfig = it
                    val shouldApplyTheme = !initialData && applyThemeToItems()
                    // Example: attachView sets isLoaded to true, then onScreenSelected sets it to
                    // false but loadPolls returns because themes is null. When the first themes
                    // value arrives, loadPolls runs again, yet it still returns unless themeConfig
                    // is set as well. So whichever theme source arrives second actually requests
                    // page one.
                    val shouldReloadContent = initialData && !viewState.isLoaded
                    if (shouldReloadContent) {
                        loadPolls(false)
                    }
                    shouldApplyTheme
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) {
                        logItemResult("observeNewThemeConfig")
                    }
                    updateTheme()
                }, ErrorConsumer())
    }

    private fun observeLayoutConfig() {
        layoutConfigDisposable?.dispose()
        // Unlike the theme streams, this one has no error fallback, so an error reaches
        // ErrorConsumer and ends it.
        layoutConfigDisposable = _UseCaseFactory.get().observeConfig(LayoutConfig::class.java)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter {
                    // This is an identity check, so a new LayoutConfig instance passes even if it
                    // equals the stored one.
                    it !== viewState.layoutConfig
                }
                .map {
                    // The first layout config may complete the prerequisites of the full build.
                    // Later ones only rebuild the existing poll items with the new layout.
                    val shouldPollSetting = viewState.layoutConfig == null
                    viewState.layoutConfig = it
                    if (shouldPollSetting) applyPollSettings() else applyLayoutToItems()
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) {
                        logItemResult("observeLayoutConfig")
                    }
                    // The view gets the stored layout config after every value that passed the
                    // filter, whether or not the items were rebuilt.
                    viewState.layoutConfig?.let {
                        view?.setLayoutConfig(it)
                    }
                }, ErrorConsumer())
    }

    private fun observeTextSize() {
        textSizeDisposable?.dispose()
        textSizeDisposable = _UseCaseFactory.get().observeConfig(TextSizeConfig::class.java)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .subscribe({
                    // The value is only stored. A new text size neither rebuilds the items nor
                    // reaches the view here.
                    viewState.textSizeConfig = it
                }, ErrorConsumer())
    }

    private fun observeSetting() {
        settingDisposable?.dispose()
        settingDisposable = _UseCaseFactory.get().getSetting(false)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .map {
                    // Only a change in titleSizeLayoutSetting counts as a layout change. Other
                    // setting changes are stored without a rebuild.
                    val layoutChanged = it.titleSizeLayoutSetting != viewState.setting?.titleSizeLayoutSetting
                    val shouldPollSetting = viewState.setting == null
                    // The setting is stored before the result is computed because both builders
                    // read viewState.setting. The first setting runs the full build. A later one
                    // rebuilds only on a layout change, and short-circuiting keeps it to at most
                    // one builder call.
                    viewState.setting = it
                    (shouldPollSetting && applyPollSettings()) || !shouldPollSetting && layoutChanged && applyLayoutToItems()
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) {
                        logItemResult("getSetting")
                    }
                }, ErrorConsumer())
    }

    private fun observeThemes() {
        themesDisposable?.dispose()
        themesDisposable = _UseCaseFactory.get().getThemes(false)
                .onErrorResumeNext(ThemesFallbackMapper)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter {
                    // Theme sets equal to the stored one are dropped.
                    it != viewState.themes
                }
                .map {
                    // The same rule as the theme config stream applies: the first value may start
                    // the skipped first-page load, and later values re-resolve the items.
                    val initialData = viewState.themes == null
                    viewState.themes = it
                    val shouldApplyTheme = !initialData && applyThemeToItems()
                    val shouldReloadContent = initialData && !viewState.isLoaded
                    if (shouldReloadContent) {
                        loadPolls(false)
                    }
                    shouldApplyTheme
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) {
                        logItemResult("getThemes")
                    }
                    updateTheme()
                }, ErrorConsumer())
    }

    private fun observeVotePollEvent() {
        votePollDisposable?.dispose()
        votePollDisposable = _UseCaseFactory.get().observeVotePollEvents()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .map {
                    // Events whose poll or option is not in viewState.polls give false. A match
                    // updates that poll's vote content, passing isReloading, and then rebuilds
                    // every poll item.
                    val result = viewState.polls.firstOrNull { item ->
                        item.pollId == it.pollId
                    }?.let { poll ->
                        poll.options.firstOrNull { option ->
                            option.optionId == it.optionId
                        }?.let { pollOption ->
                            poll.updateVoteContent(pollOption, it.isVote, viewState.isReloading)
                            // The rebuild's result, not anything from updateVoteContent, decides
                            // whether the view gets new items.
                            applyPollSettings()
                        }
                    }
                    result == true
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) {
                        logItemResult("observeVotePollEvent")
                    }
                }, ErrorConsumer())
    }

    private fun observeUser() {
        userDisposable?.dispose()
        userDisposable = _UseCaseFactory.get().observeCurrentUser()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter {
                    // it.value is the user and may be null. Events with an equal user are dropped.
                    it.value != viewState.user
                }
                .map {
                    val logged = isLoggedIn(it.value)
                    // Content changes only when the logged-in state flips, e.g. from null to a
                    // logged-in user. The new user is stored either way, before the early return.
                    val updateContent = logged != isLoggedIn(viewState.user)
                    viewState.user = it.value
                    if (!updateContent || viewState.polls.isEmpty()) {
                        return@map false
                    }
                    // On login, statuses for every loaded poll are requested. That request's own
                    // stream rebuilds if any selection changed, so this step returns false.
                    if (isLoggedIn(it.value)) {
                        viewState.polls.mapTo(mutableListOf()) {
                            it.pollId
                        }.also {
                            fetchPollsStatus(it)
                        }
                        false
                    } else {
                        // On logout, every vote mark is cleared locally and the list is rebuilt at
                        // once, with no request.
                        viewState.polls.forEach { poll ->
                            poll.isVoted = false
                            poll.options.forEach { option ->
                                option.isSelected = false
                            }
                        }
                        applyPollSettings()
                    }
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) {
                        logItemResult("observeUser")
                    }
                }, ErrorConsumer())
    }

    private fun logItemResult(api: String) {
        // When takePending gives null the view is left alone. The api tag only labels the debug
        // log line.
        val newItems = adapter.takePending()
        Timber.d("showItemResult $api ${newItems?.map { it.javaClass.simpleName }}")
        newItems?.let {
            view?.setItems(it)
        }
    }

    private fun hasShimmerItem(): Boolean {
        // True when any current item is a PollItemBase. The loaders use it to choose between a
        // placeholder list and a footer or empty view.
        return viewState.items.orEmpty().any {
            it is PollItemBase
        }
    }

    private fun refreshItems() {
        contentDisposable?.dispose()
        val callable = Callable<Boolean> {
            // A null result from the builder leaves the items unchanged and sends nothing to the
            // view.
            val items = _ItemBuilder.get().createPlaceholderItems(
                    viewState.items,
                    getZoneData()
            )

            if (items != null) {
                viewState.items = items
                adapter.setPending(items)
                true
            } else {
                false
            }
        }
        // Each item job runs its callable on the worker scheduler, like the map steps, and reports
        // on the computation scheduler. Disposing contentDisposable first means only the latest
        // job reaches the view.
        contentDisposable = _UseCaseFactory.get().executeAsync(callable)
                .subscribeOn(_WorkerScheduler)
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) {
                        logItemResult("showShimmerAsync")
                    }
                }, ErrorConsumer())
    }

    private fun loadMoreItems() {
        contentDisposable?.dispose()
        val callable = Callable<Boolean> {
            // With no list yet, nothing changes and nothing is reported. Otherwise a footer item
            // is appended.
            viewState.items?.let {
                _ItemBuilder.get().appendFooterItem(
                        it,
                        getZoneData()
                ).also {
                    viewState.items = it
                    adapter.setPending(it)
                }
                true
            } ?: false
        }
        contentDisposable = _UseCaseFactory.get().executeAsync(callable)
                .subscribeOn(_WorkerScheduler)
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) {
                        logItemResult("showLoadingAsync")
                    }
                }, ErrorConsumer())
    }

    private fun hideLoading() {
        contentDisposable?.dispose()
        val callable = Callable<Boolean> {
            viewState.items?.let {
                // A null result from removeFooterItems, or having no list, leaves the items
                // unchanged and returns false.
                _ItemBuilder.get().removeFooterItems(it)?.let {
                    viewState.items = it
                    adapter.setPending(it)
                    true
                } ?: false
            } ?: false
        }
        contentDisposable = _UseCaseFactory.get().executeAsync(callable)
                .subscribeOn(_WorkerScheduler)
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) {
                        logItemResult("hideLoadingAsync")
                    }
                }, ErrorConsumer())
    }

    private fun showEmpty() {
        contentDisposable?.dispose()
        val callable = Callable<Unit> {
            // The whole list is replaced with the no-polls items, which are always reported to the
            // view.
            _ItemBuilder.get().createNoPollsItems(
                    getZoneData()
            ).also {
                viewState.items = it
                adapter.setPending(it)
            }
        }
        contentDisposable = _UseCaseFactory.get().executeAsync(callable)
                .subscribeOn(_WorkerScheduler)
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    logItemResult("showEmptyAsync")
                }, ErrorConsumer())
    }

    private fun showError() {
        contentDisposable?.dispose()
        val callable = Callable<Unit> {
            // The whole list is replaced with the items from createLoadingItems, which are always
            // reported to the view.
            _ItemBuilder.get().createLoadingItems()
                    .also {
                        viewState.items = it
                        adapter.setPending(it)
                    }
        }
        contentDisposable = _UseCaseFactory.get().executeAsync(callable)
                .subscribeOn(_WorkerScheduler)
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    logItemResult("showErrorAsync")
                }, ErrorConsumer())
    }

    private fun loadPolls(isRefresh: Boolean) {
        // && binds tighter than ||, so a non-refresh call is skipped once any page has loaded, and
        // every call is skipped until both themes and themeConfig exist. Example: onScreenSelected
        // after page one returns here, while onResume reloads from offset 0.
        if (!isRefresh && viewState.pageIndex > 0 || viewState.themes == null || viewState.themeConfig == null) {
            return
        }
        // When no PollItemBase is on screen, placeholder items are shown while page one loads.
        val showLoadingEnabled = !hasShimmerItem()
        if (showLoadingEnabled) {
            refreshItems()
        }
        // setRefreshState is wrapped to run on the UI scheduler because loadPolls is also called
        // from map steps on the worker scheduler.
        _UseCaseFactory.get().executeAsync(Callable<Unit?> { view?.setRefreshState(true, showLoadingEnabled) })
                .subscribeOn(_SchedulerFactory.get().uiScheduler())
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe()
        pollsDisposable?.dispose()
        // Always asks from offset 0. A newer page request disposes an older one that is still
        // pending.
        pollsDisposable = _UseCaseFactory.get().getPolls(
                viewState.zoneId,
                0,
                pageSize
        ).subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .map(PollPageMapper(true))
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    // hasMore means the mapper rebuilt the items, which are then handed to the
                    // view.
                    if (it.hasMore) {
                        logItemResult("reloadPolls")
                    }
                    // More pages are wanted while the loaded pages stay below getMaxPolls and this
                    // page was not empty. For example, with a limit of 100, after page one 1 × 40
                    // < 100 holds.
                    val shouldLoadMore = viewState.pageIndex * pageSize < viewState.setting?.zoneSetting.getMaxPolls() && it.hasItems
                    when {
                        // With fewer than 5 items, the next page is fetched automatically if
                        // allowed. Otherwise the no-polls list is shown when no PollItemBase
                        // remains, or else only the footer is dropped.
                        it.isEmptyResult -> when {
                            shouldLoadMore -> {
                                loadMorePolls(isRefresh) // auto load more if missing items
                            }
                            !hasShimmerItem() -> {
                                showEmpty()
                            }
                            else -> {
                                hideLoading()
                                view?.setLoadingState(false, isRefresh)
                            }
                        }
                        else -> {
                            view?.setLoadingState(shouldLoadMore, isRefresh)
                        }
                    }
                }, object : ErrorConsumer() {
                    override fun accept(t: Throwable) {
                        super.accept(t)
                        // A failed first page replaces the whole list through showError. A failed
                        // later page, in loadMorePolls, only drops the footer.
                        showError()
                        view?.setLoadingState(true, true)
                    }
                })
    }

    /**
     * Can call itself through the auto-load branch while fewer than 5 items are shown. The chain
     * stops when pageIndex × 40 reaches getMaxPolls or a page comes back empty. With a limit of
     * 100, offsets 40 and 80 follow page one, then 3 × 40 = 120 stops it.
     */
    private fun loadMorePolls(isRefresh: Boolean) {
        val showLoadingEnabled = !hasShimmerItem()
        // With no PollItemBase shown yet, placeholders appear. Otherwise a footer item is appended
        // to the existing list.
        if (showLoadingEnabled) {
            refreshItems()
        } else {
            loadMoreItems()
        }
        view?.setRefreshState(false, showLoadingEnabled)
        pollsDisposable?.dispose()
        // The offset is pageIndex × pageSize, so right after page one (pageIndex 1) this asks for
        // polls 40 to 79.
        pollsDisposable = _UseCaseFactory.get().getPolls(
                viewState.zoneId,
                viewState.pageIndex * pageSize,
                pageSize
        ).subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .map(PollPageMapper(false))
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it.hasMore) {
                        logItemResult("loadMorePolls")
                    }
                    val shouldLoadMore = viewState.pageIndex * pageSize < viewState.setting?.zoneSetting.getMaxPolls() && it.hasItems
                    when {
                        it.isEmptyResult -> when {
                            shouldLoadMore -> {
                                loadMorePolls(isRefresh) // auto load more if missing items
                            }
                            !hasShimmerItem() -> {
                                showEmpty()
                            }
                            else -> {
                                hideLoading()
                                view?.setLoadingState(false, isRefresh)
                            }
                        }
                        else -> {
                            view?.setLoadingState(shouldLoadMore, isRefresh)
                        }
                    }
                }, object : ErrorConsumer() {
                    override fun accept(t: Throwable) {
                        super.accept(t)
                        // The polls already shown are kept. Only the footer is removed.
                        hideLoading()
                        view?.setLoadingState(true, false)
                    }
                })
    }

    /**
     * Runs on the worker scheduler and is the only place where pageIndex and the list of held
     * polls change with a fetched page.
     */
    private inner class PollPageMapper(val loadFirstPage: Boolean) : Function<List<Poll>, PollPage> {
        override fun apply(it: List<Poll>): PollPage {
            val page: List<Poll>
            if (loadFirstPage) {
                // The first page resets paging: pageIndex becomes 1 and all earlier polls are
                // dropped.
                viewState.pageIndex = 1
                viewState.polls.clear()
                page = it
            } else {
                // Later pages advance pageIndex and skip polls already held (by equals), so
                // overlapping pages do not add duplicates.
                viewState.pageIndex++
                page = it.filter { poll ->
                    !viewState.polls.contains(poll)
                }
            }
            // Statuses are requested only for the polls this page adds.
            page.mapTo(mutableListOf()) {
                it.pollId
            }.also {
                fetchPollsStatus(it)
            }
            viewState.polls.addAll(page)
            val hasMore = applyPollSettings()
            // hasResult looks at the raw page before de-duplication, so a page made only of polls
            // already held still counts as non-empty and keeps auto-loading possible.
            val hasResult = it.isNotEmpty()
            // Uses the size of the rebuilt item list, e.g. 3 items gives true.
            val missCount = viewState.items.orEmpty().size < 5
            return PollPage(hasMore, hasResult, missCount)
        }
    }

    private inner class PollPage(
        val hasMore: Boolean, // the items were rebuilt
        val hasItems: Boolean, // the fetched page was not empty
        val isEmptyResult: Boolean // fewer than 5 items are shown
    )

    private fun applyThemeToItems(): Boolean {
        /**
         * Returns false when themes, themeConfig or items is missing, otherwise true after
         * re-resolving the items with the selected theme.
         */
        return viewState.themes?.let { themes ->
            viewState.themeConfig?.let { config ->
                viewState.items?.let {
                    _ItemBuilder.get().resolveItems(
                            it,
                            themes.getTheme(config.theme)
                    ).also {
                        viewState.items = it
                        adapter.setPending(it)
                    }
                    true
                } ?: false
            } ?: false
        } ?: false
    }

    private fun applyLayoutToItems(): Boolean {
        // Returns false when a prerequisite is missing or rebuildPollItems returns null. In that
        // case the items stay as they were.
        return viewState.layoutConfig?.let { layoutConfig ->
            viewState.setting?.let { setting ->
                viewState.items?.let {
                    _ItemBuilder.get().rebuildPollItems(
                            it,
                            getZoneData(),
                            layoutConfig,
                            setting,
                            viewState.user
                    )?.also {
                        viewState.items = it
                        adapter.setPending(it)
                    } != null
                } ?: false
            } ?: false
        } ?: false
    }

    private fun applyPollSettings(): Boolean {
        // The full build needs layoutConfig, setting and the publisher set. That is why each of
        // those streams calls it on its first value: whichever arrives last performs the first
        // build. It returns true whenever all three exist, even with no polls.
        return viewState.layoutConfig?.let { layoutConfig ->
            viewState.setting?.let { setting ->
                viewState.selectedPollIds?.let {
                    val polls = viewState.polls
                    // Polls with a null publisherId are always kept. Others are dropped when their
                    // publisherId is in the publisher set.
                    _ItemBuilder.get().buildPollItems(
                            getZoneData(),
                            layoutConfig,
                            setting,
                            polls.filter { poll ->
                                (poll.publisherId == null || !it.contains(poll.publisherId))
                            },
                            viewState.user
                    ).also {
                        viewState.items = it
                        adapter.setPending(it)
                    }
                    // justSelectedOption is cleared on every poll, hidden ones included, after the
                    // build, so it affects only this one build.
                    polls.forEach {
                        it.justSelectedOption = null
                    }
                    true
                } ?: false
            } ?: false
        } ?: false
    }

    private fun fetchPollsStatus(listIds: List<String>) {
        // An empty id list sends no request. Otherwise the ids go as one comma-joined string, e.g.
        // ["a", "b"] becomes "a,b".
        if (listIds.isEmpty()) {
            return
        }
        // each page's request is kept: the next page's request must not cancel one still running
        pollsStatusDisposable.add(_UseCaseFactory.get().getPollStatuses(listIds.joinToString(","))
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .map {
                    // Only flips of an option's isSelected count. The items are rebuilt only if at
                    // least one flipped.
                    var hasChanged = false
                    it.forEach {
                        // Statuses for polls that are not held are ignored.
                        val poll = viewState.polls.firstOrNull { item ->
                            item.pollId == it.pollId
                        }
                        poll?.apply {
                            var contentChanged = false
                            // Options without a matching status keep their isSelected value but
                            // still count toward voted.
                            options.forEach { option ->
                                it.options.firstOrNull { optionStatus ->
                                    optionStatus.optionId == option.optionId
                                }?.let { optionStatus ->
                                    if (option.isSelected != optionStatus.voted) {
                                        option.isSelected = optionStatus.voted
                                        hasChanged = true
                                    }
                                }
                                if (option.isSelected) {
                                    contentChanged = true
                                }
                            }
                            // voted ends true when any option is selected after the update. For
                            // example, a status marking o1 as voted sets o1.isSelected to true and
                            // then voted to true.
                            voted = contentChanged
                        }
                    }
                    hasChanged && applyPollSettings()
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) {
                        logItemResult("getPollsStatus")
                    }
                }, ErrorConsumer()))
    }
}
