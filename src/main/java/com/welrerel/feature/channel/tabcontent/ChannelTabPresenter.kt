/*
 * Drives a channel tab. When a view attaches, the presenter replays cached state and subscribes to
 * the theme, layout, text size, settings and theme-list streams that fill ChannelTabModel. It
 * loads the zone's channels once the four required configs are present. Most streams filter on the
 * worker scheduler and deliver on the computation scheduler, where they write the model and call
 * the view. The first arrival of each config retries the gated load, so whichever arrives last
 * starts it; later changes only update state, reapply the theme or push share settings, and
 * onDestroy disposes the subscriptions.
 */
package com.welrerel.feature.channel.tabcontent

import dagger.Lazy
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.feature.channel.content.ChannelContentItemBuilder
import com.welrerel.feature.channel.tabcontent.model.TabContent
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Channel
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.maxChannelContents
import com.quadeno.zalo.zmediaplayer.PreloadManager
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

class ChannelTabPresenter(private val _UseCaseFactory: Lazy<ContentService>,
                          private val _SchedulerFactory: Lazy<SchedulerFactory>,
                          private val _ItemBuilder: Lazy<ChannelContentItemBuilder>,
                          private val _PreloadManager: Lazy<PreloadManager>
) : BasePresenter<ChannelTabContentContract.View2, ChannelTabModel>(), ChannelTabContentContract.Presenter {

    /**
     * One handle per stream, so each observe method can dispose its previous subscription before
     * resubscribing, and onDestroy can cancel them all.
     */
    private var channelContentsDisposable: Disposable? = null
    private var themeDisposable: Disposable? = null
    private var layoutDisposable: Disposable? = null
    private var textSizeDisposable: Disposable? = null
    private var settingDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null
    /**
     * Created on first use and then shared by the theme, layout, text size, themes and content
     * chains.
     */
    private val _WorkerScheduler: Scheduler by lazy {
        _SchedulerFactory.get().newThreadScheduler()
    }

    /**
     * Cached channels, theme and share setting are shown before subscribing, so a reattached view
     * gets them at once. The final load call does nothing unless all required configs are cached
     * and no channels are.
     */
    override fun attachView(view: ChannelTabContentContract.View2) {
        super.attachView(view)
        viewState.channels?.let { view.showItems(it) }
        applyTheme()
        viewState.shareSetting?.let { view.showShareSetting(it) }
        observeThemeConfig()
        observeLayoutConfig()
        observeTextSizeConfig()
        observeSettings()
        observeThemes()
        loadChannelContents(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        channelContentsDisposable?.dispose()
        themeDisposable?.dispose()
        layoutDisposable?.dispose()
        textSizeDisposable?.dispose()
        settingDisposable?.dispose()
        themesDisposable?.dispose()
    }

    override fun getTheme(): ThemeConfig2? {
        // Null when the theme list has not arrived; the configured theme value may also be null.
        return viewState.themes?.getTheme(viewState.themeConfig?.theme)
    }

    override fun refresh() {
        loadChannelContents(true)
    }

    /**
     * Fire-and-forget: the save runs on the IO scheduler, completion is ignored and errors go to
     * ErrorConsumer; nothing keeps or disposes this subscription.
     */
    override fun loadChannel(id: String, zaChannel: String, zone: String) {
        _UseCaseFactory.get()
                .saveZoneTitle(id, zaChannel, zone)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe(NoOpAction, ErrorConsumer())
    }

    private fun applyTheme() {
        // Needs both the theme list and the theme config; until both arrive, the view keeps
        // whatever it already shows.
        val themes = viewState.themes ?: return
        val themeConfig = viewState.themeConfig ?: return
        view?.showTheme(themes.getTheme(themeConfig.theme))
    }

    private fun observeThemeConfig() {
        themeDisposable?.dispose()
        // The filter compares by equality, so an equal config emitted again is dropped; the layout
        // and text size streams compare by reference instead.
        themeDisposable = _UseCaseFactory.get().observeConfig(NewThemeConfig::class.java)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it != viewState.themeConfig }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    // Only the first config retries the gated content load; later theme changes
                    // just repaint through applyTheme without rebuilding items.
                    val isFirst = viewState.themeConfig == null
                    viewState.themeConfig = it
                    if (isFirst) {
                        loadChannelContents(false)
                    }
                    applyTheme()
                }, ErrorConsumer())
    }

    private fun observeLayoutConfig() {
        layoutDisposable?.dispose()
        // The !== filter drops only the very same instance; an equal but new object still passes
        // and replaces the stored config.
        layoutDisposable = _UseCaseFactory.get().observeConfig(LayoutConfig::class.java)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it !== viewState.layoutConfig }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    // A later layout change is stored but does not rebuild the channels already
                    // shown; only a forced load maps items with the new config.
                    val isFirst = viewState.layoutConfig == null
                    viewState.layoutConfig = it
                    if (isFirst) {
                        loadChannelContents(false)
                    }
                }, ErrorConsumer())
    }

    private fun observeTextSizeConfig() {
        textSizeDisposable?.dispose()
        textSizeDisposable = _UseCaseFactory.get().observeConfig(TextSizeConfig::class.java)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it !== viewState.textSizeConfig }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    // As with layout, only the first value can start the load; later sizes apply
                    // on the next forced load.
                    val isFirst = viewState.textSizeConfig == null
                    viewState.textSizeConfig = it
                    if (isFirst) {
                        loadChannelContents(false)
                    }
                }, ErrorConsumer())
    }

    private fun observeSettings() {
        settingDisposable?.dispose()
        // channelSetting is overwritten on every emission with no check; it only feeds the content
        // limit when the next load starts.
        settingDisposable = _UseCaseFactory.get()
                .getSetting(false)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({ setting ->
                    viewState.channelSetting = setting.channelSetting

                    // Equality check: an unchanged value is ignored, and the first one counts as
                    // an arrival for the load gate.
                    if (setting.textSizeLayoutSetting != viewState.textSizeLayoutSetting) {
                        val isFirst = viewState.textSizeLayoutSetting == null
                        viewState.textSizeLayoutSetting = setting.textSizeLayoutSetting
                        if (isFirst) {
                            loadChannelContents(false)
                        }
                    }

                    // Pushed to the view only when it differs from the cached share setting.
                    if (setting.shareSetting != viewState.shareSetting) {
                        viewState.shareSetting = setting.shareSetting
                        view?.showShareSetting(setting.shareSetting)
                    }
                }, ErrorConsumer())
    }

    private fun observeThemes() {
        themesDisposable?.dispose()
        // onErrorResumeNext comes before the schedulers, so a failed fetch still stores a Themes
        // value and runs the first-load path.
        themesDisposable = _UseCaseFactory.get().getThemes(false)
                .onErrorResumeNext(ThemesFallback)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it != viewState.themes }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    // Themes are not part of the load gate, but their first arrival still retries
                    // it; applyTheme runs on every change.
                    val firstLoad = viewState.themes == null
                    viewState.themes = it
                    if (firstLoad) {
                        loadChannelContents(false)
                    }
                    applyTheme()
                }, ErrorConsumer())
    }

    private fun loadChannelContents(force: Boolean) {
        // Example: on attach with nothing cached, the call returns. As theme, layout, text size
        // and text size layout arrive, each first arrival retries, and the one completing the set
        // starts the request. force bypasses only the cached-channels check; themes and
        // channelSetting are not required.
        if ((!force && viewState.channels != null)
                || viewState.themeConfig == null
                || viewState.layoutConfig == null
                || viewState.textSizeConfig == null
                || viewState.textSizeLayoutSetting == null
        ) {
            return
        }
        // Cancels any in-flight request, so a refresh replaces an earlier load rather than racing
        // it.
        channelContentsDisposable?.dispose()
        channelContentsDisposable = _UseCaseFactory.get()
                .getChannels(viewState.zoneId, viewState.channelSetting.maxChannelContents)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .map(ChannelItemMapper())
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    // Show items.
                    viewState.channels = it
                    view?.showItems(it)
                }, object : ErrorConsumer() {
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        view?.showItems(viewState.channels)
                    }
                })
    }

    /**
     * Inner so it can read viewState and getTheme; it runs on the worker scheduler.
     */
    private inner class ChannelItemMapper : Function<List<Channel>, List<TabContent>> {
        override fun apply(it: List<Channel>): List<TabContent> {
            // Only channels with a video or static image cover are shown.
            val channels = it.filter { item ->
                item.coverType == "video-mp4"
                        || item.coverType == "static-image"
            }
            // The !! rely on the gate in loadChannelContents. Channels for which the builder
            // returns null are dropped, so three matching channels may yield fewer tabs. getTheme
            // may be null if themes have not loaded.
            return channels.mapNotNull { channel ->
                _ItemBuilder.get().buildItems(getTheme(), viewState.layoutConfig!!, viewState.textSizeConfig!!,
                        viewState.textSizeLayoutSetting!!, channel, channel.bodies)?.let { TabContent(channel, it) }
            }
        }
    }

    companion object
}
