/*
 * Drives the notification-center screen: it fetches pages of messages, turns them into list items
 * through NotificationItemBuilder, and feeds theme, layout, text-size, preload, setting and
 * comment-notification config to the view. Most actions share one shape: the use case runs on the
 * IO scheduler, a map step on workerScheduler rewrites viewState.items and parks the new list in
 * the PendingItems adapter, and the subscriber on the computation scheduler calls logItems, which
 * takes that list and hands it to the view. Each operation keeps its Disposable in a field and
 * disposes the previous one before starting again, and onDestroy disposes them all. attachView has
 * to run first, because it starts the observers whose first values unblock loadContents.
 */
package com.welrerel.feature.notificationcenter

import android.content.Context
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.PendingItems
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.feature.notificationcenter.item.NotificationItem
import com.welrerel.feature.zonecontenttab.item.ZoneArticleItem
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.config.CommentNotiConfig
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.exception.AuthenticateException
import com.welrerel.repository.model.message.Message
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import dagger.Lazy
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import timber.log.Timber
import java.util.concurrent.Callable

class NotificationCenterPresenter(useCaseFactory: Lazy<ContentService>,
                                  schedulerFactory: Lazy<SchedulerFactory>,
                                  itemBuilder: Lazy<NotificationItemBuilder>)
    : BasePresenter<NotificationCenterContract.NotificationCenterView, NotificationCenterState>(),
        NotificationCenterContract.NotificationCenterPresenter {

    private val useCaseFactory = useCaseFactory
    private val schedulerFactory = schedulerFactory
    private val itemBuilder = itemBuilder
    private var themeSubscription: Disposable? = null
    private var layoutSubscription: Disposable? = null
    private var textSizeSubscription: Disposable? = null
    private var preloadSubscription: Disposable? = null
    private var settingSubscription: Disposable? = null
    private var themesSubscription: Disposable? = null
    private var notificationSubscription: Disposable? = null
    private var reloadSubscription: Disposable? = null
    /**
     * Shared by showShimmer, hideShimmer, showLoading and hideLoading, so starting any one of them
     * disposes whichever of the four is still pending.
     */
    private var shimmerSubscription: Disposable? = null
    private var markViewedSubscription: Disposable? = null
    private var deleteSubscription: Disposable? = null
    private var subscribeSubscription: Disposable? = null
    private var unsubscribeSubscription: Disposable? = null
    private var notiPopupSubscription: Disposable? = null
    private var commentNotiSubscription: Disposable? = null
    private var bannerSubscription: Disposable? = null
    private var clearSubscription: Disposable? = null

    /**
     * Hand-off slot between schedulers: builder steps park the newest list with setPending, and
     * logItems later takes it with takePending and shows it.
     */
    private val adapter = PendingItems()

    /**
     * Created on first use and then reused, so every chain that observes on workerScheduler runs
     * its item-rewriting map on this one Scheduler instance.
     */
    private val workerScheduler: Scheduler by lazy {
        schedulerFactory.get().newThreadScheduler()
    }

    override fun attachView(view: NotificationCenterContract.NotificationCenterView) {
        super.attachView(view)
        // On re-attach, items already kept in viewState are shown again at once, before any fresh
        // data arrives.
        viewState.items?.run {
            view.showItems(this)
            view.setEmptyState(true, false)
        }
        // applyTheme does nothing until both themes and newThemeConfig are in viewState;
        // observeNewThemeConfig and observeThemes call it again once values arrive.
        applyTheme()
        observeNewThemeConfig()
        observeLayoutConfig()
        observeTextSizeConfig()
        observePreloadConfig()
        observeCommentNoti()
        observeSetting()
        observeThemes()
        // loadContents returns early until themes, newThemeConfig and setting are all set;
        // observeNewThemeConfig, observeThemes and observeSetting each call it again when their
        // first value arrives, so the first page loads once the last of the three lands.
        loadContents()
    }

    override fun onDestroy() {
        // super.onDestroy runs first, then every tracked Disposable is disposed; fields of chains
        // that were never started are null and are skipped by the safe call.
        super.onDestroy()
        themeSubscription?.dispose()
        layoutSubscription?.dispose()
        textSizeSubscription?.dispose()
        preloadSubscription?.dispose()
        settingSubscription?.dispose()
        themesSubscription?.dispose()
        notificationSubscription?.dispose()
        reloadSubscription?.dispose()
        shimmerSubscription?.dispose()
        markViewedSubscription?.dispose()
        deleteSubscription?.dispose()
        subscribeSubscription?.dispose()
        unsubscribeSubscription?.dispose()
        notiPopupSubscription?.dispose()
        commentNotiSubscription?.dispose()
        bannerSubscription?.dispose()
        clearSubscription?.dispose()
    }

    override fun onDestroy3() {
        useCaseFactory.get().clearSession()
    }

    override fun getArticle(): ThemeConfig2? {
        // Looks up newThemeConfig.theme in the loaded themes; the result is null while themes have
        // not arrived, and the builder calls receive it as the theme argument.
        return viewState.themes?.getTheme(viewState.newThemeConfig?.theme)
    }

    override fun getNewThemeConfig(): NewThemeConfig? {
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
        return viewState.setting?.textSizeLayoutSetting
    }

    override fun onRefresh() {
        // Pull-to-refresh forces a reload past the pageIndex check, with pullToRefresh left true
        // so it reaches setEmptyState in both handlers.
        loadContents(true)
    }

    override fun onLoadMore() {
        loadMoreContents()
    }

    override fun reload() {
        // The same forced reload, but with pullToRefresh false, which setEmptyState receives on
        // success and on error.
        loadContents(true, false)
    }

    override fun setZoneId(messageId: String) {
        markViewedSubscription?.dispose()
        // Runs deleteComment for the message; toSingle turns its completion into true, so the map
        // step can then mark that message viewed in the current items.
        markViewedSubscription = useCaseFactory.get().deleteComment(messageId)
            .toSingle(MarkViewedTrueCallable)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .map {
                // If viewState.items is null or the builder returns null, the map yields false,
                // the state is left as it is and nothing is shown again.
                viewState.items?.run {
                    itemBuilder.get().markMessageViewed(this, messageId)
                }?.let {
                    viewState.items = it
                    adapter.setPending(it)
                    true
                } ?: false
            }
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe({
                if (it) {
                    logItems("markMessageViewed")
                }
            }, object : ErrorConsumer() {
                // ErrorConsumer's own handling runs first; an AuthenticateException then gets the
                // network-error screen and every other error goes to showError. The other error
                // handlers in this class follow the same pattern.
                override fun accept(throwable: Throwable) {
                    super.accept(throwable)
                    if (throwable is AuthenticateException) {
                        view?.showNetworkError()
                    } else {
                        view?.showError(throwable)
                    }
                }
            })
    }

    override fun setChannel(messageId: String) {
        view?.showLoadingDialog()
        deleteSubscription?.dispose()
        // Runs unfollowPublisher for the message, then removes that message from the items with
        // removeMessage.
        deleteSubscription = useCaseFactory.get().unfollowPublisher(messageId)
            .toSingle(DeleteTrueCallable)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .map {
                viewState.items?.run {
                    itemBuilder.get().removeMessage(this, messageId)
                }?.let {
                    viewState.items = it
                    adapter.setPending(it)
                    true
                } ?: false
            }
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe({
                if (it) {
                    logItems("deleteMessage")
                }
                view?.hideLoadingDialog()
                view?.showBadgeCount(R.string.notificationcenter_item_menu_dialog_delete_success_message)
                // The `!= true` check catches both a null list and a list with no NotificationItem
                // left; for example, after the last notification is deleted, refreshing stops and
                // showLoading is called.
                if (viewState.items?.any { item -> item is NotificationItem } != true) {
                    view?.setRefreshing(false)
                    view?.showLoading()
                }
            }, object : ErrorConsumer() {
                override fun accept(throwable: Throwable) {
                    super.accept(throwable)
                    if (throwable is AuthenticateException) {
                        view?.showNetworkError()
                    } else {
                        view?.showError(throwable)
                    }
                }
            })
    }

    override fun openArticle(objectType: Int, objectId: String, isSub: Boolean) {
        // When the comment notification config equals OFF, only the detail screen is opened, with
        // the setting's notiPopupTurnOnAllNoti flag and the theme tooltip; any other value takes
        // the subscribe path below.
        if (viewState.commentNotiConfig?.value == CommentNotiConfig.OFF.value) {
            view?.showArticleDetail(viewState.setting?.notificationCenterSetting?.notiPopupTurnOnAllNoti, getArticle()?.tooltip, objectType, objectId, isSub)
        } else {
            Timber.d("jdoe objectType $objectType objectId $objectId isSub $isSub")
            // isSub picks saveSectionTitle (true) or updateSectionTitle (false); both then run
            // updateSubscribed with the same isSub and differ only in the success message they
            // show.
            if (isSub) {
                view?.showLoadingDialog()
                subscribeSubscription?.dispose()
                subscribeSubscription = useCaseFactory.get().saveSectionTitle(objectType, objectId)
                        .toSingle(SubscribeTrueCallable)
                        .subscribeOn(schedulerFactory.get().ioScheduler())
                        .observeOn(workerScheduler)
                        .map {
                            viewState.items?.run {
                                itemBuilder.get().updateSubscribed(this, objectId, isSub)
                            }?.let {
                                viewState.items = it
                                adapter.setPending(it)
                                true
                            } ?: false
                        }
                        .observeOn(schedulerFactory.get().computationScheduler())
                        .subscribe({
                            if (it) {
                                logItems("subscribeMessage")
                            }
                            view?.hideLoadingDialog()
                            view?.showBadgeCount(R.string.notificationcenter_item_menu_dialog_subscribe_message_success)

                        }, object : ErrorConsumer() {
                            override fun accept(throwable: Throwable) {
                                super.accept(throwable)
                                if (throwable is AuthenticateException) {
                                    view?.showNetworkError()
                                } else {
                                    view?.showError(throwable)
                                }
                            }
                        })
            } else {
                view?.showLoadingDialog()
                unsubscribeSubscription?.dispose()
                unsubscribeSubscription = useCaseFactory.get().updateSectionTitle(objectType, objectId)
                        .toSingle(UnsubscribeTrueCallable)
                        .subscribeOn(schedulerFactory.get().ioScheduler())
                        .observeOn(workerScheduler)
                        .map {
                            viewState.items?.run {
                                itemBuilder.get().updateSubscribed(this, objectId, isSub)
                            }?.let {
                                viewState.items = it
                                adapter.setPending(it)
                                true
                            } ?: false
                        }
                        .observeOn(schedulerFactory.get().computationScheduler())
                        .subscribe({
                            if (it) {
                                logItems("subscribeMessage")
                            }
                            view?.hideLoadingDialog()
                            view?.showBadgeCount(R.string.notificationcenter_item_menu_dialog_unsubscribe_message_success)

                        }, object : ErrorConsumer() {
                            override fun accept(throwable: Throwable) {
                                super.accept(throwable)
                                if (throwable is AuthenticateException) {
                                    view?.showNetworkError()
                                } else {
                                    view?.showError(throwable)
                                }
                            }
                        })
            }
        }

    }

    override fun onItemAction(objectType: Int, objectId: String, isSub: Boolean) {
        view?.showLoadingDialog()
        notiPopupSubscription?.dispose()
        // Saves CommentNotiConfig.ON, then runs deleteZone(null), and re-enters openArticle with
        // the same arguments only after both succeed.
        notiPopupSubscription = useCaseFactory.get().saveConfig(CommentNotiConfig.ON)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe({
                    useCaseFactory.get().deleteZone(null)
                            .subscribeOn(schedulerFactory.get().ioScheduler())
                            .observeOn(schedulerFactory.get().computationScheduler())
                            .subscribe(
                                    {
                                        // openArticle reads viewState.commentNotiConfig, which
                                        // observeCommentNoti sets from its own stream and not from
                                        // the save above, so the branch it takes follows whatever
                                        // value that stream has delivered by then.
                                        openArticle(objectType, objectId, isSub)
                                    },
                                    object : ErrorConsumer() {
                                        override fun accept(throwable: Throwable) {
                                            super.accept(throwable)
                                            if (throwable is AuthenticateException) {
                                                view?.showNetworkError()
                                            } else {
                                                view?.showError(throwable)
                                            }
                                        }
                                    })
                },
                        object : ErrorConsumer() {
                            override fun accept(throwable: Throwable) {
                                super.accept(throwable)
                                if (throwable is AuthenticateException) {
                                    view?.showNetworkError()
                                } else {
                                    view?.showError(throwable)
                                }
                            }
                        })
    }

    override fun logContent(contentId: String, position: Int, subPosition: Int?) {
        // Fire-and-forget log with a fixed "notiCenter" source and LayoutConfig.SMALL; it is not
        // kept in a field, so a repeated call does not cancel an earlier one.
        useCaseFactory.get().sendContentLog(contentId, "notiCenter", LayoutConfig.SMALL, position, subPosition)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe(NoOpContentAction, ErrorConsumer())
    }

    override fun cancelNotifications(context: Context) {
        clearSubscription?.dispose()
        // Fetches the content notification configs and cancels each one's system notification;
        // with no observeOn, the canceller runs on the IO scheduler.
        clearSubscription = useCaseFactory.get().getContentNotiConfigs()
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe(NotificationCanceller(context), ErrorConsumer())
    }

    private fun logItems(reason: String) {
        // Takes the list last parked with setPending; when this yields null, nothing is logged as
        // items and the view is not updated.
        val items = adapter.takePending()
        // Logs the item class names, then the message ids of NotificationItems (an empty string
        // for other items), before showing the list.
        Timber.d("showItemResult $reason ${items?.map { it::class.java.simpleName }}")
        Timber.d("showItemResult $reason ${items?.map { if (it is NotificationItem) it.message.messageId else "" }}")
        items?.run {
            view?.showItems(this)
        }
    }

    private fun hasArticleItem(): Boolean {
        // True when any current item is a ZoneArticleItem; loadContents and loadMoreContents add
        // the shimmer only when this is false.
        return null != viewState.items?.find { it is ZoneArticleItem }
    }

    private fun showShimmer() {
        shimmerSubscription?.dispose()
        shimmerSubscription = useCaseFactory.get().executeAsync(Callable {
            // createLoadingItems accepts a null item list; a null result leaves the state
            // untouched, and the subscriber then skips logItems.
            itemBuilder.get().createLoadingItems(viewState.items, getArticle())?.let {
                viewState.items = it
                adapter.setPending(it)
                true
            } ?: false
        })
                .subscribeOn(workerScheduler)
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) {
                        logItems("showShimmerAsync")
                    }
                }, ErrorConsumer())
    }

    private fun hideShimmer() {
        shimmerSubscription?.dispose()
        shimmerSubscription = useCaseFactory.get().executeAsync(Callable {
            viewState.items?.run {
                itemBuilder.get().removeLoadingItems(this)
            }?.let {
                viewState.items = it
                adapter.setPending(it)
                true
            } ?: false
        })
                .subscribeOn(workerScheduler)
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) {
                        logItems("hideShimmerAsync")
                    }
                }, ErrorConsumer())
    }

    private fun showLoading() {
        shimmerSubscription?.dispose()
        shimmerSubscription = useCaseFactory.get().executeAsync(Callable {
            // appendFooter's result is stored with no null check, so logItems runs on every
            // success here, unlike the other three shimmer and footer helpers.
            val items = itemBuilder.get().appendFooter(viewState.items, getArticle())
            viewState.items = items
            adapter.setPending(items)
        })
                .subscribeOn(workerScheduler)
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    logItems("showLoadingAsync")
                }, ErrorConsumer())
    }

    private fun hideLoading() {
        shimmerSubscription?.dispose()
        shimmerSubscription = useCaseFactory.get().executeAsync(Callable {
            // Strips the footer with removeFooter when items exist; a null list or a null result
            // leaves the state as it is.
            viewState.items?.run {
                itemBuilder.get().removeFooter(this)
            }?.let {
                viewState.items = it
                adapter.setPending(it)
                true
            } ?: false
        })
                .subscribeOn(workerScheduler)
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) {
                        logItems("hideLoadingAsync")
                    }
                }, ErrorConsumer())
    }

    private fun loadContents(forceReload: Boolean = false, pullToRefresh: Boolean = true) {
        // Runs only on a forced reload or while no page has loaded yet (pageIndex 0 or less); for
        // example, once the first page has set pageIndex to 1, the observers' default
        // loadContents() calls do nothing.
        if (forceReload || viewState.pageIndex <= 0) {
            if (viewState.themes == null
                    || viewState.newThemeConfig == null
                    || viewState.setting == null) {
                return
            }
            // The shimmer placeholder is added only while no ZoneArticleItem is shown.
            val showShimmer = !hasArticleItem()
            if (showShimmer) {
                showShimmer()
            }

            // setLoadingState is wrapped in executeAsync and subscribed on the UI scheduler,
            // unlike loadMoreContents, which calls it directly.
            useCaseFactory.get().executeAsync(Callable {
                view?.setLoadingState(true, showShimmer)
            }).subscribeOn(schedulerFactory.get().uiScheduler()).observeOn(schedulerFactory.get().computationScheduler()).subscribe()

            reloadSubscription?.dispose()
            // MessageListLoader(true) resets to page 1, forgets the seen ids and rebuilds the list
            // from an empty base.
            reloadSubscription = useCaseFactory.get().getMessages()
                    .subscribeOn(schedulerFactory.get().ioScheduler())
                    .observeOn(workerScheduler)
                    .map(MessageListLoader(true))
                    .observeOn(schedulerFactory.get().computationScheduler())
                    .subscribe({
                        if (it.reload) {
                            logItems("reloadContents")
                        }
                        view?.setEmptyState(false, pullToRefresh)
                        // hasMore means the fetched page held at least one message; a non-empty
                        // page sets refreshing, and an empty one calls showLoading.
                        if (it.hasMore) {
                            view?.setRefreshing(true)
                        } else {
                            view?.showLoading()
                        }
                        // After each successful reload, clearSearchHistory is fired with no
                        // handling beyond ErrorConsumer.
                        useCaseFactory.get().clearSearchHistory()
                                .subscribeOn(schedulerFactory.get().ioScheduler())
                                .subscribe(NoOpReloadAction, ErrorConsumer())
                    }, object : ErrorConsumer() {
                        override fun accept(throwable: Throwable) {
                            super.accept(throwable)
                            // An AuthenticateException leaves the list and indicators as they are;
                            // any other error removes the shimmer, shows the empty state and stops
                            // both refreshing and loading.
                            if (throwable is AuthenticateException) {
                                view?.showNetworkError()
                            } else {
                                hideShimmer()
                                view?.setEmptyState(true, pullToRefresh)
                                view?.setRefreshing(false)
                                view?.hideLoading()
                            }
                        }
                    })
        }
    }

    private fun loadMoreContents() {
        // Fetches the next page on every call, with no pageIndex or readiness check; a shimmer is
        // shown when no ZoneArticleItem is present, otherwise a footer loader.
        val showShimmer = !hasArticleItem()
        if (showShimmer) {
            showShimmer()
        } else {
            showLoading()
        }
        view?.setLoadingState(false, showShimmer)
        reloadSubscription?.dispose()
        reloadSubscription = useCaseFactory.get().getMessages()
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .map(MessageListLoader(false))
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it.reload) {
                        logItems("loadMoreContents")
                    }
                    view?.setEmptyState(false, false)
                    // A page with no messages removes the footer loader again.
                    if (!it.hasMore) {
                        hideLoading()
                    }
                }, object : ErrorConsumer() {
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        if (throwable is AuthenticateException) {
                            view?.showNetworkError()
                        } else {
                            hideLoading()
                            view?.setEmptyState(true, false)
                        }
                    }
                })
    }

    private fun applyTheme() {
        // Returns quietly until both themes and newThemeConfig are loaded, then passes the
        // resolved theme to view.showArticle.
        val themes = viewState.themes ?: return
        val config = viewState.newThemeConfig ?: return
        view?.showArticle(themes.getTheme(config.theme))
    }

    // Re-applies the current theme to the shown items; false when theme, config or items are missing.
    private fun updateItemsTheme(): Boolean {
        val themes = viewState.themes ?: return false
        val config = viewState.newThemeConfig ?: return false
        val items = viewState.items ?: return false
        // Rebinds the current items with the resolved theme; no messages are fetched again.
        val newItems = itemBuilder.get().bindItems(items, themes.getTheme(config.theme))
        viewState.items = newItems
        adapter.setPending(newItems)
        return true
    }

    private fun observeNewThemeConfig() {
        themeSubscription?.dispose()
        // If the stream fails, ThemeConfigFallback substitutes NewThemeConfig(null); the filter
        // drops values equal to the current config, so repeated emissions cause no work.
        themeSubscription = useCaseFactory.get().observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext(ThemeConfigFallback)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter({ it != viewState.newThemeConfig })
                .map {
                    // The first config only unblocks loadContents and yields false, since the load
                    // shows its own items; later changes rebind the existing items through
                    // updateItemsTheme.
                    val shouldReload = viewState.newThemeConfig == null
                    viewState.newThemeConfig = it
                    return@map if (shouldReload) {
                        loadContents()
                        false
                    } else {
                        updateItemsTheme()
                    }
                }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) {
                        logItems("observeNewThemeConfig")
                    }
                    // applyTheme runs for every config that passed the filter, even when no items
                    // changed.
                    applyTheme()
                }, ErrorConsumer())
    }

    /**
     * Layout, text size and preload configs are only stored for the getters; a change to them does
     * not rebuild any items.
     */
    private fun observeLayoutConfig() {
        layoutSubscription?.dispose()
        layoutSubscription = useCaseFactory.get().observeConfig(LayoutConfig::class.java)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .subscribe({ viewState.layoutConfig = it }, ErrorConsumer())
    }

    private fun observeTextSizeConfig() {
        textSizeSubscription?.dispose()
        textSizeSubscription = useCaseFactory.get().observeConfig(TextSizeConfig::class.java)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .subscribe({
                    viewState.textSizeConfig = it
                }, ErrorConsumer())
    }

    private fun observePreloadConfig() {
        preloadSubscription?.dispose()
        preloadSubscription = useCaseFactory.get().observeConfig(PreloadConfig::class.java)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .subscribe({
                    viewState.preloadConfig = it
                }, ErrorConsumer())
    }

    private fun observeSetting() {
        settingSubscription?.dispose()
        // getSetting(false) is always mapped to false here, so the subscriber only updates the
        // title from the setting's notiCenterTitle.
        settingSubscription = useCaseFactory.get().getSetting(false)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .map {
                    val needUpdateBanner = it.historyBannerSetting != viewState.setting?.historyBannerSetting
                    // Only the first setting (when the state was still null) triggers
                    // loadContents; later settings just replace the stored one.
                    val shouldReload = viewState.setting == null
                    viewState.setting = it
                    if (shouldReload) {
                        loadContents()
                    }
                    return@map false
                }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) {
                        logItems("getSetting")
                    }
                    view?.showTitle(viewState.setting?.notificationCenterSetting?.notiCenterTitle)
                }, ErrorConsumer())
    }

    private fun observeThemes() {
        themesSubscription?.dispose()
        // Follows the same flow as observeNewThemeConfig, with ThemesFallback supplying
        // Themes(null, null) when getThemes fails.
        themesSubscription = useCaseFactory.get().getThemes(false)
                .onErrorResumeNext(ThemesFallback)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it != viewState.themes }
                .map {
                    val shouldReload = viewState.themes == null
                    viewState.themes = it
                    return@map if (shouldReload) {
                        loadContents()
                        false
                    } else {
                        updateItemsTheme()
                    }
                }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it) {
                        logItems("getThemes")
                    }
                    applyTheme()
                }, ErrorConsumer())

    }

    private fun observeCommentNoti() {
        commentNotiSubscription?.dispose()
        // With no observeOn, viewState.commentNotiConfig is written on the IO scheduler;
        // openArticle reads it to pick its branch.
        commentNotiSubscription = useCaseFactory.get().observeConfig(CommentNotiConfig::class.java)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .subscribe({ viewState.commentNotiConfig = it }, ErrorConsumer())
    }

    // Merges a page of messages into the state; a refresh starts again from page 1.
    private inner class MessageListLoader(private val refresh: Boolean) : Function<List<Message>, LoadResult> {

        override fun apply(t: List<Message>): LoadResult {
            val newItems = t
            // Example: a load-more with pageIndex 2 sets it to 3, while a refresh always sets 1.
            val newPage = if (refresh) {
                1
            } else {
                viewState.pageIndex + 1
            }
            viewState.pageIndex = newPage
            // A refresh forgets the seen ids, and a load-more keeps only unseen messages; for
            // example, seen {a, b} with page [b, c] gives items [c] and seen {a, b, c}.
            val items = if (refresh) {
                viewState.messageIds.clear()
                newItems
            } else {
                newItems.filter {
                    !viewState.messageIds.contains(it.messageId)
                }
            }
            viewState.messageIds.addAll(items.map { it.messageId })
            // Without a setting, nothing is built and reload is false, although pageIndex and the
            // seen ids have already been updated.
            viewState.setting?.run {
                val listItems = viewState.items
                // A refresh, or having no items yet, builds on an empty list; a load-more appends
                // to the current items.
                itemBuilder.get().buildNotificationItems(if (refresh || listItems == null) {
                    emptyList()
                } else {
                    listItems
                }, getArticle(), this, items)?.let {
                    viewState.items = it
                    adapter.setPending(it)
                    // hasMore comes from the raw page, so a page made only of already-seen
                    // messages still reports true.
                    return LoadResult(true, newItems.isNotEmpty())
                }
                return LoadResult(false, newItems.isNotEmpty())
            }
            return LoadResult(false, newItems.isNotEmpty())
        }
    }

    /**
     * reload means a new list was built and parked in the adapter for logItems to show; hasMore
     * means the fetched page was not empty.
     */
    class LoadResult(val reload: Boolean, val hasMore: Boolean)
}
