/*
 * Drives a video detail screen by keeping every loaded value in the shared viewState and pushing
 * updates to the attached view. attachView subscribes to streams for bookmark zones, theme, layout
 * and text-size configs, settings, themes and the current user, then loads the video. A video
 * comes from viewState, from a one-time entry in the content cache, or from a fetch; its stream is
 * then preloaded, it is shown, and the publisher-follow status is refreshed. Most chains read on
 * the io scheduler, write viewState on workerScheduler and call the view on the computation
 * scheduler. Each stream keeps one Disposable that is disposed before it is resubscribed and again
 * in onDestroy.
 */
package com.welrerel.feature.videodetail

import com.dorrivo.ads.ZAdsBundle
import com.dorrivo.ads.videoroll.ZAdsVideoRollOne
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.data.ContentCache
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.feature.videodetail.VideoDetailContract.FollowStatus
import com.welrerel.feature.videodetail.VideoDetailContract.VideoDetailView
import com.welrerel.feature.zonevideotab.item.VideoItem
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.AdsVideoRoll
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.User
import com.welrerel.repository.model.VideoContent
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.exception.AuthenticateException
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.log.LogVideo
import com.welrerel.repository.model.setting.AdsVideoRollSetting
import com.welrerel.repository.model.setting.ReportSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.setting.TitleSizeLayoutSetting
import com.welrerel.repository.model.setting.VideoDetailV2Setting
import com.welrerel.repository.model.setting.VideoSetting
import com.welrerel.repository.model.setting.getFormat
import com.welrerel.repository.model.theme.Themes
import com.quadeno.zalo.zmediaplayer.PreloadManager
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

/**
 * Every dependency is a dagger.Lazy, so nothing is resolved until its first get(); each method
 * calls get() again rather than caching the result.
 */
class VideoDetailPresenter(private val _UseCaseFactory: dagger.Lazy<ContentService>,
                           private val _SchedulerFactory: dagger.Lazy<SchedulerFactory>,
                           private val _DataCache: dagger.Lazy<ContentCache>,
                           private val _PreloadManager: dagger.Lazy<PreloadManager>) : BasePresenter<VideoDetailView, VideoDetailState>(), VideoDetailContract.Presenter {

    /**
     * These handles hold the long-lived config and setting streams that attachView starts.
     */
    private var bookmarkDisposable: Disposable? = null
    private var themeDisposable: Disposable? = null
    private var layoutDisposable: Disposable? = null
    private var textSizeDisposable: Disposable? = null
    private var settingDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null

    /**
     * These handles hold the user stream and per-request streams; loadVideo, pause and
     * loadPublisherFollow each dispose theirs before starting a new request.
     */
    private var userDisposable: Disposable? = null
    private var contentDisposable: Disposable? = null
    private var itemDisposable: Disposable? = null
    private var historyDisposable: Disposable? = null
    private var shareDisposable: Disposable? = null
    private var publisherListDisposable: Disposable? = null
    private var publisherFollowDisposable: Disposable? = null


    /**
     * The scheduler is created from the factory on first access, and that same Scheduler instance
     * is then used by every chain below for its viewState writes.
     */
    private val workerSchedulerLazy: Lazy<Scheduler> = lazy { _SchedulerFactory.get().newThreadScheduler() }
    private val workerScheduler: Scheduler by workerSchedulerLazy

    /**
     * The theme and user are pushed from the cached viewState before any stream is bound, so a
     * reattached view shows them at once. loadVideo runs last, but the settings may not have
     * arrived yet, so its first preload and showVideo can see a null video setting.
     */
    override fun attachView(view: VideoDetailView) {
        super.attachView(view)
        applyTheme()
        view.showUser(viewState.user)

        bindBookmarkZones()
        bindThemeConfig()
        bindLayoutConfig()
        bindTextSizeConfig()
        bindSetting()
        bindThemes()
        bindUser()
        loadVideo()
    }

    /**
     * Disposing every handle stops pending callbacks from reaching the view after destruction. The
     * fire-and-forget calls in logClick and logPlayback keep no handle and are not cancelled here.
     */
    override fun onDestroy() {
        super.onDestroy()
        bookmarkDisposable?.dispose()
        themeDisposable?.dispose()
        layoutDisposable?.dispose()
        textSizeDisposable?.dispose()
        settingDisposable?.dispose()
        themesDisposable?.dispose()
        userDisposable?.dispose()
        contentDisposable?.dispose()
        itemDisposable?.dispose()
        historyDisposable?.dispose()
        shareDisposable?.dispose()
        publisherListDisposable?.dispose()
        publisherFollowDisposable?.dispose()
    }

    override fun activate() {
        super.activate()
        // The follow status is refreshed only once a user has been stored by bindUser.
        if (viewState.user != null) loadPublisherFollow()
    }

    /**
     * Resolves the theme named by themeConfig from the loaded themes, or returns null if the
     * themes have not been loaded.
     */
    override fun getDetail(): ThemeConfig2? {
        return viewState.themes?.getTheme(viewState.themeConfig?.theme)
    }

    override fun getThemeConfig(): NewThemeConfig? = viewState.themeConfig

    override fun getLayoutConfig(): LayoutConfig? = viewState.layoutConfig

    override fun getTextSizeConfig(): TextSizeConfig? = viewState.textSizeConfig

    override fun getTextSizeLayoutSetting(): TextSizeLayoutSetting? = viewState.setting?.textSizeLayoutSetting

    override fun getTitleSizeLayoutSetting(): TitleSizeLayoutSetting? = viewState.setting?.titleSizeLayoutSetting

    override fun getVideoSetting(): VideoSetting? = viewState.setting?.videoSetting

    override fun getVideoDetailSetting(): VideoDetailV2Setting? = viewState.setting?.videoDetailV2Setting

    override fun getReportSetting(): ReportSetting? = viewState.setting?.reportSetting

    override fun getLiked(): Boolean? = viewState.liked

    /**
     * The new value is stored only when liked already holds a value, which happens after a follow
     * lookup or toggle. Before that, every call is ignored, including a call with null.
     */
    override fun setLiked(liked: Boolean?) {
        if (viewState.liked != null)
            viewState.liked = liked
    }

    /**
     * Returns viewState.autoPlay, which pause sets to true while a follow request is in flight.
     */
    override fun isLoggedIn(): Boolean = viewState.autoPlay

    override fun getUser(): User? = viewState.user

    /**
     * Returns the comment count of the current video, or 0 when no video is loaded.
     */
    override fun getTabIndex(): Int = viewState.videoContent?.commentCount ?: 0

    override fun getContentId(): String? = viewState.contentId

    /**
     * Returns the queued nextVideoContent, while getNextVideoContent returns the current
     * videoContent.
     */
    override fun getVideoContent(): VideoContent? = viewState.nextVideoContent

    override fun setVideoContent(videoContent: VideoContent?) {
        // A null argument is ignored, so a queued video cannot be cleared through this setter.
        if (videoContent != null)
            viewState.nextVideoContent = videoContent
    }

    override fun getNextVideoContent(): VideoContent? = viewState.videoContent

    override fun getAdsVideoRollSetting(): AdsVideoRollSetting? = viewState.setting?.adsVideoRollSettingV2

    /**
     * Returns the selectedTab counter, which play and playVideoItem increment.
     */
    override fun getPlayPosition(): Int = viewState.selectedTab

    override fun setSelectedTab(tab: Int) {
        viewState.selectedTab = tab
    }

    override fun getScrollPosition(): Int = viewState.scrollPosition

    /**
     * Caps the position at the number of ad-roll ids, so getAdsVideoRoll returns null once the
     * position reaches that count. For example, with 3 ids setPosition(5) stores 3. With no
     * setting the cap is 0. Negative values are stored unchanged.
     */
    override fun setPosition(position: Int) {
        viewState.scrollPosition = position
        if (viewState.scrollPosition >= viewState.setting?.adsVideoRollSettingV2?.ids?.size ?: 0) {
            viewState.scrollPosition = viewState.setting?.adsVideoRollSettingV2?.ids?.size ?: 0
        }
    }

    /**
     * Returns the ad roll at the stored scroll position, or null when settings or ids are missing
     * or the position is past the last id.
     */
    override fun getAdsVideoRoll(): AdsVideoRoll? {
        val ids = viewState.setting?.adsVideoRollSettingV2?.ids
        ids ?: return null
        return if (viewState.scrollPosition < ids.size) ids[viewState.scrollPosition]
        else null
    }

    /**
     * Promotes the queued video to the current one and reloads. nextVideoContent is not cleared,
     * so a second call reloads the same video.
     */
    override fun play() {
        val videoContent = viewState.nextVideoContent
        if (videoContent != null) {
            viewState.videoContent = videoContent
            viewState.contentId = videoContent.videoId
            viewState.selectedTab = viewState.selectedTab + 1
            loadVideo()
        }
    }

    /**
     * Toggles the follow state of the current video's publisher; when liked is true the request
     * unfollows. Nothing happens without a current video and a publisherId. autoPlay is set to
     * true and the controls are updated before the request, and autoPlay is cleared when the
     * request ends either way.
     */
    override fun pause() {
        val content = viewState.videoContent
        if (content != null) {
            val publisherId = content.publisherId
            if (publisherId != null) {
                val id = publisherId
                val source = "video_detail"
                val liked = viewState.liked
                val isFollow = liked == true
                val publisher = Publisher(id, content.publisherName, content.publisherIcon)
                viewState.autoPlay = true
                view?.updateControls(isFollow, autoPlay = viewState.autoPlay)
                // Disposing the previous request means that with rapid repeated calls only the
                // latest request's callback runs.
                publisherFollowDisposable?.dispose()
                // The timer keeps the request from finishing in less than 500 ms
                publisherFollowDisposable = Single.zip(_UseCaseFactory.get().setPublisherFollowed(publisher, !isFollow, source).toSingle { true },
                        Single.timer(500, TimeUnit.MILLISECONDS), BiFunction { t1: Boolean, _: Long -> t1 })
                        .subscribeOn(_SchedulerFactory.get().ioScheduler())
                        .observeOn(_SchedulerFactory.get().computationScheduler())
                        .subscribe({
                            // On success, liked is flipped to the new state, so the next call
                            // sends the opposite request.
                            viewState.liked = !isFollow
                            viewState.autoPlay = false
                            view?.updateControls(!isFollow, autoPlay = viewState.autoPlay)
                            view?.showLoading(!isFollow)
                        }, object : ErrorConsumer() {
                            override fun accept(error: Throwable) {
                                super.accept(error)
                                viewState.autoPlay = false
                                view?.updateControls(isFollow, autoPlay = viewState.autoPlay)
                                // An authentication failure shows FOLLOWING instead of an error,
                                // and in both error paths the controls return to the prior follow
                                // state.
                                if (error is AuthenticateException) {
                                    view?.showFollowStatus(FollowStatus.FOLLOWING)
                                } else {
                                    view?.showError(error, !isFollow)
                                }
                            }
                        })
            }
        }
    }

    /**
     * Reloads using the current contentId and videoContent without changing either of them.
     */
    override fun release() {
        loadVideo()
    }

    override fun logClick(contentId: String, content: Content?, source: String, duration: Int, extra: Int?) {
        // Falls back to LayoutConfig.SMALL when no layout config has arrived yet. The result is
        // ignored, and errors go only to ErrorConsumer.
        _UseCaseFactory.get().saveLayoutConfig(contentId, source, viewState.layoutConfig ?: LayoutConfig.SMALL, duration, extra)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe(Action {}, ErrorConsumer())
        // The content is marked as saved only when a Content object is passed.
        if (content != null) {
            _UseCaseFactory.get().setContentSaved(content, true)
                    .subscribeOn(_SchedulerFactory.get().ioScheduler())
                    .subscribe(Action {}, ErrorConsumer())
        }
    }

    override fun logPlayback(contentId: String, source: String, duration: Long, totalTime: Long, method: LogVideo.Method, screen: LogVideo.Screen, duration2: Int?, extra: Int?) {
        // This is fire-and-forget: no Disposable is kept, so the request can finish after the view
        // is gone.
        _UseCaseFactory.get().logVideoEvent(contentId, source, duration, totalTime, method, screen, duration2, extra)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe(Action {}, ErrorConsumer())
    }

    /**
     * Works like play but takes the video from the given item instead of the queued one.
     */
    override fun playVideoItem(videoItem: VideoItem) {
        val content = videoItem.videoContent
        viewState.videoContent = content
        viewState.contentId = content.videoId
        viewState.selectedTab = viewState.selectedTab + 1
        loadVideo()
    }

    override fun setContentId(contentId: String) {
        // Clearing videoContent forces loadVideo to look in the cache or fetch by the new id.
        viewState.videoContent = null
        viewState.contentId = contentId
        loadVideo()
    }

    /**
     * Pushes the theme only once both themes and themeConfig are loaded. Both theme streams call
     * this, so whichever arrives second triggers the display.
     */
    private fun applyTheme() {
        val newThemes = viewState.themes
        val newConfig = viewState.themeConfig
        if (newThemes != null && newConfig != null) {
            view?.showDetail(newThemes.getTheme(newConfig.theme))
        }
    }

    private fun bindBookmarkZones() {
        bookmarkDisposable?.dispose()
        bookmarkDisposable = _UseCaseFactory.get().observeBookmarkZones()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .subscribe({ zones ->
                    viewState.zones = zones.bookmarkZones
                }, ErrorConsumer())
    }

    private fun bindThemeConfig() {
        themeDisposable?.dispose()
        // An error is replaced by NewThemeConfig(null), so a theme config is still emitted. The
        // filter drops values equal to the stored one, so a repeated emission does not reapply the
        // theme.
        themeDisposable = _UseCaseFactory.get().observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(Function<Throwable, Observable<NewThemeConfig>> { Observable.just(NewThemeConfig(null)) })
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it != viewState.themeConfig }
                .map {
                    viewState.themeConfig = it
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    applyTheme()
                }, ErrorConsumer())
    }

    private fun bindLayoutConfig() {
        layoutDisposable?.dispose()
        // The value is only stored here; the view reads it later through getLayoutConfig.
        layoutDisposable = _UseCaseFactory.get().observeConfig(LayoutConfig::class.java)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .subscribe({
                    viewState.layoutConfig = it
                }, ErrorConsumer())
    }

    private fun bindTextSizeConfig() {
        textSizeDisposable?.dispose()
        // As with the layout config, the value is only stored and is read later through
        // getTextSizeConfig.
        textSizeDisposable = _UseCaseFactory.get().observeConfig(TextSizeConfig::class.java)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .subscribe({
                    viewState.textSizeConfig = it
                }, ErrorConsumer())
    }

    private fun bindSetting() {
        settingDisposable?.dispose()
        settingDisposable = _UseCaseFactory.get().getSetting(flushCached = false)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .map {
                    // preloadAds runs only for the first setting received. If the video has not
                    // loaded by then, preloadAds returns early and is not retried by later
                    // settings.
                    val isFirst = viewState.setting == null
                    viewState.setting = it
                    if (isFirst) {
                        preloadAds()
                    }
                    // A missing blacklist becomes an empty set. Its copy replaces expandedIds and
                    // is sent to showTags on every setting emission.
                    val ggAdsBlacklist = it.adsVideoRollSettingV2.ggAdsBlacklist ?: emptySet()
                    viewState.expandedIds = ggAdsBlacklist.toHashSet()
                    true
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    view?.showTags(viewState.expandedIds)
                }, ErrorConsumer())
    }

    private fun bindThemes() {
        themesDisposable?.dispose()
        // An error is replaced by an empty Themes(null, null). The filter turns the Single into a
        // Maybe, so applyTheme runs only when the themes differ from those already stored.
        themesDisposable = _UseCaseFactory.get().getThemes(isDarkMode = false)
                .onErrorResumeNext(Function<Throwable, Single<Themes>> { Single.just(Themes(null, null)) })
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it != viewState.themes }
                .map {
                    viewState.themes = it
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    applyTheme()
                }, ErrorConsumer())
    }

    private fun bindUser() {
        userDisposable?.dispose()
        // The filter skips emissions whose user equals the stored one. When the user changes, it
        // is stored and the view is updated, and the follow status is reloaded if that user is
        // logged in.
        userDisposable = _UseCaseFactory.get().observeCurrentUser()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it.value != viewState.user }
                .map {
                    viewState.user = it.value
                    if (it.value.isLoggedIn()) loadPublisherFollow()
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    view?.showUser(viewState.user)
                }, ErrorConsumer())
    }

    /**
     * Registers every ad-roll id that is not empty as a ZAdsVideoRollOne zone and preloads them
     * for the video's channel zone. For example, ids "" and "a" register only "a". If no id
     * qualifies, nothing is preloaded.
     */
    private fun preloadAds() {
        val videoContent = viewState.videoContent ?: return
        val setting = viewState.setting ?: return
        val channelZone = videoContent.channelZone
        val adsBundle = ZAdsBundle()
        var isAdded = false
        setting.adsVideoRollSettingV2.ids?.forEach {
            if (it.id.isNotEmpty()) {
                isAdded = true
                adsBundle.addAdsZoneIdMap(it.id, ZAdsVideoRollOne::class.java)
            }
        }
        if (!isAdded) return
        adsBundle.preloadAds(channelZone)
    }

    private fun loadVideo() {
        // isReady is set to false before each load.
        viewState.isReady = false
        val id = viewState.contentId
        // A cache entry is removed when it is read, so it serves only one load. In the fetch
        // branch videoContent is already null, so the source always comes from
        // viewState.screen.source.
        val content = viewState.videoContent ?: _DataCache.get().removeVideoContent(id)
        val observable = if (content != null) {
            Single.just(content)
        } else {
            _UseCaseFactory.get().getVideoContent(id, viewState.videoContent?.body?.source
                    ?: viewState.screen.source)
        }
        contentDisposable?.dispose()
        contentDisposable = observable
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .map {
                    // Preloads the stream in the format chosen by the video setting before the
                    // video is shown. Without a setting, the format comes from getFormat on a null
                    // receiver.
                    _PreloadManager.get().preload(listOf(it.body.getVideo(viewState.setting?.videoSetting.getFormat())))
                    it
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    // The loaded video becomes current before loadPublisherFollow runs, because
                    // that method reads the publisherId from it. The tab selected is the one
                    // indexed by the comment count.
                    viewState.videoContent = it
                    loadPublisherFollow()
                    view?.selectTab(it.commentCount)
                    view?.showVideo(it.body, viewState.setting?.videoSetting.getFormat(), it.serverIndex, it.avatar, it.title)
                    view?.showVideoContent(it)
                }, object : ErrorConsumer() {
                    override fun accept(error: Throwable) {
                        // After logging, a failed load asks the view to refresh, and the previous
                        // viewState is kept.
                        super.accept(error)
                        view?.refreshView()
                    }
                })
    }

    private fun loadPublisherFollow() {
        // Without a current video there is no publisher to compare against, so no request is made.
        val original = viewState.videoContent
        if (original == null) return
        // A call made while a fetch is in flight cancels it, and a new fetch starts for the
        // current video.
        publisherListDisposable?.dispose()
        publisherListDisposable = _UseCaseFactory.get().getFollowingPublishers()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .map {
                    // The video counts as followed when any followed publisher's id equals its
                    // publisherId. For example, with publishers p1 and p2 followed and a video
                    // from p2, the result is true.
                    val isFollow = it.any { it.id == original.publisherId }
                    viewState.liked = isFollow
                    isFollow
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    view?.updateControls(it, autoPlay = false)
                }, object : ErrorConsumer() {
                    override fun accept(error: Throwable) {
                        super.accept(error)
                        // Only an authentication failure changes state: liked and autoPlay are
                        // reset to false and GET_FOLLOWED is shown. Other errors are only passed
                        // to ErrorConsumer.
                        if (error is AuthenticateException) {
                            viewState.autoPlay = false
                            viewState.liked = false
                            view?.updateControls(false, autoPlay = viewState.autoPlay)
                            view?.showFollowStatus(FollowStatus.GET_FOLLOWED)
                        }
                    }
                })
    }
}
