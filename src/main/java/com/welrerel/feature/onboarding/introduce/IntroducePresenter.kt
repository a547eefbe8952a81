/*
 * Drives the onboarding introduction screen by keeping the last known setting and user in
 * IntroduceState and pushing only changes to the view. On attach it first shows the cached values,
 * then subscribes to the setting and user streams. Each stream is fetched on the io scheduler,
 * compared with and stored into state on a shared worker scheduler, and delivered to the view on
 * the ui scheduler. Login and finishing the intro start one-shot requests, each disposing its
 * previous subscription first. onDestroy disposes all four subscriptions.
 */
package com.welrerel.feature.onboarding.introduce

import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.data.auth.SignInProvider
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.SignInData
import com.welrerel.repository.model.setting.Setting
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import dagger.Lazy

class IntroducePresenter(
        private val _UseCaseFactory: Lazy<ContentService>,
        private val _SchedulerFactory: Lazy<SchedulerFactory>,
        private val _SignInHelper: Lazy<SignInProvider>
) : BasePresenter<IntroduceContract.IntroduceView, IntroduceState>(), IntroduceContract.IntroducePresenter {

    /**
     * Created on first use and shared by the setting and user pipelines, so both compare-and-store
     * steps run on the same worker scheduler.
     */
    private val workerScheduler by lazy {
        _SchedulerFactory.get().newThreadScheduler()
    }

    private var settingDisposable: Disposable? = null

    private var userDisposable: Disposable? = null

    private var signInDisposable: Disposable? = null

    private var zonesDisposable: Disposable? = null

    /**
     * Cached values are shown before the streams are subscribed, so a re-attached view gets the
     * last known data at once. showUser may receive null before any user has arrived.
     */
    override fun attachView(view: IntroduceContract.IntroduceView) {
        super.attachView(view)
        viewState.setting?.onBoardingSetting
                ?.also { view.showOnBoardingSetting(it) }

        view.showUser(viewState.user)

        observeSetting()
        observeUser()
    }

    override fun onDestroy() {
        super.onDestroy()
        settingDisposable?.dispose()
        userDisposable?.dispose()
        signInDisposable?.dispose()
        zonesDisposable?.dispose()
    }

    override fun onLoginClicked() {
        val scheduler = _SchedulerFactory.get().ioScheduler()
        // Drops any sign-in still in flight, so repeated taps never leave two sign-in results
        // reaching the view.
        signInDisposable?.dispose()
        // The provider's sign-in stream is handed to signIn2 as its input. Success or failure of
        // the whole chain is reported on the ui scheduler, and errors pass through ErrorConsumer
        // before showLoginError.
        signInDisposable = _UseCaseFactory.get()
                .signIn2(
                        _SignInHelper.get()
                                .signIn(SignInData.Network.ZALO, scheduler)
                                .observeOn(scheduler)
                )
                .subscribeOn(scheduler)
                .observeOn(_SchedulerFactory.get().uiScheduler())
                .subscribe(
                        { view?.showLoginSuccess() },
                        object : ErrorConsumer() {

                            override fun accept(t: Throwable) {
                                super.accept(t)
                                view?.showLoginError()
                            }
                        }
                )
    }

    override fun onIntroduceFinished() {
        // Guard against starting a second zone request while one is marked as loading.
        if (viewState.isLoading) return
        viewState.isLoading = true
        zonesDisposable?.dispose()
        zonesDisposable = _UseCaseFactory.get()
                .getZones()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_SchedulerFactory.get().uiScheduler())
                .subscribe(
                        { view?.showZones(it) },
                        object : ErrorConsumer() {

                            // On failure the view is told onboarding is done instead of being
                            // shown zones.
                            override fun accept(t: Throwable) {
                                super.accept(t)
                                view?.notifyOnboardingDone()
                            }
                        }
                )
    }

    private fun observeSetting() {
        settingDisposable?.dispose()
        settingDisposable = _UseCaseFactory.get()
                .getSetting(true)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .map(SettingChangeMapper())
                .observeOn(_SchedulerFactory.get().uiScheduler())
                .subscribe(
                        {
                            // Only a change in the on-boarding part of the setting reaches the
                            // view; other setting changes are stored silently by
                            // SettingChangeMapper.
                            if (it.isChanged) {
                                viewState.setting?.onBoardingSetting
                                        ?.also { view?.showOnBoardingSetting(it) }
                            }
                        },
                        ErrorConsumer()
                )
    }

    private fun observeUser() {
        userDisposable?.dispose()
        userDisposable = _UseCaseFactory.get()
                .observeCurrentUser()
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .filter { it.value != viewState.user }
                .map { viewState.user = it.value }
                .observeOn(_SchedulerFactory.get().uiScheduler())
                .subscribe(
                        { view?.showUser(viewState.user) },
                        ErrorConsumer()
                )
    }

    // Stores the new setting and reports whether its on-boarding part changed
    private inner class SettingChangeMapper : Function<Setting, SettingChange> {

        /**
         * Compares with the previous state before overwriting it. Example: on the first emission,
         * with stored setting null and a non-null onBoardingSetting, isChanged is true. If both
         * are null, it is false.
         */
        override fun apply(newSetting: Setting): SettingChange {
            val isChanged = newSetting.onBoardingSetting != viewState.setting?.onBoardingSetting
            viewState.setting = newSetting
            return SettingChange(isChanged)
        }
    }

    /**
     * Carries only the change flag to the ui step; the setting itself is read back from viewState.
     */
    private class SettingChange(
            val isChanged: Boolean
    )
}
