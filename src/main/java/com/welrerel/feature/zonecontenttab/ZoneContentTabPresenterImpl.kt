/*
 * Drives one zone's article list: once the setting, the themes and the layout config have arrived
 * through the base class's subscriptions, it asks for page 0 of the zone's contents with ads. It
 * keeps the contents and poll boxes loaded so far in memory, and rebuilds the whole item list
 * through ZoneContentBuilder after every page, theme, layout or vote change. Poll vote marks come
 * from a status request after each refresh and from the vote event stream; both change the Poll
 * objects held in boxes and then rebuild. Follows, votes and logs go to ContentService, while most
 * other hooks only store a value in the view state that a getter later returns.
 */
package com.welrerel.feature.zonecontenttab

import com.quadeno.zalo.zmediaplayer.PreloadManager
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.scheduling.runOnIo
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.feature.followpublisher.event.FollowPublisherAction
import com.welrerel.feature.zonecontenttab.event.ActionHolder
import com.welrerel.feature.zonecontenttab.event.AdFeedbackInfo
import com.welrerel.feature.zonecontenttab.event.ContentLabel
import com.welrerel.feature.zonecontenttab.event.PollOptionSelection
import com.welrerel.feature.zonecontenttab.item.AdsVideoItem
import com.welrerel.feature.zonecontenttab.item.NativeAdItem
import com.welrerel.feature.zonecontenttab.item.NativeAdItem2
import com.welrerel.feature.zonecontenttab.item.ZoneItem
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.MultiPoll
import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.PollOption
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.User
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.config.DevModeConfig
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.config.VideoAutoplayConfig
import com.welrerel.repository.model.log.LogVideo
import com.welrerel.repository.model.setting.NoConnectionSetting
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes
import dagger.Lazy
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable

/**
 * The presenter of one zone's article list (ZoneContentTabModule.providePresenter). It follows the settings, the
 * theme and the user's configs, loads the zone's contents page by page through ContentService.getContentsWithAds,
 * turns them into list items with ZoneContentBuilder and hands them to the view; follows, votes, the autoplay and
 * mute choices and the logs go back through ContentService.
 */
class ZoneContentTabPresenterImpl(
        useCaseFactory: Lazy<ContentService>,
        schedulerFactory: Lazy<SchedulerFactory>,
        private val itemBuilder: Lazy<ZoneContentBuilder>,
        private val preloadManager: Lazy<PreloadManager>
) : ZoneListPresenter<ZoneContentTabContract.ZoneContentTabView, ZoneContentTabViewState>(useCaseFactory, schedulerFactory),
        ZoneContentTabContract.ZoneContentTabPresenter {

    /**
     * Every content loaded so far, in page order; a refresh replaces it and a later page appends
     * to it, and rebuildItems numbers the entries by their index.
     */
    private var contents: List<Any> = emptyList()
    /**
     * The non-article blocks that came with each page, taken from the second half of the load
     * result; polls are found by filtering the MultiPoll entries here.
     */
    private var boxes: List<Any> = emptyList()
    /**
     * True between onAppResume and onAppPause; it decides whether a pause writes the session log.
     */
    private var visible = false
    private var playbackEnabled = true
    private var preloadEnabled = true
    private var muted = true
    /**
     * Null means no choice has been made yet; isAutoPlayEnabled returns it unchanged.
     */
    private var autoPlay: Boolean? = null
    /**
     * Start of the current foreground stretch; onAppResume resets it only when the tab was not
     * already visible, so repeated resumes keep the first start.
     */
    private var sessionStart = System.currentTimeMillis()

    /**
     * Replays what the view state already holds before subscribing, so a reattached view shows the
     * last user, layout, theme and items at once; super.attachView then opens the subscriptions,
     * whose first values may rebuild the items again.
     */
    override fun attachView(view: ZoneContentTabContract.ZoneContentTabView) {
        viewState.user?.let { view.showUser(it) }
        viewState.layoutConfig?.let { view.showLayoutConfig(it) }
        currentTheme()?.let { view.showState(it) }
        viewState.items?.let { view.showItems(it, viewState.isHasMore) }
        super.attachView(view)
    }

    /**
     * Adds two streams to the base class's subscriptions: the dev mode config, which is stored for
     * the next rebuild, and the poll vote events.
     */
    override fun followMore(service: ContentService, io: Scheduler, main: Scheduler): List<Disposable> =
            listOf(follow(service.observeConfig(DevModeConfig::class.java), io, main) { viewState.devModeConfig = it },
                    // a vote given here or on the poll's page marks the zone's poll
                    follow(service.observeVotePollEvents(), io, main) { event ->
                        val poll = polls().firstOrNull { it.pollId == event.pollId } ?: return@follow
                        // An event whose poll is not among the loaded boxes returns early, and one
                        // whose option is unknown changes nothing; neither case rebuilds.
                        poll.options.firstOrNull { it.optionId == event.optionId }?.let {
                            poll.updateVoteContent(it, event.isVote, true)
                            rebuildItems()
                        }
                    })

    /**
     * Flattens every MultiPoll in boxes into its polls; these are the same Poll objects the
     * builder reads, so changing them changes what the next rebuild shows.
     */
    private fun polls() = boxes.filterIsInstance<MultiPoll>().flatMap { it.polls }

    /** The reader's votes on the zone's polls, marked on them. */
    private fun loadPollStatuses() {
        // The poll list is taken now, and statuses are matched against this snapshot rather than
        // against polls that later pages add.
        val polls = polls()
        if (polls.isEmpty()) return
        // The ids are joined with commas, so polls p1 and p2 are sent as "p1,p2".
        follow(useCaseFactory.get().getPollStatuses(polls.joinToString(",") { it.pollId }).toObservable(),
                schedulerFactory.get().ioScheduler(), schedulerFactory.get().computationScheduler()) { statuses ->
            for (status in statuses) {
                val poll = polls.firstOrNull { it.pollId == status.pollId } ?: continue
                // An option is marked only if its status entry says voted, and options missing
                // from the status are cleared, so this overwrites any earlier local marks.
                poll.options.forEach { option -> option.isSelected = status.options.any { it.optionId == option.optionId && it.voted } }
                poll.numSelectedOptions = poll.options.count { it.isSelected }
                // For example, two voted options give numSelectedOptions 2 and isVoted true, while
                // none gives 0 and false.
                poll.isVoted = poll.numSelectedOptions > 0
            }
            rebuildItems()
        }
    }

    /**
     * The setting is one of the three values that loadIfReady waits for.
     */
    override fun onSetting(setting: Setting) {
        viewState.setting = setting
        loadIfReady()
    }

    override fun onThemes(themes: Themes) {
        viewState.themes = themes
        showTheme()
    }

    override fun onThemeConfig(config: NewThemeConfig) {
        viewState.newThemeConfig = config
        showTheme()
    }

    override fun onLayoutConfig(config: LayoutConfig) {
        // This is false for the first config, which can then only start the first load; a later,
        // different config rebuilds the loaded contents in the new layout without a new request.
        val changed = viewState.layoutConfig != null && viewState.layoutConfig != config
        viewState.layoutConfig = config
        view?.showLayoutConfig(config)
        if (changed) rebuildItems() else loadIfReady()
    }

    override fun onTextSizeConfig(config: TextSizeConfig) {
        viewState.textSizeConfig = config
        // The view receives the enum's ordinal, so the declaration order of TextSizeConfig
        // matters.
        view?.setTextSize(config.ordinal)
    }

    override fun onPreloadConfig(config: PreloadConfig) {
        // Stored only; statePreloadConfig hands it to the base getter, which defaults to ON.
        viewState.preloadConfig = config
    }

    override fun onAutoplayConfig(config: VideoAutoplayConfig) {
        viewState.videoAutoplayConfig = config
    }

    override fun onUser(user: User) {
        // Only a sign-in or a sign-out fetches the vote statuses again, since the marks follow the
        // user; other user updates only refresh the view.
        val loginChanged = isLoggedIn(viewState.user) != isLoggedIn(user)
        viewState.user = user
        view?.showUser(user)
        if (loginChanged) loadPollStatuses()
    }

    /**
     * Null until the themes arrive; a missing theme config passes a null theme name to getTheme.
     */
    private fun currentTheme(): ThemeConfig2? = viewState.themes?.getTheme(viewState.newThemeConfig?.theme)

    private fun showTheme() {
        // Without a theme nothing is shown; once items exist, a theme change rebuilds them, and
        // otherwise it may start the first load.
        val theme = currentTheme() ?: return
        view?.showState(theme)
        if (viewState.items != null) rebuildItems() else loadIfReady()
    }

    /** The first page is asked for once the setting, the theme and the layout are known. */
    private fun loadIfReady() {
        // Blocks a second first-page request: null items mean nothing has been built yet, and
        // isLoading covers a request still in flight.
        if (viewState.items == null && !viewState.isLoading && viewState.setting != null && viewState.themes != null &&
                viewState.layoutConfig != null) {
            load(true)
        }
    }

    /**
     * A refresh asks for page 0 and replaces everything; otherwise it asks for pageNumber + 1 and
     * appends the result.
     */
    private fun load(refresh: Boolean) {
        val zoneId = viewState.screen.zone.zoneId
        // For example, after page 2 with a page size of 20, loading more asks for offset 60 and 20
        // items.
        val page = if (refresh) 0 else viewState.pageNumber + 1
        viewState.isLoading = true
        if (refresh) {
            // A refresh over items already shown uses the pull indicator; a first load shows the
            // full loading view instead.
            view?.showRefreshing(viewState.items != null)
            if (viewState.items == null) view?.showLoading()
        } else {
            view?.setLoadingState(true, true)
        }
        // loadPage cancels any request still pending, so a refresh drops a running load-more and a
        // load-more drops a running refresh.
        loadPage(useCaseFactory.get().getContentsWithAds(zoneId, page * pageSize, pageSize, "", false),
                { result ->
                    viewState.isLoading = false
                    viewState.pageNumber = page
                    // A short page ends paging: for example, 13 items against a page size of 20
                    // set isHasMore to false, so loadMore stops.
                    viewState.isHasMore = result.first.size >= pageSize
                    viewState.lastUpdateTime = System.currentTimeMillis()
                    contents = (if (refresh) emptyList() else contents) + result.first
                    boxes = (if (refresh) emptyList() else boxes) + result.second
                    viewState.latestContents = if (refresh) result.first else (viewState.latestContents ?: emptyList()) + result.first
                    view?.hideLoading()
                    view?.showRefreshing(false)
                    view?.setLoadingState(false, false)
                    view?.hideNoConnection()
                    rebuildItems()
                    // Statuses are fetched only after a refresh, so polls that arrive with later
                    // pages are not marked here.
                    if (refresh) loadPollStatuses()
                }, { throwable ->
                    viewState.isLoading = false
                    view?.hideLoading()
                    view?.showRefreshing(false)
                    view?.setLoadingState(false, false)
                    // The empty error state appears only when nothing is on screen; otherwise the
                    // current items stay and only the error is shown.
                    if (viewState.items.isNullOrEmpty()) view?.showEmptyState(true, true)
                    view?.showError(throwable)
                })
    }

    private fun rebuildItems() {
        val setting = viewState.setting ?: return
        // Until both the setting and the layout are known, nothing is built and the view is left
        // unchanged.
        val layoutConfig = viewState.layoutConfig ?: return
        // arrangeItems lays out the articles and inserts the zone's ads (reusing the ad rows already loaded); the topic
        // page blocks ads through the screen's ninth flag
        val items = itemBuilder.get().arrangeItems(viewState.items.orEmpty().filter { it is NativeAdItem || it is NativeAdItem2 || it is AdsVideoItem },
                currentTheme(), layoutConfig, viewState.devModeConfig, setting,
                contents.mapIndexed { index, content -> ContentItem(content, index, null, viewState.screen.isFlag5) }, emptySet(), emptyList(),
                emptySet(), !viewState.screen.isFlag9, viewState.screen.zone.zoneId, boxes, null, null, false, null, null, null,
                null, viewState.user, viewState.isShowHeader, false, 0)
        // Stored before being shown, so the next rebuild can reuse its ad rows and attachView can
        // replay it.
        viewState.items = items
        view?.showEmptyState(items.isEmpty(), false)
        view?.showItems(items, viewState.isHasMore)
    }

    override fun getLastUpdateTime(): Long = viewState.lastUpdateTime

    /**
     * A null connection state is reported as CONNECTED.
     */
    override fun getCurrentZoneItem(): ConnectionState = viewState.connectionState ?: ConnectionState.CONNECTED

    /**
     * Always starts again from page 0, even while another request is running; loadPage cancels
     * that request.
     */
    override fun refresh() {
        load(true)
    }

    override fun loadMore() {
        // Does nothing while any load is running or after a short page.
        if (!viewState.isLoading && viewState.isHasMore) load(false)
    }

    override fun retry() {
        view?.showEmptyState(false, false)
        // Retries the first page if nothing has been built yet, and the next page otherwise.
        load(viewState.items == null)
    }

    override fun onAppResume() {
        if (!visible) sessionStart = System.currentTimeMillis()
        visible = true
    }

    override fun onAppPause() {
        // The list in view being left ends the session: its articles read and its length go to the session log, and
        // the article logs held for a full batch are sent.
        if (visible) {
            // Sends the size of visitedIds and the whole seconds in view; for example, 95,400 ms
            // in view gives 95.
            useCaseFactory.get().saveUserPreferences(false, false, emptyList(), viewState.visitedIds.size,
                    ((System.currentTimeMillis() - sessionStart) / 1000).toInt(), "", null, sessionStart, null, null)
                    .runOnIo(schedulerFactory.get())
            useCaseFactory.get().clearSearchHistory().runOnIo(schedulerFactory.get())
        }
        visible = false
    }

    override fun release() {
        // Cancels only the pending page load; the base class disposes the followed streams on
        // detach and on destroy.
        loadDisposable?.dispose()
    }

    override fun isAutoPlayEnabled(): Boolean? = autoPlay

    override fun setAutoPlay(isAutoPlay: Boolean?) {
        autoPlay = isAutoPlay
    }

    override fun onScrollPosition(pos: Int) {
        viewState.scrollPosition = pos
    }

    override fun followPublisher(followPublisherAction: FollowPublisherAction) {
        // Kept so getFollowPublisherState can return it later.
        viewState.followService = followPublisherAction
        setPublisherFollowState(followPublisherAction.publisher, followPublisherAction.follow)
    }

    override fun setPublisherFollowState(publisher: Publisher, isFollow: Boolean) {
        // Neither the state nor the items change here; the follow goes to ContentService together
        // with the zone id.
        useCaseFactory.get().setPublisherFollowed(publisher, isFollow, viewState.screen.zone.zoneId).runOnIo(schedulerFactory.get())
    }

    override fun onItemViewed(videoMetaData: ActionHolder?) {
        viewState.contentAdapter = videoMetaData
    }

    override fun onPublisherClicked(id: PollOptionSelection?) {
        viewState.sectionState = id
    }

    override fun onAdsClicked(id: ContentLabel?) {
        viewState.headerAdapter = id
    }

    override fun onPollSwiped(content: AdFeedbackInfo?) {
        viewState.pagerAdapter = content
    }

    override fun onItemSelected(state: ConnectionState?) {
        viewState.connectionState = state
    }

    override fun votePoll(poll: Poll, pollOption: PollOption, voteSuccess: Boolean) {
        // Only sends the vote; the local poll marks change only when a matching vote event arrives
        // in followMore or when the statuses are reloaded.
        useCaseFactory.get().votePoll(poll.pollId, pollOption.optionId, voteSuccess, viewState.screen.zone.zoneId).runOnIo(schedulerFactory.get())
    }

    override fun onKeywordChanged(keyword: String?) {
        // A null keyword clears the tags; any other keyword becomes a one-element list.
        viewState.tags = keyword?.let { listOf(it) }
    }

    override fun onLinkClick(url: String, layoutType: Int) {
    }

    override fun onItemAction(contentId: String, actionType: Int, currentSelectedTab: Int?) {
        // Every id added to visitedIds counts toward the article total in the next session log.
        viewState.visitedIds.add(contentId)
    }

    override fun onContentShare(contentId: String, shareContentAction: Content, shareMethod: String, actionType: Int, currentSelectedTab: Int?) {
    }

    override fun onPublisherAction(isFollowing: String, publisherId: String, actionType: Int, currentSelectedTab: Int?) {
    }

    override fun onRelatedAction(id: String, relatedType: String, actionType: Int, currentSelectedTab: Int?, kind: ZoneItem.ZoneItemKind) {
    }

    override fun logVideoEvent(url: String, duration: String, total: Long, current: Long, method: LogVideo.Method, screenType: LogVideo.Screen, actionType: Int?, currentSelectedTab: Int?) {
        useCaseFactory.get().logVideoEvent(url, duration, total, current, method, screenType, actionType, currentSelectedTab).runOnIo(schedulerFactory.get())
    }

    override fun setMuted(isMuted: Boolean) {
        muted = isMuted
    }

    /**
     * Throws if currentTheme is null, that is, before the themes arrive or when no theme matches.
     */
    override fun getDataState(): ThemeConfig2 = currentTheme()!!

    override fun logClick(contentId: String, type: Int) {
        viewState.visitedIds.add(contentId)
        // A missing layout config is logged as SMALL, the same default that getLayoutConfig uses.
        useCaseFactory.get().logContentClick(contentId, viewState.screen.zone.zoneId, viewState.layoutConfig ?: LayoutConfig.SMALL, type, null)
                .runOnIo(schedulerFactory.get())
    }

    override fun logImpression(contentId: String, actionType: Int, currentSelectedTab: Int?) {
        useCaseFactory.get().logImpression(contentId, viewState.screen.zone.zoneId, actionType, currentSelectedTab).runOnIo(schedulerFactory.get())
    }

    override fun setPlaybackEnabled(enable: Boolean) {
        playbackEnabled = enable
    }

    /**
     * Without a stored config, a config with a null theme is returned.
     */
    override fun getThemeConfig(): NewThemeConfig = viewState.newThemeConfig ?: NewThemeConfig(null)

    override fun logView(contentId: String, type: Int, currentSelectedTab: Int?) {
        viewState.visitedIds.add(contentId)
    }

    override fun setPreloadEnabled(enabled: Boolean) {
        preloadEnabled = enabled
    }

    override fun stateLayoutConfig(): LayoutConfig? = viewState.layoutConfig

    override fun stateTextSizeConfig(): TextSizeConfig? = viewState.textSizeConfig

    override fun statePreloadConfig(): PreloadConfig? = viewState.preloadConfig

    /**
     * Defaults to WIFI until a config arrives.
     */
    override fun getVideoAutoplayConfig(): VideoAutoplayConfig = viewState.videoAutoplayConfig ?: VideoAutoplayConfig.WIFI

    override fun stateSetting(): Setting? = viewState.setting

    /**
     * Throws if called before a setting has arrived.
     */
    override fun getNoConnectionSetting(): NoConnectionSetting = viewState.setting!!.noConnectionSetting

    override fun stateUser(): User? = viewState.user

    /**
     * Falls back to a one-zone list holding the screen's own zone.
     */
    override fun getZones(): List<Zone> = viewState.zones ?: listOf(viewState.screen.zone)

    /**
     * True once the first page has been built, even when it built no items.
     */
    override fun isReady(): Boolean = viewState.items != null

    override fun getCurrentZoneIndex(): Int? = viewState.selectedZoneId

    /**
     * Each of these getters throws unless its matching hook has stored a value first.
     */
    override fun getVideoState(): ActionHolder = viewState.contentAdapter!!

    override fun getAdsState(): ContentLabel = viewState.headerAdapter!!

    override fun isFollowingEnabled(): Boolean = viewState.isFollowingLoaded

    override fun getFollowPublisherState(): FollowPublisherAction = viewState.followService!!

    override fun getPollState(): AdFeedbackInfo = viewState.pagerAdapter!!

    override fun getPublisherState(): PollOptionSelection = viewState.sectionState!!

    override fun isVisible(): Boolean = visible
}
