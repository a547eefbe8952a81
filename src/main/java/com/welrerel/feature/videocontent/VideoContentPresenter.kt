/*
 * Drives the video page: on attach it subscribes to theme, layout, settings, user and
 * followed-publisher streams, then loads the chosen video plus a first page of related ones. Every
 * stream and load stores its result in viewState and calls rebuild, which turns the known videos
 * into rows only once videos, themes, theme config, layout and settings are all present, then
 * pushes them to the view with a diff. The videos list is the single source for rows, paging,
 * follow state and ad rolls, all indexed by viewState.position. Stream subscriptions live in
 * disposables and end at detach, while the load request lives in loadDisposable and survives until
 * onDestroy.
 */
package com.welrerel.feature.videocontent

import android.support.v7.util.DiffUtil
import com.quadeno.zalo.zmediaplayer.PreloadManager
import com.welrerel.app.adapter.recyclerview.ItemDiffCallback
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.data.ContentCache
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.AdsVideoRoll
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.User
import com.welrerel.repository.model.VideoContent
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.log.LogVideo
import com.welrerel.repository.model.setting.AdsVideoRollSetting
import com.welrerel.repository.model.setting.ImpressionSetting
import com.welrerel.repository.model.setting.ReportSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.setting.VideoSetting
import com.welrerel.repository.model.setting.getFormat
import com.welrerel.repository.model.theme.Themes
import dagger.Lazy
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action

/**
 * The video page: the video the screen names first, then the videos related to it, page by page,
 * in the theme and layout the user chose; the publisher can be followed.
 */
class VideoContentPresenter(
        private val contentService: Lazy<ContentService>,
        private val schedulerFactory: Lazy<SchedulerFactory>,
        private val dataCache: Lazy<ContentCache>,
        private val itemBuilder: Lazy<VideoContentItemFactory>,
        private val preloadManager: Lazy<PreloadManager>
) : BasePresenter<VideoContentContract.View2, VideoContentViewState>(), VideoContentContract.Presenter {

    companion object {
        /**
         * Size of each related-videos request, for both the first load and later pages.
         */
        private const val PAGE_SIZE = 10
    }

    /**
     * Replaced on every attach, because a disposed CompositeDisposable cannot take new
     * subscriptions; setFollowed also adds its request here.
     */
    private var disposables = CompositeDisposable()
    /**
     * The current first-page or next-page request; loadNextPage treats it as in flight while it is
     * not yet disposed.
     */
    private var loadDisposable: Disposable? = null
    /**
     * Next related page to ask for: reset to 0 when a load starts, set to 1 once the first page
     * arrives, then raised by one per successful next page.
     */
    private var page = 0
    /**
     * Follow state the view last set, returned by isFollowed only while the followed-publishers
     * list is not yet known.
     */
    private var followed: Boolean? = null
    /**
     * Videos in display order: the chosen video first, then related videos without duplicate ids.
     */
    private var videos: List<VideoContent> = emptyList()

    /**
     * Resolved on each access, so the lazy scheduler factory is touched only when a request is
     * actually scheduled.
     */
    private val io get() = schedulerFactory.get().ioScheduler()
    private val ui get() = schedulerFactory.get().uiScheduler()

    override val videoId: String get() = viewState.screen.id

    override val dataManager: ThemeConfig2? get() = theme()

    private fun theme(): ThemeConfig2? = viewState.themes?.getTheme(viewState.newThemeConfig?.theme)

    override fun attachView(view: VideoContentContract.View2) {
        super.attachView(view)
        // Cached rows are replayed against a null old list, so the view gets a full insert diff
        // after recreation.
        viewState.items?.let { view.onDataChanged(it, DiffUtil.calculateDiff(ItemDiffCallback(null, it))) }
        disposables.dispose()
        // Theme config and themes fall back to empty values on error so that rebuild is not
        // blocked forever; layout and setting have no fallback, so an error there leaves the list
        // unbuilt.
        disposables = CompositeDisposable(
                contentService.get().observeConfig(NewThemeConfig::class.java)
                        .onErrorResumeNext(Observable.just(NewThemeConfig(null))).subscribeOn(io).observeOn(ui)
                        .subscribe({
                            viewState.newThemeConfig = it
                            rebuild()
                        }, ErrorConsumer()),
                contentService.get().getThemes(false)
                        .onErrorResumeNext(Single.just(Themes(null, null))).subscribeOn(io).observeOn(ui)
                        .subscribe({
                            viewState.themes = it
                            rebuild()
                        }, ErrorConsumer()),
                contentService.get().observeConfig(LayoutConfig::class.java).subscribeOn(io).observeOn(ui)
                        .subscribe({
                            viewState.layoutConfig = it
                            rebuild()
                        }, ErrorConsumer()),
                contentService.get().getSetting(false).subscribeOn(io).observeOn(ui)
                        .subscribe({
                            viewState.setting = it
                            rebuild()
                        }, ErrorConsumer()),
                contentService.get().observeCurrentUser().subscribeOn(io).observeOn(ui)
                        .subscribe({ optional ->
                            viewState.user = optional.value
                            optional.value?.let { this.view?.onUserLoaded(it) }
                        }, ErrorConsumer()),
                // the followed publishers give the rows their follow state
                contentService.get().observeFollowingPublishers().subscribeOn(io).observeOn(ui)
                        .subscribe({ list ->
                            viewState.publishers = list
                            // Before the first build there are no rows to update; the list is
                            // still kept and used when rows are built.
                            val old = viewState.items ?: return@subscribe
                            // A null result leaves both the rows and the view untouched.
                            itemBuilder.get().updateFollowedPublishers(old, list)?.let { items ->
                                viewState.items = items
                                view?.onDataChanged(items, DiffUtil.calculateDiff(ItemDiffCallback(old, items)))
                            }
                        }, ErrorConsumer()))
        // On reattach with videos already loaded, nothing is fetched again; the replay above
        // restores the rows.
        if (videos.isEmpty()) load()
    }

    override fun detachView() {
        disposables.dispose()
        super.detachView()
    }

    override fun onDestroy() {
        super.onDestroy()
        loadDisposable?.dispose()
    }

    // the chosen video, then the first page of its related videos
    private fun load() {
        loadDisposable?.dispose()
        view?.setLoading(true)
        val screen = viewState.screen
        page = 0
        // If the related request fails, the page still shows the chosen video alone; only a
        // failure of the chosen video reaches onError. The related list is filtered so the chosen
        // video appears once.
        loadDisposable = contentService.get().getVideoContent(screen.id, screen.source)
                .flatMap { first ->
                    contentService.get().getRelatedVideos(screen.id, 0, PAGE_SIZE, screen.source)
                            .map { listOf(first) + it.contents.filter { video -> video.videoId != first.videoId } }
                            .onErrorReturnItem(listOf(first))
                }
                .subscribeOn(io).observeOn(ui)
                .subscribe({
                    page = 1
                    videos = it
                    preload(it)
                    view?.setLoading(false)
                    view?.setRefreshing(false)
                    // A fresh load resets the rows, so rows from an earlier list are not kept.
                    rebuild(true)
                }, {
                    view?.setLoading(false)
                    view?.setRefreshing(false)
                    // The flag is true once retry has been called at least once.
                    view?.onError(it, viewState.retryCount > 0)
                })
    }

    private fun loadNextPage() {
        // A null loadDisposable compares as not false, so paging can start. A finished Single
        // subscription reports disposed, so only a pending request blocks.
        if (loadDisposable?.isDisposed == false) return
        val screen = viewState.screen
        loadDisposable = contentService.get().getRelatedVideos(screen.id, page, PAGE_SIZE, screen.source)
                .subscribeOn(io).observeOn(ui)
                .subscribe({ related ->
                    page++
                    val known = videos.map { it.videoId }.toSet()
                    // Only ids not yet known are appended. A failed page leaves page unchanged, so
                    // the next setPosition asks for it again.
                    val more = related.contents.filter { it.videoId !in known }
                    videos = videos + more
                    preload(more)
                    rebuild()
                }, ErrorConsumer())
    }

    private fun preload(list: List<VideoContent>) {
        val format = viewState.setting?.videoSetting.getFormat()
        preloadManager.get().preload(list.map { it.body.getVideo(format) })
    }

    // the list is built again from the known videos once the theme, layout and settings are known
    private fun rebuild(reset: Boolean = false) {
        // Any missing input stops the build silently; the stream that supplies it calls rebuild
        // again.
        if (videos.isEmpty()) return
        val layoutConfig = viewState.layoutConfig ?: return
        val setting = viewState.setting ?: return
        if (viewState.themes == null || viewState.newThemeConfig == null) return
        val old = viewState.items
        val kept = if (reset) null else old
        // buildItems keeps the rows built before (and their alpha), unless reset: only the videos after them are added
        val items = itemBuilder.get().buildItems(kept.orEmpty(), theme(), layoutConfig, setting, kept == null,
                videos.drop(kept.orEmpty().count { it is com.welrerel.feature.videocontent.item.VideoContentItem }),
                viewState.user, videos.first(), viewState.publishers, viewState.adsEnabled, viewState.adsEnabled)
        viewState.items = items
        view?.onDataChanged(items, DiffUtil.calculateDiff(ItemDiffCallback(old, items)))
    }

    override fun getThemeConfig(): NewThemeConfig = viewState.newThemeConfig ?: NewThemeConfig(null)

    override fun getLayoutConfig(): LayoutConfig = viewState.layoutConfig ?: LayoutConfig.SMALL

    override fun getTextSizeConfig(): TextSizeConfig = viewState.textSizeConfig ?: TextSizeConfig.MEDIUM

    override fun getPreloadConfig(): PreloadConfig = viewState.preloadConfig ?: PreloadConfig.ON

    override fun getTextSizeLayoutSetting(): TextSizeLayoutSetting = viewState.setting?.textSizeLayoutSetting ?: TextSizeLayoutSetting()

    override fun getVideoSetting(): VideoSetting = viewState.setting?.videoSetting ?: VideoSetting()

    override fun getImpressionSetting(): ImpressionSetting = viewState.setting?.impressionSetting ?: ImpressionSetting()

    override fun getReportSetting(): ReportSetting = viewState.setting?.reportSetting ?: ReportSetting()

    override fun getUser(): User? = viewState.user

    override fun isLoggedIn(): Boolean = isLoggedIn(viewState.user)

    // the shown video's publisher among the followed ones (once known)
    override fun isFollowed(): Boolean? {
        val id = videos.getOrNull(viewState.position)?.publisherId
        // The followed list, once loaded, wins over the locally set value. With no video at the
        // position, the id is null and the list check fails.
        return viewState.publishers?.let { list -> list.any { it.id == id } } ?: followed
    }

    override fun setFollowed(followed: Boolean?) {
        this.followed = followed
        val video = videos.getOrNull(viewState.position) ?: return
        val id = video.publisherId ?: return
        if (followed == null) return
        // Local state is stored first; the request goes out only when a video, its publisher id
        // and a non-null value are all present.
        val request = contentService.get().setPublisherFollowed(Publisher(id, video.publisherName, video.publisherIcon), followed, "video")
        disposables.add(request.subscribeOn(io).subscribe(Action {}, ErrorConsumer()))
    }

    override fun getCurrentPage(): Int = page

    override fun getAdsVideoRollSetting(): AdsVideoRollSetting? = viewState.setting?.adsVideoRollSettingV2

    // the roll of the video shown: the setting's roll zone at its position (none past the zones), kept on the video
    override fun getAdsVideoRoll(): AdsVideoRoll? = videos.getOrNull(viewState.position)?.body?.let { video ->
        video.adsVideoRoll ?: viewState.setting?.adsVideoRollSettingV2?.ids?.getOrNull(viewState.position)?.also { video.adsVideoRoll = it }
    }

    override fun refresh() {
        view?.setRefreshing(true)
        load()
    }

    override fun retry() {
        viewState.retryCount++
        load()
    }

    // the list is paged as its end comes near the video shown
    override fun setPosition(position: Int) {
        viewState.position = position
        // With 12 videos, position 10 or 11 asks for the next page.
        if (position >= videos.size - 2) loadNextPage()
    }

    override fun setRefreshing(refreshing: Boolean) {
        view?.setRefreshing(refreshing)
    }

    override fun loadVideo(videoContent: VideoContent, fromCache: Boolean, onTop: Boolean) {
        dataCache.get().putVideoContent(videoContent.videoId, videoContent)
        // With onTop, the video moves to the front and duplicates of its id are removed, and the
        // rows are rebuilt from scratch. Otherwise videos are unchanged, so rebuild adds rows only
        // for videos not yet covered.
        videos = if (onTop) listOf(videoContent) + videos.filter { it.videoId != videoContent.videoId } else videos
        rebuild(onTop)
    }

    override fun logVideoEvent(videoId: String, source: String, impressionTime: Long, readTime: Long, method: LogVideo.Method,
                               screen: LogVideo.Screen, position: Int?, freq: Int?) {
        contentService.get().logVideoEvent(videoId, source, impressionTime, readTime, method, screen, position, freq)
                .subscribeOn(io)
                .subscribe(Action {}, ErrorConsumer())
    }

    override fun reportEvent(url: String, event: String, extra: Int, time: Int?) {
        contentService.get().saveLayoutConfig(url, event, viewState.layoutConfig ?: LayoutConfig.SMALL, extra, time)
                .subscribeOn(io)
                .subscribe(Action {}, ErrorConsumer())
    }

    override fun reportContentClick(zoneId: String, content: Content, source: String?, position: Int, extra: Int?) {
        contentService.get().saveLayoutConfig(zoneId, source ?: viewState.screen.source, viewState.layoutConfig ?: LayoutConfig.SMALL, position, extra)
                .subscribeOn(io)
                .subscribe(Action {}, ErrorConsumer())
    }
}
