/*
 * Keeps all of a zone's list data in viewState, and the config callbacks fill it one by one. The
 * first page is asked for only once the setting, the themes and the layout config have all arrived
 * and no items are held yet. Each page's result updates the counters and the adapter items in
 * viewState and is then pushed to the attached view through setItems, showEmpty, setFooterState
 * and setLoading. Refresh and load more both go through requestVideos: a refresh starts from
 * offset zero, and load more starts from the number of videos held. Visibility and the autoplay
 * choice live in plain fields of this presenter, not in viewState.
 */
package com.welrerel.feature.zonevideotab

import com.quadeno.zalo.zmediaplayer.PreloadManager
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.scheduling.runOnIo
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.feature.zonecontenttab.ZoneListPresenter
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.config.VideoAutoplayConfig
import com.welrerel.repository.model.log.LogVideo
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes
import dagger.Lazy

/**
 * The presenter of one video zone's list (ZoneVideoTabModule.createVideoPresenter): it follows the settings, the
 * theme and the user's configs, loads the zone's videos page by page through ContentService.getVideoContents and
 * turns them into list items with ZoneVideoItemBuilder; the autoplay choice, the visibility and the play logs go
 * back through it.
 */
class VideoTabPresenter(
        useCaseFactory: Lazy<ContentService>,
        schedulerFactory: Lazy<SchedulerFactory>,
        private val itemBuilder: Lazy<ZoneVideoItemBuilder>,
        private val preloadManager: Lazy<PreloadManager>
) : ZoneListPresenter<ZoneVideoTabContract.View2, ZoneVideoTabState>(useCaseFactory, schedulerFactory), ZoneVideoTabContract.Presenter {

    /**
     * Set by onVisible, onHidden and applyPlaybackState and read by isVideoVisible; since it is
     * not in viewState, a new presenter starts with false.
     */
    private var visible = false
    /**
     * Null until setAutoPlayEnabled is called, and a null passed in is handed back as it is.
     */
    private var autoPlay: Boolean? = null

    /**
     * A view that attaches again gets the user, the theme and the items already held before the
     * base attach, so a recreated screen shows its list without a new request.
     */
    override fun attachView(view: ZoneVideoTabContract.View2) {
        viewState.user?.let { view.setUser(it) }
        theme()?.let { view.setTheme(it) }
        viewState.adapterItems?.let { view.setItems(it) }
        super.attachView(view)
    }

    override fun onSetting(setting: Setting) {
        viewState.setting = setting
        loadIfReady()
    }

    override fun onThemes(themes: Themes) {
        viewState.themes = themes
        showTheme()
    }

    override fun onThemeConfig(config: NewThemeConfig) {
        viewState.themeConfig = config
        showTheme()
    }

    override fun onLayoutConfig(config: LayoutConfig) {
        viewState.layoutConfig = config
        loadIfReady()
    }

    override fun onTextSizeConfig(config: TextSizeConfig) {
        viewState.textSizeConfig = config
    }

    override fun onPreloadConfig(config: PreloadConfig) {
        viewState.preloadConfig = config
    }

    override fun onAutoplayConfig(config: VideoAutoplayConfig) {
        viewState.autoplayConfig = config
    }

    override fun onUser(user: User) {
        viewState.user = user
        view?.setUser(user)
    }

    private fun theme(): ThemeConfig2? = viewState.themes?.getTheme(viewState.themeConfig?.theme)

    private fun showTheme() {
        theme()?.let { view?.setTheme(it) }
        loadIfReady()
    }

    /**
     * The null adapterItems check makes this start only the first load; once a page has been
     * built, later config changes only update viewState. The loading flag keeps two config
     * callbacks in a row from sending two requests, and after a failed first load adapterItems is
     * still null, so the next setting, theme or layout callback tries again.
     */
    private fun loadIfReady() {
        if (viewState.adapterItems == null && !viewState.loading && viewState.setting != null && viewState.themes != null &&
                viewState.layoutConfig != null) {
            requestVideos(true)
        }
    }

    override fun requestVideos(refresh: Boolean) {
        // A refresh starts at offset 0, while load more starts at itemCount, the number of videos
        // held: with 20 held, the next page is asked for from 20.
        val start = if (refresh) 0 else viewState.itemCount
        viewState.loading = true
        viewState.refreshing = refresh
        viewState.loadingMore = !refresh
        // The first argument is true for load more.
        view?.setLoading(!refresh, viewState.fromCache)
        loadPage(useCaseFactory.get().getVideoContents(viewState.zoneId, start, pageSize, ""),
                { videos ->
                    viewState.loading = false
                    viewState.refreshing = false
                    viewState.loadingMore = false
                    viewState.error = false
                    // A page shorter than pageSize ends the list: with a pageSize of 20 and 12
                    // videos back, hasMore becomes false and onLoadMore stops asking.
                    viewState.hasMore = videos.size >= pageSize
                    // A refresh replaces the videos, while load more appends the page to those
                    // held, and itemCount follows the new total.
                    val all = if (refresh) videos else (viewState.videos ?: emptyList()) + videos
                    viewState.videos = all
                    viewState.itemCount = all.size
                    // Without a setting, the videos are stored but no items are built and the view
                    // is not told.
                    val setting = viewState.setting ?: return@loadPage
                    val layoutConfig = viewState.layoutConfig ?: LayoutConfig.SMALL
                    // The builder is given the rows held (none on a refresh) and only the new
                    // page's videos.
                    val items = itemBuilder.get().buildVideoItems(if (refresh) emptyList() else viewState.adapterItems ?: emptyList(),
                            theme(), layoutConfig, setting, videos, viewState.zoneId, viewState.channelZones, null, false)
                    viewState.adapterItems = items
                    // An empty total shows the empty view instead of the list; the footer is
                    // finished either way and marked as the end when hasMore is not true.
                    if (all.isEmpty()) view?.showEmpty() else view?.setItems(items)
                    view?.setFooterState(true, viewState.hasMore != true)
                }, {
                    viewState.loading = false
                    viewState.refreshing = false
                    viewState.loadingMore = false
                    viewState.error = true
                    // Error rows replace the list only on a refresh or when nothing is shown yet,
                    // so a failed load more keeps the rows already there.
                    if (refresh || viewState.adapterItems.isNullOrEmpty()) view?.setItems(itemBuilder.get().createErrorItems(theme()))
                    view?.setFooterState(true, true)
                })
    }

    override fun getTheme(): ThemeConfig2 = theme()!!

    /**
     * Without a theme config, the view gets one built with a null theme.
     */
    override fun getThemeConfig(): NewThemeConfig = viewState.themeConfig ?: NewThemeConfig(null)

    override fun stateLayoutConfig(): LayoutConfig? = viewState.layoutConfig

    override fun stateTextSizeConfig(): TextSizeConfig? = viewState.textSizeConfig

    override fun statePreloadConfig(): PreloadConfig? = viewState.preloadConfig

    /**
     * WIFI is the default until a config arrives.
     */
    override fun getAutoplayConfig(): VideoAutoplayConfig = viewState.autoplayConfig ?: VideoAutoplayConfig.WIFI

    override fun stateSetting(): Setting? = viewState.setting

    override fun isPhone(): Boolean = true

    override fun stateUser(): User? = viewState.user

    override fun isVideoVisible(): Boolean = visible

    /**
     * Called from the list's scroll listener with the first visible position.
     */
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
        // hasMore is null until the first page succeeds, so no load more runs before then, and the
        // loading check stops a second request while one is in flight.
        if (!viewState.loading && viewState.hasMore == true) requestVideos(false)
    }

    override fun openContent(zoneId: String, content: Content, source: String, position: Int, autoStart: Int?) {
        // Only records the id in viewState.seenVideoIds; the fragment opens videos itself on
        // OpenVideoEvent.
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

    /**
     * Resuming counts as visible and pausing as hidden.
     */
    override fun applyPlaybackState(resume: Boolean) {
        visible = resume
    }

    override fun logVideoPlay(videoId: String, srcType: String, sessionId: Long, duration: Long, method: LogVideo.Method, screen: LogVideo.Screen, cate: Int?, index: Int?) {
        // The log call is started on the IO scheduler, and its result is not read here.
        useCaseFactory.get().logVideoEvent(videoId, srcType, sessionId, duration, method, screen, cate, index).runOnIo(schedulerFactory.get())
    }
}
