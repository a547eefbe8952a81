/*
 * Drives a topic comment screen: attaching starts streams for theme config, settings, themes and
 * the user, then loads the comment detail. Each stream subscribes on the io scheduler and stores
 * its value into viewState on the worker scheduler. It then reaches the view on the computation
 * scheduler. The view's theme needs both themeConfig and themes, so applyTheme runs after either
 * changes and acts once both are set. A user change reloads the detail while none is stored, and
 * onDestroy disposes every held subscription.
 */
package com.welrerel.feature.topiccomment

import dagger.Lazy
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.data.ContentCache
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.TopicCommentDetail
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.setting.TitleSizeLayoutSetting
import io.reactivex.Single
import io.reactivex.disposables.Disposable

class TopicCommentPresenter(private val _UseCaseFactory: Lazy<ContentService>,
                            private val _SchedulerFactory: Lazy<SchedulerFactory>,
                            private val _DataCache: Lazy<ContentCache>)
    : BasePresenter<TopicCommentContract.View2, TopicCommentState>(), TopicCommentContract.Presenter {

    /**
     * Built on first use, so the scheduler factory is not read until a stream starts; the four
     * observers all move their state writes onto it.
     */
    private val _WorkerScheduler by lazy { _SchedulerFactory.get().newThreadScheduler() }
    /**
     * Each Disposable is kept so that restarting a stream first disposes the old one, and
     * onDestroy can release it.
     */
    private var themeConfigSubscription: Disposable? = null
    private var layoutSubscription: Disposable? = null
    private var screenSubscription: Disposable? = null
    private var settingSubscription: Disposable? = null
    private var themesSubscription: Disposable? = null
    private var userSubscription: Disposable? = null
    private var detailSubscription: Disposable? = null

    /**
     * The streams start before the detail load, so if that load fails while detail is still null,
     * the next user change retries it.
     */
    override fun attachView(view: TopicCommentContract.View2) {
        super.attachView(view)
        observeThemeConfig()
        observeSetting()
        observeThemes()
        observeUser()
        loadTopicDetail()
    }

    override fun onDestroy() {
        super.onDestroy()
        this.themeConfigSubscription?.dispose()
        this.layoutSubscription?.dispose()
        this.screenSubscription?.dispose()
        this.settingSubscription?.dispose()
        this.userSubscription?.dispose()
        this.themesSubscription?.dispose()
        this.detailSubscription?.dispose()
    }

    override fun activate() {
        super.activate()
    }

    /**
     * Null while themes is unset; a null themeConfig still reaches getTheme as a null theme key.
     */
    override fun getTheme(): ThemeConfig2? {
        return viewState.themes?.getTheme(viewState.themeConfig?.theme)
    }

    override fun getThemeConfig(): NewThemeConfig? {
        return viewState.themeConfig
    }

    override fun getLayoutConfig(): LayoutConfig? {
        return viewState.layoutConfig
    }

    override fun getTextSizeSetting(): TextSizeLayoutSetting? {
        return viewState.setting?.textSizeLayoutSetting
    }

    override fun getTitleSizeSetting(): TitleSizeLayoutSetting? {
        return viewState.setting?.titleSizeLayoutSetting
    }

    override fun getDetail(): TopicCommentDetail? {
        return viewState.detail
    }

    override fun getSetting(): Setting? {
        return viewState.setting
    }

    override fun refresh() {
        this.loadTopicDetail()
    }

    /**
     * The cache entry is removed as it is read, so a cached detail serves one load only and a
     * later refresh asks ContentService with the zone id, position and title.
     */
    private fun loadTopicDetail() {
        // A detail cached for this zone is used instead of loading it again
        val getDetail = _DataCache.get().removeTopicDetail(viewState.screen.zone.zoneId)
                ?.let { Single.just(it) } ?:
                _UseCaseFactory.get().getTopicCommentDetail(viewState.screen.zone.zoneId, viewState.screen.position, viewState.screen.title)

        // Hidden while loading; only the error path shows it again.
        view?.showFollowing(false)
        // Dropping the previous load keeps a slower earlier response from overwriting
        // viewState.detail after a newer request.
        detailSubscription?.dispose()
        detailSubscription = getDetail
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    // Stored before notifying the view, so getDetail already returns it inside
                    // onDetailLoaded and observeUser stops reloading.
                    viewState.detail = it
                    view?.onDetailLoaded(it)
                }, object : ErrorConsumer() {
                    // ErrorConsumer handles the error first; detail keeps its old value, which is
                    // null after a first failure.
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        view?.showFollowing(true)
                    }
                })
    }

    private fun observeThemeConfig() {
        themeConfigSubscription?.dispose()
        // An error becomes NewThemeConfig(null), and values equal to the stored one are filtered
        // out, so applyTheme runs only on a real change; the config taken from the screen counts
        // as the stored value.
        themeConfigSubscription = _UseCaseFactory.get()
                .observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(EmptyThemeConfigFallback.instance)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it != viewState.themeConfig }
                .map { viewState.themeConfig = it }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({ applyTheme() }, ErrorConsumer())
    }

    private fun observeSetting() {
        settingSubscription?.dispose()
        // Settings are only stored, not pushed to the view; the getters return the newest value on
        // their next call.
        settingSubscription = _UseCaseFactory.get()
                .observeSetting(false)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .subscribe({
                    viewState.setting = it
                }, ErrorConsumer())
    }

    private fun observeThemes() {
        themesSubscription?.dispose()
        // Errors become an empty Themes, and an emission equal to the stored themes is dropped
        // before applyTheme.
        themesSubscription = _UseCaseFactory.get()
                .observeThemes(false)
                .onErrorResumeNext(EmptyThemesFallback.instance)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it != viewState.themes }
                .map {
                    viewState.themes = it
                }.observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({ applyTheme() }, ErrorConsumer())
    }

    private fun observeUser() {
        userSubscription?.dispose()
        // Compares it.value with the stored user, so a repeated user, or a repeated null, does not
        // notify the view again.
        userSubscription = _UseCaseFactory.get()
                .observeUser()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it.value != viewState.user }
                .map {
                    viewState.user = it.value
                }.observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    view?.onUserLoaded(viewState.user)
                    // a detail refused for want of a session (the guest not registered yet) loads once the user lands
                    if (viewState.detail == null) loadTopicDetail()
                }, ErrorConsumer())
    }

    /**
     * Either stream may arrive first: if themes lands while themeConfig is null nothing happens,
     * and the view gets its theme once the config emits.
     */
    private fun applyTheme() {
        viewState.themes?.let { themes ->
            viewState.themeConfig?.let { itemThemeConfig ->
                view?.onThemeLoaded(themes.getTheme(itemThemeConfig.theme))
            }
        }
    }
}
