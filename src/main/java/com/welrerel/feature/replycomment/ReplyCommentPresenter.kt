/*
 * Runs a reply-thread screen. attachView replays cached viewState to the view, subscribes to
 * config, settings, theme, user and comment-event streams, and loads the parent comment; for
 * screens opened from a notification it also marks the matching notifications read. Fetches run on
 * the io scheduler, item lists are rebuilt through ReplyCommentListBuilder on a new-thread worker
 * scheduler, and view calls follow observeOn(uiScheduler). A rebuilt list is written to
 * viewState.items and staged in PendingItems, and logEvent on the ui thread takes and shows it.
 * The first page loads through refreshPage(false), which returns early until commentHelper,
 * themes, theme config, layout config and text-size setting are all present, so whichever arrives
 * last starts it; loadMoreComments then pages in steps of pageSize.
 */
package com.welrerel.feature.replycomment

import dagger.Lazy
import com.welrerel.app.adapter.recyclerview.PendingItems
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.data.ContentCache
import com.welrerel.data.ContentTypeResolver
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.feature.comment.CommentContent
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.NotifyNewItem
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.CommentSetting
import com.welrerel.repository.model.setting.PlaceHolderSetting
import com.welrerel.repository.model.setting.ReportSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.setting.TitleSizeLayoutSetting
import com.welrerel.device.errors.ErrorConsumer
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Function
import timber.log.Timber
import java.util.concurrent.Callable

/**
 * Dependencies are dagger Lazy, so each is created on its first get() and that instance is reused.
 * contentTypeBuilder is used only to derive content from a comment when no cached content exists.
 */
class ReplyCommentPresenter(
    private val useCaseFactory: Lazy<ContentService>,
    private val schedulerFactory: Lazy<SchedulerFactory>,
    private val dataCacheFactory: Lazy<ContentCache>,
    private val itemBuilderFactory: Lazy<ReplyCommentListBuilder>,
    private val contentTypeBuilder: ContentTypeResolver
) : BasePresenter<ReplyCommentContract.ReplyCommentView, ReplyCommentState>(), ReplyCommentContract.ReplyCommentPresenter {
    companion object {
        /**
         * Replies per request. A fetch asks for offset page * 5, so with viewState.page at 2,
         * loadMoreComments requests replies 10 to 14.
         */
        private const val REPLIES_PAGE_SIZE: Int = 5
    }

    private val pageSize: Int = REPLIES_PAGE_SIZE
    /**
     * Created on first access. The worker steps move onto it to mutate viewState and build item
     * lists off the ui thread.
     */
    private val workerScheduler: Scheduler by lazy { schedulerFactory.get().newThreadScheduler() }
    /**
     * Hand-off between the worker and the ui thread: builders stage each new list with setPending,
     * and logEvent collects it with takePending.
     */
    private val adapter: PendingItems = PendingItems()

    /**
     * These fields hold subscriptions so that a pipeline can be disposed before it is restarted,
     * and again in onDestroy.
     */
    private var bookmarkZonesDisposable: Disposable? = null
    private var newThemeConfigDisposable: Disposable? = null
    private var layoutConfigDisposable: Disposable? = null
    private var textSizeConfigDisposable: Disposable? = null
    private var preloadConfigDisposable: Disposable? = null
    private var settingsDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null
    private var likeCommentDisposable: Disposable? = null
    private var sendCommentDisposable: Disposable? = null
    private var deleteCommentDisposable: Disposable? = null
    private var userDisposable: Disposable? = null
    private var commentDisposable: Disposable? = null
    private var commentsDisposable: Disposable? = null
    private var tagCommentDisposable: Disposable? = null
    private var loadingDisposable: Disposable? = null
    private var expandCommentDisposable: Disposable? = null
    private var notificationDisposable: Disposable? = null
    private var addCommentNotiDisposable: Disposable? = null
    private var refreshDisposable: Disposable? = null
    private var newsDisposable: Disposable? = null

    /**
     * Pushes whatever viewState already holds (items, theme, settings, user) to the view before
     * resubscribing, so a recreated view is filled at once. Each observe method disposes its
     * previous subscription, so repeated attaches do not stack streams. loadParentComment does
     * nothing once a comment is loaded.
     */
    override fun attachView(view: ReplyCommentContract.ReplyCommentView) {
        super.attachView(view)
        viewState.items?.let { view.showItems(it) }
        showTheme()
        viewState.setting?.commentSetting?.let { view.showCommentSetting(it) }
        viewState.setting?.placeHolderSetting?.let { view.showPlaceHolder(it) }
        view.showUser(viewState.user)
        observeBookmarkZones()
        observeNewThemeConfig()
        observeLayoutConfig()
        observeTextSizeConfig()
        observePreloadConfig()
        observeSettings()
        observeThemes()
        observeLikeCommentEvent()
        observeSendCommentEvent()
        observeDeleteCommentEvent()
        observeUser()
        loadParentComment()
        loadNotifyComments()
    }

    /**
     * Disposes the stored subscriptions. The calls in setLiked, replyTo, sendReply, deleteComment,
     * markNotificationRead, markNotificationsRead and loadNewsNotifications keep no Disposable and
     * are not cancelled here.
     */
    override fun onDestroy() {
        super.onDestroy()
        bookmarkZonesDisposable?.dispose()
        newThemeConfigDisposable?.dispose()
        layoutConfigDisposable?.dispose()
        textSizeConfigDisposable?.dispose()
        preloadConfigDisposable?.dispose()
        settingsDisposable?.dispose()
        themesDisposable?.dispose()
        likeCommentDisposable?.dispose()
        sendCommentDisposable?.dispose()
        deleteCommentDisposable?.dispose()
        userDisposable?.dispose()
        commentDisposable?.dispose()
        commentsDisposable?.dispose()
        loadingDisposable?.dispose()
        expandCommentDisposable?.dispose()
        tagCommentDisposable?.dispose()
        notificationDisposable?.dispose()
        addCommentNotiDisposable?.dispose()
        refreshDisposable?.dispose()
        newsDisposable?.dispose()
    }

    /**
     * Returns null until themes have loaded. A missing theme config passes a null theme to
     * Themes.getTheme.
     */
    override fun getTheme(): ThemeConfig2? {
        val themes = viewState.themes ?: return null
        return themes.getTheme(viewState.newThemeConfig?.theme)
    }

    override fun getThemeConfig(): NewThemeConfig? {
        return viewState.newThemeConfig
    }

    override fun getLayoutConfig(): LayoutConfig? {
        return viewState.layoutConfig
    }

    override fun getTextSizeConfig(): TextSizeConfig? {
        return viewState.textSizeConfig
    }

    override fun getPreloadConfig(): PreloadConfig? {
        return viewState.preloadConfig
    }

    override fun getTextSizeLayoutSetting(): TextSizeLayoutSetting? {
        return viewState.textSizeLayoutSetting
    }

    override fun getTitleSizeLayoutSetting(): TitleSizeLayoutSetting? {
        return viewState.setting?.titleSizeLayoutSetting
    }

    override fun getPlaceHolderSetting(): PlaceHolderSetting? {
        return viewState.setting?.placeHolderSetting
    }

    override fun getReportSetting(): ReportSetting? {
        return viewState.setting?.reportSetting
    }

    override fun getCommentSetting(): CommentSetting? {
        return viewState.setting?.commentSetting
    }

    override fun getUser(): User? {
        return viewState.user
    }

    /**
     * Counts the distinct loaded reply ids, including the known replies taken from the comment
     * list. Never null despite the nullable return type.
     */
    override fun getReplyCount(): Int? {
        return viewState.loadedIds.size
    }

    override fun getCommentAdapter(): CommentContent? {
        return viewState.commentHelper
    }

    override fun getComment(): Comment? {
        return viewState.comment
    }

    /**
     * Reads the same viewState.enabled flag that setLoading writes.
     */
    override fun getLoggedIn(): Boolean {
        return viewState.enabled
    }

    override fun setLoading(loading: Boolean) {
        viewState.enabled = loading
    }

    /**
     * With no parent comment yet, for example after the first fetch failed, the whole load
     * restarts. Otherwise a forced refreshPage skips the page > 0 check but still needs the
     * configs.
     */
    override fun refresh() {
        if (viewState.comment == null) {
            loadParentComment()
        } else {
            refreshPage(true)
        }
    }

    override fun loadComments() {
        loadMoreComments()
    }

    /**
     * The completion is discarded. The list's like state is changed only by updateLike in
     * observeLikeCommentEvent.
     */
    override fun setLiked(commentId: String, liked: Boolean) {
        useCaseFactory.get().likeComment(commentId, liked)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .subscribe(LikeCommentDoneAction, ErrorConsumer())
    }

    /**
     * Does nothing until loadParentComment has set commentHelper. A null text is sent as an empty
     * string, and ignoreElement drops the response value. This subscription never touches the
     * list; observeSendCommentEvent is where replies get appended.
     */
    override fun replyTo(commentId: String, text: String?) {
        val commentContent = viewState.commentHelper ?: return
        useCaseFactory.get().postComment(commentContent.id, commentId, text.orEmpty(), commentContent.contentType, null, null)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .ignoreElement()
            .subscribe(ReportCommentDoneAction, ErrorConsumer())
    }

    override fun loadComment(commentId: String) {
        // Runs on the worker. If expandComment returns null nothing changed, so false skips
        // logEvent and the view keeps its list.
        val callable = Callable<Boolean> {
            val items = viewState.items ?: return@Callable false
            val newItems = itemBuilderFactory.get().expandComment(items, getTheme(), commentId, viewState.user)
                ?: return@Callable false
            viewState.items = newItems
            adapter.setPending(newItems)
            true
        }
        // Disposing the earlier expand subscription means only the latest call's result is shown.
        expandCommentDisposable?.dispose()
        expandCommentDisposable = useCaseFactory.get().fromCallable(callable)
            .subscribeOn(workerScheduler)
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({ b: Boolean ->
                if (b) {
                    logEvent("expandComment")
                }
            }, ErrorConsumer())
    }

    /**
     * Forwards to saveLayoutConfig with LayoutConfig.SMALL fixed and ignores the completion.
     */
    override fun sendReply(contentId: String, source: String, text: Int?, ggId: Int?) {
        useCaseFactory.get().saveLayoutConfig(contentId, source, LayoutConfig.SMALL, text, ggId)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .subscribe(FetchCommentDoneAction, ErrorConsumer())
    }

    /**
     * Only a notification whose comment has a parent is inserted. The comment is appended under
     * that parent, and the notification is stored in viewState so markNotificationRead can find
     * its messageId later.
     */
    override fun loadNotification(notification: CommentNotification) {
        val callable = Callable<Boolean> {
            val commentContent: CommentContent = viewState.commentHelper ?: return@Callable false
            val parentComment: Comment? = notification.comment.parent
            if (parentComment != null) {
                viewState.notification = notification
                val newItems = itemBuilderFactory.get().appendReplyComment(viewState.items, getTheme(), commentContent,
                    parentComment, notification.comment, viewState.user, viewState.setting?.commentSetting)
                viewState.items = newItems
                adapter.setPending(newItems)
                true
            } else false
        }
        addCommentNotiDisposable?.dispose()
        addCommentNotiDisposable = useCaseFactory.get().fromCallable(callable)
            .subscribeOn(workerScheduler)
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({ b: Boolean ->
                if (b) {
                    logEvent("addCommentNotiAsync")
                    // Asks the view to show the inserted comment, passing whether the notification
                    // was a tag comment.
                    view?.showContent(notification.comment.commentId, true, notification.isTagComment)
                }
            }, ErrorConsumer())
    }

    /**
     * Returns silently before commentHelper exists. The list is updated by
     * observeDeleteCommentEvent, not by this call.
     */
    override fun deleteComment(commentId: String, objectId: String?) {
        val commentContent = viewState.commentHelper ?: return
        useCaseFactory.get().sendComment(commentContent.id, commentId, objectId, commentContent.contentType)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .subscribe(Action {}, ErrorConsumer())
    }

    /**
     * Needs both a stored notification and its messageId. On success the local notification is
     * deleted and the counts are reloaded. On failure, updateNotification(messageId, true, false)
     * runs after ErrorConsumer's own handling.
     */
    override fun markNotificationRead() {
        val notification = viewState.notification ?: return
        val messageId = notification.messageId ?: return
        useCaseFactory.get().readNotifications(messageId)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .subscribe({
                useCaseFactory.get().deleteNotification(messageId)
                loadNewsNotifications()
            }, object : ErrorConsumer() {
                override fun accept(throwable: Throwable) {
                    super.accept(throwable)
                    useCaseFactory.get().updateNotification(messageId, true, false)
                }
            })
    }

    /**
     * Skips until both themes and theme config exist. It runs again after every theme or
     * theme-config emission that passes the filters.
     */
    private fun showTheme() {
        val themes = viewState.themes ?: return
        val config = viewState.newThemeConfig ?: return
        view?.showTheme(themes.getTheme(config.theme))
    }

    // Shows the pending items on the view and logs their item types
    private fun logEvent(event: String) {
        // Every caller reaches here after observeOn(uiScheduler). If takePending gives null, only
        // the log line is written.
        val items = adapter.takePending()
        Timber.d("showItemResult $event ${items?.map { it.javaClass.simpleName }}")
        if (items != null) {
            view?.showItems(items)
        }
    }

    private fun refreshPage(force: Boolean) {
        // && binds tighter than ||, so a non-forced call returns once any page is loaded, and any
        // call returns while themes, theme config, layout config or text-size setting is missing.
        // For example, refresh() before themes arrive does nothing.
        if (!force && viewState.page > 0 || viewState.themes == null || viewState.newThemeConfig == null ||
            viewState.layoutConfig == null || viewState.textSizeLayoutSetting == null) {
            return
        }
        val commentContent = viewState.commentHelper ?: return
        // When comments are disabled for this content under the current comment setting,
        // updateStateAsync also shows the unavailable state.
        val disabled = commentContent.isCommentDisabled(viewState.setting?.commentSetting)
        // Adds a loading item and clears any error before the fetch starts.
        showLoadingAsync()
        updateStateAsync(false, disabled)
        // A comment from the data cache takes precedence; otherwise the one already in viewState
        // is kept.
        var comment = dataCacheFactory.get().removeComment(viewState.screen.commentId)
        if (comment == null) {
            comment = viewState.comment
        }
        if (comment != null) {
            viewState.comment = comment
        }
        // Only subscribed in the canReply branch. With no tag comment id on the screen, an empty
        // id is sent.
        val tagCommentSingle = useCaseFactory.get()
            .getTagComment(commentContent.id, viewState.screen.tagCommentId ?: "", 0, 4)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
        // Holds every comment of the content. The screen's comment is looked up in it to read its
        // embedded replies.
        val commentsSingle = useCaseFactory.get().getCommentsBySort(commentContent.id, commentContent.contentType)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
        // Topics are addressed by the parent comment's objectType and objectId, falling back to 0
        // and an empty id; other types use the content id. Both ask for the first page at offset
        // 0.
        val repliesSingle = if (commentContent.contentType == ContentTypeResolver.ContentType.TOPIC) {
            useCaseFactory.get().getTopicReplies(comment?.objectType ?: 0, comment?.objectId ?: "",
                viewState.screen.commentId, 0, pageSize, commentContent.contentType)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
        } else {
            useCaseFactory.get().getReplies(commentContent.id, viewState.screen.commentId, 0, pageSize,
                commentContent.contentType)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
        }
        // Dropping the earlier load keeps a slower, stale response from overwriting the new list.
        commentsDisposable?.dispose()
        if (!viewState.canReply) {
            // Reply mode off: CommentListZipper combines the comment list with the first replies
            // page. Its right list, the fetched replies with replies copied from matching
            // comments, becomes the new page.
            commentsDisposable = Single.zip(commentsSingle, repliesSingle, CommentListZipper)
                .observeOn(schedulerFactory.get().uiScheduler())
                .map { pair ->
                    val rootComment = pair.first.firstOrNull { it.commentId == viewState.screen.commentId }
                    // Only replies with status 0 count as known. They are sorted ascending by date
                    // and seed loadedIds in CommentsLoader.
                    val replies = rootComment?.replies?.filter { it.status == 0 }?.sortedWith(ReplyDateComparator)
                    viewState.knownReplies = replies
                    pair.second
                }
                .observeOn(workerScheduler)
                .map(CommentsLoader(true))
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe({ b: Boolean ->
                    if (b) {
                        logEvent("reloadComments")
                    }
                    // Runs even when no list was staged, so the shown count follows loadedIds.
                    view?.updateReplyCount(viewState.loadedIds.size)
                }, object : ErrorConsumer() {
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        // On failure the loading item is removed and the error state is shown.
                        hideLoadingAsync()
                        view?.showError(true)
                    }
                })
        } else {
            // Reply mode on: the tag comment is fetched instead of a replies page. The map emits
            // an empty list, so CommentsLoader adds only the known replies plus the stored tag
            // comment.
            commentsDisposable = Single.zip(commentsSingle, tagCommentSingle, TagCommentZipper)
                .observeOn(schedulerFactory.get().uiScheduler())
                .map { pair ->
                    val rootComment = pair.first.firstOrNull { it.commentId == viewState.screen.commentId }
                    val replies = rootComment?.replies?.filter { it.status == 0 }?.sortedWith(TagReplyDateComparator)
                    viewState.knownReplies = replies
                    viewState.tagComment = pair.second
                    emptyList<Comment>()
                }
                .observeOn(workerScheduler)
                .map(CommentsLoader(true))
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe({ b: Boolean ->
                    val tagComment = viewState.tagComment
                    if (tagComment != null) {
                        val parentComment = tagComment.parentComment
                        // A parent with status -1 also makes CommentsLoader build the
                        // deleted-parent list; here the view is told the comment is unavailable.
                        if (parentComment != null && parentComment.status == -1) {
                            view?.showCommentUnavailable()
                        }
                    }
                    if (b) {
                        logEvent("reloadComments")
                    }
                    view?.updateReplyCount(viewState.loadedIds.size)
                }, object : ErrorConsumer() {
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        hideLoadingAsync()
                        view?.showError(true)
                    }
                })
        }
    }

    /**
     * Pages from viewState.page * pageSize without the refreshPage guards, then
     * CommentsLoader(false) advances page. After a refresh with reply mode off, page is 1, so the
     * first call asks for offset 5. With reply mode on, page is 0, so it asks for offset 0.
     */
    private fun loadMoreComments() {
        val commentContent = viewState.commentHelper ?: return
        // Hides any error left by a failed refresh before fetching.
        view?.showError(false)
        var comment = dataCacheFactory.get().removeComment(viewState.screen.commentId)
        if (comment == null) {
            comment = viewState.comment
        }
        val repliesSingle = if (commentContent.contentType == ContentTypeResolver.ContentType.TOPIC) {
            useCaseFactory.get().getTopicReplies(comment?.objectType ?: 0, comment?.objectId ?: "",
                viewState.screen.commentId, viewState.page * pageSize, pageSize, commentContent.contentType)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
        } else {
            useCaseFactory.get().getReplies(commentContent.id, viewState.screen.commentId, pageSize * viewState.page,
                pageSize, commentContent.contentType)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
        }
        // Shares commentsDisposable with refreshPage, so a page load and a refresh cancel each
        // other.
        commentsDisposable?.dispose()
        commentsDisposable = repliesSingle
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .map(CommentsLoader(false))
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({ b: Boolean ->
                if (b) {
                    logEvent("loadMoreComments")
                }
            }, ErrorConsumer())
    }

    /**
     * Returns at once when a comment is loaded. Otherwise a cached comment is wrapped in
     * Single.just, and anything else is fetched by id.
     */
    private fun loadParentComment() {
        if (viewState.comment != null) {
            return
        }
        val cached = dataCacheFactory.get().removeComment(viewState.screen.commentId)
        val commentSingle = if (cached != null) Single.just(cached) else useCaseFactory.get().getComment(viewState.screen.commentId)
        // Shows the loading item and clears the error while the parent comment loads.
        showLoadingAsync()
        updateStateAsync(false, false)
        commentDisposable?.dispose()
        commentDisposable = commentSingle
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .subscribe({ comment ->
                viewState.comment = comment
                val content = dataCacheFactory.get().removeContentComment(viewState.screen.commentId)
                // commentHelper must be set before refreshPage, which returns without it. Cached
                // content wins over content derived from the comment.
                viewState.commentHelper = content ?: comment.getContentComment(contentTypeBuilder)
                // Loads the first page only if the configs have already arrived; otherwise a later
                // config emission triggers it.
                refreshPage(false)
            }, object : ErrorConsumer() {
                override fun accept(throwable: Throwable) {
                    super.accept(throwable)
                    // Failure removes the loading item and shows the error state. Because comment
                    // stays null, refresh() will call loadParentComment again.
                    hideLoadingAsync()
                    updateStateAsync(true, false)
                }
            })
    }

    /**
     * TrueCallable only hops from the worker to the ui thread. Sharing refreshDisposable means a
     * newer call cancels a pending one.
     */
    private fun updateStateAsync(showError: Boolean, showUnavailable: Boolean) {
        refreshDisposable?.dispose()
        refreshDisposable = useCaseFactory.get().fromCallable(TrueCallable)
            .subscribeOn(workerScheduler)
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({ b: Boolean ->
                if (b) {
                    view?.showError(showError)
                    if (showUnavailable) {
                        view?.showCommentUnavailable()
                    }
                }
            }, ErrorConsumer())
    }

    /**
     * The zones are stored in viewState; no view call here uses them.
     */
    private fun observeBookmarkZones() {
        bookmarkZonesDisposable?.dispose()
        bookmarkZonesDisposable = useCaseFactory.get().getBookmarkZones()
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .subscribe({ zones ->
                viewState.bookmarkZones = zones.bookmarkZones
            }, ErrorConsumer())
    }

    private fun observeNewThemeConfig() {
        newThemeConfigDisposable?.dispose()
        // Errors are replaced by NewThemeConfig(null), and emissions equal to the stored config
        // are dropped. The first value triggers refreshPage and returns false, because that path
        // stages its own items; later values re-theme the current items.
        newThemeConfigDisposable = useCaseFactory.get().observeConfig(NewThemeConfig::class.java)
            .onErrorResumeNext(ThemeConfigFallback)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .filter { it != viewState.newThemeConfig }
            .map {
                val isFirst = viewState.newThemeConfig == null
                viewState.newThemeConfig = it
                if (isFirst) {
                    refreshPage(false)
                    false
                } else {
                    updateItemsTheme()
                }
            }
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({ b: Boolean ->
                if (b) {
                    logEvent("observeNewThemeConfig")
                }
                showTheme()
            }, ErrorConsumer())
    }

    private fun observeLayoutConfig() {
        layoutConfigDisposable?.dispose()
        // Identity check: an equal but distinct config passes and replaces the stored one, yet
        // only the first value triggers refreshPage.
        layoutConfigDisposable = useCaseFactory.get().observeConfig(LayoutConfig::class.java)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .filter { it !== viewState.layoutConfig }
            .subscribe({ config ->
                val isFirst = viewState.layoutConfig == null
                viewState.layoutConfig = config
                if (isFirst) {
                    refreshPage(false)
                }
            }, ErrorConsumer())
    }

    private fun observeTextSizeConfig() {
        textSizeConfigDisposable?.dispose()
        // Stored only, and read back through getTextSizeConfig.
        textSizeConfigDisposable = useCaseFactory.get().observeConfig(TextSizeConfig::class.java)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .subscribe({ config ->
                viewState.textSizeConfig = config
            }, ErrorConsumer())
    }

    private fun observePreloadConfig() {
        preloadConfigDisposable?.dispose()
        // Stored only, and read back through getPreloadConfig.
        preloadConfigDisposable = useCaseFactory.get().observeConfig(PreloadConfig::class.java)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .subscribe({ config ->
                viewState.preloadConfig = config
            }, ErrorConsumer())
    }

    private fun observeSettings() {
        settingsDisposable?.dispose()
        settingsDisposable = useCaseFactory.get().getSetting(false)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .map {
                // Flags are computed against the previous setting before it is overwritten. On the
                // first emission, any non-null comment or placeholder setting counts as changed
                // and is pushed to the view.
                val commentChanged = it.commentSetting != viewState.setting?.commentSetting
                val placeHolderChanged = it.placeHolderSetting != viewState.setting?.placeHolderSetting
                val textSizeChanged = it.textSizeLayoutSetting != viewState.textSizeLayoutSetting
                viewState.setting = it
                viewState.textSizeLayoutSetting = it.textSizeLayoutSetting
                // A new text-size setting may start the first page, but refreshPage(false) ignores
                // it once a page is loaded.
                if (textSizeChanged) {
                    refreshPage(false)
                }
                SettingChanges(commentChanged, placeHolderChanged)
            }
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({ changes ->
                if (changes.isCommentChanged()) {
                    viewState.setting?.commentSetting?.let { view?.showCommentSetting(it) }
                }
                if (changes.isPlaceHolderChanged()) {
                    viewState.setting?.placeHolderSetting?.let { view?.showPlaceHolder(it) }
                }
            }, ErrorConsumer())
    }

    private fun observeThemes() {
        themesDisposable?.dispose()
        // Same scheme as observeNewThemeConfig: errors become Themes(null, null), equal values are
        // dropped, the first value triggers refreshPage, and later ones re-theme the items.
        themesDisposable = useCaseFactory.get().getThemes(false)
            .onErrorResumeNext(ThemesFallback)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .filter { it != viewState.themes }
            .map {
                val isFirst = viewState.themes == null
                viewState.themes = it
                if (isFirst) {
                    refreshPage(false)
                    false
                } else {
                    updateItemsTheme()
                }
            }
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({ b: Boolean ->
                if (b) {
                    logEvent("getThemes")
                }
                showTheme()
            }, ErrorConsumer())
    }

    private fun observeLikeCommentEvent() {
        likeCommentDisposable?.dispose()
        likeCommentDisposable = useCaseFactory.get().observeLikeCommentEvent()
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .map { event ->
                val items = viewState.items ?: return@map false
                // Needs a built list. If updateLike returns null no item changed, so nothing is
                // staged and logEvent is skipped.
                val newItems = itemBuilderFactory.get().updateLike(items, event.commentId, event.like)
                    ?: return@map false
                viewState.items = newItems
                adapter.setPending(newItems)
                true
            }
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({ b: Boolean ->
                if (b) {
                    logEvent("observeLikeCommentEvent")
                }
            }, ErrorConsumer())
    }

    private fun observeSendCommentEvent() {
        sendCommentDisposable?.dispose()
        // Only comments on this content that reply directly to the screen's comment pass. They are
        // appended under the loaded parent comment, and the view is asked to show the new comment.
        sendCommentDisposable = useCaseFactory.get().observeSendCommentEvent()
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .filter { event ->
                event.comment.objectId == viewState.commentHelper?.id &&
                    event.parentId == viewState.screen.commentId
            }
            .map { event ->
                val commentContent = viewState.commentHelper ?: return@map SendResult(false, "")
                // Before commentHelper or the parent comment exists, the event ends as an
                // unsuccessful result with an empty id.
                val comment = viewState.comment ?: return@map SendResult(false, "")
                val newItems = itemBuilderFactory.get().appendReplyComment(viewState.items, getTheme(), commentContent,
                    comment, event.comment, viewState.user, viewState.setting?.commentSetting)
                viewState.items = newItems
                adapter.setPending(newItems)
                SendResult(true, event.comment.commentId)
            }
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({ result ->
                if (result.isSuccess()) {
                    logEvent("observeSendCommentEvent")
                    view?.showContent(result.getSentCommentId(), false, false)
                }
            }, ErrorConsumer())
    }

    private fun observeDeleteCommentEvent() {
        deleteCommentDisposable?.dispose()
        // Passes deletions on this content of either the screen's own comment or one of its direct
        // replies.
        deleteCommentDisposable = useCaseFactory.get().observeDeleteCommentEvent()
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .filter { event ->
                event.contentType == viewState.commentHelper?.contentType &&
                    event.objectId == viewState.commentHelper?.id &&
                    (event.commentId == viewState.screen.commentId || event.parentId == viewState.screen.commentId)
            }
            .map { event ->
                if (event.commentId == viewState.screen.commentId) {
                    // Deleting the screen's own comment leaves the list alone and makes the view
                    // show the deleted state.
                    return@map DeleteResult(false, true)
                }
                val items = viewState.items ?: return@map DeleteResult(false, false)
                // A null from removeComment means the list did not change, so nothing is staged.
                val newItems = itemBuilderFactory.get().removeComment(items, event.commentId)
                    ?: return@map DeleteResult(false, false)
                viewState.items = newItems
                adapter.setPending(newItems)
                DeleteResult(true, false)
            }
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({ result ->
                if (result.isCommentDeleted()) {
                    logEvent("observeDeleteCommentEvent")
                }
                if (result.isParentDeleted()) {
                    view?.showCommentDeleted()
                }
            }, ErrorConsumer())
    }

    private fun observeUser() {
        userDisposable?.dispose()
        // Emissions whose value equals the stored user are dropped; the others replace it and are
        // shown on the ui thread.
        userDisposable = useCaseFactory.get().observeUser()
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .filter { it.value != viewState.user }
            .map { viewState.user = it.value }
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({
                view?.showUser(viewState.user)
            }, ErrorConsumer())
    }

    private fun loadNewsNotifications() {
        useCaseFactory.get().getUnreadNotifications()
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({ news ->
                val comments: List<NotifyNewItem>? = news.comments
                val contents: List<NotifyNewItem>? = news.contents
                // count distinct sub objects among the comment notifications
                var commentCount = 0
                // Each item still in the remaining list counts once and removes every item sharing
                // its fromSubObjectId. For sub-object ids [a, a, b], the first a counts and
                // removes both a's, the second a is skipped, and b counts, giving 2.
                if (!comments.isNullOrEmpty()) {
                    var remainingComments: List<NotifyNewItem> = comments
                    for (item in comments) {
                        if (remainingComments.contains(item)) {
                            commentCount++
                            remainingComments = remainingComments.filter { it.fromSubObjectId != item.fromSubObjectId }
                        }
                    }
                }
                // count distinct objects among the content notifications
                var contentCount = 0
                // Same scheme, keyed by objectId.
                if (!contents.isNullOrEmpty()) {
                    var remainingContents: List<NotifyNewItem> = contents
                    for (item in contents) {
                        if (remainingContents.contains(item)) {
                            contentCount++
                            remainingContents = remainingContents.filter { it.objectId != item.objectId }
                        }
                    }
                }
                view?.showNotificationCount(false, commentCount, contentCount)
            }, ErrorConsumer())
    }

    private fun loadNotifyComments() {
        // Runs only for screens opened from a notification.
        if (!viewState.screen.fromNotification) {
            return
        }
        val tagCommentId = viewState.screen.tagCommentId
        // The notifications to clear are those from the tag comment when the screen has one,
        // otherwise those from the screen's comment.
        val subObjectId = if (tagCommentId.isNullOrEmpty()) viewState.screen.commentId else tagCommentId
        newsDisposable?.dispose()
        newsDisposable = useCaseFactory.get().getCommentNotifications()
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({ news ->
                val comments: List<NotifyNewItem>? = news.comments
                val messageIds = mutableListOf<String>()
                if (!comments.isNullOrEmpty()) {
                    for (item in comments) {
                        val fromSubObjectId = item.fromSubObjectId
                        if (fromSubObjectId != null && fromSubObjectId == subObjectId) {
                            val messageId = item.messageId
                            if (!messageId.isNullOrEmpty()) {
                                messageIds.add(messageId)
                            }
                        }
                    }
                }
                // The collected message ids are marked read in a single request.
                markNotificationsRead(messageIds)
            }, ErrorConsumer())
    }

    private fun markNotificationsRead(ids: List<String>) {
        // Ids go into one comma-joined request, so [m1, m2] becomes "m1,m2". Success deletes each
        // id locally and reloads the counts; failure calls updateNotification(id, true, false) for
        // each.
        val joinedIds = ids.joinToString(",")
        useCaseFactory.get().readNotifications(joinedIds)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .subscribe({
                for (id in ids) {
                    useCaseFactory.get().deleteNotification(id)
                }
                loadNewsNotifications()
            }, object : ErrorConsumer() {
                override fun accept(throwable: Throwable) {
                    super.accept(throwable)
                    for (id in ids) {
                        useCaseFactory.get().updateNotification(id, true, false)
                    }
                }
            })
    }

    private fun showLoadingAsync() {
        // Appends a loading item to the current list, which may still be null, on the worker.
        val callable = Callable<Unit> {
            val newItems = itemBuilderFactory.get().showLoading(viewState.items, getTheme())
            viewState.items = newItems
            adapter.setPending(newItems)
        }
        // Show and hide share loadingDisposable, so the later call cancels a pending earlier one.
        loadingDisposable?.dispose()
        loadingDisposable = useCaseFactory.get().fromCallable(callable)
            .subscribeOn(workerScheduler)
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({
                logEvent("showLoadingAsync")
            }, ErrorConsumer())
    }

    private fun hideLoadingAsync() {
        val callable = Callable<Boolean> {
            // A null from hideLoading means no change, so nothing is staged and logEvent is
            // skipped.
            val items = viewState.items ?: return@Callable false
            val newItems = itemBuilderFactory.get().hideLoading(items) ?: return@Callable false
            viewState.items = newItems
            adapter.setPending(newItems)
            true
        }
        loadingDisposable?.dispose()
        loadingDisposable = useCaseFactory.get().fromCallable(callable)
            .subscribeOn(workerScheduler)
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe({ b: Boolean ->
                if (b) {
                    logEvent("hideLoadingAsync")
                }
            }, ErrorConsumer())
    }

    /**
     * Runs inside worker map steps. Returning false tells the caller nothing was staged to show.
     */
    private fun updateItemsTheme(): Boolean {
        val themes = viewState.themes ?: return false
        val config = viewState.newThemeConfig ?: return false
        val items = viewState.items ?: return false
        val newItems = itemBuilderFactory.get().updateTheme(items, themes.getTheme(config.theme), viewState.user)
        viewState.items = newItems
        adapter.setPending(newItems)
        return true
    }

    /**
     * Applied on the worker after a fetch. refresh = true rebuilds from an empty list and resets
     * page and loadedIds; refresh = false appends to the current items. canReply picks plain
     * replies or the tag-comment layout. Returns true only when a new list was staged.
     */
    private inner class CommentsLoader(private val refresh: Boolean) : Function<List<Comment>, Boolean> {
        override fun apply(replies: List<Comment>): Boolean {
            val commentContent = viewState.commentHelper ?: return false
            // On refresh, the known replies seed loadedIds, so a paged reply already embedded in
            // the comment list is not shown twice.
            val knownReplies: List<Comment> = viewState.knownReplies ?: emptyList()
            if (!viewState.canReply) {
                if (refresh) {
                    // The refresh already fetched offset 0, so the next page is 1.
                    viewState.page = 1
                    viewState.loadedIds.clear()
                    viewState.loadedIds.addAll(knownReplies.map { it.commentId })
                } else {
                    viewState.page = viewState.page + 1
                }
                // Drops replies already loaded and records the new ids.
                val newReplies = replies.filter { !viewState.loadedIds.contains(it.commentId) }
                viewState.loadedIds.addAll(newReplies.map { it.commentId })
                val layoutConfig = viewState.layoutConfig ?: return false
                val textSizeLayoutSetting = viewState.textSizeLayoutSetting ?: return false
                val comment = viewState.comment ?: return false
                val items = viewState.items
                // The remaining count is screen.replyCount minus the loaded ids. With 12 replies,
                // 3 known and 5 new, it is 4.
                val newItems = itemBuilderFactory.get().buildCommentItems(
                    if (refresh || items == null) emptyList() else items, getTheme(), layoutConfig,
                    textSizeLayoutSetting, viewState.setting, commentContent, comment, viewState.screen.source,
                    newReplies, viewState.screen.replyCount - viewState.loadedIds.size, knownReplies,
                    viewState.screen.displayOption, viewState.user)
                viewState.items = newItems
                adapter.setPending(newItems)
            } else {
                val tagComment = viewState.tagComment
                val tagParent = tagComment?.parentComment
                // A parent with status -1 replaces the whole list with a deleted-parent item and
                // leaves page and loadedIds untouched.
                if (tagParent != null && tagParent.status == -1) {
                    val newItems = itemBuilderFactory.get().buildDeletedParent(getTheme())
                    viewState.items = newItems
                    adapter.setPending(newItems)
                } else {
                    // Falls back to the tag comment's parent when the screen's comment is not
                    // loaded.
                    var parent = viewState.comment
                    if (parent == null) {
                        parent = viewState.tagComment?.parentComment
                    }
                    if (parent == null) {
                        return false
                    }
                    if (refresh) {
                        // The refresh fetched no replies page in this mode, so page stays 0 and
                        // the first loadMoreComments asks for offset 0.
                        viewState.page = 0
                        viewState.loadedIds.clear()
                        viewState.loadedIds.addAll(knownReplies.map { it.commentId })
                    } else {
                        viewState.page = viewState.page + 1
                    }
                    val newReplies = replies.filter { !viewState.loadedIds.contains(it.commentId) }
                    viewState.loadedIds.addAll(newReplies.map { it.commentId })
                    val layoutConfig = viewState.layoutConfig ?: return false
                    val textSizeLayoutSetting = viewState.textSizeLayoutSetting ?: return false
                    val items = viewState.items
                    val builder = itemBuilderFactory.get()
                    val baseItems = if (refresh || items == null) emptyList() else items
                    val theme = getTheme()
                    val setting = viewState.setting
                    val source = viewState.screen.source
                    // The remaining count subtracts the loaded ids, the tag comments, and one more
                    // if a tagged comment exists. With replyCount 20, 3 loaded, 4 tag comments and
                    // a tagged comment, it is 12.
                    val remainingCount = parent.replyCount - viewState.loadedIds.size
                    val tagCommentCount = viewState.tagComment?.tagComments?.size ?: 0
                    val remainingWithoutTags = remainingCount - tagCommentCount
                    val taggedCommentCount = if (viewState.tagComment?.tagedComment != null) 1 else 0
                    val newItems = builder.buildTaggedCommentItems(baseItems, theme, layoutConfig, textSizeLayoutSetting,
                        setting, commentContent, parent, source, newReplies, remainingWithoutTags - taggedCommentCount,
                        knownReplies, viewState.screen.displayOption, viewState.user,
                        if (refresh) viewState.tagComment else null)
                    viewState.items = newItems
                    adapter.setPending(newItems)
                }
            }
            return true
        }
    }

    /**
     * Carries the change flags from the worker map to the ui subscriber.
     */
    private inner class SettingChanges(private val commentChanged: Boolean, private val placeHolderChanged: Boolean) {
        fun isCommentChanged(): Boolean {
            return commentChanged
        }

        fun isPlaceHolderChanged(): Boolean {
            return placeHolderChanged
        }
    }

    /**
     * Result of appending a reply; commentId is empty when nothing was appended.
     */
    private inner class SendResult(private val success: Boolean, private val commentId: String) {
        fun isSuccess(): Boolean {
            return success
        }

        fun getSentCommentId(): String {
            return commentId
        }
    }

    /**
     * commentDeleted means a reply was removed from the list; parentDeleted means the screen's own
     * comment was deleted.
     */
    private inner class DeleteResult(private val commentDeleted: Boolean, private val parentDeleted: Boolean) {
        fun isCommentDeleted(): Boolean {
            return commentDeleted
        }

        fun isParentDeleted(): Boolean {
            return parentDeleted
        }
    }
}
