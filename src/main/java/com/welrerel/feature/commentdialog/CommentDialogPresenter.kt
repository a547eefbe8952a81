/*
 * Keeps the comment box's view in step with four ContentService streams and sends comments through
 * it. attachView first replays what the view state already holds, then subscribes to the current
 * user, the comment setting, the theme config and the theme list, storing each result in the view
 * state before passing it on; detachView drops those subscriptions. A send outlives detach, is
 * replaced by the next send or cancelled in onDestroy, and its result reaches only an attached
 * view.
 */
package com.welrerel.feature.commentdialog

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
 * Posts the comment typed in the box and keeps the box told of the user, the comment settings and
 * the theme.
 */
class CommentDialogPresenter(
        private val contentService: Lazy<ContentService>,
        private val schedulerFactory: Lazy<SchedulerFactory>
) : BasePresenter<CommentDialogContract.View, CommentDialogViewState>(), CommentDialogContract.CommentPresenter {

    /**
     * Replaced on each attach because a disposed CompositeDisposable disposes anything later added
     * to it.
     */
    private var disposables = CompositeDisposable()
    /**
     * Held apart from disposables so a comment in flight keeps running while the view is detached.
     */
    private var sendDisposable: Disposable? = null

    override val user: User?
        get() = viewState.user

    override fun attachView(view: CommentDialogContract.View) {
        super.attachView(view)
        // Cached setting and theme are shown at once, so a re-attached view is filled before the
        // new requests answer.
        viewState.setting?.let {
            view.showHints(it.commentSetting)
            view.showPlaceHolder(it.placeHolderSetting)
        }
        applyTheme()
        disposables.dispose()
        disposables = CompositeDisposable(
                contentService.get().observeCurrentUser()
                        .subscribeOn(schedulerFactory.get().ioScheduler())
                        .observeOn(schedulerFactory.get().uiScheduler())
                        .subscribe({
                            // A null value reaches the view as a signed-out user.
                            viewState.user = it.value
                            this.view?.onUserChanged(it.value)
                        }, ErrorConsumer()),
                contentService.get().getSetting(false)
                        .subscribeOn(schedulerFactory.get().ioScheduler())
                        .observeOn(schedulerFactory.get().uiScheduler())
                        .subscribe({
                            viewState.setting = it
                            this.view?.showHints(it.commentSetting)
                            this.view?.showPlaceHolder(it.placeHolderSetting)
                        }, ErrorConsumer()),
                contentService.get().observeConfig(NewThemeConfig::class.java)
                        .onErrorResumeNext(Observable.just(NewThemeConfig(null)))
                        .subscribeOn(schedulerFactory.get().ioScheduler())
                        .observeOn(schedulerFactory.get().uiScheduler())
                        .subscribe({
                            viewState.themeConfig = it
                            applyTheme()
                        }, ErrorConsumer()),
                contentService.get().getThemes(false)
                        .onErrorResumeNext(Single.just(Themes(null, null)))
                        .subscribeOn(schedulerFactory.get().ioScheduler())
                        .observeOn(schedulerFactory.get().uiScheduler())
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
        // Cancels a send still running; detachView leaves it alone.
        sendDisposable?.dispose()
    }

    // the theme is applied once both the themes and the chosen config are known
    private fun applyTheme() {
        val themes = viewState.themes ?: return
        val config = viewState.themeConfig ?: return
        view?.updateThemeColors(themes.getTheme(config.theme))
    }

    override fun sendComment(text: String, containTag: Boolean) {
        val screen = viewState.screen
        // containTag is not read; the screen's replyId makes this a reply when set and a top-level
        // comment when null.
        send(contentService.get().postComment(screen.contentId, screen.replyId, text, screen.contentType, null, null))
    }

    override fun sendComment(text: String, containTag: Boolean, tagId: Int, tagName: String) {
        val screen = viewState.screen
        // Uses the tagId and tagName passed in, not the ones on the screen.
        send(contentService.get().postReply(screen.contentId, screen.replyId, text, null, null, tagId, tagName))
    }

    private fun send(request: Single<String>) {
        // A second send cancels the first: its success or error callback no longer runs.
        sendDisposable?.dispose()
        sendDisposable = request
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe({ view?.onCommentSent(it) }, { view?.onSendError(it) })
    }
}
