/*
 * Keeps the event tab view in step with the app setting. On attach it first shows any cached tab
 * setting, then subscribes to the content service's setting source. Each emission is stored in the
 * shared EventModel on a worker thread, and the view is redrawn only when the tab part differs
 * from the stored one.
 */
package com.welrerel.feature.event

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.setting.TabSetting
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable

class EventPresenter2(
        private val _UseCaseFactory: Lazy<ContentService>,
        private val _SchedulerFactory: Lazy<SchedulerFactory>
) : BasePresenter<EventContract.TabView, EventModel>(), EventContract.TabPresenter {

    /**
     * Created on first use and reused for every later subscription.
     */
    private val _WorkerScheduler: Scheduler by lazy { _SchedulerFactory.get().newThreadScheduler() }
    private var disposable: Disposable? = null

    override fun attachView(view: EventContract.TabView) {
        super.attachView(view)
        viewState.setting?.tabSetting?.let { view.showTab(it) }
        observeSettings()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun getTabSetting(): TabSetting? = viewState.setting?.tabSetting

    private fun observeSettings() {
        // Drops any earlier subscription so that repeated attaches don't stack.
        disposable?.dispose()
        disposable = _UseCaseFactory.get().getSetting(false)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_WorkerScheduler)
                .map {
                    // Compared before the assignment below, e.g. a stored null and an incoming
                    // non-null value give true.
                    val tabSettingChanged = it.tabSetting != viewState.setting?.tabSetting
                    viewState.setting = it
                    UpdateResult(tabSettingChanged)
                }
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it.isChanged()) {
                        viewState.setting?.tabSetting?.let { view?.showTab(it) }
                    }
                }, ErrorConsumer())
    }

    private class UpdateResult(private val changed: Boolean) {
        fun isChanged(): Boolean = changed
    }

}
