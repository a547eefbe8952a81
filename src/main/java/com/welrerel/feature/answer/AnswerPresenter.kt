/*
 * Drives an answer detail screen. It loads one answer, its comments, reply placeholders and ad
 * slots, and keeps one item list in viewState that AnswerItemBuilder rebuilds on every change.
 * attachView subscribes to config, setting, theme, user and comment-event streams. They change
 * state on _WorkerScheduler, store the new list in both viewState.items and the PendingItems
 * adapter, then call showItems on the computation scheduler to hand the pending list to the view.
 * The full list needs layout config, text size config, text-size layout setting and the answer, so
 * whichever arrives last builds it and requests the first comment page. Later pages come from
 * onStart through loadMoreComments, with viewState.page as the cursor.
 */
package com.welrerel.feature.answer

import com.dorrivo.ads.ZAdsBundle
import com.dorrivo.ads.ZAdsListener
import com.dorrivo.ads.ZAdsNative
import com.welrerel.app.adapter.recyclerview.PendingItems
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.data.ContentCache
import com.welrerel.data.ContentTypeResolver
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.feature.comment.CyclicStringPicker
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Answer
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.ReportSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import dagger.Lazy
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Function
import timber.log.Timber
import java.util.concurrent.Callable

/**
 * Each dependency is a dagger Lazy, resolved with get() where it is used, so none is created
 * before its first use.
 */
class AnswerPresenter(
    private val _UseCaseFactory: Lazy<ContentService>,
    private val _SchedulerFactory: Lazy<SchedulerFactory>,
    private val _DataCache: Lazy<ContentCache>,
    private val _ItemBuilder: Lazy<AnswerItemBuilder>
) : BasePresenter<AnswerContract.View2, AnswerState>(),
    AnswerContract.Presenter {

    /**
     * Comments per request: the first page asks for offset 0 and count 40, and loadMoreComments
     * asks for offset page * 40, so page 1 fetches comments 40 through 79.
     */
    private val pageSize: Int = 40
    /**
     * Built on first use from the factory's newThreadScheduler; the state-changing steps below run
     * here, and the view is notified afterwards from the computation scheduler.
     */
    private val _WorkerScheduler: Scheduler by lazy {
        _SchedulerFactory.get().newThreadScheduler()
    }
    /**
     * Holds the latest rebuilt list until showItems takes it; each builder step calls setPending
     * right after writing viewState.items, so the two hold the same list.
     */
    private val adapter: PendingItems = PendingItems()

    /**
     * One disposable per stream or async step; each setter disposes the old one before subscribing
     * again, so a repeated attachView or step replaces its subscription instead of adding a second
     * one.
     */
    private var themeDisposable: Disposable? = null
    private var layoutDisposable: Disposable? = null
    private var textSizeDisposable: Disposable? = null
    private var preloadDisposable: Disposable? = null
    private var settingDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null
    private var likeCommentDisposable: Disposable? = null
    private var sendCommentDisposable: Disposable? = null
    private var deleteCommentDisposable: Disposable? = null
    private var voteAnswerDisposable: Disposable? = null
    private var userDisposable: Disposable? = null
    private var answerDisposable: Disposable? = null
    /**
     * Shared by the four loading helpers, so starting one disposes another that has not finished
     * yet, for example showLoadingAsync cancelling a pending showContentLoadingAsync.
     */
    private var contentLoadingDisposable: Disposable? = null
    private var commentsDisposable: Disposable? = null
    private var userCommentsDisposable: Disposable? = null
    private var adsDisposable: Disposable? = null
    private var expandCommentDisposable: Disposable? = null
    private var voteTypeDisposable: Disposable? = null

    override fun attachView(view: AnswerContract.View2) {
        super.attachView(view)

        // A list or answer already held in viewState is pushed to the new view at once, before any
        // stream has emitted.
        viewState.items?.let {
            view.showItems(it)
            view.setLoading(true)
        }
        viewState.answer?.let {
            view.showAnswer(it)
        }

        // Does nothing until both themes and theme config are stored; the theme observers call it
        // again after each emission.
        applyTheme()
        view.showUser(viewState.user)

        // The streams start before loadAnswer because loadAnswer returns early until both theme
        // values are stored; the two theme observers then call it again on their first value.
        observeNewThemeConfig()
        observeLayoutConfig()
        observeTextSizeConfig()
        observePreloadConfig()

        observeSetting()
        observeThemes()

        observeLikeComment()
        observeSendComment()
        observeDeleteComment()
        observeVoteAnswer()
        observeUser()

        // loadAnswer returns at once while an answer is held, and onDestroy2 fetches the vote type
        // only while viewState.index is null.
        loadAnswer()
        onDestroy2()
    }

    /**
     * Only stored subscriptions are disposed; calls such as voteAnswer, submitAnswer and
     * reportContent keep no disposable, so onDestroy does not cancel them.
     */
    override fun onDestroy() {
        super.onDestroy()
        themeDisposable?.dispose()
        layoutDisposable?.dispose()
        textSizeDisposable?.dispose()
        preloadDisposable?.dispose()
        settingDisposable?.dispose()
        themesDisposable?.dispose()
        likeCommentDisposable?.dispose()
        sendCommentDisposable?.dispose()
        deleteCommentDisposable?.dispose()
        voteAnswerDisposable?.dispose()
        userDisposable?.dispose()
        answerDisposable?.dispose()
        contentLoadingDisposable?.dispose()
        commentsDisposable?.dispose()
        userCommentsDisposable?.dispose()
        adsDisposable?.dispose()
        expandCommentDisposable?.dispose()
        voteTypeDisposable?.dispose()
    }

    /**
     * Looks up the active theme by newThemeConfig.theme; null until both themes and theme config
     * have arrived, and builder calls then receive null.
     */
    override fun getCurrentItem(): ThemeConfig2? = viewState.themes?.getTheme(viewState.newThemeConfig?.theme)

    override fun getAnswer(): Answer? = viewState.answer

    override fun getThemeConfig(): NewThemeConfig? = viewState.newThemeConfig

    override fun getLayoutConfig(): LayoutConfig? = viewState.layoutConfig

    override fun getTextSizeConfig(): TextSizeConfig? = viewState.textSizeConfig

    override fun getPreloadConfig(): PreloadConfig? = viewState.preloadConfig

    override fun getTextSizeLayoutSetting(): TextSizeLayoutSetting? = viewState.textSizeLayoutSetting

    /**
     * null until observeSetting has stored a setting.
     */
    override fun getReportSetting(): ReportSetting? = viewState.setting?.reportSetting

    /**
     * While isExpanded is true, showItems leaves updates waiting in the adapter.
     */
    override fun setVisible(isVisible: Boolean) {
        val wasVisible = viewState.isExpanded
        viewState.isExpanded = isVisible
        // Only a change from true to false flushes what waited: setVisible(true), two comment
        // events, then setVisible(false) shows the list pending at that moment; repeating false
        // shows nothing.
        if (!isVisible && wasVisible != isVisible) {
            showItems("isScrolling")
        }
    }

    override fun getUser(): User? = viewState.user

    /**
     * isSelected is read only in observeSendComment, to decide whether a newly sent comment goes
     * to showItemDetail.
     */
    override fun onResume() {
        viewState.isSelected = true
    }

    override fun onPause() {
        viewState.isSelected = false
    }

    /**
     * Because loadAnswer returns early while an answer is held, refresh fetches the answer again
     * only after an earlier load failed or never got past its theme check.
     */
    override fun refresh() {
        loadAnswer()
        onDestroy2()
    }

    /**
     * Fetches the next comment page; does nothing until the first page has set viewState.page to
     * 1.
     */
    override fun onStart() {
        loadMoreComments()
    }

    /**
     * Results are ignored and errors go to ErrorConsumer; in this class the vote type in the list
     * is changed only by observeVoteAnswer and onDestroy2.
     */
    override fun voteAnswer(answerId: String, voteType: Int) {
        _UseCaseFactory.get().voteAnswer(answerId, voteType)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .subscribe(LikeAnswerDoneAction, ErrorConsumer())
    }

    /**
     * Passes commentId and value to setSettingEnabled without touching the item list.
     */
    override fun setAnswerFlag(commentId: String, value: Boolean) {
        _UseCaseFactory.get().setSettingEnabled(commentId, value)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .subscribe(LikeCommentDoneAction, ErrorConsumer())
    }

    /**
     * Rebuilds the user-comment items from the stored comments, hiddenIds, user and comment panel
     * on the worker scheduler.
     */
    override fun onStop() {
        val callable = Callable {
            val comments = viewState.comments
            if (comments != null) {
                viewState.items?.let { items ->
                    val updatedItems = _ItemBuilder.get()
                        .buildUserCommentItems(
                            items,
                            getCurrentItem(),
                            viewState.setting,
                            comments,
                            viewState.hiddenIds,
                            viewState.user,
                            viewState.commentPanel
                        )
                    // false, and so no showItems, when comments were never loaded, no list exists
                    // yet, or the builder returns null.
                    if (updatedItems != null) {
                        viewState.items = updatedItems
                        adapter.setPending(updatedItems)
                        true
                    } else {
                        false
                    }
                } ?: false
            } else {
                false
            }
        }
        // Disposing first means only the newest rebuild reaches showItems.
        userCommentsDisposable?.dispose()
        userCommentsDisposable = _UseCaseFactory.get().executeAsync(callable)
            .subscribeOn(_WorkerScheduler)
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                if (it) {
                    showItems("loadMoreUserComment")
                }
            }, ErrorConsumer())
    }

    /**
     * Sends the report through saveLayoutConfig, using LayoutConfig.SMALL when no layout config
     * has arrived yet.
     */
    override fun reportContent(contentId: String, content: Content?, source: String, sourcePosition: Int, actionSourcePosition: Int?) {
        _UseCaseFactory.get().saveLayoutConfig(contentId, source, viewState.layoutConfig ?: LayoutConfig.SMALL, sourcePosition, actionSourcePosition)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .subscribe(ContentRequestDoneAction, ErrorConsumer())
        // A given content is also passed to setContentSaved(content, true); the two requests run
        // independently and both results are ignored.
        content?.let {
            _UseCaseFactory.get().setContentSaved(content, true)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe(ContentReadDoneAction, ErrorConsumer())
        }
    }

    /**
     * The list is not changed here; observeSendComment inserts the comment when a send event with
     * this answer's id arrives.
     */
    override fun submitAnswer(commentId: String, content: String?) {
        _UseCaseFactory.get().sendComment(viewState.screen.answerId, commentId, content, ContentTypeResolver.ContentType.ANSWER)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .subscribe(SendReplyDoneAction, ErrorConsumer())
    }

    /**
     * Only requests the deletion; the item list changes in observeDeleteComment, for events naming
     * this answer.
     */
    override fun deleteComment(commentId: String, articleId: String?) {
        _UseCaseFactory.get().deleteComment(commentId)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .subscribe(Action {}, ErrorConsumer())
    }

    /**
     * Returns true only when the builder produced a new list; a missing list or a null result
     * leaves the display as it is.
     */
    override fun expandComment(commentId: String) {
        val callable = Callable {
            viewState.items?.let { items ->
                val updatedItems = _ItemBuilder.get()
                    .expandComment(items, getCurrentItem(), commentId, viewState.user)
                if (updatedItems != null) {
                    viewState.items = updatedItems
                    adapter.setPending(updatedItems)
                    true
                } else {
                    false
                }
            } ?: false
        }
        // A newer expand request cancels one still pending.
        expandCommentDisposable?.dispose()
        expandCommentDisposable = _UseCaseFactory.get().executeAsync(callable)
            .subscribeOn(_WorkerScheduler)
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                if (it) {
                    showItems("expandComment")
                }
            }, ErrorConsumer())
    }

    /**
     * When either themes or theme config is missing, setTheme is not called.
     */
    private fun applyTheme() {
        viewState.themes?.let { themes ->
            viewState.newThemeConfig?.let {
                view?.setTheme(themes.getTheme(it.theme))
            }
        }
    }

    /**
     * On stream failure ThemeConfigFallback supplies NewThemeConfig(null); values equal to the
     * stored config are filtered out before they change state.
     */
    private fun observeNewThemeConfig() {
        themeDisposable?.dispose()
        themeDisposable = _UseCaseFactory.get().observeConfig(NewThemeConfig::class.java)
            .onErrorResumeNext(ThemeConfigFallback)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter { it != viewState.newThemeConfig }
            .map { config ->
                val isFirstThemeConfig = viewState.newThemeConfig == null
                viewState.newThemeConfig = config
                // The first config only unblocks loadAnswer and returns false, because loadAnswer
                // builds and shows the list itself.
                if (isFirstThemeConfig) {
                    loadAnswer()
                    false
                } else {
                    // Later configs recolor the existing items in place.
                    updateThemeItems()
                }
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                if (it) {
                    showItems("observeNewThemeConfig")
                }
                // Runs after every emission that passed the filter, including the first, so the
                // view gets the theme even when no list exists.
                applyTheme()
            }, ErrorConsumer())
    }

    /**
     * The first layout config may complete the inputs buildAllItems needs; later values only
     * re-apply layout to the existing items.
     */
    private fun observeLayoutConfig() {
        layoutDisposable?.dispose()
        layoutDisposable = _UseCaseFactory.get().observeConfig(LayoutConfig::class.java)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter { it != viewState.layoutConfig }
            .map { config ->
                val isLayoutChanged = viewState.layoutConfig == null
                viewState.layoutConfig = config
                // True only for the first value, when nothing was stored before; a successful
                // build also requests the first comment page.
                if (isLayoutChanged) {
                    buildAllItems().also {
                        if (it) loadCommentsList()
                    }
                } else {
                    refreshLayoutItems()
                }
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                if (it) {
                    showItems("observeLayoutConfig")
                }
            }, ErrorConsumer())
    }

    private fun observeTextSizeConfig() {
        textSizeDisposable?.dispose()
        textSizeDisposable = _UseCaseFactory.get().observeConfig(TextSizeConfig::class.java)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter { it != viewState.textSizeConfig }
            .map { config ->
                val isTextSizeChanged = viewState.textSizeConfig == null
                viewState.textSizeConfig = config
                // Same split as the layout stream: the first value tries a full build plus the
                // first comment page, later values call refreshLayoutItems.
                if (isTextSizeChanged) {
                    buildAllItems().also {
                        if (it) loadCommentsList()
                    }
                } else {
                    refreshLayoutItems()
                }
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                if (it) {
                    showItems("observeTextSizeConfig")
                }
            }, ErrorConsumer())
    }

    /**
     * Only stores the value for getPreloadConfig: no filter, no list change and no showItems.
     */
    private fun observePreloadConfig() {
        preloadDisposable?.dispose()
        preloadDisposable = _UseCaseFactory.get().observeConfig(PreloadConfig::class.java)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .subscribe({
                viewState.preloadConfig = it
            }, ErrorConsumer())
    }

    private fun observeSetting() {
        settingDisposable?.dispose()
        settingDisposable = _UseCaseFactory.get().getSetting(false)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .map { setting ->
                val isTextSizeLayoutSettingChanged = setting.textSizeLayoutSetting != viewState.textSizeLayoutSetting
                // Both flags are taken before the stored values are overwritten, since afterwards
                // they would compare the new setting with itself.
                val isTextSizeLayoutSettingInit = viewState.textSizeLayoutSetting == null
                val isSettingInit = viewState.setting == null
                viewState.setting = setting
                viewState.textSizeLayoutSetting = setting.textSizeLayoutSetting
                // A first textSizeLayoutSetting tries a full build; later ones re-apply layout
                // only when the value differs from the stored one.
                var rebuildLayoutItems = if (isTextSizeLayoutSettingInit) {
                    buildAllItems().also {
                        if (it) loadCommentsList()
                    }
                } else {
                    isTextSizeLayoutSettingChanged && refreshLayoutItems()
                }
                // The comment panel, suggested replies and ad preload are set up only from the
                // first setting; later settings replace viewState.setting but not the panel.
                if (isSettingInit) {
                    val suggestReplyTextbox = setting.placeHolderSetting.suggestReplyTextbox
                    viewState.commentPanel = CyclicStringPicker(suggestReplyTextbox?.toList())
                    // applySuggestReplies stands on the left so it always runs; in the other order
                    // a true rebuildLayoutItems would skip it.
                    rebuildLayoutItems = applySuggestReplies() || rebuildLayoutItems
                    // Covers the case where the answer arrived first; preloadAdsBundle returns
                    // early while answer or setting is missing.
                    preloadAdsBundle()
                }
                rebuildLayoutItems
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                if (it) {
                    showItems("getSetting")
                }
            }, ErrorConsumer())
    }

    /**
     * Same pattern as observeNewThemeConfig: ThemesFallback supplies Themes(null, null) on
     * failure, equal values are dropped, the first value unblocks loadAnswer and later ones
     * recolor items.
     */
    private fun observeThemes() {
        themesDisposable?.dispose()
        themesDisposable = _UseCaseFactory.get().getThemes(false)
            .onErrorResumeNext(ThemesFallback)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter { it != viewState.themes }
            .map { themes ->
                val isFirstInit = viewState.themes == null
                viewState.themes = themes
                // Returns false for the first value because loadAnswer shows the list it builds.
                if (isFirstInit) {
                    loadAnswer()
                    false
                } else {
                    updateThemeItems()
                }
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                if (it) {
                    showItems("getThemes")
                }
                applyTheme()
            }, ErrorConsumer())
    }

    /**
     * Like events are not filtered by answer; matching the comment id is left to
     * refreshCommentItem.
     */
    private fun observeLikeComment() {
        likeCommentDisposable?.dispose()
        likeCommentDisposable = _UseCaseFactory.get().observeLikeCommentEvents()
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .map {
                viewState.items?.let { items ->
                    val updatedItems = _ItemBuilder.get().refreshCommentItem(items, it.commentId, it.like)
                    if (updatedItems != null) {
                        viewState.items = updatedItems
                        adapter.setPending(updatedItems)
                        true
                    } else {
                        false
                    }
                } ?: false
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                if (it) {
                    showItems("observeLikeCommentEvent")
                }
            }, ErrorConsumer())
    }

    /**
     * Only comments whose objectId is this screen's answerId are inserted, placed under the
     * event's parentId.
     */
    private fun observeSendComment() {
        sendCommentDisposable?.dispose()
        sendCommentDisposable = _UseCaseFactory.get().observeSendCommentEvents()
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter { it.comment.objectId == viewState.screen.answerId }
            .map {
                viewState.items?.let { items ->
                    val updatedItems = _ItemBuilder.get()
                        .addComment(
                            items,
                            getCurrentItem(),
                            viewState.setting,
                            it.comment,
                            it.parentId,
                            viewState.user,
                            viewState.commentPanel
                        )
                    if (updatedItems != null) {
                        viewState.items = updatedItems
                        adapter.setPending(updatedItems)
                        // The new comment's id travels to the subscriber so it can be passed to
                        // showItemDetail.
                        CommentResult(true, it.comment.commentId)
                    } else {
                        CommentResult(false, "")
                    }
                } ?: CommentResult(false, "")
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                if (it.success) {
                    showItems("observeSendCommentEvent")
                    // True only between onResume and onPause.
                    if (viewState.isSelected) {
                        view?.showItemDetail(it.commentId)
                    }
                }
            }, ErrorConsumer())
    }

    /**
     * Handles delete events for answers whose objectId matches this screen.
     */
    private fun observeDeleteComment() {
        deleteCommentDisposable?.dispose()
        deleteCommentDisposable = _UseCaseFactory.get().observeDeleteCommentEvents()
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter { it.contentType == ContentTypeResolver.ContentType.ANSWER && it.objectId == viewState.screen.answerId }
            .map {
                // The id is added to hiddenIds before the list check, so even with no list yet it
                // still reaches buildUserCommentItems in onStop.
                viewState.hiddenIds.add(it.commentId)
                viewState.items?.let { items ->
                    val updatedItems = _ItemBuilder.get().deleteComment(items, getCurrentItem(), it.commentId, it.parentId)
                    if (updatedItems != null) {
                        viewState.items = updatedItems
                        adapter.setPending(updatedItems)
                        true
                    } else {
                        false
                    }
                } ?: false
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                if (it) {
                    showItems("observeDeleteCommentEvent")
                }
            }, ErrorConsumer())
    }

    /**
     * Applies the vote type from events carrying this answer's id to the existing items.
     */
    private fun observeVoteAnswer() {
        voteAnswerDisposable?.dispose()
        voteAnswerDisposable = _UseCaseFactory.get().observeVoteAnswerEvents()
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter { it.answerId == viewState.screen.answerId }
            .map { event ->
                viewState.items?.let { items ->
                    val updatedItems = _ItemBuilder.get()
                        .updateVoteType(items, event.voteType)
                    if (updatedItems != null) {
                        viewState.items = updatedItems
                        adapter.setPending(updatedItems)
                        true
                    } else {
                        false
                    }
                } ?: false
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                if (it) {
                    showItems("observeVoteAnswerEvent")
                }
            }, ErrorConsumer())
    }

    /**
     * Events whose user equals the stored one are dropped before any state change.
     */
    private fun observeUser() {
        userDisposable?.dispose()
        userDisposable = _UseCaseFactory.get().observeCurrentUser()
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter { it.value != viewState.user }
            .map {
                // True whenever the session differs from the stored user's, which includes a
                // stored session replaced by a null user.
                val signedIn = it.value?.session != viewState.user?.session
                viewState.user = it.value
                // a new session (a sign-in): the list again, with this user's comments and the server's
                if (signedIn && buildAllItems()) loadCommentsList()
                // Runs whether or not the list was rebuilt; after a rebuild, loadCommentsList has
                // already passed its page check because buildAllItems reset page to 0.
                viewState.items?.let { items ->
                    val updatedItems = _ItemBuilder.get()
                        .updateUserItems(items, viewState.user)
                    if (updatedItems != null) {
                        viewState.items = updatedItems
                        adapter.setPending(updatedItems)
                        true
                    } else {
                        false
                    }
                } ?: false
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                if (it) {
                    showItems("observeUser")
                }
                // showUser runs for every user change that passed the filter, even when no item
                // changed.
                view?.showUser(viewState.user)
            }, ErrorConsumer())
    }

    // show items to UI if it is updated
    private fun showItems(tag: String) {
        // Runs on the computation scheduler after each worker step; while isExpanded is true the
        // pending list stays in the adapter for setVisible(false) to flush.
        if (viewState.isExpanded) {
            return
        }
        // The tag is used only in the debug log; when takePending returns null the view is not
        // called.
        val items = adapter.takePending()
        Timber.d("showItemResult $tag ${items?.map { it::class.java.simpleName }}")
        items?.let {
            view?.showItems(it)
        }
    }

    /**
     * On failure the id is an empty string and is not read, since the subscriber checks success
     * first.
     */
    private inner class CommentResult(val success: Boolean, val commentId: String)

    // make sure the access of view state fields are serialized
    private fun showContentLoadingAsync() {
        /**
         * Unlike the hide helpers, it always writes the result and always calls showItems, and it
         * passes viewState.items even when that is null.
         */
        val callable = Callable {
            val items = viewState.items
            val updatedItems = _ItemBuilder.get().showContentLoading(items, getCurrentItem())
            viewState.items = updatedItems
            adapter.setPending(updatedItems)
        }
        contentLoadingDisposable?.dispose()
        contentLoadingDisposable = _UseCaseFactory.get().executeAsync(callable)
            .subscribeOn(_WorkerScheduler)
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({ showItems("showContentLoadingAsync") }, ErrorConsumer())
    }

    /**
     * Called from loadAnswer's error path; false when there is no list or the builder returns
     * null.
     */
    private fun hideContentLoadingAsync() {
        val callable = Callable {
            viewState.items?.let { items ->
                val updatedItems = _ItemBuilder.get().hideContentLoading(items)
                if (updatedItems != null) {
                    viewState.items = updatedItems
                    adapter.setPending(updatedItems)
                    true
                } else {
                    false
                }
            } ?: false
        }
        contentLoadingDisposable?.dispose()
        contentLoadingDisposable = _UseCaseFactory.get().executeAsync(callable)
            .subscribeOn(_WorkerScheduler)
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                if (it) {
                    showItems("hideContentLoadingAsync")
                }
            }, ErrorConsumer())
    }

    /**
     * Called before each comments request; same shape as showContentLoadingAsync, but it calls
     * showLoading.
     */
    private fun showLoadingAsync() {
        val callable = Callable {
            val items = viewState.items
            val updatedItems = _ItemBuilder.get().showLoading(items, getCurrentItem())
            viewState.items = updatedItems
            adapter.setPending(updatedItems)
        }
        contentLoadingDisposable?.dispose()
        contentLoadingDisposable = _UseCaseFactory.get().executeAsync(callable)
            .subscribeOn(_WorkerScheduler)
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({ showItems("showLoadingAsync") }, ErrorConsumer())
    }

    /**
     * Called when the first comments request fails; the error path of loadMoreComments calls
     * setLoading(true) instead.
     */
    private fun hideLoadingAsync() {
        val callable = Callable {
            viewState.items?.let { items ->
                val updatedItems = _ItemBuilder.get().hideLoading(items)
                if (updatedItems != null) {
                    viewState.items = updatedItems
                    adapter.setPending(updatedItems)
                    true
                } else {
                    false
                }
            } ?: false
        }
        contentLoadingDisposable?.dispose()
        contentLoadingDisposable = _UseCaseFactory.get().executeAsync(callable)
            .subscribeOn(_WorkerScheduler)
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                if (it) {
                    showItems("hideLoadingAsync")
                }
            }, ErrorConsumer())
    }

    // these methods are network requests and be time consuming
    // be careful to make sure to check view state and dispatch the request only when needed
    private fun loadAnswer() {
        // While an answer is held, refresh and later theme emissions do not reload it.
        if (viewState.answer != null) return

        // observeThemes and observeNewThemeConfig each call this on their first value, so the
        // second of them gets past this check.
        if (viewState.themes == null || viewState.newThemeConfig == null) return

        // setRefreshing(false) runs on the UI scheduler before the request; the error handler
        // below calls setRefreshing(true).
        _UseCaseFactory.get().executeAsync(Callable { view?.setRefreshing(false) })
            .subscribeOn(_SchedulerFactory.get().uiScheduler())
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe()

        // A cached answer skips both the content-loading item and the getAnswer request.
        val answer = _DataCache.get().removeAnswer(viewState.screen.answerId)
        val request = if (answer != null) {
            Single.just(answer)
        } else {
            // show loading
            showContentLoadingAsync()
            _UseCaseFactory.get().getAnswer(viewState.screen.answerId)
        }

        answerDisposable?.dispose()
        answerDisposable = request
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .map { it ->
                viewState.answer = it
                // preloadAdsBundle sits inside also, so it runs whether or not the list was built;
                // if the setting is still missing, observeSetting preloads later instead.
                buildAllItems().also {
                    if (it) loadCommentsList()
                    preloadAdsBundle()
                }
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                if (it) {
                    showItems("loadAnswer")
                }
                // showAnswer runs after every successful load, even when the list could not be
                // built yet because a config is still missing.
                viewState.answer?.let { view?.showAnswer(it) }
            }, object : ErrorConsumer() {
                // The answer stays null, so a later refresh can try again.
                override fun accept(t: Throwable) {
                    super.accept(t)
                    hideContentLoadingAsync()
                    view?.setRefreshing(true)
                }
            })
    }

    override fun onDestroy2() {
        // The vote type of this answer is fetched once; a stored index makes later calls, as from
        // refresh, return at once.
        if (viewState.index != null) return
        voteTypeDisposable?.dispose()
        voteTypeDisposable = _UseCaseFactory.get().getCountsByIds(listOf(viewState.screen.answerId))
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .map {
                // index is stored even when no list exists, and the result is then false; an id
                // missing from the returned map also gives false.
                it[viewState.screen.answerId]?.let { voteType ->
                    viewState.index = voteType
                    viewState.items?.let { items ->
                        val updatedItems = _ItemBuilder.get().updateVoteType(items, voteType)
                        if (updatedItems != null) {
                            viewState.items = updatedItems
                            adapter.setPending(updatedItems)
                            true
                        } else {
                            false
                        }
                    }
                } ?: false
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                // hideLoading runs only when the vote type was applied to a list.
                if (it == true) {
                    showItems("loadVoteType")
                    view?.hideLoading()
                }
            }, ErrorConsumer())
    }

    private fun loadCommentsList() {
        // page > 0 means the first page was merged since the last full build; buildAllItems resets
        // page to 0, so a rebuilt list gets its comments again.
        if (viewState.page > 0) return
        viewState.answer?.let { news ->
            showLoadingAsync()
            val getCommentsRequest = _UseCaseFactory.get().getCommentsBySort(viewState.screen.answerId, ContentTypeResolver.ContentType.ANSWER)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
            // With commentCount 0, only the sorted request runs; it fills viewState.comments and
            // hands CommentsMapper an empty page, so hasMore is false.
            val getUserCommentsRequest = if (news.commentCount == 0) {
                getCommentsRequest.observeOn(_SchedulerFactory.get().computationScheduler())
                    .map { comments ->
                        viewState.comments = comments
                        emptyList<Comment>()
                    }
            } else {
                // Otherwise the sorted list and the first page (offset 0, count 40) are combined
                // by Single.zip.
                val getPagingCommentsRequest = _UseCaseFactory.get().getComments(viewState.screen.answerId, 0, pageSize, ContentTypeResolver.ContentType.ANSWER)
                    .subscribeOn(_SchedulerFactory.get().ioScheduler())
                    .observeOn(_WorkerScheduler)
                // CommentsZipper returns the sorted list without the page's popular comments,
                // stored as viewState.comments, and the page with replies attached, which goes on
                // to CommentsMapper.
                Single.zip(getCommentsRequest, getPagingCommentsRequest, CommentsZipper)
                    .observeOn(_SchedulerFactory.get().computationScheduler())
                    .map { it ->
                        viewState.comments = it.first
                        it.second
                    }
            }

            commentsDisposable?.dispose()
            // Refresh mode sets page to 1 and clears seenIds, so the next loadMoreComments starts
            // at offset 40.
            commentsDisposable = getUserCommentsRequest
                .observeOn(_WorkerScheduler)
                .map(CommentsMapper(true))
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it.reload) {
                        showItems("reloadComments")
                    }
                    // setLoading receives whether the fetched page was non-empty, counted before
                    // duplicates are filtered out.
                    view?.setLoading(it.hasMore)
                }, object : ErrorConsumer() {
                    override fun accept(t: Throwable) {
                        super.accept(t)
                        hideLoadingAsync()
                    }
                })
        }
    }

    private fun loadMoreComments() {
        // Example: after the first page, page is 1, so this asks for offset 40 and count 40;
        // CommentsMapper(false) then raises page to 2, and the next call asks for offset 80.
        if (viewState.page == 0) return
        showLoadingAsync()
        commentsDisposable?.dispose()
        commentsDisposable = _UseCaseFactory.get().getComments(viewState.screen.answerId, viewState.page * pageSize, pageSize, ContentTypeResolver.ContentType.ANSWER)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .map(CommentsMapper(false))
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                if (it.reload) {
                    showItems("loadMoreComments")
                }
                view?.setLoading(it.hasMore)
            }, object : ErrorConsumer() {
                override fun accept(t: Throwable) {
                    super.accept(t)
                    // The list is left as it is; only setLoading(true) is called.
                    view?.setLoading(true)
                }
            })
    }

    /**
     * Called from loadAnswer and from the first setting; the call that finds both answer and
     * setting present does the preload.
     */
    private fun preloadAdsBundle() {
        val answer = viewState.answer ?: return
        val setting = viewState.setting ?: return

        val bundle = ZAdsBundle()
        var hasAnyAd: Boolean = false

        // A detail slot counts only with a non-empty id and an index of 0 or more; the bottom slot
        // needs only a non-empty id.
        setting.adsCommentSetting.answerDetail?.forEach {
            if (it.id.isNotEmpty() && it.index >= 0) {
                bundle.addAdsZoneIdMap(it.id, ZAdsNative::class.java)
                hasAnyAd = true
            }
        }

        if (setting.adsQaSetting.answerBottom?.id.orEmpty().isNotEmpty()) {
            bundle.addAdsZoneIdMap(setting.adsQaSetting.answerBottom?.id.orEmpty(), ZAdsNative::class.java)
            hasAnyAd = true
        }

        // With no usable zone id nothing is preloaded and isLoaded is not set here, so
        // showAdsAsync is never reached from this call.
        if (hasAnyAd.not()) return

        // Targeting carries the question's id and title; category keys are added only when
        // present.
        bundle.addAdsTargeting("news_id",answer.questionId)
        bundle.addAdsTargeting("news_title",answer.questionTitle)

        answer.categoryZone?.let {  bundle.addAdsTargeting("category_id",it) }
        answer.categoryName?.let{ bundle.addAdsTargeting("category_title",it) }


        // Success and failure both set isLoaded and call showAdsAsync, so insertCommentAds also
        // runs after a failed load.
        bundle.setAdsListener(object : ZAdsListener {
            override fun onAdsLoadFinished() {
                viewState.isLoaded = true
                showAdsAsync()
            }

            override fun onAdsLoadFailed(errorCode: Int) {
                viewState.isLoaded = true
                showAdsAsync()
            }

        })
        bundle.preloadAds(viewState.screen.answerId)
    }

    private fun showAdsAsync() {
        // isLoaded is also passed to buildAnswerItems and buildItemsWithComments, so lists built
        // after the ad load receive it.
        if (viewState.isLoaded.not()) return
        val callable = Callable {
            val setting = viewState.setting
            val answer = viewState.answer
            if (setting != null && answer != null) {
                viewState.items?.let { items ->
                    val updatedItems = _ItemBuilder.get()
                        .insertCommentAds(items, getCurrentItem(), setting, answer)
                    if (updatedItems != null) {
                        viewState.items = updatedItems
                        adapter.setPending(updatedItems)
                        true
                    } else {
                        false
                    }
                } ?: false
            } else {
                false
            }
        }
        adsDisposable?.dispose()
        adsDisposable = _UseCaseFactory.get().executeAsync(callable)
            .subscribeOn(_WorkerScheduler)
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                if (it) {
                    showItems("showAdsAsync")
                }
            }, ErrorConsumer())
    }

    // these methods change view state and no need to show list immediately
    // in case the scheduler are involved, be careful with the lazy-evaluation and serial accessing view state
    private fun buildAllItems(): Boolean {
        // Builds only when layout config, text size config, text-size layout setting and answer
        // are all present; theme and setting may still be null. Example: setting and both configs
        // arrive first and each call returns false, then the answer load builds the list.
        return viewState.layoutConfig
            ?.let { layoutConfig -> viewState.textSizeConfig
                ?.let { textSizeConfig-> viewState.textSizeLayoutSetting
                    ?.let { textSizeLayoutSetting -> viewState.answer
                        ?.let { news ->
                            val items = _ItemBuilder.get().buildAnswerItems(
                                getCurrentItem(),
                                layoutConfig,
                                textSizeConfig,
                                textSizeLayoutSetting,
                                viewState.setting,
                                news,
                                viewState.screen.position,
                                viewState.isLoaded
                            )
                            viewState.items = items
                            // a fresh list holds no comments: loadCommentsList reads them again
                            viewState.page = 0
                            adapter.setPending(items)
                            true
                        }
                    }
                }
            }
            ?: false
    }

    /**
     * Fills comment-box placeholders from the CyclicStringPicker made in observeSetting; false
     * when no panel or list exists or the builder returns null.
     */
    private fun applySuggestReplies(): Boolean {
        return viewState.commentPanel?.let { commentPanel ->
            viewState.items?.let { items ->
                val updatedItems =
                    _ItemBuilder.get().applyPlaceHolders(items, commentPanel)
                if (updatedItems != null) {
                    viewState.items = updatedItems
                    adapter.setPending(updatedItems)
                    true
                } else {
                    false
                }
            }
        } ?: false
    }

    /**
     * Returns true whenever themes, theme config and items are all present, so every later theme
     * change is followed by showItems.
     */
    private fun updateThemeItems(): Boolean {
        return viewState.themes?.let { themes ->
            viewState.newThemeConfig?.let { newThemeConfig ->
                viewState.items?.let { items ->
                    viewState.items = _ItemBuilder.get().refreshItemsForUser(
                        items,
                        themes.getTheme(newThemeConfig.theme),
                        viewState.user
                    )
                    adapter.setPending(viewState.items!!)
                    true
                }
            }
        } ?: false
    }

    /**
     * Re-applies layout and text sizes to the existing items instead of a full rebuild; used for
     * later config and setting changes.
     */
    private fun refreshLayoutItems(): Boolean {
        return viewState.layoutConfig?.let { layoutConfig ->
            viewState.textSizeConfig?.let { textSizeConfig ->
                viewState.textSizeLayoutSetting
                    ?.let { textSizeLayoutSetting ->
                        viewState.items?.let { items ->
                            val updatedItems = _ItemBuilder.get().applyLayout(
                                items, layoutConfig, textSizeConfig, textSizeLayoutSetting
                            )
                            if (updatedItems != null) {
                                viewState.items = updatedItems
                                adapter.setPending(updatedItems)
                                true
                            } else {
                                false
                            }
                        }
                    }
            }
        } ?: false
    }

    /**
     * reload means the item list was rebuilt and must be shown; hasMore means the fetched page was
     * non-empty.
     */
    private inner class CommentsPage(val reload: Boolean, val hasMore: Boolean)

    // merges a page of loaded comments into the item list
    private inner class CommentsMapper(private val refreshMode: Boolean) : Function<List<Comment>, CommentsPage> {
        override fun apply(t: List<Comment>): CommentsPage {
            return mapComments(t)
        }

        private fun mapComments(it: List<Comment>): CommentsPage {
            // The sorted list stored by loadCommentsList; page items already in it are not added
            // again.
            val oldComments = viewState.comments.orEmpty()
            val newComments = if (refreshMode) {
                viewState.page = 1
                viewState.seenIds.clear()
                // Example: sorted list {a, b} and page {b, c} give new {c}, and seenIds becomes
                // {c}.
                it.filterNot { it in oldComments }
            } else {
                // A later page also drops ids seen on earlier pages: with seenIds {c}, page {c, d}
                // adds only d, and page becomes 2.
                viewState.page++
                it.filter { it !in oldComments && it.commentId !in viewState.seenIds }
            }
            viewState.seenIds.addAll(newComments.map { it.commentId })
            return viewState.answer?.let { answer ->
                viewState.items?.let { items ->
                    val updatedItems = _ItemBuilder.get().buildItemsWithComments(
                        items, getCurrentItem(), viewState.setting, answer, newComments, oldComments, viewState.user, viewState.commentPanel, viewState.isLoaded
                    )
                    viewState.items = updatedItems
                    adapter.setPending(updatedItems)
                    // hasMore counts the fetched list, not the filtered one, so a page made only
                    // of duplicates still reports more.
                    CommentsPage(true, it.isNotEmpty())
                } ?: CommentsPage(false, it.isNotEmpty())
            } ?: CommentsPage(false, it.isNotEmpty())
        }
    }

}
