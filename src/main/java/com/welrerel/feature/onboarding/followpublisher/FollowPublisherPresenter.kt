/*
 * Drives the onboarding screen where the user picks publishers to follow. Everything it shows is
 * kept in FollowPublisherState, so a reattached view can be repainted at once. Attaching a view
 * replays the stored items, onboarding setting and user, then starts streams for settings and the
 * current user. Item lists are built or toggled on a dedicated worker scheduler, staged in a
 * PendingItems holder, and handed to the view on the UI scheduler only when the job reports a
 * change. Each async operation keeps its own Disposable, which is replaced before a new run and
 * disposed in onDestroy.
 */
package com.welrerel.feature.onboarding.followpublisher

import com.welrerel.R
import com.welrerel.app.EventLogger
import com.welrerel.app.adapter.recyclerview.PendingItems
import com.welrerel.data.auth.SignInProvider
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.feature.onboarding.followpublisher.item.PublisherItem
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.SignInData
import com.welrerel.repository.model.User
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.setting.Setting
import dagger.Lazy
import io.reactivex.disposables.Disposable
import java.util.concurrent.Callable

class FollowPublisherPresenter(
    private val useCaseFactory: Lazy<ContentService>,
    private val schedulerFactory: Lazy<SchedulerFactory>,
    private val signInHelper: Lazy<SignInProvider>,
    private val itemBuilder: Lazy<PublisherItemBuilder>,
    private val logManager: Lazy<EventLogger>,
) : BasePresenter<FollowPublisherContract.View, FollowPublisherState>(),
    FollowPublisherContract.Presenter {

    /**
     * One handle per stream, so restarting an operation cancels only its own previous run.
     */
    private var settingDisposable: Disposable? = null
    private var userDisposable: Disposable? = null
    private var signInDisposable: Disposable? = null
    private var itemsDisposable: Disposable? = null
    private var submitDisposable: Disposable? = null
    private var publishersDisposable: Disposable? = null
    private var zonesDisposable: Disposable? = null
    /**
     * Created on first use. Item building and toggling, and the map and filter steps of the
     * setting and user streams, run here rather than on the io or UI scheduler.
     */
    private val workerScheduler by lazy { schedulerFactory.get().newThreadScheduler() }

    /**
     * Holds the latest built list until showItems takes it. The worker job stages it and the UI
     * callback consumes it.
     */
    private val adapter: PendingItems = PendingItems()

    override val user: User? get() = viewState.user

    override fun attachView(view: FollowPublisherContract.View) {
        super.attachView(view)
        // Cached state is replayed before subscribing, so a recreated view shows the last list,
        // setting and user without waiting for new data.
        viewState.items?.let { view.showItems(it) }
        viewState.setting?.onBoardingSetting?.let { view.showSetting(it) }
        view.showUser(viewState.user)
        observeSettings()
        observeUser()
    }

    override fun onDestroy() {
        super.onDestroy()
        settingDisposable?.dispose()
        userDisposable?.dispose()
        signInDisposable?.dispose()
        itemsDisposable?.dispose()
        submitDisposable?.dispose()
        publishersDisposable?.dispose()
        zonesDisposable?.dispose()
    }

    override fun setPublishers(publishers: List<Publisher>) {
        // Only the first publisher list is accepted and later calls return here, so suggested
        // items are built once per state.
        if (viewState.publishers != null) return
        viewState.publishers = publishers
        val job =
            Callable {
                // When buildSuggestedItems returns null, nothing is stored or staged and the job
                // yields false, so the view is left untouched.
                itemBuilder.get().buildSuggestedItems(publishers)?.apply {
                    viewState.items = this
                    adapter.setPending(this)
                    return@Callable true
                }
                return@Callable false
            }
        publishersDisposable?.dispose()
        publishersDisposable = useCaseFactory.get()
            .executeAsync(job)
            .subscribeOn(workerScheduler)
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe(
                { changed ->
                    if (changed) {
                        showItems()
                    }
                },
                ErrorConsumer()
            )
    }

    override fun setFollowedIds(suggestBookmark: Set<String>) {
        viewState.suggestBookmark = suggestBookmark
    }

    override fun loadPublishers() {
        zonesDisposable?.dispose()
        zonesDisposable = useCaseFactory.get().getZoneList()
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe(
                { zones ->
                    val filteredZones = zones.filter { it.zoneId !in (viewState.suggestBookmark ?: emptySet()) }
                    // The dialog about older zones shows only when some remain after filtering.
                    if (filteredZones.isNotEmpty())
                        view?.dismiss()
                },
                ErrorConsumer()
            )
    }

    override fun onContinue() {
        // Sign-in starts only for a user who is not logged in; for a logged-in user the call does
        // nothing.
        if (viewState.user.isLoggedIn()) return
        val scheduler = schedulerFactory.get().ioScheduler()
        signInDisposable?.dispose()
        val currentSignIn = signInHelper.get().signIn(SignInData.Network.ZALO, scheduler)
        signInDisposable = useCaseFactory.get()
            .signIn(currentSignIn.observeOn(scheduler))
            .subscribeOn(scheduler)
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe(
                {
                    view?.showLoading()
                    loadPublishers()
                },
                object : ErrorConsumer() {
                    // The base consumer handles the error first, then any loading indicator is
                    // hidden.
                    override fun accept(throwable: Throwable) {
                        super.accept(throwable)
                        view?.hideLoading()
                    }
                })
    }

    override fun updateFollowCount(position: Int) {
        val job = Callable {
            // With no items yet, the let is skipped and the elvis yields false. Otherwise the list
            // returned by toggleFollowItem for this position replaces the stored one and is staged
            // for the UI.
            return@Callable viewState.items?.let {
                viewState.items = itemBuilder.get().toggleFollowItem(it, position)
                adapter.setPending(viewState.items!!)
                return@Callable true
            } ?: false
        }
        // The subscription of a previous toggle is disposed, so its result is not delivered to
        // this subscriber.
        itemsDisposable?.dispose()
        itemsDisposable = useCaseFactory.get()
            .executeAsync(job)
            .subscribeOn(workerScheduler)
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe(
                { changed ->
                    if (changed) {
                        showItems()
                    }
                },
                ErrorConsumer()
            )
    }

    override fun onSkip() {
        // Selection is read from the stored items. Only PublisherItem entries with selected set
        // count, and other list items are ignored.
        val selectedList = (viewState.items ?: emptyList())
            .filterIsInstance<PublisherItem>()
            .filter { it.selected }

        // When nothing is selected, no request is sent and only the skip event is logged.
        if (selectedList.isEmpty()) {
            view?.showError()
            logManager.get().logEventRes(R.string.logOnboardingSkipS3)
        } else {
            submitDisposable?.dispose()
            // The selected publisher ids are sent in list order. For example, three selected items
            // give a three-id list and an amount of 3 in the logged event.
            submitDisposable = useCaseFactory.get().setZoneIdOrder(selectedList.map { it.publisher.id })
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe(
                    {
                        view?.showError()
                        logManager.get().logEventResWithParams(
                            R.string.logOnboardingSubmitFollowed,
                            mapOf("amount" to selectedList.size)
                        )
                    },
                    object : ErrorConsumer() {
                        override fun accept(throwable: Throwable) {
                            super.accept(throwable)
                            view?.showError()
                        }
                    }
                )
        }
    }

    private fun observeSettings() {
        settingDisposable?.dispose()
        // Each setting emission passes through SettingChangeMapper on the worker scheduler, which
        // stores the setting and flags whether its onboarding part differs from the one stored
        // before.
        settingDisposable = useCaseFactory.get().getSetting(true)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .map(SettingChangeMapper())
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe(
                { setting ->
                    if (setting.changed) {
                        viewState.setting?.onBoardingSetting?.let { view?.showSetting(it) }
                    }
                },
                ErrorConsumer()
            )
    }

    private fun observeUser() {
        userDisposable?.dispose()
        userDisposable = useCaseFactory.get().observeCurrentUser()
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .filter { it.value != viewState.user }
            .map { data -> viewState.user = data.value }
            .observeOn(schedulerFactory.get().uiScheduler())
            .subscribe(
                {
                    view?.showUser(viewState.user)
                },
                ErrorConsumer()
            )
    }

    private fun showItems() {
        // When takePending yields null, nothing is passed to the view.
        adapter.takePending()?.also {
            view?.showItems(it)
        }
    }

    private inner class SettingChangeMapper : io.reactivex.functions.Function<Setting, SettingChange> {
        override fun apply(t: Setting): SettingChange {
            // The comparison runs before the overwrite. Because the stored setting starts null,
            // the first setting counts as changed unless its onboarding part is also null.
            val changed = t.onBoardingSetting != viewState.setting?.onBoardingSetting
            viewState.setting = t
            return SettingChange(changed)
        }
    }

    /**
     * Carries only the changed flag from the worker step to the UI subscriber.
     */
    private class SettingChange(val changed: Boolean)
}
