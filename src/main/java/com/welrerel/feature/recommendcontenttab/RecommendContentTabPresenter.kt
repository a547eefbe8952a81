/*
 * Runs a tab that shows a paged feed of content built from the publishers a signed-in user
 * follows. It also places suggested publishers, channel zones, a spotlight block, polls and ads
 * into that feed. The presenter subscribes to many streams when the view attaches and stores each
 * value in viewState on a worker scheduler. Whenever enough inputs are present it rebuilds the
 * item list through RecommendItemProcessor, stores the list both in viewState.items and in a
 * PendingItems buffer, then hops to the UI scheduler where showItemResult hands the buffered list
 * to the view. The first page comes from buildReloadResult and later pages from loadMoreContents,
 * which share seenIds, pageIndex and contentCount to skip duplicates and keep positions
 * continuous. Every long-lived job keeps its Disposable in its own field, which is replaced on
 * restart and disposed in onDestroy.
 */
package com.welrerel.feature.recommendcontenttab

import com.dorrivo.ads.ZAdsBundle
import com.dorrivo.ads.ZAdsListener
import com.dorrivo.ads.ZAdsNative
import com.dorrivo.ads.ZAdsVideo
import com.welrerel.app.AppFlavor
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.adapter.recyclerview.PendingItems
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.feature.followpublisher.event.FollowPublisherAction
import com.welrerel.feature.recommendcontenttab.items.MessageItem
import com.welrerel.feature.recommendcontenttab.items.SignInItem
import com.welrerel.feature.zonecontenttab.item.BindableItem
import com.welrerel.feature.zonecontenttab.ContentItem
import com.welrerel.feature.zonecontenttab.event.PollOptionSelection
import com.welrerel.feature.zonecontenttab.item.AdsVideoItem
import com.welrerel.feature.zonecontenttab.item.NativeAdItem
import com.welrerel.feature.zonecontenttab.item.NativeAdItem2
import com.welrerel.feature.zonecontenttab.item.ZoneItem
import com.welrerel.feature.zonevideotab.item.PlayedVideoHeaderItem
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.MultiPoll
import com.welrerel.repository.model.MultiVideo
import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.PollOption
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.SpotlightArticle
import com.welrerel.repository.model.User
import com.welrerel.repository.model.VideoContent
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.DevModeConfig
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.config.VideoAutoplayConfig
import com.welrerel.repository.model.exception.AuthenticateException
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.log.LogVideo
import com.welrerel.repository.model.setting.ImpressionSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.setting.TitleSizeLayoutSetting
import com.welrerel.repository.model.setting.VideoSetting
import com.welrerel.repository.model.setting.getFormat
import com.welrerel.repository.model.setting.getMaxArticles
import com.welrerel.repository.model.theme.Themes
import com.welrerel.item.ErrorItem
import com.welrerel.device.errors.ErrorConsumer
import com.quadeno.zalo.zmediaplayer.PreloadManager
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import java.net.UnknownHostException
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Every dependency is a dagger.Lazy, so each get() call resolves the provider on demand and
 * nothing is created until a pipeline or callback first needs it.
 */
class RecommendContentTabPresenter(
    private val useCaseFactory: dagger.Lazy<ContentService>,
    private val schedulerFactory: dagger.Lazy<SchedulerFactory>,
    private val itemBuilderFactory: dagger.Lazy<RecommendItemProcessor>,
    private val preloadManagerFactory: dagger.Lazy<PreloadManager>
) : BasePresenter<RecommendContentTabContract.View, RecommendContentState>(),
    RecommendContentTabContract.Presenter {

    /**
     * Built on first access from the factory's new-thread scheduler. Pipelines fetch on the IO
     * scheduler, hop here to mutate viewState and run the item processor, then hop to the UI
     * scheduler to touch the view.
     */
    private val workerScheduler: Scheduler by lazy { schedulerFactory.get().newThreadScheduler() }
    /**
     * Number of entries asked for per page. The first page always starts at offset 0, and
     * loadMoreContents asks from pageIndex * 40, so with pageIndex 2 the request covers entries 80
     * to 119.
     */
    private val pageSize = 40
    /**
     * Buffer between list building and display: worker code calls setPending with each rebuilt
     * list, and showItemResult on the UI thread calls takePending. A null result there means there
     * is nothing to show.
     */
    private val adapter = PendingItems()

    /**
     * Each field holds the live subscription of one pipeline. Every method that starts that
     * pipeline disposes the old value before assigning the new one, so at most one subscription
     * per field is active.
     */
    private var bookmarkDisposable: Disposable? = null
    private var followedPublishersDisposable: Disposable? = null
    private var readContentsDisposable: Disposable? = null
    private var hideContentsDisposable: Disposable? = null
    private var themeConfigDisposable: Disposable? = null
    private var layoutConfigDisposable: Disposable? = null
    private var textSizeDisposable: Disposable? = null
    private var preloadDisposable: Disposable? = null
    private var videoAutoplayDisposable: Disposable? = null
    private var settingDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null
    private var userDisposable: Disposable? = null
    private var personalCloseDisposable: Disposable? = null
    private var votePollDisposable: Disposable? = null
    private var followPublishersDisposable: Disposable? = null
    private var feedDisposable: Disposable? = null
    private var suggestPublisherDisposable: Disposable? = null
    private var channelZonesDisposable: Disposable? = null
    /**
     * Shared by showShimmerAsync, showLoadingAsync, hideLoadingAsync, showLoginAsync,
     * showSuggestAsync and showErrorAsync. Starting any of them cancels whichever of the others
     * was still pending, so the last one called decides the placeholder state of the list.
     */
    private var shimmerDisposable: Disposable? = null
    private var hideContentAsyncDisposable: Disposable? = null
    private var publisherDisposable: Disposable? = null
    private var suggestFollowDisposable: Disposable? = null
    private var adsDisposable: Disposable? = null
    private var impressedExpiredDisposable: Disposable? = null
    private var pollStatusDisposable: Disposable? = null
    private var devModeDisposable: Disposable? = null

    // Never assigned; only disposed in onDestroy.
    private var spareDisposable: Disposable? = null
    private var reserveDisposable: Disposable? = null
    private var standbyDisposable: Disposable? = null

    // Never set to true.
    private var adsLoaded = false

    override fun attachView(view: RecommendContentTabContract.View) {
        super.attachView(view)
        // When viewState already holds a list, the reattached view gets it back at once with its
        // saved scroll position, so it does not start blank while the streams below re-emit.
        viewState.items?.let {
            view.showItems(it)
            view.scrollToPosition(viewState.scrollPosition)
            view.setFooterState(false, true, false)
        }
        // Pushes theme page data now if both theme inputs were kept from an earlier attach.
        // Otherwise the theme observers call this again once their values arrive.
        setLoadingAsyncIfNeeded()

        viewState.layoutConfig?.let { view.showLayoutConfig(it) }

        // The subscription order does not decide which stream emits first. Each observer stores
        // its value and only triggers a rebuild once the inputs that rebuild needs are present.
        observeBookmarkZones()
        loadFollowedPublishersList()
        observeReadContents()
        observeHideContents()
        observeNewThemeConfig()
        observeLayoutConfig()
        observeDevModeConfig()
        observeTextSizeConfig()
        observePreloadConfig()
        observeVideoAutoplayConfig()
        observeSetting()
        observeThemes()
        observeUser(false)
        observePersonalClose()
        observeVotePollEvent()
        // Set after subscribing, so onStart performs one full reload. While this flag is true, the
        // observers' first-load branches skip their own reload because shouldReload requires
        // needRefresh to be false.
        viewState.needRefresh = true
    }

    override fun onDestroy() {
        super.onDestroy()
        listOf(bookmarkDisposable, followedPublishersDisposable, readContentsDisposable,
            hideContentsDisposable, themeConfigDisposable, layoutConfigDisposable,
            textSizeDisposable, preloadDisposable, videoAutoplayDisposable, settingDisposable,
            themesDisposable, userDisposable, personalCloseDisposable, votePollDisposable,
            followPublishersDisposable, feedDisposable, suggestPublisherDisposable,
            channelZonesDisposable, spareDisposable, shimmerDisposable, hideContentAsyncDisposable,
            publisherDisposable, suggestFollowDisposable, adsDisposable, reserveDisposable,
            standbyDisposable, impressedExpiredDisposable, pollStatusDisposable, devModeDisposable
        ).forEach { it?.dispose() }
        // Only when isAdsLoaded() reports true does it walk the current list to release ad
        // objects. Video ads first report a close with their media URL, then all three ad item
        // types are dismissed.
        if (isAdsLoaded()) {
            viewState.items?.forEach {
                when (it) {
                    is NativeAdItem -> it.nativeAd?.dismissAds()
                    is AdsVideoItem -> it.ads()?.run { doAdsClose(adsMediaUrl); dismissAds() }
                    is NativeAdItem2 -> it.ads?.dismissAds()
                }
            }
        }
    }

    fun isAdsLoaded(): Boolean = adsLoaded

    override fun isEnabled(): Boolean? = viewState.isEnabled
    override fun setAutoplay(value: Boolean?) { viewState.isEnabled = value }
    /**
     * Resolves the theme named by newThemeConfig from the loaded themes. Returns null while themes
     * is still missing.
     */
    override fun getDisplayInfo(): ThemeConfig2? = viewState.themes?.getTheme(viewState.newThemeConfig?.theme)
    override fun getThemeConfig(): NewThemeConfig? = viewState.newThemeConfig
    override fun getLayoutConfig(): LayoutConfig? = viewState.layoutConfig
    override fun getTextSizeConfig(): TextSizeConfig? = viewState.textSizeConfig
    override fun getPreloadConfig(): PreloadConfig? = viewState.preloadConfig
    override fun getVideoAutoplayConfig(): VideoAutoplayConfig? = viewState.videoAutoplayConfig
    override fun getTextSizeLayoutSetting(): TextSizeLayoutSetting? = viewState.setting?.textSizeLayoutSetting
    override fun getTitleSizeLayoutSetting(): TitleSizeLayoutSetting? = viewState.setting?.titleSizeLayoutSetting
    override fun getVideoSetting(): VideoSetting? = viewState.setting?.videoSetting
    override fun getImpressionSetting(): ImpressionSetting? = viewState.setting?.impressionSetting
    override fun getUser(): User? = viewState.user
    override fun getZones(): List<Zone>? = viewState.zones
    override fun isLoadingMore(): Boolean = viewState.isLoaded
    override fun getCurrentPosition(): Int? = viewState.followingPublisherId
    override fun getFollowState(): FollowPublisherAction? = viewState.followPublisherController
    override fun onFollowChanged(action: FollowPublisherAction?) { viewState.followPublisherController = action }
    override fun getZoneState(): PollOptionSelection? = viewState.contentFilter
    override fun onZoneChanged(contentFilter: PollOptionSelection?) { viewState.contentFilter = contentFilter }
    override fun isPageReady(): Boolean = viewState.isPageReady
    override fun setPageReady(value: Boolean) { viewState.isPageReady = value }
    override fun setScrollPosition(position: Int) { viewState.scrollPosition = position }

    override fun onStart() {
        // Clears the flag before reloading, so the full reload runs once per attach rather than on
        // every start. It also lets later observer first-loads and follow reloads proceed.
        if (viewState.needRefresh) {
            viewState.needRefresh = false
            reloadContentsByUser(false)
        }
        // isLoaded stays true between onStart and onStop. observeVotePollEvent passes it to
        // updateVoteContent, and isLoadingMore reports it.
        viewState.isLoaded = true
    }

    override fun onStop() {
        viewState.isLoaded = false
    }

    override fun onResume() {
        // No user has been received yet, so it re-subscribes to the user stream and asks for a
        // shimmer when the list holds no real content. That stream then drives the publisher
        // loads.
        if (viewState.user == null) {
            observeUser(true)
            return
        }
        // A signed-out user gets the list that showLoginAsync builds in place of the feed, plus a
        // footer state, and no content is requested.
        if (!viewState.user.isLoggedIn()) {
            showLoginAsync()
            view?.setFooterState(true, false, false)
            return
        }
        // A null or empty followed list triggers a fresh fetch. When that fetch leaves the list
        // without real content, the fetch itself resets paging and reloads.
        if (viewState.followedPublishers.isNullOrEmpty()) {
            loadFollowedPublishers(true)
            return
        }
        // Snapshots the current followed publishers as the previous set before refreshing. The
        // snapshot is handed to applyFollowPublishers and bindItems next to the live list.
        viewState.lastFollowedPublishers = viewState.followedPublishers
        reloadContentsByUser(true)
    }

    override fun onPause() {
        loadMoreContents(false)
    }

    // back on the tab (e.g. from the suggest-follow screen), as the follow screens' presenters do: the followed publishers
    // are read again, so follows made meanwhile replace the follow prompt with their feed
    override fun activate() {
        super.activate()
        if (viewState.followedPublishers != null && viewState.user.isLoggedIn()) loadFollowedPublishers(false)
    }

    override fun logContentClick(contentId: String, content: Content?, source: String, position: Int, index: Int?) {
        // Fire-and-forget on the IO scheduler, with errors passed to ErrorConsumer. When no layout
        // config has arrived yet, the log uses LayoutConfig.SMALL.
        useCaseFactory.get().logContent(contentId, source, viewState.layoutConfig ?: LayoutConfig.SMALL, position, index)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .subscribe(Action { }, ErrorConsumer())
        // The saved flag is written only when the caller passes the content object itself. A bare
        // id logs the click and nothing more.
        if (content != null) {
            useCaseFactory.get().setContentSaved(content, true)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe(Action { }, ErrorConsumer())
        }
    }

    override fun logVideoEvent(contentId: String, source: String, startTime: Long, endTime: Long, method: LogVideo.Method, screen: LogVideo.Screen, position: Int?, index: Int?) {
        // Forwards every video playback field unchanged to the service as a fire-and-forget call.
        useCaseFactory.get().logVideoEvent(contentId, source, startTime, endTime, method, screen, position, index)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .subscribe(Action { }, ErrorConsumer())
    }

    override fun logItemShown(contentId: String, position: Int, index: Int?) {
        // Despite its name, this stores a zone position for the content under this tab's pageKey.
        useCaseFactory.get().saveZonePosition(contentId, viewState.pageKey, position, index)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .subscribe(Action { }, ErrorConsumer())
    }

    override fun onItemClick(sectionBoxId: String, position: Int) {
        // Reports the section box as a publisher action under the tab's pageKey, not as a plain
        // click log.
        useCaseFactory.get().logPublisherAction(sectionBoxId, viewState.pageKey, position)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .subscribe(Action { }, ErrorConsumer())
    }

    override fun logPublisherAction(contentId: String, source: String, position: Int, index: Int?, kind: ZoneItem.ZoneItemKind?) {
        // The general impression goes out for every kind of item.
        useCaseFactory.get().logImpression(contentId, source, position, index)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .subscribe(Action { }, ErrorConsumer())
        // Spotlight items also send a spotlight log keyed by pageKey, so one shown spotlight item
        // produces two requests.
        if (kind == ZoneItem.ZoneItemKind.SPOTLIGHT) {
            useCaseFactory.get().logSpotlight(viewState.pageKey, contentId)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe(Action { }, ErrorConsumer())
        }
    }

    override fun logImpression(contentId: String, source: String, position: Int, index: Int?) {
        // Reports through updateZoneVisibility with the given source, not with the tab's pageKey.
        useCaseFactory.get().updateZoneVisibility(contentId, source, position, index)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .subscribe(Action { }, ErrorConsumer())
    }

    override fun logItemHidden(contentId: String, position: Int, index: Int?) {
        // Goes to updateZoneSettings keyed by pageKey.
        useCaseFactory.get().updateZoneSettings(contentId, viewState.pageKey, position, index)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .subscribe(Action { }, ErrorConsumer())
    }

    override fun logItemAction(contentId: String, position: Int, index: Int?) {
        // Goes to updateZoneOrderIndex keyed by pageKey.
        useCaseFactory.get().updateZoneOrderIndex(contentId, viewState.pageKey, position, index)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .subscribe(Action { }, ErrorConsumer())
    }

    override fun onHideItem(sectionBoxId: String, position: Int) {
        // Calls the service's onItemShown for the section box even though this handler is the hide
        // callback.
        useCaseFactory.get().onItemShown(sectionBoxId, viewState.pageKey, position)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .subscribe(Action { }, ErrorConsumer())
    }

    override fun onViewReady() {
        // Triggers the service's parameterless openUrl as a fire-and-forget call once the view is
        // ready.
        useCaseFactory.get().openUrl()
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .subscribe(Action { }, ErrorConsumer())
    }

    override fun openUrl(contentId: String) {
        // Despite the method name, this removes the item for contentId from the current list. The
        // callable returns false, and nothing is shown, when setting or items are missing or when
        // removeContentItem returns null.
        val callable = Callable {
            val setting = viewState.setting ?: return@Callable false
            val items = viewState.items ?: return@Callable false
            val newItems = itemBuilderFactory.get()
                .removeContentItem(items, getDisplayInfo(), setting, contentId)
                ?: return@Callable false
            viewState.items = newItems
            adapter.setPending(newItems)
            true
        }
        // Disposing first means only the latest removal reaches the UI. An earlier pending removal
        // that has not yet run is dropped.
        hideContentAsyncDisposable?.dispose()
        hideContentAsyncDisposable = useCaseFactory.get()
            .executeAsync(callable)
            .subscribeOn(workerScheduler)
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({ if (it) showItemResult("hideContent") }, ErrorConsumer())
    }

    override fun setPublisherFollowed(publisher: Publisher, isFollowed: Boolean) {
        // Marks the publisher as in progress and rebuilds the follow items at once, so the row can
        // show a pending state before the request returns.
        viewState.followingPublisherId = publisher.id
        showSuggestFollowPublisherAsync()
        publisherDisposable?.dispose()
        // The zip waits for both the follow request and a 500 ms timer, so the result appears no
        // sooner than 500 ms. A request done at 120 ms emits at 500 ms, and one done at 800 ms
        // emits at 800 ms.
        publisherDisposable = Single.zip(
            useCaseFactory.get().setPublisherFollowed(
                publisher,
                isFollowed,
                "sgp_slider_${viewState.pageKey}"
            ).toSingle { Unit },
            Single.timer(500L, TimeUnit.MILLISECONDS),
            BiFunction<Unit, Long, Unit> { _, _ -> Unit }
        )
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe(
                {
                    // Clearing the in-progress id and rebuilding again takes the pending state off
                    // the row before the result message shows.
                    viewState.followingPublisherId = null
                    showSuggestFollowPublisherAsync()
                    view?.showFollowResult(isFollowed)
                },
                object : ErrorConsumer() {
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        // The error path also clears the pending id and rebuilds. An
                        // authentication failure swaps the feed for the showLoginAsync list and
                        // offers a retry, and any other error is shown.
                        viewState.followingPublisherId = null
                        showSuggestFollowPublisherAsync()
                        if (throwable is AuthenticateException) {
                            view?.showRetry()
                            showLoginAsync()
                        } else {
                            view?.showError(throwable)
                        }
                    }
                }
            )
    }

    override fun voteOnPoll(poll: Poll, pollOption: PollOption, isSelected: Boolean) {
        // Only sends the vote. The local poll state changes when the vote comes back through the
        // stream in observeVotePollEvent.
        useCaseFactory.get().votePoll(poll.pollId, pollOption.optionId, isSelected, viewState.pageKey)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .subscribe(Action { }, ErrorConsumer())
    }

    private fun setLoadingAsyncIfNeeded() {
        // Needs both the theme set and the chosen theme config. The two theme observers each call
        // this after their update, so whichever value arrives second pushes the page data.
        val themes = viewState.themes ?: return
        val newThemeConfig = viewState.newThemeConfig ?: return
        view?.showPageData(themes.getTheme(newThemeConfig.theme))
    }

    private fun observeBookmarkZones() {
        bookmarkDisposable?.dispose()
        // Keeps only the bookmark zone list in viewState.zones for getZones, without rebuilding
        // items.
        bookmarkDisposable = useCaseFactory.get()
            .observeBookmarkZones()
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .subscribe(
                { bookmarkZones ->
                    viewState.zones = bookmarkZones.bookmarkZones
                },
                ErrorConsumer()
            )
    }

    private fun loadFollowedPublishersList() {
        followedPublishersDisposable?.dispose()
        // Stores just the ids as a Set. bindItems and rebuildItems receive it, and updatePollItems
        // returns false until it has arrived.
        followedPublishersDisposable = useCaseFactory.get().observeFollowingPublishers()
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .subscribe(
                { publishers ->
                    viewState.followedPublisherIds = publishers.map { it.id }.toSet()
                },
                ErrorConsumer()
            )
    }

    private fun observeReadContents() {
        readContentsDisposable?.dispose()
        // The first emission of read contents tries a full first-page build. Later emissions only
        // replace the stored list and produce LoadResult(false, false, null), which
        // reloadContentsWithLog treats as nothing to do.
        readContentsDisposable = useCaseFactory.get().getReadContents()
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .map { contents ->
                val isFirstLoad = viewState.readContents == null
                viewState.readContents = contents
                // buildReloadResult itself returns LoadResult(false, false, null) while any of its
                // seven inputs is missing, so an early arrival here is harmless. The last input to
                // arrive completes the build.
                if (isFirstLoad) buildReloadResult() else LoadResult(false, false, null)
            }
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe(
                { reloadContentsWithLog("observeReadContents", false, it.hasContent, it.hasMore, it.showEmptyState) },
                ErrorConsumer()
            )
    }

    private fun observeHideContents() {
        hideContentsDisposable?.dispose()
        // Same first-emission rule as read contents. The hidden ids seed seenIds in
        // buildReloadResult, so hidden entries never reach the first page.
        hideContentsDisposable = useCaseFactory.get().observeHideContentIds()
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .map { hideIds ->
                val isFirstLoad = viewState.hiddenIds == null
                viewState.hiddenIds = hideIds
                if (isFirstLoad) buildReloadResult() else LoadResult(false, false, null)
            }
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe(
                {
                    reloadContentsWithLog("observeHideContents", false, it.hasContent, it.hasMore, it.showEmptyState)
                },
                ErrorConsumer()
            )
    }

    private fun observeNewThemeConfig() {
        themeConfigDisposable?.dispose()
        // An error becomes one final NewThemeConfig(null) emission instead of reaching
        // ErrorConsumer. The filter drops values equal to the stored one, so repeated configs
        // cause no rebuild.
        themeConfigDisposable = useCaseFactory.get().observeConfig(NewThemeConfig::class.java)
            .onErrorReturn { NewThemeConfig(null) }
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .filter { it != viewState.newThemeConfig }
            .map { value ->
                val isFirstLoad = viewState.newThemeConfig == null
                // The first value only decides whether to reload. Later values re-theme the
                // existing list, and updateThemeItems runs only when this is not the first load
                // because of the short-circuit.
                viewState.newThemeConfig = value
                ThemeUpdate(
                    itemsChanged = !isFirstLoad && updateThemeItems(),
                    shouldReload = isFirstLoad && !viewState.needRefresh
                )
            }
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe(
                {
                    if (it.itemsChanged) showItemResult("observeNewThemeConfig")
                    if (it.shouldReload) reloadContents(false)
                    setLoadingAsyncIfNeeded()
                },
                ErrorConsumer()
            )
    }

    private fun observeLayoutConfig() {
        layoutConfigDisposable?.dispose()
        // Values equal to the stored config are dropped. The first one triggers a reload only when
        // onStart has already cleared needRefresh.
        layoutConfigDisposable = useCaseFactory.get().observeConfig(LayoutConfig::class.java)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .filter { it != viewState.layoutConfig }
            .map { value ->
                val isFirstLoad = viewState.layoutConfig == null
                viewState.layoutConfig = value
                val itemsChanged: Boolean
                // A later layout change rebuilds the list and then re-runs ad placement.
                // showAdsAsync does nothing until the ads preload has finished.
                if (!isFirstLoad) {
                    itemsChanged = updateLayoutItems()
                    showAdsAsync()
                } else {
                    itemsChanged = false
                }
                LayoutUpdate(
                    itemsChanged = itemsChanged,
                    shouldReload = isFirstLoad && !viewState.needRefresh
                )
            }
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe(
                {
                    if (it.itemsChanged) showItemResult("observeLayoutConfig")
                    if (it.shouldReload) reloadContents(false)
                    // The current config is pushed to the view after every accepted emission,
                    // including the first one.
                    viewState.layoutConfig?.let { l -> view?.showLayoutConfig(l) }
                },
                ErrorConsumer()
            )
    }

    private fun observeDevModeConfig() {
        devModeDisposable?.dispose()
        // The dev mode config is only stored here. bindItems and rebuildItems read it on the next
        // build.
        devModeDisposable = useCaseFactory.get().observeConfig(DevModeConfig::class.java)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .subscribe(
                { viewState.devModeConfig = it },
                ErrorConsumer()
            )
    }

    private fun observeTextSizeConfig() {
        textSizeDisposable?.dispose()
        // Only viewState.textSizeConfig is updated here; the stored value is what
        // getTextSizeConfig returns to the view.
        textSizeDisposable = useCaseFactory.get().observeConfig(TextSizeConfig::class.java)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .subscribe(
                { viewState.textSizeConfig = it },
                ErrorConsumer()
            )
    }

    private fun observePreloadConfig() {
        preloadDisposable?.dispose()
        // Stored only; the stored value is what getPreloadConfig returns.
        preloadDisposable = useCaseFactory.get().observeConfig(PreloadConfig::class.java)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .subscribe(
                { viewState.preloadConfig = it },
                ErrorConsumer()
            )
    }

    private fun observeVideoAutoplayConfig() {
        videoAutoplayDisposable?.dispose()
        // Stored only; the stored value is what getVideoAutoplayConfig returns to the view.
        videoAutoplayDisposable = useCaseFactory.get().observeConfig(VideoAutoplayConfig::class.java)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .subscribe(
                { viewState.videoAutoplayConfig = it },
                ErrorConsumer()
            )
    }

    private fun observeSetting() {
        settingDisposable?.dispose()
        // Each setting emission is compared with the stored one before replacing it. This decides
        // which parts of the list need rebuilding.
        settingDisposable = useCaseFactory.get().observeSetting(false)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .map { setting ->
                if (viewState.isZoneInitialized && viewState.channelIndex == null && viewState.channelZoneIds == null) {
                    // Channel placement is set up once, when the zone is initialized and neither
                    // channel field has been set. The entry whose zoneId equals pageKey wins,
                    // otherwise defaultIds is used. For example, an entry with index 3 and ids [a,
                    // b] stores channelIndex 3 and channelZoneIds [a, b].
                    val channelNewsTab = setting.channelSetting.channelNewsTab
                    val body = channelNewsTab?.ids?.firstOrNull { it.zoneId == viewState.pageKey }
                        ?: setting.channelSetting.channelNewsTab?.defaultIds
                    val channelIndex = body?.index
                    val channelIds = body?.channelIds
                    // A missing index or an empty id list leaves both fields null, so
                    // loadChannelZones keeps returning early. A later emission may still set them
                    // up.
                    if (channelIndex != null && channelIds != null && channelIds.isNotEmpty()) {
                        viewState.channelIndex = channelIndex
                        viewState.channelZoneIds = channelIds
                        if (!viewState.needRefresh) loadChannelZones(false)
                    }
                }
                // These diffs must be taken before the assignment below, because afterward
                // viewState.setting already equals the new value.
                val titleChanged = setting.titleSizeLayoutSetting != viewState.setting?.titleSizeLayoutSetting
                val personalChanged = setting.personalSetting != viewState.setting?.personalSetting
                val pollChanged = setting.pollSetting != viewState.setting?.pollSetting
                val isFirstLoad = viewState.setting == null
                viewState.setting = setting
                // The layout rebuild runs only after the first load and only when the title size
                // changed. The calls below put the update first in each OR, so they run even when
                // itemsChanged is already true.
                var itemsChanged = !isFirstLoad && titleChanged && updateLayoutItems()
                if (personalChanged) {
                    itemsChanged = updateUserItems() || itemsChanged
                }
                if (pollChanged) {
                    itemsChanged = updatePollItems() || itemsChanged
                }
                // The first setting unlocks work that needs it: the suggested publisher fetch,
                // which returns early without a setting, and the ads preload.
                if (isFirstLoad) {
                    loadSuggestPublishersAsync(false)
                    preloadAds()
                }
                SettingUpdate(
                    itemsChanged = itemsChanged,
                    shouldReload = isFirstLoad && !viewState.needRefresh
                )
            }
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe(
                {
                    if (it.itemsChanged) showItemResult("getSetting")
                    if (it.shouldReload) reloadContents(false)
                },
                ErrorConsumer()
            )
    }

    private fun observeThemes() {
        themesDisposable?.dispose()
        // Behaves like the theme config stream: an error becomes one final Themes(null, null), and
        // equal values are filtered out.
        themesDisposable = useCaseFactory.get().observeThemes(false)
            .onErrorReturn { Themes(null, null) }
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .filter { it != viewState.themes }
            .map { value ->
                val isFirstLoad = viewState.themes == null
                viewState.themes = value
                ThemesUpdate(
                    itemsChanged = !isFirstLoad && updateThemeItems(),
                    shouldReload = isFirstLoad && !viewState.needRefresh
                )
            }
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe(
                {
                    if (it.itemsChanged) showItemResult("getThemes")
                    if (it.shouldReload) reloadContents(false)
                    setLoadingAsyncIfNeeded()
                },
                ErrorConsumer()
            )
    }

    private fun observeUser(showShimmer: Boolean) {
        // A shimmer appears only when the caller asks for one and the list has no real content
        // yet.
        if (!hasUserChange() && showShimmer) {
            showShimmerAsync()
        }
        userDisposable?.dispose()
        userDisposable = useCaseFactory.get().observeCurrentUser()
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .filter { it.value != viewState.user }
            .map { user ->
                val loginChanged = user.value.isLoggedIn() != viewState.user.isLoggedIn()
                viewState.user = user.value
                // While a follow action is recorded in followPublisherController, publisher state
                // is left alone. Otherwise the snapshot is reset and both publisher lists are
                // fetched again for the new user.
                if (viewState.followPublisherController == null) {
                    viewState.lastFollowedPublishers = null
                    loadFollowedPublishers(false)
                    viewState.suggestedPublishers = null
                    loadSuggestPublishersAsync(true)
                }
                val multiPoll = viewState.feedItems?.firstOrNull { it is MultiPoll } as? MultiPoll
                var pollsChanged = false
                // Poll state follows login changes. Signing in fetches this user's votes from the
                // server. Signing out clears every vote flag in place and rebuilds the polls.
                if (loginChanged && multiPoll != null) {
                    if (user.value.isLoggedIn()) {
                        loadPollStatuses(multiPoll.polls.map { it.pollId })
                    } else {
                        multiPoll.polls.forEach { poll ->
                            poll.isVoted = false
                            poll.options.forEach { option ->
                                option.isSelected = false
                            }
                        }
                        pollsChanged = updatePollItems()
                    }
                }
                // updateUserItems runs first so it is never short-circuited. The result is true if
                // either the user items or the polls were rebuilt.
                updateUserItems() || pollsChanged
            }
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe(
                {
                    if (it) showItemResult("observeUser")
                    // The user goes to the view on every accepted emission, even when no list
                    // change was produced.
                    view?.showUser(viewState.user)
                },
                ErrorConsumer()
            )
    }

    private fun observePersonalClose() {
        personalCloseDisposable?.dispose()
        personalCloseDisposable = useCaseFactory.get().observePersonalClose()
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .filter { it != viewState.isPersonalClosed }
            .map { isClosed ->
                viewState.isPersonalClosed = isClosed
                if (isClosed) {
                    // With no list yet, closing shows nothing. The flag is still stored, so later
                    // builds receive isPersonalClosed.
                    val currentItems = viewState.items ?: return@map false
                    val newItems = itemBuilderFactory.get().stripPlaceholders(currentItems)
                    viewState.items = newItems
                    adapter.setPending(newItems)
                    true
                } else {
                    updateUserItems()
                }
            }
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe(
                { if (it) showItemResult("observePersonalClose") },
                ErrorConsumer()
            )
    }

    private fun observeVotePollEvent() {
        votePollDisposable?.dispose()
        votePollDisposable = useCaseFactory.get().observeVotePollEvents()
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .map { event ->
                val multiPoll = viewState.feedItems?.firstOrNull { it is MultiPoll } as? MultiPoll
                    ?: return@map false
                val poll = multiPoll.polls.firstOrNull { it.pollId == event.pollId } ?: return@map false
                val option = poll.options.firstOrNull { it.optionId == event.optionId } ?: return@map false
                // The poll is changed in place, so feedItems already holds the new state when
                // updatePollItems reads it.
                poll.updateVoteContent(option, event.isVote, viewState.isLoaded)
                updatePollItems()
            }
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe(
                { if (it) showItemResult("observeVotePollEvent") },
                ErrorConsumer()
            )
    }

    private fun showItemResult(source: String) {
        // takePending hands over whatever list the last builder stored. The source string is used
        // only in the debug log.
        val items = adapter.takePending()
        Timber.d("showItemResult $source ${items?.map { it.javaClass.simpleName }}")
        if (items != null) view?.showItems(items)
    }

    // True when the list already shows real content rather than a placeholder.
    private fun hasUserChange(): Boolean {
        // A null or empty list counts as no real content. Only the first item is checked against
        // the placeholder types.
        val items = viewState.items
        return items != null && items.isNotEmpty() &&
                items[0] !is MessageItem &&
                items[0] !is BindableItem &&
                items[0] !is ErrorItem &&
                items[0] !is SignInItem
    }

    private fun showShimmerAsync() {
        // createPlaceholderCells gets the current list and may return null. In that case the
        // callable returns false and nothing is shown.
        val operation = Callable {
            val layoutConfig = viewState.layoutConfig ?: return@Callable false
            val result = itemBuilderFactory.get()
                .createPlaceholderCells(viewState.items, getDisplayInfo(), layoutConfig)
                ?: return@Callable false
            viewState.items = result
            adapter.setPending(result)
            true
        }
        shimmerDisposable?.dispose()
        shimmerDisposable = useCaseFactory.get()
            .executeAsync(operation)
            .subscribeOn(workerScheduler)
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe(
                {
                    if (it) showItemResult("showShimmerAsync")
                },
                ErrorConsumer()
            )
    }

    private fun showLoadingAsync() {
        // Works only on an existing list. The result of appendLoadingIndicator replaces it, and no
        // null check is needed here.
        val processor = Callable {
            val items = viewState.items ?: return@Callable false
            val result = itemBuilderFactory.get()
                .appendLoadingIndicator(items, getDisplayInfo())
            viewState.items = result
            adapter.setPending(result)
            true
        }
        shimmerDisposable?.dispose()
        shimmerDisposable = useCaseFactory.get()
            .executeAsync(processor)
            .subscribeOn(workerScheduler)
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({ if (it) showItemResult("showLoadingAsync") }, ErrorConsumer())
    }

    private fun hideLoadingAsync() {
        // A null from removeLoadingIndicator leaves the list as it is and shows nothing.
        val processor = Callable {
            val items = viewState.items ?: return@Callable false
            val result = itemBuilderFactory.get()
                .removeLoadingIndicator(items) ?: return@Callable false
            viewState.items = result
            adapter.setPending(result)
            true
        }
        shimmerDisposable?.dispose()
        shimmerDisposable = useCaseFactory.get()
            .executeAsync(processor)
            .subscribeOn(workerScheduler)
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({ if (it) showItemResult("hideLoadingAsync") }, ErrorConsumer())
    }

    private fun showLoginAsync() {
        // Replaces the whole list, with no preconditions, by buildLoadingItem's result. The UI
        // side always shows it.
        val processor = Callable<Unit> {
            val items = itemBuilderFactory.get().buildLoadingItem(getDisplayInfo())
            viewState.items = items
            adapter.setPending(items)
        }
        shimmerDisposable?.dispose()
        shimmerDisposable = useCaseFactory.get()
            .executeAsync(processor)
            .subscribeOn(workerScheduler)
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({ showItemResult("showLoginAsync") }, ErrorConsumer())
    }

    private fun showSuggestAsync() {
        // Needs the setting to build the empty-follow list. The view logs an empty list only when
        // that list was actually built.
        val processor = Callable {
            val setting = viewState.setting ?: return@Callable false
            val items = itemBuilderFactory.get().buildEmptyItem(getDisplayInfo(), setting)
            viewState.items = items
            adapter.setPending(items)
            true
        }
        shimmerDisposable?.dispose()
        shimmerDisposable = useCaseFactory.get()
            .executeAsync(processor)
            .subscribeOn(workerScheduler)
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe(
                {
                    if (it) {
                        showItemResult("showSuggestAsync")
                        view?.logEmptyList()
                    }
                },
                ErrorConsumer()
            )
    }

    private fun showErrorAsync() {
        // Swaps the list for buildPlaceholder's result with no conditions. It is used when loading
        // fails and no real content is on screen.
        val updater = Callable<Unit> {
            val items = itemBuilderFactory.get().buildPlaceholder()
            viewState.items = items
            adapter.setPending(items)
        }
        shimmerDisposable?.dispose()
        shimmerDisposable = useCaseFactory.get()
            .executeAsync(updater)
            .subscribeOn(workerScheduler)
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({ showItemResult("showErrorAsync") }, ErrorConsumer())
    }

    private fun reloadContentsByUser(refresh: Boolean) {
        // The three loads run side by side and are not ordered. Each merges its own part into
        // viewState.items when it finishes.
        reloadContents(refresh)
        loadChannelZones(refresh)
        loadSuggestPublishersAsync(refresh)
    }

    private fun reloadContents(refresh: Boolean) {
        // Returns quietly until the user, the followed publisher list and the theme config are all
        // known. Their observers call back into this path once they arrive.
        val user = viewState.user ?: return
        val followedPublishers = viewState.followedPublishers ?: return
        if (viewState.newThemeConfig == null) return
        if (!user.isLoggedIn()) {
            viewState.pageIndex = 0
            showLoginAsync()
            view?.setFooterState(true, false, false)
            return
        }
        // An empty followed list shows the suggestion list instead of a feed. Paging is reset so a
        // later follow starts again from page one.
        if (followedPublishers.isEmpty()) {
            viewState.pageIndex = 0
            showSuggestAsync()
            view?.setFooterState(true, false, false)
            return
        }
        // Reads as (!refresh && pageIndex > 0) || themes == null || layoutConfig == null. With
        // refresh false and pageIndex 1 it returns, and with refresh true it still returns while
        // themes or layoutConfig is missing.
        if (!refresh && viewState.pageIndex > 0 || viewState.themes == null || viewState.layoutConfig == null) return
        val isShimmerNeeded = !hasUserChange()
        if (isShimmerNeeded) showShimmerAsync()
        view?.setControlsVisible(true, isShimmerNeeded)
        val contentsObs = useCaseFactory.get().getContentList(0, pageSize)
        // The feed and the counts fall back to empty values. Only a failure of the content list
        // reaches the error handler, so a feed outage still yields a plain content page.
        val feedObs = useCaseFactory.get().getFeed(viewState.pageKey).onErrorReturn { emptyList() }
        val countsObs = useCaseFactory.get().getCounts(viewState.pageKey).onErrorReturn { emptyMap() }
        feedDisposable?.dispose()
        feedDisposable = Single.zip(
            contentsObs,
            feedObs,
            countsObs,
            Function3 { contents: List<Any>, feed: List<Any>, counts: Map<String, Int> -> Triple(contents, feed, counts) }
        )
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .map { (contents, feed, counts) ->
                viewState.contents = contents
                viewState.feedItems = feed
                viewState.impressionCounts = counts
                val multiPoll = viewState.feedItems?.firstOrNull { it is MultiPoll } as? MultiPoll
                if (multiPoll != null) {
                    // Votes are fetched whenever the new feed has a MultiPoll. A logged-out user
                    // never gets here because of the login check above.
                    loadPollStatuses(multiPoll.polls.map { it.pollId })
                }
                buildReloadResult()
            }
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe(
                {
                    reloadContentsWithLog("reloadContents", refresh, it.hasContent, it.hasMore, it.showEmptyState)
                },
                object : ErrorConsumer() {
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        view?.setFooterState(true, true, false)
                        // Checked in order. An authentication error swaps the list for the
                        // showLoginAsync list. Otherwise a list with no real content gets the
                        // error placeholder. Only when content is already shown does an unknown
                        // host just end the refresh indicator.
                        when {
                            throwable is AuthenticateException -> {
                                showLoginAsync()
                                view?.showRetry()
                            }
                            !hasUserChange() -> showErrorAsync()
                            throwable is UnknownHostException -> view?.onRefreshComplete()
                        }
                    }
                }
            )
    }

    private fun loadMoreContents(refresh: Boolean) {
        val isShimmerNeeded = !hasUserChange()
        // With no real content the shimmer stands in. Otherwise a loading indicator is appended to
        // the existing list.
        if (isShimmerNeeded) showShimmerAsync() else showLoadingAsync()
        view?.setControlsVisible(false, isShimmerNeeded)
        feedDisposable?.dispose()
        // The offset comes from pageIndex, which buildReloadResult sets to 1 after the first page.
        // The first call here therefore asks for entries 40 to 79.
        feedDisposable = useCaseFactory.get()
            .getContentList(viewState.pageIndex * pageSize, pageSize)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .map { contents ->
                val config = viewState.layoutConfig
                    ?: return@map LoadResult(false, contents.isNotEmpty(), false)
                val setting = viewState.setting
                    ?: return@map LoadResult(false, contents.isNotEmpty(), false)
                val readContents = viewState.readContents
                    ?: return@map LoadResult(false, contents.isNotEmpty(), false)
                val readIds = readContents.map { it.contentId }.toSet()
                val fetchedItems = ArrayList<ContentItem>()
                var added = 0
                for (item in contents) {
                    var contentItem: ContentItem? = null
                    if (item is Content) {
                        // seenIds removes entries already shown on earlier pages or hidden. A
                        // Content also drops out when it allows read filtering and is in readIds.
                        if (!viewState.seenIds.contains("${item.contentId}")) {
                            if (!item.isAllowFilterRead || !readIds.contains(item.contentId)) {
                                viewState.seenIds.add("${item.contentId}")
                                // Positions carry on from contentCount. If 45 items exist and this
                                // page adds 3, they get 45, 46 and 47.
                                contentItem = ContentItem(item, viewState.contentCount + added, null, AppFlavor.isCarouselEnabled())
                                added++
                            }
                        }
                    } else if (item is VideoContent) {
                        if (!viewState.seenIds.contains("${item.videoId}")) {
                            // Videos are skipped entirely when video is disabled, and are then not
                            // recorded in seenIds either.
                            if (viewState.isVideoEnabled) {
                                viewState.seenIds.add("${item.videoId}")
                                contentItem = ContentItem(item, viewState.contentCount + added, null, AppFlavor.isCarouselEnabled())
                                added++
                            }
                        }
                    }
                    if (contentItem != null) fetchedItems.add(contentItem)
                }
                // pageIndex advances even when nothing new was added, so the next call asks for
                // the following page rather than repeating this one.
                viewState.pageIndex = viewState.pageIndex + 1
                viewState.contentCount = viewState.contentCount + added
                val spotlight = viewState.feedItems?.firstOrNull { it is SpotlightArticle } as? SpotlightArticle
                if (spotlight != null) {
                    // Counts zone items and played video headers already in the list. The
                    // spotlight position is measured in content entries from the start of the
                    // feed, so this count is subtracted to find the spot within the page.
                    val offset = viewState.items?.count {
                        it is ZoneItem || (it is PlayedVideoHeaderItem && it.isPlayed)
                    } ?: 0
                    // Inserted only when the position falls within this page. With an offset of 10
                    // and 40 fetched, positions 10 to 50 qualify, and position 25 goes in at index
                    // 15.
                    if (spotlight.position >= offset && spotlight.position <= fetchedItems.size + offset) {
                        val counts = viewState.impressionCounts ?: emptyMap()
                        val spotlightContents = spotlight.contents
                            .filter { content ->
                                if (viewState.seenIds.contains(content.contentId)) return@filter false
                                // When impression filtering is on, an article shown
                                // impressedArticlesCounter times or more is left out. Counts come
                                // from the map loaded with the first page.
                                if (spotlight.impressedArticlesFilter && (counts[content.contentId] ?: 0) >= spotlight.impressedArticlesCounter) return@filter false
                                // Age is the server time at fetch minus the publish date, plus the
                                // local time elapsed since then. 3,000,000 ms plus 600,000 ms
                                // gives 3,600,000 ms, which passes a timeRange of 3600 scaled by
                                // 1000. Missing times skip the age check.
                                val timeRange = spotlight.timeRange
                                val serverTime = content.serverTime
                                val localTime = content.localTime
                                (timeRange == null || serverTime == null || localTime == null ||
                                        serverTime - content.date + System.currentTimeMillis() - localTime <= timeRange * 1000) &&
                                        (!content.isAllowFilterRead || !readIds.contains(content.contentId))
                            }
                            .take(spotlight.maxShow)
                        // Recorded as seen so later pages cannot repeat these articles, then
                        // limited to maxShow entries.
                        viewState.seenIds.addAll(spotlightContents.map { it.contentId })
                        val insertIndex = spotlight.position - offset
                        fetchedItems.addAll(insertIndex, spotlightContents.mapIndexed { i, content ->
                            ContentItem(content, spotlight.position + i, ZoneItem.ZoneItemKind.SPOTLIGHT, AppFlavor.isCarouselEnabled())
                        })
                    }
                }
                // Merges this page into the existing list together with every piece of placement
                // state. The processor returns the whole new list.
                val newItems = itemBuilderFactory.get()
                    .bindItems(
                        viewState.items ?: emptyList(),
                        getDisplayInfo(),
                        config,
                        setting,
                        fetchedItems,
                        viewState.seenIds,
                        readContents,
                        viewState.followedPublisherIds ?: emptySet(),
                        viewState.adsPreloaded,
                        viewState.pageKey,
                        viewState.feedItems,
                        viewState.channelZones,
                        viewState.channelIndex,
                        viewState.isPersonalClosed == true,
                        viewState.lastFollowedPublishers,
                        viewState.followedPublishers,
                        viewState.followingPublisherId,
                        viewState.suggestedPublishers,
                        viewState.user,
                        viewState.isVideoEnabled,
                        viewState.devModeConfig,
                        viewState.pageIndex
                    )
                // An empty build or fewer than six items sets showEmptyState true, which makes the
                // subscriber try another page.
                if (newItems.isEmpty()) {
                    LoadResult(false, contents.isNotEmpty(), true)
                } else {
                    viewState.items = newItems
                    adapter.setPending(newItems)
                    LoadResult(true, contents.isNotEmpty(), newItems.size < 6)
                }
            }
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({
                if (it.hasContent) showItemResult("loadMoreContents")
                // More pages need both room under the max article setting and a non-empty server
                // page. With a max of 200, pageIndex 5 gives 200 < 200, which is false, so loading
                // stops.
                val hasMore = viewState.pageIndex * pageSize < viewState.setting?.zoneSetting.getMaxArticles() && it.hasMore
                if (it.showEmptyState == true) {
                    when {
                        // Fetches the next page right away, chaining until the list is full enough
                        // or the source runs out. With no more pages and no real content it shows
                        // the suggestion list. Otherwise it removes the indicator and closes the
                        // footer.
                        hasMore -> loadMoreContents(refresh)
                        !hasUserChange() -> showSuggestAsync()
                        else -> {
                            hideLoadingAsync()
                            view?.setFooterState(false, false, refresh)
                        }
                    }
                } else if (it.showEmptyState == false) {
                    view?.setFooterState(false, hasMore, refresh)
                }
            }, object : ErrorConsumer() {
                override fun accept(throwable: Throwable) {
                    super.accept(throwable)
                    // A failed page removes the loading indicator and leaves the footer in the
                    // state that offers more.
                    hideLoadingAsync()
                    view?.setFooterState(false, true, false)
                }
            })
    }

    private fun clearExpiredImpressions(expiredTime: Long) {
        impressedExpiredDisposable?.dispose()
        // Replaces any pending cleanup request, so only the latest expiry time is sent for this
        // pageKey.
        impressedExpiredDisposable = useCaseFactory.get()
            .clearExpiredImpressions(viewState.pageKey, expiredTime)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .subscribe(Action { }, ErrorConsumer())
    }

    /**
     * hasContent means a new list is waiting to be shown. hasMore means the server page was not
     * empty. showEmptyState null means nothing to do, true means too few items so another page is
     * wanted, and false means the page is complete.
     */
    private data class LoadResult(
        val hasContent: Boolean,
        val hasMore: Boolean,
        val showEmptyState: Boolean?
    )

    /**
     * Carries whether the list was rebuilt and whether a first-load reload is due from the worker
     * step to the UI step.
     */
    private data class ThemeUpdate(val itemsChanged: Boolean, val shouldReload: Boolean)
    private data class LayoutUpdate(val itemsChanged: Boolean, val shouldReload: Boolean)
    private data class SettingUpdate(val itemsChanged: Boolean, val shouldReload: Boolean)
    private data class ThemesUpdate(val itemsChanged: Boolean, val shouldReload: Boolean)

    /**
     * loadMore is LoadResult.showEmptyState. true loads another page. false sets the footer when
     * the server page had entries and otherwise shows the error placeholder. null only shows new
     * items.
     */
    private fun reloadContentsWithLog(source: String, refresh: Boolean, showNewItems: Boolean, hasMore: Boolean, loadMore: Boolean?) {
        if (showNewItems) showItemResult(source)
        if (loadMore == true) {
            loadMoreContents(refresh)
        } else if (loadMore == false) {
            if (hasMore) {
                view?.setFooterState(true, true, refresh)
            } else {
                showErrorAsync()
            }
        }
    }

    private fun loadChannelZones(force: Boolean) {
        // Needs both channel fields from the setting observer. Without force, it returns once
        // channelZones is loaded, so repeated reloads do not refetch.
        if (viewState.channelIndex == null || viewState.channelZoneIds == null || (!force && viewState.channelZones != null)) return

        channelZonesDisposable?.dispose()
        channelZonesDisposable = useCaseFactory.get()
            .getChannelZones()
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .map { channels ->
                val channelZoneIds = viewState.channelZoneIds ?: return@map false
                // Only channels whose channelZoneId is configured are kept. They are stored before
                // the later guards, so a future bindItems call places them even if this pass
                // returns false.
                val channelZones = channels.filter { item -> channelZoneIds.contains(item.channelZoneId) }
                viewState.channelZones = channelZones
                val channelIndex = viewState.channelIndex ?: return@map false
                val layoutConfig = viewState.layoutConfig ?: return@map false
                val items = viewState.items ?: return@map false
                val result = itemBuilderFactory.get().applyChannelZones(
                    items,
                    getDisplayInfo(),
                    layoutConfig,
                    channelZones,
                    channelIndex
                ) ?: return@map false
                viewState.items = result
                adapter.setPending(result)
                true
            }
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({ if (it) showItemResult("loadChannelZones") }, ErrorConsumer())
    }

    private fun loadSuggestPublishersAsync(force: Boolean) {
        // Without force it fetches once. observeUser passes force to refetch after a user change.
        if (!force && viewState.suggestedPublishers != null) return
        val setting = viewState.setting ?: return
        // Only a per-page position matching pageKey or a default position lets the fetch run. If
        // neither exists, no request is made.
        setting.suggestPublisherSetting
            .position
            ?.firstOrNull { it.zoneId == viewState.pageKey }
            ?.index ?: setting.suggestPublisherSetting.defaultPosition ?: return

        suggestPublisherDisposable?.dispose()
        suggestPublisherDisposable = useCaseFactory.get()
            .getSuggestedPublishers()
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .map {
                // The list is stored first, so the rebuild below and later bindItems calls can use
                // it.
                viewState.suggestedPublishers = it
                updatePublisherItems()
            }
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({ if (it) showItemResult("getSuggestFollowPublisher") }, ErrorConsumer())
    }

    private fun loadFollowedPublishers(showShimmer: Boolean) {
        if (!hasUserChange() && showShimmer) {
            showShimmerAsync()
        }
        followPublishersDisposable?.dispose()
        followPublishersDisposable = useCaseFactory.get()
            .getFollowedPublishers()
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .map {
                // The first response also becomes the previous-set snapshot when none exists.
                // onResume and observeUser reset or refresh that snapshot.
                if (viewState.lastFollowedPublishers == null) {
                    viewState.lastFollowedPublishers = it
                }
                viewState.followedPublishers = it
                updatePublisherItems()
            }
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe(
                {
                    if (it) showItemResult("observeFollowedPublishers")
                    // When the screen still shows only placeholders and onStart has run, the new
                    // follow list restarts paging from zero with a forced reload.
                    if (!hasUserChange() && !viewState.needRefresh) {
                        viewState.pageIndex = 0
                        reloadContents(true)
                    }
                },
                object : ErrorConsumer() {
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        // An authentication error swaps the feed for the showLoginAsync list and
                        // offers retry. Any other error replaces only a placeholder list, never
                        // real content.
                        when {
                            throwable is AuthenticateException -> {
                                showLoginAsync()
                                view?.showRetry()
                            }
                            !hasUserChange() -> showErrorAsync()
                        }
                    }
                }
            )
    }

    private fun updateThemeItems(): Boolean {
        // Rebinds every item to the newly chosen theme. It returns true whenever all three inputs
        // exist, because bindItems here never yields null.
        val origin = viewState.themes ?: return false
        val theme = viewState.newThemeConfig ?: return false
        val items = viewState.items ?: return false
        val result = itemBuilderFactory.get()
            .bindItems(items, origin.getTheme(theme.theme))
        viewState.items = result
        adapter.setPending(result)
        return true
    }

    private fun updateLayoutItems(): Boolean {
        val layoutConfig = viewState.layoutConfig ?: return false
        val setting = viewState.setting ?: return false
        val readContents = viewState.readContents ?: return false
        // Runs the full rebuild with the same placement inputs as bindItems, except for new
        // content and pageIndex. It returns false when the processor returns null.
        val result = itemBuilderFactory.get().rebuildItems(
            viewState.items,
            getDisplayInfo(),
            layoutConfig,
            setting,
            viewState.seenIds,
            readContents,
            viewState.followedPublisherIds ?: emptySet(),
            viewState.adsPreloaded,
            viewState.pageKey,
            viewState.feedItems,
            viewState.channelZones,
            viewState.channelIndex,
            viewState.isPersonalClosed == true,
            viewState.lastFollowedPublishers,
            viewState.followedPublishers,
            viewState.followingPublisherId,
            viewState.suggestedPublishers,
            viewState.user,
            viewState.isVideoEnabled,
            viewState.devModeConfig
        ) ?: return false
        viewState.items = result
        adapter.setPending(result)
        return true
    }

    private fun showSuggestFollowPublisherAsync() {
        // Runs updatePublisherItems on the worker and shows the result. setPublisherFollowed uses
        // it before and after a follow request.
        val callable = Callable { updatePublisherItems() }
        suggestFollowDisposable?.dispose()
        suggestFollowDisposable = useCaseFactory.get()
            .executeAsync(callable)
            .subscribeOn(workerScheduler)
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({ if (it) showItemResult("showSuggestFollowPublisherAsync") }, ErrorConsumer())
    }

    private fun updatePublisherItems(): Boolean {
        val layoutConfig = viewState.layoutConfig ?: return false
        val setting = viewState.setting ?: return false
        // All five inputs must be present. A missing list defaults to empty, so the follow block
        // can be built before any content has loaded.
        val lastFollowedPublishers = viewState.lastFollowedPublishers ?: return false
        val followedPublishers = viewState.followedPublishers ?: return false
        val suggestedPublishers = viewState.suggestedPublishers ?: return false
        val items = viewState.items ?: emptyList()
        val result = itemBuilderFactory.get().applyFollowPublishers(
            items,
            getDisplayInfo(),
            layoutConfig,
            setting,
            lastFollowedPublishers,
            followedPublishers,
            viewState.followingPublisherId,
            suggestedPublishers,
            viewState.pageKey
        ) ?: return false
        viewState.items = result
        adapter.setPending(result)
        return true
    }

    private fun preloadAds() {
        val setting = viewState.setting ?: return
        val bundle = ZAdsBundle()
        var hasAds = false
        // Each setting group adds the ad id for this pageKey, or the group's default id. Native
        // and banner groups both register as ZAdsNative. Null or empty ids are skipped.
        setting.prZoneContentNativeSetting.ads?.forEach { zones ->
            val id = zones.ads?.firstOrNull { it.zoneId == viewState.pageKey }?.id ?: zones.defaultId
            if (!id.isNullOrEmpty()) {
                bundle.addAdsZoneIdMap(id, ZAdsNative::class.java)
                hasAds = true
            }
        }
        setting.prZoneContentBannerSetting.ads?.forEach { zones ->
            val id = zones.ads?.firstOrNull { it.zoneId == viewState.pageKey }?.id ?: zones.defaultId
            if (!id.isNullOrEmpty()) {
                bundle.addAdsZoneIdMap(id, ZAdsNative::class.java)
                hasAds = true
            }
        }
        // Video ad slots are registered only while video is enabled.
        if (viewState.isVideoEnabled) {
            setting.adsVideoContentSetting.ads?.forEach { videos ->
                val id = videos.ads?.firstOrNull { it.zoneId == viewState.pageKey }?.id ?: videos.defaultId
                if (!id.isNullOrEmpty()) {
                    bundle.addAdsZoneIdMap(id, ZAdsVideo::class.java)
                    hasAds = true
                }
            }
        }
        // With no ids at all the preload never starts, so adsPreloaded stays false and
        // showAdsAsync keeps returning early.
        if (!hasAds) return
        bundle.setAdsListener(object : ZAdsListener {
            // Success and failure both mark the preload as done and run ad placement, so a failed
            // load does not stop the card layout from being applied.
            override fun onAdsLoadFinished() {
                viewState.adsPreloaded = true
                showAdsAsync()
            }

            override fun onAdsLoadFailed(errorCode: Int) {
                viewState.adsPreloaded = true
                showAdsAsync()
            }
        })
        bundle.preloadAds(viewState.pageKey)
    }

    private fun showAdsAsync() {
        // Nothing happens before the preload callback has fired. After that, each call rebuilds
        // the card layout on the worker.
        if (!viewState.adsPreloaded) return
        val callable = Callable {
            val layoutConfig = viewState.layoutConfig ?: return@Callable false
            val setting = viewState.setting ?: return@Callable false
            val items = viewState.items ?: return@Callable false
            val result = itemBuilderFactory.get()
                .applyCardLayout(items, getDisplayInfo(), layoutConfig, setting, viewState.pageKey, viewState.isVideoEnabled)
                ?: return@Callable false
            viewState.items = result
            adapter.setPending(result)
            true
        }
        adsDisposable?.dispose()
        adsDisposable = useCaseFactory.get()
            .executeAsync(callable)
            .subscribeOn(workerScheduler)
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({ if (it) showItemResult("showAdsAsync") }, ErrorConsumer())
    }

    private fun updateUserItems(): Boolean {
        // Returns false when the personal section is closed, when setting, user, layout or items
        // are missing, or when the user is signed out. Only a signed-in user gets the filter.
        if (viewState.isPersonalClosed == true) return false
        val setting = viewState.setting ?: return false
        val user = viewState.user ?: return false
        if (!user.isLoggedIn()) return false
        val layoutConfig = viewState.layoutConfig ?: return false
        val items = viewState.items ?: return false
        val result = itemBuilderFactory.get().applyUserFilter(
            items,
            getDisplayInfo(),
            layoutConfig,
            setting,
            user,
            viewState.pageKey
        ) ?: return false
        viewState.items = result
        adapter.setPending(result)
        return true
    }

    private fun loadPollStatuses(pollIds: List<String>) {
        if (pollIds.isEmpty()) return
        pollStatusDisposable?.dispose()
        pollStatusDisposable = useCaseFactory.get()
            .getPollStatuses(pollIds.joinToString(","))
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .map { statuses ->
                val multiPoll = viewState.feedItems?.firstOrNull { it is MultiPoll } as? MultiPoll
                    ?: return@map false
                var changed = false
                for (status in statuses) {
                    // Options with a server status take its voted flag. isVoted becomes true if
                    // any option ends up selected, including ones without a status entry.
                    val poll = multiPoll.polls.firstOrNull { it.pollId == status.pollId } ?: continue
                    var voted = false
                    for (option in poll.options) {
                        val vote = status.options.firstOrNull { it.optionId == option.optionId }
                        if (vote != null && option.isSelected != vote.voted) {
                            option.isSelected = vote.voted
                            changed = true
                        }
                        if (option.isSelected) {
                            voted = true
                        }
                    }
                    poll.isVoted = voted
                }
                // A rebuild happens only if some option flag actually changed. A matching status
                // leaves the list untouched.
                if (changed) updatePollItems() else false
            }
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({ if (it) showItemResult("") }, ErrorConsumer())
    }

    private fun updatePollItems(): Boolean {
        val layoutConfig = viewState.layoutConfig ?: return false
        val setting = viewState.setting ?: return false
        // Needs the followed publisher id set and a MultiPoll in the feed. Otherwise no poll block
        // is rebuilt.
        val followedPublisherIds = viewState.followedPublisherIds ?: return false
        val multiPoll = viewState.feedItems?.firstOrNull { it is MultiPoll } as? MultiPoll ?: return false
        val items = viewState.items ?: emptyList()
        val result = itemBuilderFactory.get().applyMultiPoll(
            items,
            getDisplayInfo(),
            layoutConfig,
            setting,
            followedPublisherIds,
            multiPoll,
            viewState.user
        ) ?: return false
        viewState.items = result
        adapter.setPending(result)
        // justSelectedOption is cleared only after a successful rebuild, so that marker reaches
        // exactly one built list.
        multiPoll.polls.forEach { it.justSelectedOption = null }
        return true
    }

    private fun buildReloadResult(): LoadResult {
        // All seven inputs must be present. Until the last one arrives this returns the no-op
        // result, and the observer that supplies it calls again.
        val themes = viewState.themes ?: return LoadResult(false, false, null)
        val newThemeConfig = viewState.newThemeConfig ?: return LoadResult(false, false, null)
        val layoutConfig = viewState.layoutConfig ?: return LoadResult(false, false, null)
        val setting = viewState.setting ?: return LoadResult(false, false, null)
        val contents = viewState.contents ?: return LoadResult(false, false, null)
        val readContents = viewState.readContents ?: return LoadResult(false, false, null)
        val hiddenIds = viewState.hiddenIds ?: return LoadResult(false, false, null)
        val readIds = readContents.map { it.contentId }.toSet()
        // pageIndex becomes 1 because this page came from offset 0. seenIds is reset and seeded
        // with hidden ids, so hidden entries are left out like duplicates.
        viewState.pageIndex = 1
        viewState.seenIds.clear()
        viewState.seenIds.addAll(hiddenIds.map { "$it" })
        val fetchedItems = ArrayList<ContentItem>()
        var added = 0
        for (item in contents) {
            var contentItem: ContentItem? = null
            if (item is Content) {
                if (!viewState.seenIds.contains("${item.contentId}")) {
                    if (!item.isAllowFilterRead || !readIds.contains(item.contentId)) {
                        viewState.seenIds.add("${item.contentId}")
                        // Positions start at zero on the first page. contentCount then records how
                        // many were added, so loadMoreContents can continue numbering from there.
                        contentItem = ContentItem(item, added, null, AppFlavor.isCarouselEnabled())
                        added++
                    }
                }
            } else if (item is VideoContent && viewState.isVideoEnabled) {
                viewState.seenIds.add("${item.videoId}")
                contentItem = ContentItem(item, added, null, AppFlavor.isCarouselEnabled())
                added++
            }
            if (contentItem != null) fetchedItems.add(contentItem)
        }
        viewState.contentCount = added
        val multiVideo = viewState.feedItems?.firstOrNull { it is MultiVideo } as? MultiVideo
        if (multiVideo != null) {
            // Asks the preload manager to fetch every multi-video stream in the format chosen by
            // the video setting.
            val preloadManager = preloadManagerFactory.get()
            preloadManager.preload(multiVideo.videos.map { it.body.getVideo(setting.videoSetting.getFormat()) })
        }
        val spotlight = viewState.feedItems?.firstOrNull { it is SpotlightArticle } as? SpotlightArticle
        if (spotlight != null) {
            // Expired impression records are cleared before counts are used. The counts here are
            // the ones loaded with this reload.
            clearExpiredImpressions(spotlight.impressedArticlesExpiredTime)
            // On the first page nothing precedes the content, so the position is used directly.
            // With 40 fetched, position 3 inserts at index 3 with positions 3, 4 and onward.
            if (spotlight.position <= fetchedItems.size) {
                val counts = viewState.impressionCounts ?: emptyMap()
                val spotlightContents = spotlight.contents
                    .filter { content ->
                        if (viewState.seenIds.contains("${content.contentId}")) return@filter false
                        if (spotlight.impressedArticlesFilter && (counts[content.contentId] ?: 0) >= spotlight.impressedArticlesCounter) return@filter false
                        val timeRange = spotlight.timeRange
                        val serverTime = content.serverTime
                        val localTime = content.localTime
                        (timeRange == null || serverTime == null || localTime == null ||
                                serverTime - content.date + System.currentTimeMillis() - localTime <= timeRange * 1000) &&
                                (!content.isAllowFilterRead || !readIds.contains(content.contentId))
                    }
                    .take(spotlight.maxShow)
                viewState.seenIds.addAll(spotlightContents.map { it.contentId })
                fetchedItems.addAll(spotlight.position, spotlightContents.mapIndexed { i, content ->
                    ContentItem(content, spotlight.position + i, ZoneItem.ZoneItemKind.SPOTLIGHT, AppFlavor.isCarouselEnabled())
                })
            }
        }
        // Starts from an empty list, so the first page replaces whatever was shown before.
        val newItems = itemBuilderFactory.get().bindItems(
            emptyList(),
            themes.getTheme(newThemeConfig.theme),
            layoutConfig,
            setting,
            fetchedItems,
            viewState.seenIds,
            readContents,
            viewState.followedPublisherIds ?: emptySet(),
            viewState.adsPreloaded,
            viewState.pageKey,
            viewState.feedItems,
            viewState.channelZones,
            viewState.channelIndex,
            viewState.isPersonalClosed == true,
            viewState.lastFollowedPublishers,
            viewState.followedPublishers,
            viewState.followingPublisherId,
            viewState.suggestedPublishers,
            viewState.user,
            viewState.isVideoEnabled,
            viewState.devModeConfig,
            viewState.pageIndex
        )
        // An empty build falls back to placeholder cells and returns showEmptyState true, so the
        // caller goes on to load the next page.
        if (newItems.isEmpty()) {
            val shimmerItems = itemBuilderFactory.get()
                .createPlaceholderCells(viewState.items, themes.getTheme(newThemeConfig.theme), layoutConfig)
            if (shimmerItems != null) {
                viewState.items = shimmerItems
                adapter.setPending(shimmerItems)
                return LoadResult(true, contents.isNotEmpty(), true)
            }
            return LoadResult(false, contents.isNotEmpty(), true)
        }
        viewState.items = newItems
        adapter.setPending(newItems)
        // Fewer than six items also asks for another page, so a short first page is filled out by
        // loadMoreContents.
        return LoadResult(true, contents.isNotEmpty(), newItems.size < 6)
    }
}
