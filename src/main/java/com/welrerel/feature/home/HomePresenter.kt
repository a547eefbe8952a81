/*
 * Drives the home screen's view from streams supplied by a lazily obtained ContentService, and
 * keeps the latest theme, settings, counters and timestamps in viewState. attachView first pushes
 * whatever theme and tabs are already cached, then subscribes to theme config, settings, themes,
 * user, read-later and tag sources. Streams run their I/O on the io scheduler, update viewState on
 * a shared worker scheduler, and touch the view on the UI scheduler. A red-dot alert depends on
 * settings arriving first: counts and time load after settings or refresh, setEnabled decides
 * whether to show the alert, and refresh and onResume reset its flags. onPause starts a comment
 * long poll that re-arms itself after every result.
 */
package com.welrerel.feature.home

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.data.ContentTypeResolver
import com.welrerel.data.ContentTypeResolver.ContentType
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.NotifyNewItem
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.setting.TabSetting
import com.welrerel.repository.model.theme.Themes

import dagger.Lazy
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.MaybeSource
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

class HomePresenter(
        private val useCaseFactory: Lazy<ContentService>,
        private val schedulerFactory: Lazy<SchedulerFactory>,
        private val contentTypeBuilder: ContentTypeResolver
) : BasePresenter<HomeContract.View, HomeState>(), HomeContract.Presenter {

    /**
     * One instance is created on first use and shared by every chain that moves work off the io
     * scheduler before writing viewState.
     */
    private val workerScheduler: Scheduler by lazy { schedulerFactory.get().newThreadScheduler() }

    /**
     * Each stream has its own Disposable field, and most methods dispose the old value before
     * storing a new one, so only one subscription per stream is kept; onDestroy disposes all
     * sixteen fields.
     */
    private var themeSubscription: Disposable? = null
    private var tabSettingSubscription: Disposable? = null
    private var themesSubscription: Disposable? = null
    private var readLaterSubscription: Disposable? = null
    private var userSubscription: Disposable? = null
    private var nightModeSubscription: Disposable? = null
    private var readStateSubscription: Disposable? = null
    private var timestampSubscription: Disposable? = null
    private var avbvpsClearSubscription: Disposable? = null
    private var redDotTimeSubscription: Disposable? = null
    private var avpsSubscription: Disposable? = null
    private var avbvpsCountSubscription: Disposable? = null
    private var commentSubscription: Disposable? = null
    private var notificationCountSubscription: Disposable? = null
    private var newsSubscription: Disposable? = null
    private var tagFilterSubscription: Disposable? = null

    /**
     * Null while themes are not loaded; otherwise the theme is looked up by the current config's
     * theme key, which may itself be null.
     */
    override val data: ThemeConfig2?
        get() = viewState.themes?.getTheme(viewState.themeConfig?.theme)

    override fun getTabSetting(): TabSetting? = viewState.setting?.tabSetting

    override fun getSelectedTab(): Int = viewState.tabIndex

    override fun isEditMode(): Boolean = viewState.showBadge

    override fun isVisible(): Boolean = viewState.loading

    override fun getCurrentPage(): Int = viewState.pageCount

    override fun selectTab(tabIndex: Int) {
        viewState.pageCount = tabIndex
    }

    override fun setLoading(loading: Boolean) {
        viewState.loading = loading
    }

    /**
     * Read by setEnabled. It holds the server time from subscribeAdTimestamp until
     * startRedDotTimer overwrites it with the local clock, and the reverse can also happen.
     */
    val lastRedDotTime: Long get() = viewState.timestamp

    override fun attachView(view: HomeContract.View) {
        super.attachView(view)
        // Shows the theme from cached state at once; the subscriptions below show it again once
        // fresh data arrives.
        refreshTheme()
        val tabSetting = viewState.setting?.tabSetting
        tabSetting?.let {
            view.showTabs(it)
        }
        subscribeThemeConfig()
        subscribeTabSetting()
        subscribeThemes()
        // A logged-in user seen here starts the comment poll and a count refresh.
        subscribeUser()
        subscribeReadLater()
        subscribeTagFilter()
    }


    override fun setEnabled(enabled: Boolean) {
        // Counts every call, whether or not the alert shows; refresh resets it to zero.
        viewState.scrollPosition += 1
        // The alert is only considered while not dirty, not yet enabled, and when the caller is
        // turning it on.
        if (!viewState.dirty && !viewState.enabled && enabled) {
            val redDotSetting = viewState.setting?.redDotSetting ?: return
            val now = System.currentTimeMillis()
            // Check to see if we can show the alert
            if (viewState.scrollPosition >= viewState.maxItems && viewState.maxItems > 0
                    && viewState.minItems < viewState.maxItems
                    && (now - lastRedDotTime) >= (redDotSetting.redDotShowingInterval * 1000)) {
                // Example: maxItems 5, minItems 2, interval 60 and lastRedDotTime 90 000 ms ago.
                // On the fifth call, 5 >= 5, 5 > 0, 2 < 5 and 90 000 >= 60 000, so the alert
                // shows. With lastRedDotTime 30 000 ms ago it does not.
                view?.showLoading(true)
                viewState.enabled = true
                // Remembers the position where the alert appeared; onResume compares
                // scrollPosition against it.
                viewState.retryCount = viewState.scrollPosition
                // Resets the timestamp, so the interval check in the condition above starts over.
                startRedDotTimer()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        themeSubscription?.dispose()
        tabSettingSubscription?.dispose()
        themesSubscription?.dispose()
        readLaterSubscription?.dispose()
        userSubscription?.dispose()
        nightModeSubscription?.dispose()
        readStateSubscription?.dispose()
        timestampSubscription?.dispose()
        avbvpsClearSubscription?.dispose()
        redDotTimeSubscription?.dispose()
        avpsSubscription?.dispose()
        avbvpsCountSubscription?.dispose()
        commentSubscription?.dispose()
        notificationCountSubscription?.dispose()
        newsSubscription?.dispose()
        tagFilterSubscription?.dispose()
    }

    override fun setShowBadge(showBadge: Boolean) {
        readStateSubscription?.dispose()
        readStateSubscription = useCaseFactory.get()
                .setShowBadge(showBadge)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe(Action {
                    // Runs only after the service call completes; on error, showBadge keeps its
                    // old value.
                    viewState.showBadge = showBadge
                    view?.showError()
                }, ErrorConsumer())
    }

    override fun refresh() {
        // Clears the flags that setEnabled and onResume check, then reloads the counts and time
        // used by the alert condition. The three loaders do nothing until settings with a red-dot
        // section exist.
        viewState.dirty = false
        viewState.scrollPosition = 0
        viewState.retryCount = 0
        viewState.enabled = false
        subscribeAvpsQueue()
        subscribeAvbvpsCount()
        subscribeAdTimestamp()
    }

    override fun onResume() {
        if (!viewState.dirty) {
            // Starts the clear timer on the first resume after refresh (enabled is false), or when
            // setEnabled has been called more times than when the alert last showed.
            if (!viewState.enabled || viewState.scrollPosition > viewState.retryCount) {
                startAvbvpsClearTimer()
            }
            // These are set only after startAvbvpsClearTimer, because that method returns early
            // once dirty is true.
            viewState.enabled = true
            viewState.dirty = true
            view?.showLoading(false)
        }
    }

    override fun onPause() {
        // Disposes the running poll or pending retry, so repeated calls keep a single poll. An
        // error other than an I/O error ends polling until onPause is called again.
        commentSubscription?.dispose()
        // the long poll blocks its thread past a dispose: its own thread, not one the io pool hands on
        commentSubscription = useCaseFactory.get().observeComment()
                .subscribeOn(Schedulers.newThread())
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe(Consumer { comment ->
                    val value = comment.value
                    if (value != null) {
                        // A received notification refreshes the comment count only, not the
                        // content count.
                        updateState(true, false)
                        when (value.isTagComment) {
                            true -> view?.showCommentDialog(value, viewState.setting?.inAppNotiSetting?.notiTagTitle)
                            else -> view?.showCommentNotification(value, viewState.setting?.inAppNotiSetting?.notiCommentTitle)
                        }

                    }
                    // Re-arms the poll after every emission, including ones whose value is null.
                    onPause()
                }, Consumer { throwable ->
                    // a timed-out poll asks again at once; another I/O error (no network) comes at once, so the
                    // poll waits before it asks again rather than spinning
                    if (throwable is SocketTimeoutException) onPause()
                    else if (throwable is IOException) commentSubscription = Single.timer(5, TimeUnit.SECONDS, schedulerFactory.get().uiScheduler())
                            .subscribe(Consumer { onPause() })
                })
    }

    override fun updateState(isComment: Boolean, isContent: Boolean) {
        // A new call replaces any count query still in flight.
        newsSubscription?.dispose()
        newsSubscription = useCaseFactory.get()
                .observeNewItemCount()
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe(Consumer { news ->
                    val articleNews = news.comments.filter { contentTypeBuilder.resolveType(it.fromObjectType) == ContentType.ARTICLE
                            || contentTypeBuilder.resolveType(it.fromObjectType) == ContentType.VIDEO
                            || contentTypeBuilder.resolveType(it.fromObjectType) == ContentType.TOPIC
                    }
                    // articleNews keeps only comments whose fromObjectType resolves to article,
                    // video or topic.
                    var articles: List<NotifyNewItem> = articleNews
                    var notifyNews: List<NotifyNewItem> = news.contents.orEmpty()
                    var countComment = 0
                    var countNews = 0
                    // Each object id is counted once
                    if (notifyNews.isNotEmpty()) {
                        // forEach walks the original list while the var is reassigned. Items
                        // sharing a counted objectId are filtered out, so contains fails for them.
                        // Example: objectIds A, A, B give count 2. The first A counts and leaves
                        // [B]. The second A is skipped. B counts and leaves [].
                        notifyNews.forEach { item ->
                            if (notifyNews.contains(item)) {
                                countNews++
                                notifyNews = (notifyNews.filter {
                                    it.objectId != (item.objectId)
                                })
                            }
                        }
                    }
                    // Each sub-object id is counted once
                    if (articles.isNotEmpty()) {
                        // Same scheme keyed on fromSubObjectId. Example: sub ids 7, 8, 7 give
                        // countComment 2.
                        articles.forEach { item ->
                            if (articles.contains(item)) {
                                countComment++
                                articles = (articles.filter {
                                    it.fromSubObjectId != (item.fromSubObjectId)
                                })
                            }
                        }
                    }
                    var total = 0
                    if (isComment) {
                        // A count adds to total only when its flag argument and its setting are
                        // both true. Example: isComment true, commentNotiRedDot true, countComment
                        // 3, isContent false gives total 3.
                        total += countComment.takeIf {
                            viewState.setting?.notificationCenterSetting?.commentNotiRedDot
                                    ?: false
                        } ?: 0
                    }
                    if (isContent) {
                        total += countNews.takeIf {
                            viewState.setting?.notificationCenterSetting?.contentNotiRedDot
                                    ?: false
                        } ?: 0
                    }
                    // Both raw counts are passed even when the flags leave them out of total.
                    view?.showPage(total > 0, countComment, countNews)
                }, ErrorConsumer())
    }




    override fun showCommentNotification(notification: CommentNotification?) {
    }

    override fun onRetry() {
        // Disposes whatever the field holds: the long poll or the five-second wait before its next
        // attempt.
        commentSubscription?.dispose()
    }



    private fun refreshTheme() {
        val themes = viewState.themes
        val theme = viewState.themeConfig
        // Nothing is shown until both themes and config are loaded; whichever arrives second
        // triggers the display.
        if (themes != null && theme != null) {
            view?.showData(themes.getTheme(theme.theme))
        }
    }

    /**
     * Tags are joined with commas, so {"a", "b"} becomes "a,b" for deleteComment. Counts are
     * refreshed whether the deletion succeeds or fails.
     */
    private fun subscribeTagFilter() {
        tagFilterSubscription?.dispose()
        tagFilterSubscription = useCaseFactory.get()
                .observerTags()
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe(Consumer { tags ->
                    if (tags.isNullOrEmpty()) updateState(true, true)
                    else useCaseFactory.get()
                            .deleteComment(tags.toList().joinToString(","))
                            .subscribeOn(schedulerFactory.get().ioScheduler())
                            .observeOn(schedulerFactory.get().uiScheduler())
                            .subscribe(Action {
                                useCaseFactory.get().setSettingFlags("", false, true)
                                updateState(true, true)
                            }, object : ErrorConsumer() {
                                override fun accept(throwable: Throwable) {
                                    super.accept(throwable)
                                    updateState(true, true)
                                }

                            })
                }, ErrorConsumer())
    }

    /**
     * An error becomes NewThemeConfig(null), so the chain continues with that value. The filter
     * drops configs equal to the current one, so refreshTheme runs only on a change.
     */
    private fun subscribeThemeConfig() {
        themeSubscription?.dispose()
        themeSubscription = useCaseFactory.get()
                .observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(NewThemeConfigErrorFunction)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter(Predicate { config -> config != viewState.themeConfig })
                .map(Function { viewState.themeConfig = it })
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe(Consumer { refreshTheme() }, ErrorConsumer())
    }

    /**
     * The map step runs on the worker and stores the new settings. The subscriber runs on the UI
     * scheduler and redraws tabs only if they changed.
     */
    private fun subscribeTabSetting() {
        tabSettingSubscription?.dispose()
        tabSettingSubscription = useCaseFactory.get()
                .getSetting(false)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .map(Function { setting ->
                    val tabChanged = setting.tabSetting != viewState.setting?.tabSetting
                    // True only for the first settings received. That is when the red-dot loaders
                    // can first run, because they return early while setting is null.
                    val queueChanged = viewState.setting == null
                    viewState.setting = setting
                    if (queueChanged) {
                        subscribeAvpsQueue()
                        subscribeAvbvpsCount()
                        subscribeAdTimestamp()
                    }
                    // Carries the tab flag to the UI scheduler, so showTabs runs there.
                    TabChangeResult(tabChanged)
                })
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe(Consumer { result ->
                    if (result.isChanged) {
                        viewState.setting?.tabSetting?.let {
                            view?.showTabs(it)
                        }
                    }
                }, ErrorConsumer())
    }

    /**
     * getThemes is a Single, and a failure becomes Themes(null, null). The filter turns the chain
     * into a Maybe that completes without refreshing when the themes are unchanged.
     */
    private fun subscribeThemes() {
        themesSubscription?.dispose()
        themesSubscription = useCaseFactory.get()
                .getThemes(false)
                .onErrorResumeNext(ThemesErrorFunction)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter(Predicate { themes -> themes != viewState.themes })
                .map(Function { viewState.themes = it })
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe(Consumer { refreshTheme() }, ErrorConsumer())
    }

    private fun subscribeReadLater() {
        readLaterSubscription?.dispose()
        readLaterSubscription = useCaseFactory.get()
                .observeReadLater()
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .subscribe(Consumer { items ->
                    viewState.tabIndex = items.size
                    // Every read-later emission re-subscribes the syncing stream.
                    subscribeNightMode()
                }, ErrorConsumer())
    }

    private fun subscribeUser() {
        userSubscription?.dispose()
        userSubscription = useCaseFactory.get()
                .observeCurrentUser()
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .subscribe(Consumer { user ->
                    subscribeNightMode()
                    // A logged-out user changes nothing here beyond re-subscribing the syncing
                    // stream.
                    if (isLoggedIn(user.value)) {
                        onPause()
                        updateState(true, true)
                    }
                }, ErrorConsumer())
    }

    /**
     * Each isSyncing value is stored in showBadge on the worker; the view is then notified on the
     * UI scheduler.
     */
    private fun subscribeNightMode() {
        nightModeSubscription?.dispose()
        nightModeSubscription = useCaseFactory.get()
                .isSyncing()
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .map(Function { viewState.showBadge = it })
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe(Consumer { view?.showError() }, ErrorConsumer())
    }

    /**
     * Writes server time into timestamp, the value lastRedDotTime reads, replacing any time set by
     * startRedDotTimer.
     */
    private fun subscribeAdTimestamp() {
        timestampSubscription?.dispose()
        timestampSubscription = useCaseFactory.get()
                .getServerTime()
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .subscribe(Consumer { viewState.timestamp = it }, ErrorConsumer())
    }

    /**
     * maxItems is the threshold scrollPosition must reach in setEnabled. Without red-dot settings
     * nothing loads, and maxItems keeps its previous value.
     */
    private fun subscribeAvpsQueue() {
        val redDotSetting = viewState.setting?.redDotSetting ?: return
        avpsSubscription?.dispose()
        avpsSubscription = useCaseFactory.get()
                .getVoteCountFor(redDotSetting.avpsQueueSize)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .subscribe(Consumer { viewState.maxItems = it }, ErrorConsumer())
    }

    /**
     * Returns without work when settings are missing or dirty is set. Completion is ignored and
     * only errors reach ErrorConsumer.
     */
    private fun startAvbvpsClearTimer() {
        val redDotSetting = viewState.setting?.redDotSetting ?: return
        if (viewState.dirty) return
        avbvpsClearSubscription?.dispose()
        avbvpsClearSubscription = useCaseFactory.get()
                .removeBookmark(redDotSetting.avbvpsQueueSize)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe(AvbvpsEmptyAction, ErrorConsumer())
    }

    /**
     * Example: at clock time 1 000 000 the timestamp becomes 1 000 000. With interval 60,
     * setEnabled cannot show the alert again before 1 060 000, unless server time overwrites the
     * timestamp first.
     */
    private fun startRedDotTimer() {
        viewState.timestamp = System.currentTimeMillis()
        redDotTimeSubscription?.dispose()
        redDotTimeSubscription = useCaseFactory.get()
                .markNotificationSeen(viewState.timestamp)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe(RedDotTimerEmptyAction, ErrorConsumer())
    }

    /**
     * minItems must stay below maxItems for setEnabled to show the alert.
     */
    private fun subscribeAvbvpsCount() {
        val redDotSetting = viewState.setting?.redDotSetting ?: return
        avbvpsCountSubscription?.dispose()
        avbvpsCountSubscription = useCaseFactory.get()
                .getCommentCountFor(redDotSetting.avbvpsQueueSize)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .subscribe(Consumer { viewState.minItems = it }, ErrorConsumer())
    }

    /**
     * Lets the worker-side map step pass the tab comparison to the UI-side subscriber.
     */
    private class TabChangeResult(val isChanged: Boolean)

    /**
     * Fallback that turns a config stream error into one config whose theme is null.
     */
    private object NewThemeConfigErrorFunction : Function<Throwable, ObservableSource<out NewThemeConfig>> {
        override fun apply(configThrowable: Throwable): ObservableSource<out NewThemeConfig> {
            return Observable.just(NewThemeConfig(null))
        }
    }

    /**
     * Fallback that turns a themes load error into empty Themes, so refreshTheme can still run.
     */
    private object ThemesErrorFunction : Function<Throwable, SingleSource<out Themes>> {
        override fun apply(themeConfigThrowable: Throwable): SingleSource<out Themes> {
            return Single.just(Themes(null, null))
        }
    }

    /**
     * Completion handler for markNotificationSeen; finishing needs no follow-up.
     */
    private object RedDotTimerEmptyAction : Action {
        override fun run() {
        }
    }

    /**
     * Completion handler for removeBookmark; finishing needs no follow-up.
     */
    private object AvbvpsEmptyAction : Action {
        override fun run() {
        }
    }
}
