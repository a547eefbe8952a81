/*
 * Drives a comment list screen under an MVP presenter: it keeps all screen data in viewState,
 * turns repository streams and user actions into rebuilt lists of ListItem through the
 * CommentListBuilder, and pushes them to the attached view. Most list changes follow one path: a
 * chain works on _WorkerScheduler, writes the new list to viewState.items and to itemAdapter with
 * setPending, then moves to the computation scheduler, where logItemResult takes the pending list
 * and calls view.showItems. attachView starts the config, setting, theme, event and user streams.
 * The first comment load waits until themes, theme config, layout config and text size setting are
 * all known, so whichever stream supplies the last of them triggers it. Paging state lives in
 * viewState.position and seenIds; loadComments resets them and loadMoreComments advances them by
 * pageSize.
 */
package com.welrerel.feature.comment

import com.dorrivo.ads.ZAdsBundle
import com.dorrivo.ads.ZAdsListener
import com.dorrivo.ads.ZAdsNative
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.adapter.recyclerview.PendingItems
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.data.ContentTypeResolver
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.AdsCommentBody
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.NotificationNews
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.theme.Themes
import com.welrerel.repository.model.event.SendCommentEvent
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import dagger.Lazy
import timber.log.Timber
import java.util.concurrent.Callable

class CommentPresenter(
    private val _UseCaseFactory: Lazy<ContentService>,
    private val _SchedulerFactory: Lazy<SchedulerFactory>,
    private val _ItemBuilder: Lazy<CommentListBuilder>
) : BasePresenter<CommentContract.CommentView, CommentState>(), CommentContract.CommentPresenter {
    /**
     * Comments fetched per page; it is both the limit and the offset step, so page position 2
     * starts at offset 80.
     */
    private val pageSize = 40
    /**
     * Created on first use; the chains in this class build and write item lists on this scheduler
     * before moving to the computation scheduler for view calls.
     */
    private val _WorkerScheduler: Scheduler by lazy { _SchedulerFactory.get().newThreadScheduler() }
    /**
     * Hand-off slot between the worker chain that builds a list (setPending) and logItemResult,
     * which takes it and shows it on the view.
     */
    private val itemAdapter = PendingItems()

    /**
     * One handle per stream. Each observe or load method disposes its previous handle before
     * subscribing again, so calling attachView more than once does not stack duplicate
     * subscriptions; onDestroy disposes them all.
     */
    private var bookmarkZonesSubscription: Disposable? = null
    private var newThemeConfigSubscription: Disposable? = null
    private var layoutConfigSubscription: Disposable? = null
    private var textSizeConfigSubscription: Disposable? = null
    private var preloadConfigSubscription: Disposable? = null
    private var settingSubscription: Disposable? = null
    private var themesSubscription: Disposable? = null
    private var likeCommentSubscription: Disposable? = null
    private var sendCommentSubscription: Disposable? = null
    private var deleteCommentSubscription: Disposable? = null
    private var userSubscription: Disposable? = null
    private var commentsSubscription: Disposable? = null
    private var loadingSubscription: Disposable? = null
    private var loadMoreUserCommentSubscription: Disposable? = null
    private var adsSubscription: Disposable? = null
    private var expandCommentSubscription: Disposable? = null
    private var commentNotificationSubscription: Disposable? = null
    private var progressSubscription: Disposable? = null

    /**
     * Shows any list cached in viewState at once, with setRefreshing(true), then starts every
     * stream. The closing loadComments(false) only runs when position is 0 and all required
     * configs are already in viewState; otherwise the streams start it later.
     */
    override fun attachView(view: CommentContract.CommentView) {
        super.attachView(view)
        val itemsOpt = viewState.items
        if (itemsOpt != null) {
            view.showItems(itemsOpt)
            view.setRefreshing(true)
        }
        updateTheme()
        viewState.setting?.commentSetting?.let {
            view.showSetting(it)
        }
        viewState.setting?.placeHolderSetting?.let {
            view.showPlaceHolder(it)
        }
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
        loadComments(false)
    }

    /**
     * Disposes every stored stream handle, so no worker chain writes to viewState or calls the
     * view after the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        bookmarkZonesSubscription?.dispose()
        newThemeConfigSubscription?.dispose()
        layoutConfigSubscription?.dispose()
        textSizeConfigSubscription?.dispose()
        preloadConfigSubscription?.dispose()
        settingSubscription?.dispose()
        themesSubscription?.dispose()
        likeCommentSubscription?.dispose()
        sendCommentSubscription?.dispose()
        deleteCommentSubscription?.dispose()
        userSubscription?.dispose()
        commentsSubscription?.dispose()
        loadingSubscription?.dispose()
        loadMoreUserCommentSubscription?.dispose()
        adsSubscription?.dispose()
        expandCommentSubscription?.dispose()
        commentNotificationSubscription?.dispose()
        progressSubscription?.dispose()
    }

    /**
     * Resolves the active theme from the theme list and the selected theme in the config; it is
     * null while either of the two is still missing.
     */
    override fun getCommentData(): ThemeConfig2? = viewState.themes?.getTheme(viewState.themeConfig?.theme)

    override fun getNewThemeConfig() = viewState.themeConfig

    override fun getLayoutConfig() = viewState.layoutConfig

    override fun getTextSizeConfig() = viewState.textSizeConfig

    override fun getPreloadConfig() = viewState.preloadConfig

    override fun getTextSizeLayoutSetting() = viewState.textSizeSetting

    override fun getPlaceHolderSetting() = viewState.setting?.placeHolderSetting

    override fun getReportSetting() = viewState.setting?.reportSetting

    override fun getNoConnectionSetting() = viewState.setting?.noConnectionSetting

    override fun getUser() = viewState.user

    /**
     * Counts the distinct comment ids added to the list since the last reload, not the number of
     * list items.
     */
    override fun getListCount() = viewState.seenIds.size

    override fun getListState() = viewState.isEnabled

    /**
     * Returns the flag that refresh sets to true and loadMore sets to false.
     */
    override fun hasMore() = viewState.isReloading

    override fun getScreen() = viewState.screen

    /**
     * Resets all paging and list state for the new screen (position, items, seenIds, comments,
     * blockedIds) before a forced reload. Without the reset, CommentListMapper would filter the
     * new screen's comments against the old screen's ids.
     */
    override fun setScreen(screen: CommentScreen) {
        viewState.screen = screen
        viewState.position = 0
        viewState.items = null
        viewState.seenIds.clear()
        viewState.comments = null
        viewState.blockedIds.clear()
        loadComments(true)
    }

    /**
     * A visible screen that already has a page loaded keeps its list; every other call forces a
     * reload, including a call that marks the screen hidden.
     */
    override fun setVisible(isVisible: Boolean) {
        if (isVisible && viewState.position != 0) return
        loadComments(true)
    }

    override fun setListState(state: Boolean) {
        viewState.isEnabled = state
    }

    override fun refresh() {
        viewState.isReloading = true
    }

    override fun loadMore() {
        viewState.isReloading = false
    }

    /**
     * Resuming fetches the next page from the current position instead of reloading from the
     * start.
     */
    override fun onResume() {
        loadMoreComments()
    }

    /**
     * Rebuilds the list from the stored top comments with buildUserCommentItems, passing
     * blockedIds so deleted comments stay out. It skips the rebuild when no comments or items are
     * stored yet, or when the builder returns null.
     */
    override fun onPause() {
        val loadingSubscription = loadMoreUserCommentSubscription
        loadingSubscription?.dispose()
        loadMoreUserCommentSubscription = _UseCaseFactory.get().executeAsync {
            val comments = viewState.comments ?: return@executeAsync false
            val oldItems = viewState.items ?: return@executeAsync false
            val newItems = _ItemBuilder.get().buildUserCommentItems(oldItems,
                getCommentData(),
                viewState.setting,
                viewState.screen.content,
                comments,
                viewState.blockedIds,
                viewState.user,
                viewState.picker
            ) ?: return@executeAsync false
            viewState.items = newItems
            itemAdapter.setPending(newItems)
            true
        }
                .subscribeOn(_WorkerScheduler)
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({ if (it) logItemResult("loadMoreUserComment") }, ErrorConsumer())
    }

    /**
     * Only acts when the shown notification carries a message id. On success it acknowledges that
     * id and recounts unread news through loadNotifications; on failure it calls
     * setSettingFlags(messageId, true, false).
     */
    override fun onStop() {
        val messageId = viewState.notification?.messageId ?: return
        _UseCaseFactory.get().deleteComment(messageId)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe(Action {
                    _UseCaseFactory.get().acknowledgeNotification(messageId)
                    loadNotifications()
                }, object : ErrorConsumer() {
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        _UseCaseFactory.get().setSettingFlags(messageId, true, false)
                    }
                })
    }

    /**
     * Sends the text under the current screen's content id and type. The result is ignored because
     * the list is updated later by the send-comment event stream.
     */
    override fun postComment(commentId: String, comment: String?) {
        _UseCaseFactory.get().sendComment(
            viewState.screen.content.id,
            commentId,
            comment,
            viewState.screen.content.contentType
        )
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe(Action {}, ErrorConsumer())
    }

    override fun setFollowed(commentId: String, isFollowed: Boolean) {
        _UseCaseFactory.get().setSettingEnabled(commentId, isFollowed)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe(Action {}, ErrorConsumer())
    }

    /**
     * Marks one comment as selected in the current list. It disposes any earlier pending
     * selection, so only the latest selection is applied.
     */
    override fun loadComments(commentId: String) {
        expandCommentSubscription?.dispose()
        expandCommentSubscription = _UseCaseFactory.get().executeAsync {
            val oldItems = viewState.items ?: return@executeAsync false
            val newItems = _ItemBuilder.get().markCommentSelected(
                oldItems,
                getCommentData(),
                commentId,
                viewState.user
            ) ?: return@executeAsync false
            viewState.items = newItems
            itemAdapter.setPending(newItems)
            true
        }
                .subscribeOn(_WorkerScheduler)
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({ if (it) logItemResult("expandComment") }, ErrorConsumer())
    }

    /**
     * Stores the layout config with the given source, age and gender, using LayoutConfig.SMALL
     * when none has been observed yet. It marks the content as saved only when a Content is given.
     */
    override fun submitReply(
        contentId: String,
        content: Content?,
        source: String,
        age: Int,
        gender: Int?
    ) {
        _UseCaseFactory.get()
            .saveLayoutConfig(
                contentId,
                source,
                viewState.layoutConfig ?: LayoutConfig.SMALL,
                age,
                gender
            )
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .subscribe(Action {}, ErrorConsumer())

        content?.let {
            _UseCaseFactory.get()
                .setContentSaved(it, true)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe(Action {}, ErrorConsumer())
        }
    }

    override fun reload() {
        loadComments(true)
    }

    /**
     * Any sent-comment result forces a full reload, whatever the event holds.
     */
    override fun onNewComment(result: SendCommentEvent) {
        loadComments(true)
    }

    /**
     * Becomes true once the ads preload finishes, whether it loaded or failed.
     */
    override fun shouldCountAdsImpression() = viewState.isReady

    /**
     * Deletes by id only; objectId is not used here. The list is updated by
     * observeDeleteCommentEvent when the repository emits the delete event.
     */
    override fun deleteComment(commentId: String, objectId: String?) {
        _UseCaseFactory.get().deleteComment(commentId)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .subscribe(Action {}, ErrorConsumer())
    }

    /**
     * Needs layout config and text size setting. A tag comment is built with
     * buildNotificationItems, using its parent tag id and the previously stored notification; any
     * other comment is inserted as a reply under its parent id. The notification is stored only
     * when the builder returns a list, so a failed build leaves the earlier notification in place.
     */
    override fun handleNotification(notification: CommentNotification) {
        commentNotificationSubscription?.dispose()
        commentNotificationSubscription = _UseCaseFactory.get()
                .executeAsync {
                    val newItems: List<ListItem>
                    val layoutConfig = viewState.layoutConfig ?: return@executeAsync false
                    val textSize = viewState.textSizeSetting ?: return@executeAsync false
                    val oldItems = viewState.items
                    if (notification.isTagComment) {
                        newItems = _ItemBuilder.get().buildNotificationItems(
                            oldItems,
                            getCommentData(),
                            viewState.setting,
                            viewState.screen.content,
                            notification.parentTagId,
                            notification,
                            viewState.notification,
                            viewState.user
                        ) ?: return@executeAsync false
                    } else {
                        newItems = _ItemBuilder.get().buildReplyItems(oldItems,
                            getCommentData(),
                            layoutConfig,
                            textSize,
                            viewState.setting,
                            viewState.screen.content,
                            notification.comment,
                            notification.comment.parent?.commentId,
                            viewState.screen.visible,
                            viewState.user,
                            viewState.picker
                        ) ?: return@executeAsync false
                    }
                    viewState.notification = notification
                    viewState.items = newItems
                    itemAdapter.setPending(newItems)
                    true
                }
                .subscribeOn(_WorkerScheduler)
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    // Only when the list was rebuilt: it calls showRetry, shows the items, and
                    // shows the notification banner unless the screen was opened from a push while
                    // the list state is disabled.
                    if (it) {
                        view?.showRetry()
                        logItemResult("addCommentNotiAsync")
                        if (viewState.isEnabled || !viewState.screen.fromPush) {
                            view?.showNotification(notification)
                        }
                    }
                }, ErrorConsumer())
    }

    /**
     * Needs both the theme list and the selected theme config; until both are known it does
     * nothing.
     */
    private fun updateTheme() {
        val themes = viewState.themes ?: return
        val themeConfig = viewState.themeConfig ?: return
        view?.showContent(themes.getTheme(themeConfig.theme))
    }

    private fun observeBookmarkZones() {
        bookmarkZonesSubscription?.dispose()
        bookmarkZonesSubscription = _UseCaseFactory.get()
                .observeBookmarkZones()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .subscribe({
                    // Only stores the zones; nothing in this presenter rebuilds the list when they
                    // change.
                    viewState.zones = it.bookmarkZones
                }, ErrorConsumer())
    }

    /**
     * A failed config stream is replaced by NewThemeConfig(null), so the chain emits a fallback
     * value instead of ending in the error consumer.
     */
    private fun observeNewThemeConfig() {
        newThemeConfigSubscription?.dispose()
        newThemeConfigSubscription = _UseCaseFactory.get()
                .observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(Function<Throwable, ObservableSource<out NewThemeConfig>> {
                    Observable.just(NewThemeConfig(null))
                })
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it != viewState.themeConfig }
                .map {
                    val oldConfig = viewState.themeConfig
                    viewState.themeConfig = it
                    // The first config may be the last missing piece for the initial load, so it
                    // tries loadComments instead of restyling items that do not exist yet;
                    // returning false keeps logItemResult from showing an empty pending slot.
                    if (oldConfig == null) {
                        loadComments(false)
                        false
                    } else {
                        hasThemeChanged()
                    }
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    // updateTheme runs even when no items were rebuilt, so the view's content
                    // styling follows every new config.
                    if (it) logItemResult("observeNewThemeConfig")
                    updateTheme()
                }, ErrorConsumer())
    }

    /**
     * Follows the same first-value/change pattern as the theme config. This chain has no move to
     * the computation scheduler, so logItemResult and the view call run on _WorkerScheduler.
     */
    private fun observeLayoutConfig() {
        layoutConfigSubscription?.dispose()
        layoutConfigSubscription = _UseCaseFactory.get()
                .observeConfig(LayoutConfig::class.java)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it != viewState.layoutConfig }
                .map {
                    val oldConfig = viewState.layoutConfig
                    viewState.layoutConfig = it
                    if (oldConfig == null) {
                        loadComments(false)
                        false
                    } else {
                        hasLayoutChanged()
                    }
                }
                .subscribe({
                    if (it) logItemResult("observeLayoutConfig")
                }, ErrorConsumer())
    }

    /**
     * Only stored for getTextSizeConfig; a change here does not rebuild the list.
     */
    private fun observeTextSizeConfig() {
        textSizeConfigSubscription?.dispose()
        textSizeConfigSubscription = _UseCaseFactory.get()
                .observeConfig(TextSizeConfig::class.java)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .subscribe({
                    viewState.textSizeConfig = it
                }, ErrorConsumer())
    }

    private fun observePreloadConfig() {
        preloadConfigSubscription?.dispose()
        preloadConfigSubscription = _UseCaseFactory.get()
            .observeConfig(PreloadConfig::class.java)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .subscribe({
                viewState.preloadConfig = it
            }, ErrorConsumer())
    }

    /**
     * Reads all change flags before overwriting viewState.setting, because each compares the new
     * value with the stored one.
     */
    private fun observeSettings() {
        settingSubscription?.dispose()
        settingSubscription = _UseCaseFactory.get()
                .getSetting(false)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .map {
                    val commentChanged = it.commentSetting != viewState.setting?.commentSetting
                    val placeHolderChanged = it.placeHolderSetting != viewState.setting?.placeHolderSetting
                    val layoutChanged = it.textSizeLayoutSetting != viewState.textSizeSetting
                    val isFirstTextSize = viewState.textSizeSetting == null
                    val isFirstSetting = viewState.setting == null
                    viewState.setting = it
                    viewState.textSizeSetting = it.textSizeLayoutSetting
                    // The first text size setting may complete the initial-load conditions; after
                    // that, the list is restyled only when the text size layout setting actually
                    // differs.
                    var needsReload = if (isFirstTextSize) {
                        loadComments(false)
                        false
                    } else {
                        layoutChanged && hasLayoutChanged()
                    }
                    // The first setting also builds the reply placeholder picker from
                    // suggestReplyTextbox and starts the ads preload. When both first-time
                    // branches run, the second loadComments disposes the first one's comment
                    // subscription and takes its place.
                    if (isFirstSetting) {
                        loadComments(false)
                        viewState.picker = CyclicStringPicker(it.placeHolderSetting.suggestReplyTextbox?.toList())
                        // hasSuggestChanged is called first so the placeholders are applied even
                        // when needsReload is already true.
                        needsReload = hasSuggestChanged() || needsReload
                        loadAds()
                    }
                    // The flags move to the computation scheduler, where the view is updated only
                    // for the parts that changed.
                    SettingChanges(needsReload, commentChanged, placeHolderChanged)
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it.needsReload) logItemResult("getSetting")
                    if (it.commentChanged) {
                        viewState.setting?.commentSetting?.let {
                            view?.showSetting(it)
                        }
                    }
                    if (it.placeHolderChanged) {
                        viewState.setting?.placeHolderSetting?.let {
                            view?.showPlaceHolder(it)
                        }
                    }
                }, ErrorConsumer())

    }

    /**
     * getThemes is a Single, so the filter turns it into a Maybe. An equal theme list completes
     * without emitting, and a failed fetch falls back to Themes(null, null).
     */
    private fun observeThemes() {
        themesSubscription?.dispose()
        themesSubscription = _UseCaseFactory.get()
                .getThemes(false)
                .onErrorResumeNext(Function<Throwable, SingleSource<out Themes>> {
                    Single.just(Themes(null, null))
                })
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it != viewState.themes }
                .map {
                    val oldThemes = viewState.themes
                    viewState.themes = it
                    // Same first-value pattern as the theme config: the first theme list tries the
                    // initial load, and a later one restyles the existing items.
                    if (oldThemes == null) {
                        loadComments(false)
                        false
                    } else {
                        hasThemeChanged()
                    }
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) logItemResult("getThemes")
                    updateTheme()
                }, ErrorConsumer())
    }

    private fun observeLikeCommentEvent() {
        likeCommentSubscription?.dispose()
        likeCommentSubscription = _UseCaseFactory.get()
                .observeLikeCommentEvents()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .map { event ->
                    val oldItems = viewState.items ?: return@map false
                    // Updates the like state of one comment in place; with no list built yet, the
                    // event is dropped.
                    val newItems = _ItemBuilder.get().updateCommentsState(
                        oldItems,
                        event.commentId,
                        event.like
                    ) ?: return@map false
                    viewState.items = newItems
                    itemAdapter.setPending(newItems)
                    true
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({ if (it) logItemResult("observeLikeCommentEvent") }, ErrorConsumer())
    }

    /**
     * Only sent comments whose objectId matches the current content reach the builder; the rest
     * are filtered out.
     */
    private fun observeSendCommentEvent() {
        sendCommentSubscription?.dispose()
        sendCommentSubscription = _UseCaseFactory.get()
                .observeSendCommentEvents()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it.comment.objectId == viewState.screen.content.id }
                .map { event ->
                    val textSize = viewState.textSizeSetting ?: return@map false
                    val layoutConfig = viewState.layoutConfig ?: return@map false
                    val oldItems = viewState.items
                    // Unlike most rebuilds, a null current list is passed through to
                    // buildReplyItems, so a reply can be inserted before any page is shown.
                    val newItems = _ItemBuilder.get().buildReplyItems(
                        oldItems,
                        getCommentData(),
                        layoutConfig,
                        textSize,
                        viewState.setting,
                        viewState.screen.content,
                        event.comment,
                        event.parentId,
                        viewState.screen.visible,
                        viewState.user,
                        viewState.picker
                    ) ?: return@map false
                    viewState.items = newItems
                    itemAdapter.setPending(newItems)
                    true
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) {
                        view?.showRetry()
                        logItemResult("observeSendCommentEvent")
                        // Passing null clears any notification banner after the user's own comment
                        // is added.
                        view?.showNotification(null)
                    }
                }, ErrorConsumer())
    }

    /**
     * Matches both content type and object id, so a delete on another content with the same id but
     * another type is ignored.
     */
    private fun observeDeleteCommentEvent() {
        deleteCommentSubscription?.dispose()
        deleteCommentSubscription = _UseCaseFactory.get()
                .observeDeleteCommentEvents()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it.contentType == viewState.screen.content.contentType && it.objectId == viewState.screen.content.id }
                .map { event ->
                    viewState.blockedIds.add(event.commentId)
                    // The id goes into blockedIds before the list check, so onPause's rebuild
                    // leaves out the deleted comment even when no list existed at delete time.
                    val oldItems = viewState.items ?: return@map false
                    val newItems = _ItemBuilder.get().buildHighlightedItems(oldItems,
                        getCommentData(),
                        viewState.setting,
                        viewState.screen.content,
                        event.commentId,
                        event.parentId,
                        viewState.screen.subType
                    ) ?: return@map false
                    viewState.items = newItems
                    itemAdapter.setPending(newItems)
                    true
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({ if (it) logItemResult("observeDeleteCommentEvent") }, ErrorConsumer())
    }

    private fun observeUser() {
        userSubscription?.dispose()
        userSubscription = _UseCaseFactory.get()
                .observeCurrentUser()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it.value != viewState.user }
                .map {
                    // The user is stored before the list check, so getUser and the closing
                    // showUser reflect the change even with no list built.
                    viewState.user = it.value
                    val oldItems = viewState.items ?: return@map false
                    val newItems = _ItemBuilder.get().bindUser(oldItems, viewState.user) ?: return@map false
                    viewState.items = newItems
                    itemAdapter.setPending(newItems)
                    true
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) logItemResult("observeUser")
                    view?.showUser(viewState.user)
                }, ErrorConsumer())
    }

    /**
     * Fetches the latest notification news and reports the distinct comment and content counts to
     * the view, with the list state set to false.
     */
    private fun loadNotifications() {
        _UseCaseFactory.get().getLatestNotificationNews()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe(Consumer<NotificationNews> { notificationNews ->
                    var commentNewCount = 0
                    var contentNewCount = 0
                    // Count each distinct sub-object once
                    var comments = notificationNews.comments.orEmpty()
                    // forEach walks the original list while the reassigned list shrinks. Each
                    // entry still present is counted, and every entry with the same
                    // fromSubObjectId is removed. For sub ids A, A, B: the first A counts and
                    // leaves [B], the second A is gone, and B counts, giving 2.
                    comments.forEach { newItem ->
                        if (comments.contains(newItem)) {
                            commentNewCount++
                            comments = comments.filter { it.fromSubObjectId != newItem.fromSubObjectId }
                        }
                    }

                    // Count each distinct object once
                    var contents = notificationNews.contents.orEmpty()
                    // The same shrinking-list count, keyed on objectId: ids X, Y, X give 2.
                    contents.forEach { newItem ->
                        if (contents.contains(newItem)) {
                            contentNewCount++
                            contents = contents.filter { it.objectId != newItem.objectId }
                        }
                    }

                    view?.setListState(false, commentNewCount, contentNewCount)
                }, ErrorConsumer())
    }

    /**
     * Takes the pending list once and shows it when present; the debug log lists each item's class
     * name under the given tag.
     */
    private fun logItemResult(tag: String?) {
        itemAdapter.takePending().let {
            Timber.d("showItemResult $tag ${it?.map { it::class.java.simpleName }}")
            it?.let { view?.showItems(it) }
        }
    }

    /**
     * Adds a footer to the current list (possibly null) and relies on appendFooter returning a
     * list, since the result is unwrapped with !!. It shares loadingSubscription with hide and
     * empty, so the latest of the three replaces any pending one.
     */
    private fun showLoadingAsync() {
        loadingSubscription?.dispose()
        loadingSubscription = _UseCaseFactory.get().executeAsync {
            viewState.items = _ItemBuilder.get().appendFooter(viewState.items, getCommentData())
            itemAdapter.setPending(viewState.items!!)
            true
        }
                .subscribeOn(_WorkerScheduler)
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({ if (it) logItemResult("showLoadingAsync") }, ErrorConsumer())
    }

    /**
     * Removes footers only when a list exists and the builder returns a new one.
     */
    private fun hideLoadingAsync() {
        loadingSubscription?.dispose()
        loadingSubscription = _UseCaseFactory.get().executeAsync {
            val source = viewState.items ?: return@executeAsync false
            val newItems = _ItemBuilder.get().removeFooters(source) ?: return@executeAsync false
            viewState.items = newItems
            itemAdapter.setPending(newItems)
            true
        }
                .subscribeOn(_WorkerScheduler)
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({ if (it) logItemResult("hideLoadingAsync") }, ErrorConsumer())
    }

    /**
     * Replaces the whole list with the header alone. The subscriber calls logItemResult without
     * checking a result, so the header is always shown when this succeeds.
     */
    private fun showEmptyAsync() {
        loadingSubscription?.dispose()
        loadingSubscription = _UseCaseFactory.get().executeAsync {
            viewState.items = _ItemBuilder.get().buildHeader(
                getCommentData(),
                viewState.setting,
                viewState.screen.content,
                viewState.screen.subType
            )
            itemAdapter.setPending(viewState.items!!)
        }
                .subscribeOn(_WorkerScheduler)
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({ logItemResult("showEmptyAsync") }, ErrorConsumer())
    }

    /**
     * isUpdated tells the subscriber a new list is pending; hasItems reflects whether the fetched
     * page was non-empty before any filtering.
     */
    private inner class CommentPageResult(
        val isUpdated: Boolean,
        val hasItems: Boolean
    )

    /**
     * needsReload means a rebuilt list is pending; the other two flags say which setting sections
     * the view must show again.
     */
    private inner class SettingChanges(
        val needsReload: Boolean,
        val commentChanged: Boolean,
        val placeHolderChanged: Boolean
    )

    /**
     * Runs a callable that returns true just to route the view call through the worker and
     * computation schedulers, replacing any pending progress update.
     */
    private fun updateProgress(
        _showLoading: Boolean
    ) {
        progressSubscription?.dispose()
        progressSubscription = _UseCaseFactory.get().executeAsync(Callable { true })
                .subscribeOn(_WorkerScheduler)
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({ if (it) view?.setLoadingMore(_showLoading) }, ErrorConsumer())
    }

    /**
     * The guard reads as (not a refresh and a page is loaded) or a required config missing. A
     * non-forced call therefore only works for the first page, and no call runs before themes,
     * theme config, layout config and text size setting are all known.
     */
    private fun loadComments(isRefresh: Boolean) {
        if (!isRefresh && viewState.position > 0 ||
            viewState.themes == null ||
            viewState.themeConfig == null ||
            viewState.layoutConfig == null ||
            viewState.textSizeSetting == null) return

        showLoadingAsync()
        updateProgress(false)

        val screen = viewState.screen.content
        val topList = _UseCaseFactory.get()
            .getCommentsBySort(
                screen.id,
                screen.contentType
            )
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
        // Screen position 0 shows only the sorted top comments: they are stored in
        // viewState.comments, and an empty page goes to the mapper, whose hasItems is then false.
        // That leads to the empty header when the top list is empty too.
        val screenList = if (viewState.screen.position == 0) {
            topList
                    .observeOn(_SchedulerFactory.get().computationScheduler())
                    .map {
                        viewState.comments = it
                        emptyList<Comment>()
                    }
        } else {
            // Fetches the top list and the first page together. Top comments that the page marks
            // POPULAR are removed from the top list, and the rest are sorted by newest activity.
            Single.zip(
                    topList,
                    _UseCaseFactory.get()
                            .getComments(
                                screen.id,
                                0,
                                pageSize,
                                screen.contentType
                            )
                            .subscribeOn(_SchedulerFactory.get().ioScheduler())
                            .observeOn(_WorkerScheduler),
                    BiFunction<List<Comment>, List<Comment>, Pair<List<Comment>, List<Comment>>> { topComments, comments ->
                        // Top comments not shown as popular in the first page, newest activity first
                        val topSorted = topComments.filterNot { newComment ->
                            comments.find { it.commentId == newComment.commentId }?.type?.equals(Comment.Type.POPULAR) == true
                        }.sortedWith(Comparator<Comment> { c1, c2 ->
                            val date1 = c1.replies.lastOrNull()?.date ?: c1.date
                            val date2 = c2.replies.lastOrNull()?.date ?: c2.date
                            // Newest first: a comment dated 7 with no replies sorts before one
                            // dated 3 whose last reply is dated 5, because 7 > 5.
                            when {
                                date1 > date2 -> -1
                                date1 < date2 -> 1
                                else -> 0
                            }
                        })
                        // Page comments take the replies of the matching top comment
                        val pageList = comments.map { newComment ->
                            topComments.firstOrNull { it.commentId == newComment.commentId }
                                ?.let { newComment.withReplies(it.replies) } ?: newComment
                        }
                        // First holds the top comments for viewState.comments; second holds the
                        // page comments, each carrying the replies of its matching top comment.
                        Pair(topSorted, pageList)
                    }
            )
                    .observeOn(_SchedulerFactory.get().computationScheduler())
                    .map {
                        viewState.comments = it.first
                        it.second
                    }
        }
        // A new load disposes any running load or next-page fetch, so a stale page cannot
        // overwrite the reset paging state.
        commentsSubscription?.dispose()
        commentsSubscription = screenList
                .observeOn(_WorkerScheduler)
                .map(CommentListMapper(true))
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it.isUpdated) {
                        logItemResult("reloadComments")
                    }
                    view?.showCount(viewState.seenIds.size)
                    // A non-empty page marks the list as refreshable. An empty page with no stored
                    // top comments shows the empty header. An empty page that does have top
                    // comments leaves the list as built.
                    when {
                        it.hasItems -> { view?.setRefreshing(true) }
                        viewState.comments.orEmpty().isEmpty() -> { showEmptyAsync() }
                    }
                }, object : ErrorConsumer() {
                    // On failure the loading footer is removed and the view is told to load more,
                    // after the error is passed to the base consumer.
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        hideLoadingAsync()
                        view?.setLoadingMore(true)
                    }
                })
    }

    /**
     * Fetches the page after the current position: with position 1, offset is 40 and limit is 40,
     * and the mapper then moves position to 2.
     */
    private fun loadMoreComments() {
        showLoadingAsync()
        view?.setLoadingMore(false)

        val screen = viewState.screen.content
        commentsSubscription?.dispose()
        commentsSubscription = _UseCaseFactory.get()
                .getComments(
                    screen.id,
                    viewState.position * pageSize,
                    pageSize,
                        screen.contentType
                )
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .map(CommentListMapper(false))
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it.isUpdated) logItemResult("loadMoreComments")
                    // An empty page gives false, which the view receives as the end of the list.
                    view?.setRefreshing(it.hasItems)
                }, object : ErrorConsumer() {
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        // An error sets refreshing back to true, so the view can ask for the same
                        // page again.
                        view?.setRefreshing(true)
                    }
                })
    }

    /**
     * Waits for the ads preload to finish (isReady), then rebuilds the list with buildAdsFreeItems
     * against the current setting and content.
     */
    private fun showAds() {
        if (viewState.isReady.not()) return
        adsSubscription?.dispose()
        adsSubscription = _UseCaseFactory.get().executeAsync {
            val setting = viewState.setting ?: return@executeAsync false
            val currentItems = viewState.items ?: return@executeAsync false
            val newItems = _ItemBuilder.get().buildAdsFreeItems(
                currentItems,
                getCommentData(),
                setting,
                viewState.screen.content
            ) ?: return@executeAsync false
            viewState.items = newItems
            itemAdapter.setPending(newItems)
            true
        }
                .subscribeOn(_WorkerScheduler)
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({ if (it) logItemResult("showAdsAsync") }, ErrorConsumer())
    }

    /**
     * Chooses the ad zone list by content type: ARTICLE uses articleSide, VIDEO uses video, ANSWER
     * uses answerDetail, and any other type gets no ads. It stops early when no setting exists,
     * the screen hides the box, or the chosen list is null.
     */
    private fun loadAds() {
        val screen = viewState.screen.content
        val settings = viewState.setting ?: return
        if (viewState.screen.hideBox) return
        val listAds: List<AdsCommentBody>
        val contentNative = ContentTypeResolver.ContentType.ARTICLE
        if (screen.contentType == contentNative) {
            listAds = settings.adsCommentSetting.articleSide ?: return
        } else {
            when (screen.contentType) {
                ContentTypeResolver.ContentType.VIDEO -> {
                    listAds = settings.adsCommentSetting.video ?: return
                }
                ContentTypeResolver.ContentType.ANSWER -> {
                    listAds = settings.adsCommentSetting.answerDetail ?: return
                }
                else -> {
                    return
                }
            }
        }

        val adsBundle = ZAdsBundle()
        var hasAdsZone = false
        // Zones with an empty id are skipped; if every zone is skipped, no preload is started.
        for (i in listAds.indices) {
            if (listAds[i].id.isEmpty()) continue
            adsBundle.addAdsZoneIdMap(
                listAds[i].id,
                ZAdsNative::class.java
            )
            hasAdsZone = true
        }
        if (hasAdsZone.not()) return
        // Targeting uses the content id, source name, title and summary; the last two are added
        // only when present.
        screen.let { adsBundle.addAdsTargeting("news_id", it.id) }
        screen.let { adsBundle.addAdsTargeting("news_title", it.sourceName) }

        screen.title?.let { adsBundle.addAdsTargeting("category_id", it) }

        screen.summary?.let { adsBundle.addAdsTargeting("category_title", it) }

        screen.let { adsBundle.setAdsContentUrl(it.zoneName) }

        adsBundle.setAdsContentUrl(screen.zoneName)

        // Success and failure both mark ads as ready and rebuild the list, so a failed preload
        // never keeps the list waiting.
        adsBundle.setAdsListener(object : ZAdsListener {
            override fun onAdsLoadFinished() {
                viewState.isReady = true
                showAds()
            }

            override fun onAdsLoadFailed(p0: Int) {
                viewState.isReady = true
                showAds()
            }
        })

        adsBundle.preloadAds(screen.id)
    }

    /**
     * Restyles existing items for the active theme and reports true when a new list is pending. It
     * returns false when themes, config or items are missing.
     */
    private fun hasThemeChanged(): Boolean {
        val themes = viewState.themes ?: return false
        val themeConfig = viewState.themeConfig ?: return false
        val oldItems = viewState.items ?: return false
        val newItems = _ItemBuilder.get().refreshItems(oldItems, themes.getTheme(themeConfig.theme), viewState.user)
        viewState.items = newItems
        itemAdapter.setPending(newItems)
        return true
    }

    /**
     * Applies the current layout config and text size setting to existing items; it returns false
     * when any of them is missing or the builder returns null.
     */
    private fun hasLayoutChanged(): Boolean {
        val layoutConfig = viewState.layoutConfig ?: return false
        val textSize = viewState.textSizeSetting ?: return false
        val source = viewState.items ?: return false
        val newItems = _ItemBuilder.get().updateTextSizes(source, layoutConfig, textSize)
            ?: return false
        viewState.items = newItems
        itemAdapter.setPending(newItems)
        return true
    }

    /**
     * Applies placeholders from the reply picker to existing items; it returns false without a
     * picker, without items, or when the builder returns null.
     */
    private fun hasSuggestChanged(): Boolean {
        val picker = viewState.picker ?: return false
        val source = viewState.items ?: return false
        val newItems = _ItemBuilder.get().applyPlaceHolders(source, picker) ?: return false
        viewState.items = newItems
        itemAdapter.setPending(newItems)
        return true
    }

    /**
     * Turns one fetched page into list items and advances paging state. isReloading chooses
     * between starting a fresh list and appending to the current one.
     */
    private inner class CommentListMapper(
        private val isReloading: Boolean
    ) : Function<List<Comment>, CommentPageResult> {

        override fun apply(comments: List<Comment>): CommentPageResult {
            val oldComments = viewState.comments ?: emptyList()
            // A reload sets position to 1 and clears seenIds, then drops comments that are already
            // in the stored top list. This keeps a comment from appearing both in the top list and
            // in the page.
            val screenComments = if (isReloading) {
                viewState.position = 1
                viewState.seenIds.clear()
                comments.filterNot { oldComments.contains(it) }
            } else {
                // A next page also drops ids already seen. With seenIds {a, b} and a fetched page
                // a, c, only c is added.
                viewState.position++
                comments.filterNot { oldComments.contains(it) || viewState.seenIds.contains(it.commentId) }
            }
            viewState.seenIds.addAll(screenComments.map { it.commentId })
            // Without layout config or text size setting, no list is built and isUpdated is false,
            // but the paging state above has already moved.
            val config = viewState.layoutConfig ?: return CommentPageResult(false, comments.isNotEmpty())
            val textSize = viewState.textSizeSetting ?: return CommentPageResult(false, comments.isNotEmpty())
            // A reload builds from an empty base; a next page appends to the current items. The
            // stored top comments go in alongside the filtered new ones.
            val list = _ItemBuilder.get().buildCommentItems(
                if (isReloading) emptyList() else viewState.items.orEmpty(),
                getCommentData(),
                config,
                textSize,
                viewState.setting,
                viewState.screen.content,
                screenComments,
                oldComments,
                viewState.screen.visible,
                viewState.user,
                viewState.picker,
                viewState.isReady
            )
            viewState.items = list
            itemAdapter.setPending(viewState.items!!)
            // hasItems uses the unfiltered page, so a page made only of duplicates still counts as
            // having items and keeps paging going.
            return CommentPageResult(true, comments.isNotEmpty())
        }
    }
}
