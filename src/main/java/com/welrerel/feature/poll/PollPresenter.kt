/*
 * Drives the poll screen from a cached PollState. attachView replays any list already built, opens
 * streams for theme, user, settings, vote events and sent comments, and calls load() only when no
 * poll is cached. load() fetches the poll, marks the reader's chosen options from its statuses,
 * then requests the first comment page; loadMore() pages further through loadComments. Every
 * change ends in showItems, which rebuilds the list from whatever parts of the state are present.
 * The per-attach streams end in detachView, while the load and comment requests live until
 * onDestroy.
 */
package com.welrerel.feature.poll

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.data.ContentCache
import com.welrerel.data.ContentTypeResolver
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.zonecontenttab.event.PollOptionSelection
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.PollOption
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.PlaceHolderSetting
import com.welrerel.repository.model.setting.ReportSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.theme.Themes
import dagger.Lazy
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action

/**
 * The single poll: loads the poll the screen names and its comments, votes, and keeps the list in
 * step with the user, the settings and the theme. Comments are paged by the comment setting's
 * page size.
 */
class PollPresenter(
        private val contentService: Lazy<ContentService>,
        private val schedulerFactory: Lazy<SchedulerFactory>,
        private val dataCache: Lazy<ContentCache>,
        private val itemBuilder: Lazy<PollListBuilder>
) : BasePresenter<PollContract.PollContractView, PollState>(), PollContract.PollContractPresenter {

    /**
     * Holds only the streams opened in attachView. It is replaced on every attach because a
     * disposed CompositeDisposable disposes anything added to it afterwards.
     */
    private var disposables = CompositeDisposable()
    /**
     * Kept apart from disposables so a load or comment request survives detach and can still fill
     * viewState; both are disposed only in onDestroy.
     */
    private var loadDisposable: Disposable? = null
    private var commentsDisposable: Disposable? = null
    /**
     * Index of the next comment page to request, and whether the last page came back full;
     * loadComments(true) resets both.
     */
    private var page = 0
    private var hasMore = true

    /**
     * Fixed request size: page 2 asks for offset 80, count 40.
     */
    private val pageSize: Int = 40

    override fun attachView(view: PollContract.PollContractView) {
        super.attachView(view)
        // Shows the cached list before any stream emits, so a reattached view is not blank while
        // data comes back.
        viewState.items?.let { view.setItems(it) }
        val io = schedulerFactory.get().ioScheduler()
        val ui = schedulerFactory.get().uiScheduler()
        // Disposes the previous attach's streams, if any, so a second attach does not double every
        // update.
        disposables.dispose()
        // Failures of the theme config and theme list resume with NewThemeConfig(null) and
        // Themes(null, null), so those two streams emit a value instead of ending in an error. The
        // other four streams report errors to ErrorConsumer.
        disposables = CompositeDisposable(
                contentService.get().observeConfig(NewThemeConfig::class.java)
                        .onErrorResumeNext(Observable.just(NewThemeConfig(null)))
                        .subscribeOn(io).observeOn(ui)
                        .subscribe({
                            viewState.newThemeConfig = it
                            showTheme()
                        }, ErrorConsumer()),
                contentService.get().getThemes(false)
                        .onErrorResumeNext(Single.just(Themes(null, null)))
                        .subscribeOn(io).observeOn(ui)
                        .subscribe({
                            viewState.themes = it
                            showTheme()
                        }, ErrorConsumer()),
                contentService.get().observeCurrentUser()
                        .subscribeOn(io).observeOn(ui)
                        .subscribe({ optional ->
                            viewState.user = optional.value
                            optional.value?.let { this.view?.setUser(it) }
                            showItems()
                        }, ErrorConsumer()),
                contentService.get().getSetting(false)
                        .subscribeOn(io).observeOn(ui)
                        .subscribe({
                            viewState.setting = it
                            this.view?.setCommentSetting(it.commentSetting)
                            this.view?.setPlaceHolderSetting(it.placeHolderSetting)
                            showItems()
                        }, ErrorConsumer()),
                contentService.get().observeVotePollEvents()
                        .subscribeOn(io).observeOn(ui)
                        .subscribe({ event ->
                            val poll = viewState.poll ?: return@subscribe
                            // Drops events that arrive before the poll has loaded, that belong to
                            // another poll, or that name an option this poll lacks. Otherwise the
                            // cached poll is changed in place and the list is rebuilt.
                            if (poll.pollId != event.pollId) return@subscribe
                            val option = poll.options.firstOrNull { it.optionId == event.optionId } ?: return@subscribe
                            poll.updateVoteContent(option, event.isVote, true)
                            showItems()
                        }, ErrorConsumer()),
                contentService.get().observeSendCommentEvents()
                        .subscribeOn(io).observeOn(ui)
                        .filter { it.comment.objectId == viewState.poll?.pollId }
                        .subscribe({ loadComments(true) }, ErrorConsumer()))
        // Only an attach with no cached poll loads. A failed load leaves poll null, so the next
        // attach tries again, while later attaches after a success reuse the cached poll and
        // comments.
        if (viewState.poll == null) load()
    }

    override fun detachView() {
        // Stops only the per-attach streams; in-flight load and comment requests keep writing to
        // viewState for the next attach.
        disposables.dispose()
        super.detachView()
    }

    override fun onDestroy() {
        super.onDestroy()
        loadDisposable?.dispose()
        commentsDisposable?.dispose()
    }

    private fun showTheme() {
        // The view gets a theme only once the themes are known and one matches the config; the
        // list is rebuilt either way.
        getThemeSettingOrNull()?.let { view?.setThemeSetting(it) }
        showItems()
    }

    private fun getThemeSettingOrNull(): ThemeConfig2? =
            viewState.themes?.getTheme(viewState.newThemeConfig.theme)

    // the list is rebuilt from the poll and its comments as they are known
    private fun showItems() {
        // Nothing is shown until a poll is loaded. The header is always prepended to the previous
        // list, and comment rows are added only after a comment page has arrived, so a fresh load
        // fills the list in two steps.
        val poll = viewState.poll ?: return
        var items = itemBuilder.get().prependPollHeader(viewState.items, getThemeSettingOrNull(), viewState.layoutConfig,
                viewState.textSizeLayoutSetting, poll, viewState.user)
        viewState.comments?.let {
            items = itemBuilder.get().buildPollItems(items, getThemeSettingOrNull(), viewState.setting, poll, it, emptyList(),
                    viewState.user, viewState.commentPresenter, viewState.adsEnabled)
        }
        viewState.items = items
        view?.setItems(items)
    }

    override fun load() {
        // A new load cancels one already in flight, so a refresh during loading yields a single
        // result.
        loadDisposable?.dispose()
        viewState.loading = true
        view?.setLoading(true)
        // Statuses for other polls are filtered out. Each option whose id appears in a status
        // takes that status's voted flag as isSelected, and options with no status keep their
        // flag. If the status call fails, onErrorReturnItem passes the poll through unmarked, so
        // only a failed getPoll reaches the error branch.
        loadDisposable = contentService.get().getPoll(viewState.screen.pollId)
                // the signed-in reader's vote, as the zone's poll list reads it; clone() counts the chosen options again
                .flatMap { poll -> contentService.get().getPollStatuses(poll.pollId).map { statuses ->
                    statuses.filter { it.pollId == poll.pollId }.forEach { status -> poll.options.forEach { option ->
                        status.options.firstOrNull { it.optionId == option.optionId }?.let { option.isSelected = it.voted } } }
                    poll.clone()
                }.onErrorReturnItem(poll) }
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe({ poll ->
                    viewState.loading = false
                    viewState.poll = poll
                    view?.setLoading(false)
                    view?.setRefreshing(false)
                    view?.setPoll(poll)
                    showItems()
                    // Comments restart from page 0 on every successful load, including a refresh.
                    loadComments(true)
                }, { error ->
                    viewState.loading = false
                    view?.setLoading(false)
                    view?.setRefreshing(false)
                    view?.showMessage(error.message ?: "")
                })
    }

    override fun refresh() {
        view?.setRefreshing(true)
        load()
    }

    override fun loadMore() {
        // Pages further only while the last page was full and no comment request is live; a null
        // or disposed subscription counts as idle.
        if (hasMore && commentsDisposable?.isDisposed != false) loadComments(false)
    }

    private fun loadComments(first: Boolean) {
        val poll = viewState.poll ?: return
        if (first) {
            page = 0
            hasMore = true
        }
        // Disposing the previous request keeps a stale page from landing after a newer one, such
        // as the first-page reload a sent comment triggers.
        commentsDisposable?.dispose()
        commentsDisposable = contentService.get().getComments(poll.pollId, page * pageSize, pageSize, ContentTypeResolver.ContentType.POLL)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe({ comments: List<Comment> ->
                    val known = if (first) emptyList() else viewState.comments.orEmpty()
                    // A first page replaces the list. Later pages append only comments whose
                    // commentId is not yet known, so a row that shifts between pages appears once.
                    viewState.comments = known + comments.filter { c -> known.none { it.commentId == c.commentId } }
                    // A short page ends paging: 40 of 40 keeps hasMore true, while 39 sets it
                    // false. page advances only on success, so a failed request repeats at the
                    // same offset.
                    hasMore = comments.size >= pageSize
                    page++
                    showItems()
                }, ErrorConsumer())
    }

    override fun onZoneSelected(selection: PollOptionSelection) {
        viewState.zoneContentItem = selection
    }

    override fun vote(poll: Poll, pollOption: PollOption, isSelected: Boolean) {
        // Sends the vote without touching the cached poll. The list changes only when a matching
        // event arrives on the vote stream opened in attachView.
        contentService.get().votePoll(poll.pollId, pollOption.optionId, isSelected, "poll")
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe(Action {}, ErrorConsumer())
    }

    override fun openPoll(contentId: String) {
        viewState.seenIds.add(contentId)
    }

    override fun reportClick(contentId: String, content: Content, source: String, strategy: Int, streamPosition: Int?) {
        contentService.get().saveLayoutConfig(contentId, source, viewState.layoutConfig, strategy, streamPosition)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe(Action {}, ErrorConsumer())
    }

    override fun openLink(deeplink: String, contentId: String) {
        viewState.seenIds.add(contentId)
    }

    override fun getThemeConfig(): NewThemeConfig = viewState.newThemeConfig

    override fun getLayoutConfig(): LayoutConfig = viewState.layoutConfig

    /**
     * Defaults used when the state holds no value: MEDIUM text size here, ON preload below, and
     * fresh placeholder and report settings.
     */
    override fun getTextSizeConfig(): TextSizeConfig = viewState.textSizeConfig ?: TextSizeConfig.MEDIUM

    override fun getThemeSetting(): ThemeConfig2? = getThemeSettingOrNull()

    override fun getPreloadConfig(): PreloadConfig = viewState.preloadConfig ?: PreloadConfig.ON

    override fun getTextSizeLayoutSetting(): TextSizeLayoutSetting = viewState.textSizeLayoutSetting

    override fun getPlaceHolderSetting(): PlaceHolderSetting = viewState.setting?.placeHolderSetting ?: PlaceHolderSetting()

    override fun getReportSetting(): ReportSetting = viewState.setting?.reportSetting ?: ReportSetting()

    override fun getUser(): User? = viewState.user

    override fun updateBookmark(contentId: String, bookmarked: Boolean) {
        if (bookmarked) viewState.savedIds.add(contentId) else viewState.savedIds.remove(contentId)
    }

    override fun setExpanded(expanded: Boolean) {
        // Stored as adsEnabled, which showItems passes to buildPollItems, so the change shows on
        // the rebuild that follows.
        viewState.adsEnabled = expanded
        showItems()
    }

    override fun getIndex(): Int = viewState.selectedPosition

    /**
     * False before the poll loads and when no option is selected.
     */
    override fun isVoted(): Boolean = viewState.poll?.options?.any { it.isSelected } == true

    /**
     * Throws if called before a poll is loaded.
     */
    override fun getPoll2(): Poll = viewState.poll!!

    /**
     * Throws until onZoneSelected has stored a selection.
     */
    override fun getZoneFilter(): PollOptionSelection = viewState.zoneContentItem!!

}
