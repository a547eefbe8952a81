/*
 * Drives a screen that lists the publishers a user follows and lets them follow or unfollow each
 * one. Theme config, themes and the current user are observed on the io scheduler. Their values
 * are written into the shared viewState on _WorkerScheduler. Item lists built from that state are
 * staged in a PendingItems buffer, then taken and handed to the view on the computation scheduler.
 * Followed-publisher items appear only once themes, theme config and the followed list are all
 * set; until then, loading or empty placeholder items are shown.
 */
package com.welrerel.feature.followpublisher

import com.welrerel.app.adapter.recyclerview.PendingItems
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.feature.followpublisher.item.PublisherItem
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.exception.AuthenticateException
import com.welrerel.repository.model.theme.Themes
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import timber.log.Timber
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

class FollowPublisherPresenter(private val _UseCaseFactory: dagger.Lazy<ContentService>,
                               private val _SchedulerFactory: dagger.Lazy<SchedulerFactory>,
                               private val _ItemBuilder: dagger.Lazy<FollowPublisherItemBuilder>) :
        BasePresenter<FollowPublisherContract.View, FollowPublisherState>(),
        FollowPublisherContract.Presenter {

    /**
     * Every viewState mutation in the pipelines and callables below runs on this scheduler, and
     * view updates are issued after switching to the computation scheduler.
     */
    private val _WorkerScheduler by lazy { _SchedulerFactory.get().newThreadScheduler() }

    /**
     * Each stream is disposed before it is reassigned, so restarting one never leaves a second
     * subscription writing to viewState.
     */
    private var themeConfigDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null
    private var userDisposable: Disposable? = null
    private var followedPublishersDisposable: Disposable? = null
    private var zonesDisposable: Disposable? = null
    private var followDisposable: Disposable? = null
    private var loadDisposable: Disposable? = null

    /**
     * Holds the latest built item list until printItemResults takes it for the view.
     */
    private val adapter = PendingItems()

    override fun attachView(view: FollowPublisherContract.View) {
        super.attachView(view)
        val viewState = viewState
        // Items kept in viewState are shown at once on reattach, before any async work finishes.
        viewState.items?.let {
            view.showItems(it)
        }
        applyThemes()
        observeThemeConfig()
        observeThemes()
        observeUser()
        // Placeholder loading items are built only when no real PublisherItem exists yet, so a
        // reattach does not overwrite loaded results.
        if (!hasFollowItems()) loadItemsAsync()
    }

    override fun onDestroy() {
        super.onDestroy()
        themeConfigDisposable?.dispose()
        themesDisposable?.dispose()
        userDisposable?.dispose()
        followedPublishersDisposable?.dispose()
        zonesDisposable?.dispose()
        followDisposable?.dispose()
        loadDisposable?.dispose()
    }

    /**
     * On return to the screen, a logged-in user gets a fresh followed list. A logged-out user
     * closes the screen unless a login prompt was just shown. Nothing happens while the user is
     * still unknown.
     */
    override fun activate() {
        super.activate()
        val viewState = viewState
        if (viewState.user != null) {
            if (viewState.user.isLoggedIn()) fetchFollowedPublishers()
            else if (!viewState.loginPromptShown) view?.closeScreen()
        }
        // The flag is cleared on every activate, so it covers only the next return from a login
        // prompt.
        viewState.loginPromptShown = false
    }

    override fun getPublisher(): ThemeConfig2? {
        val viewState = viewState
        // Returns null until both themes and theme config have arrived.
        return viewState.themes?.getTheme(viewState.themeConfig?.theme)
    }

    /**
     * publisherId is set when a follow toggle starts and cleared when it succeeds or fails, so
     * this reports an in-flight toggle.
     */
    override fun isLoading(): Boolean = viewState.publisherId != null

    override fun loadPublisher(loginPromptShown: Boolean) {
        viewState.loginPromptShown = loginPromptShown
    }

    override fun refresh() {
        if (!hasFollowItems()) loadItemsAsync()
        if (viewState.user.isLoggedIn()) fetchFollowedPublishers()
    }

    override fun toggleFollow(publisher: Publisher, follow: Boolean) {
        // The builder receives this id in buildPublisherItems, and loadZones rebuilds the list
        // right away so the toggled publisher is passed as in flight.
        viewState.publisherId = publisher.id
        loadZones()
        // Only one toggle request is tracked; starting another cancels the previous one's result
        // handling.
        followDisposable?.dispose()
        // Emits once both the request and the minimum delay have completed
        followDisposable = Observable.combineLatest(
                _UseCaseFactory.get().setPublisherFollowed(publisher, follow, "")
                        .toSingle(Callable { true }).toObservable(),
                Observable.timer(500L, TimeUnit.MILLISECONDS),

                BiFunction<Boolean, Long, Unit> { _, _ -> })
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .map {
                    // Pending publishers are ones no longer followed but still listed. Unfollowing
                    // adds the publisher so it stays visible, and re-following removes it.
                    if (follow) viewState.pendingPublishers.remove(publisher)
                    else viewState.pendingPublishers.add(publisher)
                    viewState.publisherId = null
                    buildPublisherItems()
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe(
                        {
                            // Items are pushed only when buildPublisherItems had all its inputs.
                            if (it) printItemResults("followPublisher")
                            view?.showFollowResult(follow)
                        },
                        object : ErrorConsumer() {
                            override fun accept(error: Throwable) {
                                super.accept(error)
                                // Clearing the id and rebuilding drops the in-flight mark after a
                                // failed request. An AuthenticateException asks for login instead
                                // of showing the error.
                                viewState.publisherId = null
                                loadZones()
                                if (error is AuthenticateException) view?.showLoginDialog()
                                else view?.showError(error)
                            }
                        }
                )
    }

    private fun applyThemes() {
        val themes = viewState.themes ?: return
        val themeConfig = viewState.themeConfig ?: return
        view?.showPublisher(themes.getTheme(themeConfig.theme))
    }

    /**
     * Config errors are replaced by a NewThemeConfig(null) value, and repeats equal to the stored
     * config are filtered out. The first value triggers refresh() to start loading and returns
     * false because nothing is staged yet. Later values rebind the existing items to the new theme
     * through refreshItems.
     */
    private fun observeThemeConfig() {
        themeConfigDisposable?.dispose()
        themeConfigDisposable = _UseCaseFactory.get().observeConfig(NewThemeConfig::class.java)
                .onErrorResumeNext { _: Throwable -> Observable.just(NewThemeConfig(null)) }
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it != viewState.themeConfig }
                .map {
                    val isFirst = viewState.themeConfig == null
                    viewState.themeConfig = it
                    if (isFirst) {
                        refresh()
                        false
                    } else refreshItems()
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe(
                        {
                            if (it) printItemResults("observeThemeConfig")
                            applyThemes()
                        },
                        ErrorConsumer()
                )
    }

    private fun observeThemes() {
        themesDisposable?.dispose()
        // Same first-value versus later-value handling as observeThemeConfig. Failures fall back
        // to Themes(null, null).
        themesDisposable = _UseCaseFactory.get().getThemes(false)
                .onErrorResumeNext { _: Throwable -> Single.just(Themes(null, null)) }
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it != viewState.themes }
                .map {
                    val isFirst = viewState.themes == null
                    viewState.themes = it
                    if (isFirst) {
                        refresh()
                        false
                    } else refreshItems()
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe(
                        {
                            if (it) printItemResults("getThemes")
                            applyThemes()
                        },
                        ErrorConsumer()
                )
    }

    private fun observeUser() {
        userDisposable?.dispose()
        userDisposable = _UseCaseFactory.get().observeCurrentUser()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .filter { it.value != viewState.user }
                .subscribe(
                        {
                            viewState.user = it.value
                            if (it.value.isLoggedIn()) fetchFollowedPublishers()
                            else {
                                viewState.followedPublishers = null
                                viewState.pendingPublishers.clear()
                            }
                        },
                        ErrorConsumer()
                )
    }

    /**
     * takePending returning null leaves the view unchanged; the log lists the item class names
     * handed over.
     */
    private fun printItemResults(source: String) {
        val results = adapter.takePending()
        Timber.d("showItemResult $source ${results?.map { it.javaClass.simpleName }}")
        results?.let {
            view?.showItems(it)
        }
    }

    private fun hasFollowItems(): Boolean {
        // False when items are null or hold only placeholder items.
        return viewState.items?.any { it is PublisherItem } == true
    }

    private fun loadItemsAsync() {
        val callable = Callable {
            // The current theme may still be null here, since themes or config may not have
            // arrived.
            val items = _ItemBuilder.get().buildLoadingItems(getPublisher())
            with(viewState) {
                this.items = items
                adapter.setPending(items)
            }
        }

        loadDisposable?.dispose()
        loadDisposable = _UseCaseFactory.get().executeAsync(callable)
                .subscribeOn(_WorkerScheduler)
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe(
                        { printItemResults("showLoadingAsync") },
                        ErrorConsumer()
                )
    }

    private fun loadItemsFallbackAsync() {
        val callable = Callable {
            // Used when fetching followed publishers fails for any reason other than
            // authentication.
            val items = _ItemBuilder.get().buildEmptyItems()
            with(viewState) {
                this.items = items
                adapter.setPending(items)
            }
        }

        loadDisposable?.dispose()
        loadDisposable = _UseCaseFactory.get().executeAsync(callable)
                .subscribeOn(_WorkerScheduler)
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe(
                        { printItemResults("showErrorAsync") },
                        ErrorConsumer()
                )
    }

    private fun fetchFollowedPublishers() {
        followedPublishersDisposable?.dispose()
        followedPublishersDisposable = _UseCaseFactory.get().getFollowingPublishers()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .map {
                    val list = viewState.followedPublishers
                    if (list == null) viewState.followedPublishers = it
                    else {
                        // Keep publishers missing from the new list as pending
                        val removed = mutableListOf<Publisher>()
                        // Only publishers not already pending are added, so pending holds no
                        // duplicates from this loop.
                        for (publisher in list) {
                            if (!it.contains(publisher) && !viewState.pendingPublishers.contains(publisher))
                                viewState.pendingPublishers.add(publisher)
                        }

                        // Update list
                        val added = mutableListOf<Publisher>()
                        for (publisher in it) {
                            if (!list.contains(publisher)) added.add(publisher)
                        }
                        // Newly followed publishers go first. Publishers from the previous list
                        // are never dropped by the merge, only marked pending.
                        viewState.followedPublishers = added + list

                        // Remove new pending
                        for (publisher in viewState.pendingPublishers) {
                            if (it.contains(publisher)) removed.add(publisher)
                        }
                        viewState.pendingPublishers.removeAll(removed)
                    }
                    buildPublisherItems()
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe(
                        { if (it) printItemResults("getFollowedPublishers") },
                        object : ErrorConsumer() {
                            override fun accept(error: Throwable) {
                                super.accept(error)
                                // An AuthenticateException prompts login and keeps the current
                                // items. Any other error replaces them with empty fallback items.
                                if (error is AuthenticateException) view?.showLoginDialog()
                                else loadItemsFallbackAsync()
                            }
                        }
                )
    }

    /**
     * Rebuilds followed items off the calling thread, for example to show or clear the in-flight
     * mark on a toggled publisher.
     */
    private fun loadZones() {
        val callable = Callable {
            buildPublisherItems()
        }

        zonesDisposable?.dispose()
        zonesDisposable = _UseCaseFactory.get().executeAsync(callable)
                .subscribeOn(_WorkerScheduler)
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe(
                        { if (it) printItemResults("showZonesAsync") },
                        ErrorConsumer()
                )
    }

    /**
     * Returns false and leaves items and the adapter untouched unless themes, theme config and the
     * followed list are all set.
     */
    private fun buildPublisherItems(): Boolean {
        val themes = viewState.themes ?: return false
        val themeConfig = viewState.themeConfig ?: return false
        val followedPublishers = viewState.followedPublishers ?: return false
        val items = _ItemBuilder.get().buildFollowedItems(
                themes.getTheme(themeConfig.theme),
                followedPublishers,
                viewState.pendingPublishers,
                viewState.publisherId
        )
        with(viewState) {
            this.items = items
            adapter.setPending(items)
        }
        return true
    }

    /**
     * Re-themes the current items without refetching. Returns false when there are no items yet,
     * so callers skip pushing to the view.
     */
    private fun refreshItems(): Boolean {
        val themes = viewState.themes ?: return false
        val themeConfig = viewState.themeConfig ?: return false
        val items = viewState.items ?: return false
        val newItems = _ItemBuilder.get().bindItems(items, themes.getTheme(themeConfig.theme))
        with(viewState) {
            this.items = newItems
            adapter.setPending(newItems)
        }
        return true
    }

}
