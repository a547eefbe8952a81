/*
 * Runs the login dialogs' sign-in and login-setting loading on RxJava schedulers and reports
 * results to the attached view. Attaching replays any setting cached in LoginDialogViewState, then
 * reloads it and calls the view again only if the login part changed. signIn chains the provider's
 * network sign-in into ContentService.signIn, telling the view once the network step succeeds and
 * again at the end. Both subscriptions are replaced on restart and disposed in onDestroy.
 */
package com.welrerel.feature.logindialog

import com.welrerel.data.auth.SignInProvider
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.SignInData
import dagger.Lazy
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable

class LoginDialogPresenter(private val useCaseFactory: Lazy<ContentService>,
                           private val schedulerFactory: Lazy<SchedulerFactory>,
                           private val signInHelper: Lazy<SignInProvider>
) : BasePresenter<LoginContract.View2, LoginDialogViewState>(),
        LoginContract.Presenter {

    private val workerScheduler: Scheduler
            by lazy { schedulerFactory.get().newThreadScheduler() }

    private var disposable: Disposable? = null

    private var signInDisposable: Disposable? = null

    /**
     * The cached setting is pushed first, so a re-attached view sets up its buttons without
     * waiting for the reload.
     */
    override fun attachView(view: LoginContract.View2) {
        super.attachView(view)
        viewState.setting?.loginSetting?.let { view.onSettingLoaded(it) }
        loadSetting()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
        signInDisposable?.dispose()
    }

    override fun signIn(network: SignInData.Network) {
        val ioScheduler = schedulerFactory.get().ioScheduler()
        // Disposing the previous sign-in means a second tap cancels the first attempt instead of
        // running both.
        signInDisposable?.dispose()
        val useCase = useCaseFactory.get()
        signInDisposable = useCase.signIn(signInHelper.get().signIn(network, ioScheduler)
                .observeOn(schedulerFactory.get().computationScheduler())
                .doOnSuccess { view?.onLoginSuccess() }
                .observeOn(ioScheduler))
                .subscribeOn(ioScheduler)
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe(
                        { view?.onNetworkSignIn(network) },
                        object : ErrorConsumer() {
                            override fun accept(throwable: Throwable) {
                                super.accept(throwable)
                                view?.onNetworkSignInFailed(network)
                            }
                        }
                )
    }

    // Whether a newly loaded login setting differs from the one in the view state
    private inner class SettingChange(val isChanged: Boolean)

    private fun loadSetting() {
        disposable?.dispose()
        disposable = useCaseFactory.get().getSetting(false)
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(workerScheduler)
                .map {
                    // Example: if the cached loginFacebook is false and the reload also returns
                    // false, changed is false and the view is not called a second time. A first
                    // load with nothing cached counts as changed unless its login setting is null
                    // too.
                    val changed = it.loginSetting != viewState.setting?.loginSetting
                    viewState.setting = it
                    SettingChange(changed)
                }
                .observeOn(schedulerFactory.get().computationScheduler())
                .subscribe({
                    if (it.isChanged) {
                        viewState.setting?.loginSetting?.let { view?.onSettingLoaded(it) }
                    }
                }, ErrorConsumer())
    }
}
