/*
 * Drives the user's comment list across three schedulers. Network and config reads subscribe on
 * the io scheduler, every change to the view state and item list happens on one worker scheduler,
 * and the finished list reaches the view on the UI scheduler through a pending-items handoff.
 * attachView redraws from cached state, then subscribes to configs, settings, theme parts and
 * delete events; the first attach also starts loading. Page loads run in their own disposable, so
 * a reload can cancel a running one. After onDestroy, any stream a new attachView adds is disposed
 * at once.
 */
package com.welrerel.feature.usercomment

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.adapter.recyclerview.PendingItems
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.usercomment.item.CommentItem
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.setting.TitleSizeLayoutSetting
import com.welrerel.repository.model.theme.Themes
import dagger.Lazy
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.HashSet
import java.util.concurrent.Callable

/**
 * The presenter of the user's own comments (the name UserCommentModule gives it): pages through
 * the signed-in user's comments, themes them, and drops a comment that is deleted elsewhere.
 * [UserCommentViewState.position] is the offset of the next page, [UserCommentViewState.loadedIds]
 * the comments already listed and [UserCommentViewState.commentIds] the deleted ones.
 */
class CommentListPresenter(
        private val useCaseFactory: Lazy<ContentService>,
        private val schedulerFactory: Lazy<SchedulerFactory>,
        private val itemBuilder: Lazy<CommentItemFactory>
) : BasePresenter<UserCommentContract.View2, UserCommentViewState>(), UserCommentContract.Presenter {

    /**
     * A page of at least this many comments is taken to mean more may follow. For example, 45
     * comments load as pages of 20, 20 and 5, and only the third turns load-more off.
     */
    private val pageSize = 20
    /**
     * Created on first use and shared by every stream, so all view-state writes go through this
     * one scheduler.
     */
    private val workerScheduler: Scheduler by lazy { schedulerFactory.get().newThreadScheduler() }
    /**
     * update() stores each new list here on the worker, and showPending() takes it on the UI
     * thread; when the take yields null, nothing is shown.
     */
    private val pending = PendingItems()
    /**
     * Holds the config, theme, delete and unread-reset streams. It is cleared on each attach and
     * disposed on destroy, after which any stream added to it is disposed at once.
     */
    private val subscriptions = CompositeDisposable()
    /**
     * Kept apart from subscriptions so a reload can cancel just the running page load, and so an
     * append can tell whether a load is still in flight.
     */
    private var loadSubscription: Disposable? = null

    override val layoutConfig: LayoutConfig? get() = viewState.layoutConfig
    override val textSizeConfig: TextSizeConfig? get() = viewState.textSizeConfig
    override val preloadConfig: PreloadConfig? get() = viewState.preloadConfig
    override val textSizeLayoutSetting: TextSizeLayoutSetting? get() = viewState.setting?.textSizeLayoutSetting
    override val titleSizeLayoutSetting: TitleSizeLayoutSetting? get() = viewState.setting?.titleSizeLayoutSetting
    override val newThemeConfig: NewThemeConfig? get() = viewState.newThemeConfig

    /**
     * Null while the themes are not yet known.
     */
    private val theme: ThemeConfig2? get() = viewState.themes?.getTheme(viewState.newThemeConfig?.theme)

    override fun attachView(view: UserCommentContract.View2) {
        super.attachView(view)
        // A re-attached view gets the cached list and theme before any stream emits.
        viewState.items?.let { view.showItems(it) }
        theme?.let { view.showArticle(it) }
        // Drops the previous view's streams so a second attach does not subscribe twice.
        subscriptions.clear()
        observe(useCaseFactory.get().observeConfig(LayoutConfig::class.java)) { viewState.layoutConfig = it }
        observe(useCaseFactory.get().observeConfig(TextSizeConfig::class.java)) { viewState.textSizeConfig = it }
        observe(useCaseFactory.get().observeConfig(PreloadConfig::class.java)) { viewState.preloadConfig = it }
        observe(useCaseFactory.get().getSetting(false).toObservable()) { viewState.setting = it }
        // On error the config falls back to a NewThemeConfig with no theme, so the list is still
        // re-themed.
        observeTheme(useCaseFactory.get().observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(Observable.just(NewThemeConfig(null)))) { viewState.newThemeConfig = it }
        observeTheme(useCaseFactory.get().getThemes(false)
                .onErrorResumeNext(Single.just(Themes(null, null))).toObservable()) { viewState.themes = it }
        subscriptions.add(useCaseFactory.get().observeDeleteCommentEvents()
                .observeOn(workerScheduler)
                .map {
                    // Recording the id lets later page builds receive it through buildItems, while
                    // deleteComment takes the comment out of the current list.
                    viewState.commentIds.add(it.commentId)
                    update { items -> itemBuilder.get().deleteComment(items, it.commentId) }
                }
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe({ showPending() }, ErrorConsumer()))
        // Only a list that was never loaded triggers a load; an empty result already counts as
        // loaded.
        if (viewState.items == null) loadComments()
    }

    override fun onDestroy() {
        super.onDestroy()
        subscriptions.dispose()
        loadSubscription?.dispose()
    }

    /** Reloads from the first page. */
    override fun loadComments() = load(true)

    /** Appends the next page. */
    override fun refresh() = load(false)

    /** Clears the unread reply count of the comment whose thread is being opened. */
    override fun setCommentText(commentText: String) {
        // Runs on the worker, and the argument is matched against comment ids. Only a CommentItem
        // with that id and a non-zero unread count is rebuilt, keeping every field but setting
        // unreadCount to 0. For example, a count of 3 becomes 0, while an item whose count is
        // already 0 is left as it is.
        subscriptions.add(useCaseFactory.get().executeAsync(Callable {
            update { items ->
                items.map {
                    if (it is CommentItem && it.comment.commentId == commentText && it.unreadCount != 0) {
                        CommentItem(it.comment, it.time, it.liked, it.contentText, 0, it.colorTheme, it.messageText)
                    } else it
                }
            }
        }).subscribeOn(workerScheduler)
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe({ showPending() }, ErrorConsumer()))
    }

    /** Saves where in the list the opened content sat, as the other user lists do. */
    override fun onReply(content: String, position: Int, id: Int?) {
        // This subscription is not added to subscriptions, so onDestroy does not cancel it; errors
        // go only to ErrorConsumer.
        useCaseFactory.get().updateZoneOrder(content, "commentMgmt", position, id)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe({}, ErrorConsumer())
    }

    private fun load(reload: Boolean) {
        // An append while a load is still in flight is dropped; a reload always goes ahead and
        // cancels the running load a few lines down.
        if (!reload && loadSubscription?.isDisposed == false) return
        val start = if (reload) 0 else viewState.position
        view?.showBottomBar(reload, !reload)
        loadSubscription?.dispose()
        // start is 0 on reload; otherwise it is the saved offset of the next page.
        loadSubscription = useCaseFactory.get().getUserComments(start, pageSize)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .map { comments ->
                    if (reload) viewState.loadedIds = HashSet()
                    // HashSet.add returns false for an id already listed, so a comment that
                    // shifted onto the next page is not added twice.
                    val fresh = comments.filter { viewState.loadedIds.add(it.commentId) }
                    // The offset advances by the raw page size, not the fresh count, to stay in
                    // step with the server. For example, starting at 20, a page of 20 with one
                    // repeat moves the offset to 40 and adds 19 rows.
                    viewState.position = start + comments.size
                    // On reload the builder starts from an empty list, dropping the old rows.
                    update(reload) { items -> itemBuilder.get().buildItems(items, theme, fresh, viewState.commentIds) }
                    comments.size >= pageSize
                }
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe({ hasMore ->
                    showPending()
                    view?.showLoadMore(hasMore, reload)
                    // The empty view is shown only when nothing is listed after the page arrives.
                    if (viewState.items.isNullOrEmpty()) view?.showEmpty()
                }, object : ErrorConsumer() {
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        // Leaves load-more on so the user can try again; the error view appears
                        // only when no items are listed.
                        view?.showLoadMore(true, false)
                        if (viewState.items.isNullOrEmpty()) view?.showError()
                    }
                })
    }

    /**
     * Stores the value on the worker without touching the list or the view.
     */
    private fun <T> observe(source: Observable<T>, store: (T) -> Unit) {
        subscriptions.add(source.subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .subscribe({ store(it) }, ErrorConsumer()))
    }

    /** Stores a theme part; once both the config and the themes are known, re-themes the list. */
    private fun <T> observeTheme(source: Observable<T>, store: (T) -> Unit) {
        subscriptions.add(source.subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .map {
                    store(it)
                    // Every emission rebinds all items with the current theme, which is still null
                    // if the other theme part has not arrived.
                    update { items -> itemBuilder.get().rebindItems(items, theme) }
                }
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe({
                    showPending()
                    theme?.let { view?.showArticle(it) }
                }, ErrorConsumer()))
    }

    /** Runs on the worker: replaces the list (an empty one when [reload]) and hands it to the view. */
    private fun update(reload: Boolean = false, change: (List<ListItem>) -> List<ListItem>) {
        // The base list is empty on reload; otherwise it is the current items, or empty if there
        // are none yet.
        val items = change(if (reload) emptyList() else viewState.items ?: emptyList())
        viewState.items = items
        pending.setPending(items)
    }

    private fun showPending() {
        pending.takePending()?.let { view?.showItems(it) }
    }
}
