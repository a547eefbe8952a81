/*
 * Keeps the answer editor supplied with the current user and theme, and sends an answer on
 * request. attachView subscribes to three streams on the io scheduler and delivers their values on
 * the ui scheduler. The values are stored in AnswerDialogViewState, and applyTheme joins the theme
 * list with the chosen config once both are there. Stream subscriptions live from attachView to
 * detachView, while the send subscription lives until onDestroy.
 */
package com.welrerel.feature.answerdialog

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes
import dagger.Lazy
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Sends the answer written in the editor, and keeps the editor told of the user and the theme.
 */
class AnswerDialogPresenter(
        private val contentService: Lazy<ContentService>,
        private val schedulerFactory: Lazy<SchedulerFactory>
) : BasePresenter<AnswerDialogContract.View2, AnswerDialogViewState>(), AnswerDialogContract.Presenter {

    /**
     * This is a var because a disposed CompositeDisposable also disposes anything added to it
     * later; attachView disposes the old one and puts a fresh one in its place.
     */
    private var disposables = CompositeDisposable()
    private var sendDisposable: Disposable? = null

    override fun attachView(view: AnswerDialogContract.View2) {
        super.attachView(view)
        val io = schedulerFactory.get().ioScheduler()
        val ui = schedulerFactory.get().uiScheduler()
        disposables.dispose()
        disposables = CompositeDisposable(
                contentService.get().observeCurrentUser().subscribeOn(io).observeOn(ui)
                        .subscribe({
                            viewState.user = it.value
                            this.view?.onUserChanged(it.value)
                        }, ErrorConsumer()),
                contentService.get().observeConfig(NewThemeConfig::class.java)
                        .onErrorResumeNext(Observable.just(NewThemeConfig(null))).subscribeOn(io).observeOn(ui)
                        .subscribe({
                            // A failing config stream was replaced with an empty config, and a
                            // failing theme load with empty Themes, so applyTheme still runs
                            // instead of the stream ending in an error.
                            viewState.themeConfig = it
                            applyTheme()
                        }, ErrorConsumer()),
                contentService.get().getThemes(false)
                        .onErrorResumeNext(Single.just(Themes(null, null))).subscribeOn(io).observeOn(ui)
                        .subscribe({
                            viewState.themes = it
                            applyTheme()
                        }, ErrorConsumer()))
    }

    override fun detachView() {
        disposables.dispose()
        super.detachView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The send is not tied to detachView, so it can finish while the view is away; its
        // callbacks go through view?, so they do nothing while the view is null.
        sendDisposable?.dispose()
    }

    private fun applyTheme() {
        // Returns until both the theme list and the config have arrived. Example: themes come
        // first while config is still null, so nothing is shown; config arrives next and calls
        // this, and now the view gets the theme. Later config emissions apply it again.
        val themes = viewState.themes ?: return
        val config = viewState.themeConfig ?: return
        view?.onThemeChanged(themes.getTheme(config.theme))
    }

    // the answer is posted to the question (qaanswers/post/create); the server's message comes back
    override fun sendAnswer(questionId: String, content: String) {
        // A new send cancels any send still running, so only the latest answer's result reaches
        // the view.
        sendDisposable?.dispose()
        sendDisposable = contentService.get().getShareUrl(questionId, content)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe({ view?.onSendSuccess(it) }, { view?.onSendError(it) })
    }

    /**
     * Null until observeCurrentUser has emitted.
     */
    override fun getUser(): User? = viewState.user
}
