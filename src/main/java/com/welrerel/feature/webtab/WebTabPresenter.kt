/*
 * Backs the web tab with the stored setting and current user and runs invite requests. Attaching
 * starts two subscriptions that write WebTabState on the worker scheduler: every setting emission
 * is stored silently, while a user emission is stored and shown only when it differs from the
 * stored user. inviteFriend and requestInviteLink read that stored state, and do nothing until the
 * user and its invite setting are both present and the user is named and logged in. The two invite
 * methods share one subscription slot.
 */
package com.welrerel.feature.webtab

import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.User
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.setting.InviteFriendSetting
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import io.reactivex.disposables.Disposable
import dagger.Lazy

class WebTabPresenter(
    private val _UseCaseFactory: Lazy<ContentService>,
    private val _SchedulerFactory: Lazy<SchedulerFactory>
) : BasePresenter<WebTabContract.View2, WebTabState>(), WebTabContract.Presenter {

    private var settingSubscription: Disposable? = null
    private var userSubscription: Disposable? = null
    private var inviteSubscription: Disposable? = null

    private val _WorkerScheduler by lazy { _SchedulerFactory.get().newThreadScheduler() }

    override fun attachView(view: WebTabContract.View2) {
        super.attachView(view)
        // Only these two streams start on attach; the invite subscription exists only after an
        // invite call.
        subscribeSetting()
        subscribeUser()
    }

    override fun onDestroy() {
        super.onDestroy()
        settingSubscription?.dispose()
        userSubscription?.dispose()
        inviteSubscription?.dispose()
    }

    override fun getInviteFriendSetting(): InviteFriendSetting? {
        // Null both before any setting arrives and when the stored setting's invite setting is
        // null.
        return viewState.setting?.inviteFriendSetting
    }

    override fun getUser(): User? {
        return viewState.user
    }

    override fun inviteFriend(inviteLink: String) {
        val user = getUser() ?: return
        val setting = getInviteFriendSetting() ?: return
        if (user.name != null && user.isLoggedIn()) {
            // Disposing here cancels any invite save or code request still running, since both
            // invite methods use inviteSubscription.
            inviteSubscription?.dispose()
            inviteSubscription = _UseCaseFactory.get().saveInviteFriendSetting(user, setting, inviteLink)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    // Echoes the link that was passed in, not a value from the save result.
                    view?.showInviteLink(inviteLink)
                }, ErrorConsumer())
        }
    }

    override fun requestInviteLink() {
        val user = getUser() ?: return
        val setting = getInviteFriendSetting() ?: return
        if (user.name != null && user.isLoggedIn()) {
            inviteSubscription?.dispose()
            inviteSubscription = _UseCaseFactory.get().getInviteCode(user, setting)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    // Unlike inviteFriend, this shows the value carried by the returned code
                    // result.
                    view?.showInviteLink(it.value)
                }, ErrorConsumer())
        }
    }

    private fun subscribeSetting() {
        settingSubscription?.dispose()
        settingSubscription = _UseCaseFactory.get().getSetting(false)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .subscribe({
                // Stored without telling the view; later invite calls read it through
                // getInviteFriendSetting.
                viewState.setting = it
            }, ErrorConsumer())
    }

    private fun subscribeUser() {
        userSubscription?.dispose()
        userSubscription = _UseCaseFactory.get().observeCurrentUser()
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter { it.value != viewState.user }
            .map {
                viewState.user = it.value
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                view?.showUser(viewState.user)
            }, ErrorConsumer())
    }
}
