/*
 * Keeps the notification settings screen in step with stored notification, comment notification
 * and theme configs, the theme list and the current user. attachView first replays what
 * NotificationSettingState holds, then opens one subscription per source. Each subscription is
 * made on the io scheduler, writes its state field on workerScheduler, and reaches the view on the
 * computation scheduler. Saving a config is a separate fire-and-forget call, and onDestroy
 * disposes the five stored subscriptions.
 */
package com.welrerel.feature.notificationsetting

import dagger.Lazy
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.CommentNotiConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.NotificationConfig
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable

class NotificationSettingPresenter(
        private val useCaseFactory: Lazy<ContentService>,
        private val schedulerFactory: Lazy<SchedulerFactory>
) : BasePresenter<NotificationSettingContract.View2, NotificationSettingState>(), NotificationSettingContract.Presenter {

    /**
     * Built on first access, then shared by all five observe methods, so every state write goes to
     * the same scheduler instance.
     */
    private val workerScheduler: Scheduler by lazy {
        schedulerFactory.get().newThreadScheduler()
    }

    /**
     * Each observe method disposes its old handle before subscribing again, so repeated attachView
     * calls leave one subscription per source.
     */
    private var themeDisposable: Disposable? = null
    private var notificationDisposable: Disposable? = null
    private var commentDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null
    private var userDisposable: Disposable? = null

    override fun attachView(view: NotificationSettingContract.View2) {
        super.attachView(view)
        // Cached values reach the view before the streams restart, so a re-attached view shows the
        // last known state at once; the user is passed even when null.
        applyTheme()
        viewState.notificationConfig?.let { view.showNotificationConfig(it) }
        viewState.commentNotiConfig?.let { view.showCommentNotiConfig(it) }
        view.onUserUpdated(viewState.user)

        observeThemeConfig()
        observeNotificationConfig()
        observeCommentNotiConfig()
        observeThemes()
        observeUser()
    }

    override fun onDestroy() {
        super.onDestroy()
        themeDisposable?.dispose()
        notificationDisposable?.dispose()
        commentDisposable?.dispose()
        themesDisposable?.dispose()
        userDisposable?.dispose()
    }

    override val user: User? get() {
        return viewState.user
    }

    /**
     * The save runs on the io scheduler and errors go to ErrorConsumer; the returned Disposable is
     * not stored, so onDestroy does not stop it.
     */
    override fun setNotificationConfig(notificationConfig: NotificationConfig) {
        useCaseFactory.get().saveConfig(notificationConfig)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe(NotificationConfigNoOpAction, ErrorConsumer())
    }

    /**
     * Same fire-and-forget save as setNotificationConfig, for the comment notification config.
     */
    override fun setCommentNotiConfig(commentNotiConfig: CommentNotiConfig) {
        useCaseFactory.get().saveConfig(commentNotiConfig)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe(CommentConfigNoOpAction, ErrorConsumer())
    }

    /**
     * Either the theme list or the theme config may arrive first, so both streams call this, and
     * only the later one finds both cached and applies the theme.
     */
    private fun applyTheme() {
        val themes = viewState.themes ?: return
        val themeConfig = viewState.newThemeConfig ?: return
        view?.onThemeChanged(themes.getTheme(themeConfig.theme))
    }

    private fun observeThemeConfig() {
        themeDisposable?.dispose()
        // The filter compares by equality, so a config equal to the cached one causes no state
        // write and no re-applied theme; on error the fallback config is used instead.
        themeDisposable = useCaseFactory.get().observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(NewThemeConfigErrorFallback)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it != viewState.newThemeConfig }
                .map { viewState.newThemeConfig = it; Unit }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    applyTheme()
                }, ErrorConsumer())
    }

    private fun observeNotificationConfig() {
        notificationDisposable?.dispose()
        // Compared by reference, unlike the theme streams: an equal but newly created config still
        // replaces the cached one and is shown again.
        notificationDisposable = useCaseFactory.get().observeConfig(NotificationConfig::class.java)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it !== viewState.notificationConfig }
                .map { viewState.notificationConfig = it; Unit }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    viewState.notificationConfig?.let { view?.showNotificationConfig(it) }
                }, ErrorConsumer())
    }

    private fun observeCommentNotiConfig() {
        commentDisposable?.dispose()
        // Same reference comparison as the notification config stream.
        commentDisposable = useCaseFactory.get().observeConfig(CommentNotiConfig::class.java)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it !== viewState.commentNotiConfig }
                .map { viewState.commentNotiConfig = it; Unit }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    viewState.commentNotiConfig?.let { view?.showCommentNotiConfig(it) }
                }, ErrorConsumer())
    }

    private fun observeThemes() {
        themesDisposable?.dispose()
        // Themes come as a Single, so this emits at most once; a failed load falls back to
        // ThemesErrorFallback.
        themesDisposable = useCaseFactory.get().getThemes(false)
                .onErrorResumeNext(ThemesErrorFallback)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it != viewState.themes }
                .map { viewState.themes = it; Unit }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    applyTheme()
                }, ErrorConsumer())
    }

    private fun observeUser() {
        userDisposable?.dispose()
        // No filter here: every emission overwrites the cached user with its value, which may be
        // null, and the view is told each time.
        userDisposable = useCaseFactory.get().observeCurrentUser()
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .map { viewState.user = it.value; Unit }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    view?.onUserUpdated(viewState.user)
                }, ErrorConsumer())
    }
}
