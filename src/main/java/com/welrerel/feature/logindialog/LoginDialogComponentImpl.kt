package com.welrerel.feature.logindialog

import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for LoginDialogProvider: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class LoginDialogComponentImpl(private val app: AppGraph, private val module: LoginDialogProvider) : LoginDialogComponent {
    private val loginDialogPresenterFactory: Provider<LoginContract.Presenter> by lazy { DoubleCheck.provider(LoginDialogPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { repositoryFactory })) }
    private val repositoryFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(RepositoryFactory(module)) }

    override fun getPresenter(): LoginContract.Presenter = loginDialogPresenterFactory.get()
}
