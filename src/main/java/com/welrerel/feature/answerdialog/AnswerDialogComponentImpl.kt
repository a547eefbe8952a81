package com.welrerel.feature.answerdialog

import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for AnswerDialogModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class AnswerDialogComponentImpl(private val app: AppGraph, private val module: AnswerDialogModule) : AnswerDialogComponent {
    private val answerDialogRepositoryFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(AnswerDialogRepositoryFactory(module, of { app.meServiceProvider })) }
    private val answerDialogProviderFactory: Provider<AnswerDialogContract.Presenter> by lazy { DoubleCheck.provider(AnswerDialogProviderFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider })) }

    override val account: SignInProvider get() = answerDialogRepositoryFactory.get()
    override fun inject(activity: AnswerDialogActivity) {
        AnswerDialogActivityInjector.injectSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        AnswerDialogActivityInjector.injectLogManager(activity, DoubleCheck.lazy(app.eventLoggerProvider))
        AnswerDialogActivityInjector.injectDataCache(activity, DoubleCheck.lazy(app.contentCacheProvider))
        AnswerDialogActivityInjector.injectSignInHelper(activity, DoubleCheck.lazy(answerDialogRepositoryFactory))
    }
    override fun getPresenter(): AnswerDialogContract.Presenter = answerDialogProviderFactory.get()
}
