/*
 * Base for the zone tab presenters. attachView subscribes to the setting, the themes, five config
 * streams and the current user, runs each on the io scheduler, delivers it on the computation
 * scheduler and routes every value to an abstract hook; subclasses add streams through followMore.
 * These subscriptions live only while a view is attached, whereas the single page request in
 * loadDisposable survives a detach and ends only when a newer loadPage, onDestroy or the subclass
 * cancels it. The public getters turn the subclass's nullable state into defaults, or require it
 * with !!.
 */
package com.welrerel.feature.zonecontenttab

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.mvp.MvpState
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.config.VideoAutoplayConfig
import com.welrerel.repository.model.setting.ImpressionSetting
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.setting.TitleSizeLayoutSetting
import com.welrerel.repository.model.setting.VideoDetailV2Setting
import com.welrerel.repository.model.setting.VideoSetting
import com.welrerel.repository.model.theme.Themes
import dagger.Lazy
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * What the zone tab presenters share (ZoneContentTabPresenterImpl and the video tab's VideoTabPresenter): while a
 * view is attached it follows the settings, the themes, the user's configs and the signed-in user through
 * ContentService and hands each value to its hook; the pending page load ([loadDisposable]) goes with the presenter.
 */
abstract class ZoneListPresenter<V, S : MvpState>(
        protected val useCaseFactory: Lazy<ContentService>,
        protected val schedulerFactory: Lazy<SchedulerFactory>
) : BasePresenter<V, S>() {

    /**
     * Items per page; page n starts at offset n * 20.
     */
    protected val pageSize = 20
    /**
     * Null while no view is attached.
     */
    private var subscriptions: CompositeDisposable? = null
    protected var loadDisposable: Disposable? = null

    override fun attachView(view: V) {
        super.attachView(view)
        val service = useCaseFactory.get()
        val io = schedulerFactory.get().ioScheduler()
        val main = schedulerFactory.get().computationScheduler()
        // Disposes any earlier set first, so attaching twice without a detach does not deliver
        // every value twice.
        subscriptions?.dispose()
        subscriptions = CompositeDisposable(
                service.getSetting(false).subscribeOn(io).observeOn(main).subscribe(Consumer { onSetting(it) }, ErrorConsumer()),
                service.getThemes(false).subscribeOn(io).observeOn(main).subscribe(Consumer { onThemes(it) }, ErrorConsumer()),
                follow(service.observeConfig(NewThemeConfig::class.java), io, main) { onThemeConfig(it) },
                follow(service.observeConfig(LayoutConfig::class.java), io, main) { onLayoutConfig(it) },
                follow(service.observeConfig(TextSizeConfig::class.java), io, main) { onTextSizeConfig(it) },
                follow(service.observeConfig(PreloadConfig::class.java), io, main) { onPreloadConfig(it) },
                follow(service.observeConfig(VideoAutoplayConfig::class.java), io, main) { onAutoplayConfig(it) },
                follow(service.observeCurrentUser(), io, main) { optional -> optional.value?.let { onUser(it) } }
        )
        // The subclass's streams join the same composite, so they stop with the others on detach.
        followMore(service, io, main).forEach { subscriptions?.add(it) }
    }

    /**
     * An error goes to ErrorConsumer and ends that stream; nothing subscribes again until the next
     * attach.
     */
    protected fun <T> follow(source: Observable<T>, io: Scheduler, main: Scheduler, onNext: (T) -> Unit): Disposable =
            source.subscribeOn(io).observeOn(main).subscribe(Consumer { onNext(it) }, ErrorConsumer())

    /** Asks for a page in place of the pending one ([loadDisposable]); a failure is reported (ErrorConsumer) before [onError] runs. */
    protected fun <T> loadPage(source: Single<T>, onResult: (T) -> Unit, onError: (Throwable) -> Unit) {
        // Only one page request runs at a time: a new one cancels the previous request, whose
        // result then never reaches onResult.
        loadDisposable?.dispose()
        loadDisposable = source.subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe(Consumer { onResult(it) }, object : ErrorConsumer() {
                    override fun accept(throwable: Throwable) {
                        // The error is reported first and only then handed to the subclass's
                        // handler.
                        super.accept(throwable)
                        onError(throwable)
                    }
                })
    }

    /** Further values a tab follows while its view is attached. */
    protected open fun followMore(service: ContentService, io: Scheduler, main: Scheduler): List<Disposable> = emptyList()

    protected abstract fun onSetting(setting: Setting)
    protected abstract fun onThemes(themes: Themes)
    protected abstract fun onThemeConfig(config: NewThemeConfig)
    protected abstract fun onLayoutConfig(config: LayoutConfig)
    protected abstract fun onTextSizeConfig(config: TextSizeConfig)
    protected abstract fun onPreloadConfig(config: PreloadConfig)
    protected abstract fun onAutoplayConfig(config: VideoAutoplayConfig)
    protected abstract fun onUser(user: User)

    /** The values that the getters below read from the tab's state. */
    protected abstract fun stateSetting(): Setting?
    protected abstract fun stateUser(): User?
    protected abstract fun stateLayoutConfig(): LayoutConfig?
    protected abstract fun stateTextSizeConfig(): TextSizeConfig?
    protected abstract fun statePreloadConfig(): PreloadConfig?

    fun getLayoutConfig(): LayoutConfig = stateLayoutConfig() ?: LayoutConfig.SMALL

    /**
     * Defaults apply until the matching config has arrived.
     */
    fun getTextSizeConfig(): TextSizeConfig = stateTextSizeConfig() ?: TextSizeConfig.MEDIUM

    fun getPreloadConfig(): PreloadConfig = statePreloadConfig() ?: PreloadConfig.ON

    /**
     * These setting getters require a setting to have arrived, and they throw while stateSetting
     * is null.
     */
    fun getTextSizeLayoutSetting(): TextSizeLayoutSetting = stateSetting()!!.textSizeLayoutSetting

    fun getTitleSizeLayoutSetting(): TitleSizeLayoutSetting = stateSetting()!!.titleSizeLayoutSetting

    fun getVideoSetting(): VideoSetting = stateSetting()!!.videoSetting

    fun getImpressionSetting(): ImpressionSetting = stateSetting()!!.impressionSetting

    fun getVideoDetailSetting(): VideoDetailV2Setting = stateSetting()!!.videoDetailV2Setting

    /**
     * Throws until a signed-in or anonymous user value has been stored.
     */
    fun getUser(): User = stateUser()!!

    override fun detachView() {
        // The page request keeps running, so a load started before the detach still updates the
        // state.
        subscriptions?.dispose()
        subscriptions = null
        super.detachView()
    }

    override fun onDestroy() {
        super.onDestroy()
        subscriptions?.dispose()
        // Also cancels the page request, which a detach leaves running.
        loadDisposable?.dispose()
    }
}
