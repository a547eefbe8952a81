package com.welrerel.feature.zonevideotab

import com.quadeno.zalo.zmediaplayer.PreloadManager
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.config.VideoAutoplayConfig
import com.welrerel.repository.model.log.LogVideo
import com.welrerel.repository.model.setting.ImpressionSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.setting.TitleSizeLayoutSetting
import com.welrerel.repository.model.setting.VideoDetailV2Setting
import com.welrerel.repository.model.setting.VideoSetting
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * The presenter of one video zone's list (ZoneVideoTabModule.createVideoPresenter): it follows the settings, the
 * theme and the user's configs, loads the zone's videos page by page through ContentService.getVideoContents and
 * turns them into list items with ZoneVideoItemBuilder; the autoplay choice, the visibility and the play logs go
 * back through it.
 */
class VideoTabPresenter(
        private val useCaseFactory: Lazy<ContentService>,
        private val schedulerFactory: Lazy<SchedulerFactory>,
        private val itemBuilder: Lazy<ZoneVideoItemBuilder>,
        private val preloadManager: Lazy<PreloadManager>
) : BasePresenter<ZoneVideoTabContract.View2, ZoneVideoTabState>(), ZoneVideoTabContract.Presenter {

    private val pageSize = 20
    private var subscriptions: CompositeDisposable? = null
    private var loadDisposable: Disposable? = null
    private var visible = false
    private var autoPlay: Boolean? = null

    override fun attachView(view: ZoneVideoTabContract.View2) {
        super.attachView(view)
        viewState.user?.let { view.setUser(it) }
        theme()?.let { view.setTheme(it) }
        viewState.adapterItems?.let { view.setItems(it) }
        val service = useCaseFactory.get()
        val io = schedulerFactory.get().ioScheduler()
        val main = schedulerFactory.get().computationScheduler()
        subscriptions?.dispose()
        subscriptions = CompositeDisposable(
                service.getSetting(false).subscribeOn(io).observeOn(main).subscribe(Consumer {
                    viewState.setting = it
                    loadIfReady()
                }, ErrorConsumer()),
                service.getThemes(false).subscribeOn(io).observeOn(main).subscribe(Consumer {
                    viewState.themes = it
                    showTheme()
                }, ErrorConsumer()),
                service.observeConfig(NewThemeConfig::class.java).subscribeOn(io).observeOn(main).subscribe(Consumer {
                    viewState.themeConfig = it
                    showTheme()
                }, ErrorConsumer()),
                service.observeConfig(LayoutConfig::class.java).subscribeOn(io).observeOn(main).subscribe(Consumer {
                    viewState.layoutConfig = it
                    loadIfReady()
                }, ErrorConsumer()),
                service.observeConfig(TextSizeConfig::class.java).subscribeOn(io).observeOn(main).subscribe(Consumer {
                    viewState.textSizeConfig = it
                }, ErrorConsumer()),
                service.observeConfig(PreloadConfig::class.java).subscribeOn(io).observeOn(main).subscribe(Consumer {
                    viewState.preloadConfig = it
                }, ErrorConsumer()),
                service.observeConfig(VideoAutoplayConfig::class.java).subscribeOn(io).observeOn(main).subscribe(Consumer {
                    viewState.autoplayConfig = it
                }, ErrorConsumer()),
                service.observeCurrentUser().subscribeOn(io).observeOn(main).subscribe(Consumer {
                    val user = it.value ?: return@Consumer
                    viewState.user = user
                    this.view?.setUser(user)
                }, ErrorConsumer())
        )
    }

    override fun detachView() {
        subscriptions?.dispose()
        subscriptions = null
        super.detachView()
    }

    override fun onDestroy() {
        super.onDestroy()
        subscriptions?.dispose()
        loadDisposable?.dispose()
    }

    private fun theme(): ThemeConfig2? = viewState.themes?.getTheme(viewState.themeConfig?.theme)

    private fun showTheme() {
        theme()?.let { view?.setTheme(it) }
        loadIfReady()
    }

    private fun loadIfReady() {
        if (viewState.adapterItems == null && !viewState.loading && viewState.setting != null && viewState.themes != null &&
                viewState.layoutConfig != null) {
            requestVideos(true)
        }
    }

    override fun requestVideos(refresh: Boolean) {
        val start = if (refresh) 0 else viewState.itemCount
        viewState.loading = true
        viewState.refreshing = refresh
        viewState.loadingMore = !refresh
        view?.setLoading(!refresh, viewState.fromCache)
        loadDisposable?.dispose()
        loadDisposable = useCaseFactory.get().getVideoContents(viewState.zoneId, start, pageSize, "")
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe(Consumer { videos ->
                    viewState.loading = false
                    viewState.refreshing = false
                    viewState.loadingMore = false
                    viewState.error = false
                    viewState.hasMore = videos.size >= pageSize
                    val all = if (refresh) videos else (viewState.videos ?: emptyList()) + videos
                    viewState.videos = all
                    viewState.itemCount = all.size
                    val setting = viewState.setting ?: return@Consumer
                    val layoutConfig = viewState.layoutConfig ?: LayoutConfig.SMALL
                    val items = itemBuilder.get().buildVideoItems(if (refresh) emptyList() else viewState.adapterItems ?: emptyList(),
                            theme(), layoutConfig, setting, videos, viewState.zoneId, viewState.channelZones, null, false)
                    viewState.adapterItems = items
                    if (all.isEmpty()) view?.showEmpty() else view?.setItems(items)
                    view?.setFooterState(true, viewState.hasMore != true)
                }, object : ErrorConsumer() {
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        viewState.loading = false
                        viewState.refreshing = false
                        viewState.loadingMore = false
                        viewState.error = true
                        view?.setItems(itemBuilder.get().createErrorItems(theme()))
                        view?.setFooterState(true, true)
                    }
                })
    }

    override fun getTheme(): ThemeConfig2 = theme()!!

    override fun getThemeConfig(): NewThemeConfig = viewState.themeConfig ?: NewThemeConfig(null)

    override fun getLayoutConfig(): LayoutConfig = viewState.layoutConfig ?: LayoutConfig.SMALL

    override fun getTextSizeConfig(): TextSizeConfig = viewState.textSizeConfig ?: TextSizeConfig.MEDIUM

    override fun getPreloadConfig(): PreloadConfig = viewState.preloadConfig ?: PreloadConfig.ON

    override fun getAutoplayConfig(): VideoAutoplayConfig = viewState.autoplayConfig ?: VideoAutoplayConfig.WIFI

    override fun getTextSizeLayoutSetting(): TextSizeLayoutSetting = viewState.setting!!.textSizeLayoutSetting

    override fun getTitleSizeLayoutSetting(): TitleSizeLayoutSetting = viewState.setting!!.titleSizeLayoutSetting

    override fun getVideoSetting(): VideoSetting = viewState.setting!!.videoSetting

    override fun getVideoDetailSetting(): VideoDetailV2Setting = viewState.setting!!.videoDetailV2Setting

    override fun getImpressionSetting(): ImpressionSetting = viewState.setting!!.impressionSetting

    override fun isPhone(): Boolean = true

    override fun getUser(): User = viewState.user!!

    override fun isVideoVisible(): Boolean = visible

    override fun updateCurrentIndex(position: Int) {
        viewState.currentIndex = position
    }

    override fun setAutoPlayEnabled(value: Boolean?) {
        autoPlay = value
    }

    override fun isAutoPlayEnabled(): Boolean? = autoPlay

    override fun onRefresh() {
        requestVideos(true)
    }

    override fun onLoadMore() {
        if (!viewState.loading && viewState.hasMore == true) requestVideos(false)
    }

    override fun openContent(zoneId: String, content: Content, source: String, position: Int, autoStart: Int?) {
        viewState.seenVideoIds.add(content.contentId)
    }

    override fun openLink(url: String, title: String, index: Int, forceBrowser: Int?) {
    }

    override fun onVisible() {
        visible = true
    }

    override fun onHidden() {
        visible = false
    }

    override fun applyPlaybackState(resume: Boolean) {
        visible = resume
    }

    override fun logVideoPlay(videoId: String, srcType: String, sessionId: Long, duration: Long, method: LogVideo.Method, screen: LogVideo.Screen, cate: Int?, index: Int?) {
        useCaseFactory.get().logVideoEvent(videoId, srcType, sessionId, duration, method, screen, cate, index)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe(Action {}, ErrorConsumer())
    }
}
