/*
 * Presenter for the advanced setting screen that caches the theme config, themes, configs,
 * no-connection setting and user in its state and pushes them to the view. On attach it first
 * replays whatever the state already holds, then restarts one subscription per source. Each stream
 * is read on the io scheduler, compared with the state and stored on the worker scheduler, then
 * delivered to the view on the computation scheduler. Rendering the theme needs both the theme
 * config and the themes, so either stream triggers applyTheme. The setters persist through
 * ContentService, and onDestroy disposes every observation.
 */
package com.welrerel.feature.advancedsetting

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.advancedsetting.AdvancedSettingContract.AdvancedSettingView
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.CommentNotiConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.NotificationConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.VideoAutoplayConfig
import com.welrerel.repository.model.setting.NoConnectionSetting
import com.welrerel.repository.model.theme.Themes
import dagger.Lazy
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

class AdvancedSettingPresenterImpl(
    private val useCaseFactory: Lazy<ContentService>,
    private val schedulerFactory: Lazy<SchedulerFactory>
) : BasePresenter<AdvancedSettingView, AdvancedSettingState>(), AdvancedSettingContract.AdvancedSettingPresenterContract {
    /**
     * Created on first use, this one scheduler instance is shared by every observe pipeline for
     * its compare-and-store step.
     */
    private val workerScheduler: Scheduler by lazy { schedulerFactory.get().newThreadScheduler() }

    /**
     * There is one handle per observed source. Each observe method disposes its previous handle
     * before reassigning it, so repeated attachView calls leave only one live subscription per
     * source.
     */
    private var themeSubscription: Disposable? = null
    private var videoAutoplaySubscription: Disposable? = null
    private var preloadSubscription: Disposable? = null
    private var notificationSubscription: Disposable? = null
    private var commentNotiSubscription: Disposable? = null
    private var noConnectionSubscription: Disposable? = null
    private var themesSubscription: Disposable? = null
    private var userSubscription: Disposable? = null

    /**
     * Replaying from viewState first lets a re-attached view show cached values at once. The
     * streams started afterwards push only values that differ from what the state holds.
     */
    override fun attachView(view: AdvancedSettingView) {
        super.attachView(view)

        applyTheme()
        viewState.videoAutoplayConfig?.run { view.showVideoAutoplayConfig(this) }
        viewState.preloadConfig?.run { view.showPreloadConfig(this) }
        viewState.notificationConfig?.run { view.showNotificationConfig(this) }
        viewState.commentNotiConfig?.run { view.showCommentNotiConfig(this) }
        viewState.setting?.noConnectionSetting?.run { view.showNoConnectionSetting(this) }
        // Unlike the values above, the user is sent even when it is null.
        view.showUser(viewState.user)

        observeTheme()
        observeVideoAutoplayConfig()
        observePreloadConfig()
        observeNotificationConfig()
        observeCommentNotiConfig()
        observeNoConnectionSetting()
        observeThemes()
        observeUser()
    }

    /**
     * Disposes all eight observation handles, so no later stream emission writes to viewState or
     * calls the view.
     */
    override fun onDestroy() {
        super.onDestroy()

        themeSubscription?.dispose()
        videoAutoplaySubscription?.dispose()
        preloadSubscription?.dispose()
        noConnectionSubscription?.dispose()
        themesSubscription?.dispose()
        userSubscription?.dispose()
        notificationSubscription?.dispose()
        commentNotiSubscription?.dispose()
    }

    /**
     * Looks up the stored theme config's theme in the themes list. The result is null while no
     * themes are stored, and the lookup receives null when no theme config is stored.
     */
    override fun getTheme(): ThemeConfig2? {
        return viewState.themes?.getTheme(viewState.newThemeConfig?.theme)
    }

    /**
     * Falls back to WIFI while no autoplay config has been observed, so callers always get a
     * value.
     */
    override fun getVideoAutoplayConfig(): VideoAutoplayConfig {
        return viewState.videoAutoplayConfig ?: VideoAutoplayConfig.WIFI
    }

    override fun getNoConnectionSetting(): NoConnectionSetting? {
        return viewState.setting?.noConnectionSetting
    }

    override fun getUser(): User? {
        return viewState.user
    }

    /**
     * Saves on the io scheduler, ignores success and routes errors to ErrorConsumer. The returned
     * disposable is not kept, so onDestroy does not cancel it.
     */
    override fun setPreloadConfig(config: PreloadConfig) {
        useCaseFactory.get()
                .saveConfig(config)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe({

                }, ErrorConsumer())
    }

    override fun setVideoAutoplayConfig(config: VideoAutoplayConfig) {
        useCaseFactory.get()
                .saveConfig(config)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe({

                }, ErrorConsumer())
    }

    override fun setNotificationConfig(config: NotificationConfig) {
        useCaseFactory.get()
            .saveConfig(config)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .subscribe({

            }, ErrorConsumer())
    }

    /**
     * The follow-up call is chosen only after the save succeeds. ON leads to deleteZone(null), and
     * any other value leads to unlikeComment(null); both run on the io scheduler with errors sent
     * to ErrorConsumer.
     */
    override fun setCommentNotiConfig(config: CommentNotiConfig) {
        useCaseFactory.get()
            .saveConfig(config)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .subscribe({
                // The values are compared rather than the instances, so any config carrying ON's
                // value counts as on.
                if (config.value == CommentNotiConfig.ON.value) {
                    useCaseFactory.get()
                        .deleteZone(null)
                        .subscribeOn(schedulerFactory.get().ioScheduler())
                        .subscribe({

                        }, ErrorConsumer())
                } else {
                    useCaseFactory.get()
                        .unlikeComment(null)
                        .subscribeOn(schedulerFactory.get().ioScheduler())
                        .subscribe({

                        }, ErrorConsumer())
                }


            }, ErrorConsumer())
    }

    /**
     * Shows a theme only when both the themes and the theme config are stored; if either is
     * missing, nothing is sent. That is why both observeTheme and observeThemes call this after
     * storing their value.
     */
    private fun applyTheme() {
        viewState.themes?.let { themes ->
            viewState.newThemeConfig?.let { config ->
                view?.showTheme(themes.getTheme(config.theme))
            }
        }
    }

    private fun observeTheme() {
        themeSubscription?.dispose()
        // A failing config stream is replaced by a single NewThemeConfig(null), so the stream ends
        // with a null-theme config instead of an error. Duplicates are dropped by equality.
        themeSubscription = useCaseFactory.get()
                .observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(Function<Throwable, Observable<NewThemeConfig>> { Observable.just(NewThemeConfig(null)) })
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it != viewState.newThemeConfig }
                .map {
                    // The map step returns Unit, so the subscriber reads the stored value back
                    // from viewState rather than from the emission.
                    viewState.newThemeConfig = it
                }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    applyTheme()
                }, ErrorConsumer())
    }

    private fun observeVideoAutoplayConfig() {
        videoAutoplaySubscription?.dispose()
        // Duplicates are dropped by reference (!==), unlike the equality check used for the theme
        // and themes. For example, an emission equal to the stored config but a different instance
        // still reaches the view.
        videoAutoplaySubscription = useCaseFactory.get()
                .observeConfig(VideoAutoplayConfig::class.java)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it !== viewState.videoAutoplayConfig }
                .map {
                    // The value is stored on the worker scheduler before the hop to the
                    // computation scheduler, so the show step reads the newly stored value.
                    viewState.videoAutoplayConfig = it
                }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    viewState.videoAutoplayConfig?.run { view?.showVideoAutoplayConfig(this) }
                }, ErrorConsumer())
    }

    /**
     * Uses the same reference-compare, store and show pipeline as observeVideoAutoplayConfig, here
     * for the notification config.
     */
    private fun observeNotificationConfig() {
        notificationSubscription?.dispose()
        notificationSubscription = useCaseFactory.get()
            .observeConfig(NotificationConfig::class.java)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .filter { it !== viewState.notificationConfig }
            .map {
                viewState.notificationConfig = it
            }
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe({
                viewState.notificationConfig?.run { view?.showNotificationConfig(this) }
            }, ErrorConsumer())
    }

    /**
     * Uses the same reference-compare, store and show pipeline, here for the comment notification
     * config.
     */
    private fun observeCommentNotiConfig() {
        commentNotiSubscription?.dispose()
        commentNotiSubscription = useCaseFactory.get()
            .observeConfig(CommentNotiConfig::class.java)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .filter { it !== viewState.commentNotiConfig }
            .map {
                viewState.commentNotiConfig = it
            }
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe({
                viewState.commentNotiConfig?.run { view?.showCommentNotiConfig(this) }
            }, ErrorConsumer())
    }

    /**
     * Uses the same reference-compare, store and show pipeline, here for the preload config.
     */
    private fun observePreloadConfig() {
        preloadSubscription?.dispose()
        preloadSubscription = useCaseFactory.get()
            .observeConfig(PreloadConfig::class.java)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .filter { it !== viewState.preloadConfig }
            .map {
                viewState.preloadConfig = it
            }
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe({
                viewState.preloadConfig?.run { view?.showPreloadConfig(this) }
            }, ErrorConsumer())
    }

    /**
     * Only the no-connection part decides whether the view is updated. The whole Setting is stored
     * on every emission, so its other fields stay current without a view call.
     */
    private fun observeNoConnectionSetting() {
        noConnectionSubscription?.dispose()
        noConnectionSubscription = useCaseFactory.get()
                .getSetting(false)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .map { setting ->
                    // Compare with the stored setting before replacing it
                    SettingChangeFlag(
                            setting.noConnectionSetting != viewState.setting?.noConnectionSetting
                    ).also {
                        // If this assignment ran before the comparison, isChanged would be false
                        // for every emission and the view would never update.
                        viewState.setting = setting
                    }
                }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    // Example: with stored setting A, an emission carrying B gives true and shows
                    // B, and a later emission equal to B is skipped. A null noConnectionSetting is
                    // stored but never shown.
                    if (it.isChanged()) {
                        viewState.setting?.run {
                            noConnectionSetting?.let { view?.showNoConnectionSetting(it) }
                        }
                    }
                }, ErrorConsumer())
    }

    /**
     * getThemes returns a Single, so after the filter this emits at most once. A failed load
     * becomes Themes(null, null), which replaces the stored themes when it differs from them.
     */
    private fun observeThemes() {
        themesSubscription?.dispose()
        themesSubscription = useCaseFactory.get()
                .getThemes(false)
                .onErrorResumeNext(Function<Throwable, Single<Themes>> { Single.just(Themes(null, null)) })
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it != viewState.themes }
                .map {
                    viewState.themes = it
                }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    applyTheme()
                }, ErrorConsumer())
    }

    /**
     * Each emission wraps the user in value. The comparison and storage use the unwrapped value,
     * so a null user can be stored and shown.
     */
    private fun observeUser() {
        userSubscription?.dispose()
        userSubscription = useCaseFactory.get()
                .observeCurrentUser()
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it.value != viewState.user }
                .map {
                    viewState.user = it.value
                }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    view?.showUser(viewState.user)
                }, ErrorConsumer())
    }

    /**
     * Carries the comparison result across the scheduler hop. The map step has already replaced
     * the stored setting, so the subscriber can no longer compare against the old one.
     */
    private class SettingChangeFlag(private val changed: Boolean) {
        fun isChanged(): Boolean {
            return changed
        }
    }
}
