/*
 * Supplies the full-screen pager. On attach it gives the view the videos from ContentCache's feed
 * items, read once into the view state, together with the saved index. It then subscribes to the
 * current user, settings, autoplay config, theme config and themes on the io scheduler, observes
 * them on the ui scheduler, and stores each in the view state. The properties only read the view
 * state, so they return null or defaults until the streams deliver. The subscriptions share one
 * CompositeDisposable, which each attach replaces and detach disposes. Playback logging runs
 * outside it.
 */
package com.welrerel.feature.videofull

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.data.ContentCache
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.VideoAutoplayConfig
import com.welrerel.repository.model.log.LogVideo
import com.welrerel.repository.model.setting.ReportSetting
import com.welrerel.repository.model.setting.VideoSetting
import com.welrerel.repository.model.theme.Themes
import dagger.Lazy
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action

/**
 * Hands the full-screen pager the videos its opener cached, and keeps the user, the settings, the
 * autoplay choice and the theme it plays with.
 */
class VideoFullPresenter(
        private val contentService: Lazy<ContentService>,
        private val schedulerFactory: Lazy<SchedulerFactory>,
        private val dataCache: Lazy<ContentCache>
) : BasePresenter<VideoFullContract.ContentView, VideoFullViewState>(), VideoFullContract.Presenter {

    /**
     * Replaced rather than cleared on each attach, because a disposed CompositeDisposable
     * immediately disposes anything added to it later.
     */
    private var disposables = CompositeDisposable()

    override val videoSetting: VideoSetting? get() = viewState.setting?.videoSetting
    override val reportSetting: ReportSetting? get() = viewState.setting?.reportSetting
    override val autoplayConfig: VideoAutoplayConfig get() = viewState.autoplayConfig
    override val user: User? get() = viewState.user

    /**
     * Null until the themes arrive. Before the theme config arrives, getTheme is asked for a null
     * name.
     */
    override val theme: ThemeConfig2?
        get() = viewState.themes?.getTheme(viewState.themeConfig?.theme)

    /**
     * Kept in the view state, so the choice outlasts a recreated view. It starts from the screen's
     * isAutoPlay.
     */
    override var isAutoPlay: Boolean
        get() = viewState.isAutoPlay
        set(value) { viewState.isAutoPlay = value }

    override var index: Int
        get() = viewState.index
        set(value) { viewState.index = value }

    override fun attachView(view: VideoFullContract.ContentView) {
        super.attachView(view)
        // the cached list is read once; a restored screen keeps the list and the index it had
        val items = viewState.items ?: dataCache.get().getFeedItems().orEmpty().also { viewState.items = it }
        // An empty cache gives an empty list, and that list is stored as well, so a later attach
        // does not read the cache again.
        view.setVideoList(items, viewState.index)
        val io = schedulerFactory.get().ioScheduler()
        val ui = schedulerFactory.get().uiScheduler()
        // Ends any subscriptions left from an earlier attach, so attaching twice without a detach
        // does not double the streams.
        disposables.dispose()
        // Theme config and themes fall back to empty values on error, so theme can still resolve.
        // The user, settings and autoplay streams have only ErrorConsumer, so on failure the view
        // state keeps its defaults, such as WIFI autoplay.
        disposables = CompositeDisposable(
                contentService.get().observeCurrentUser().subscribeOn(io).observeOn(ui)
                        .subscribe({
                            viewState.user = it.value
                            // Goes through this.view rather than the parameter, so it reaches
                            // whichever view is attached and does nothing when none is.
                            this.view?.onUserLoggedIn(it.value)
                        }, ErrorConsumer()),
                contentService.get().getSetting(false).subscribeOn(io).observeOn(ui)
                        .subscribe({ viewState.setting = it }, ErrorConsumer()),
                contentService.get().observeConfig(VideoAutoplayConfig::class.java).subscribeOn(io).observeOn(ui)
                        .subscribe({ viewState.autoplayConfig = it }, ErrorConsumer()),
                contentService.get().observeConfig(NewThemeConfig::class.java)
                        .onErrorResumeNext(Observable.just(NewThemeConfig(null))).subscribeOn(io).observeOn(ui)
                        .subscribe({ viewState.themeConfig = it }, ErrorConsumer()),
                contentService.get().getThemes(false)
                        .onErrorResumeNext(Single.just(Themes(null, null))).subscribeOn(io).observeOn(ui)
                        .subscribe({ viewState.themes = it }, ErrorConsumer()))
    }

    override fun detachView() {
        // Disposing before super.detachView stops callbacks from writing to the view state or the
        // view during detach.
        disposables.dispose()
        super.detachView()
    }

    override fun logVideoPlayback(contentId: String, source: String, duration: Long, position: Long,
                                  method: LogVideo.Method, screen: LogVideo.Screen, index: Int?, serverIndex: Int?) {
        // Not added to disposables, so the log request carries on after detach. There is no
        // observeOn because nothing here touches the view.
        contentService.get().logVideoEvent(contentId, source, duration, position, method, screen, index, serverIndex)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe(Action {}, ErrorConsumer())
    }
}
