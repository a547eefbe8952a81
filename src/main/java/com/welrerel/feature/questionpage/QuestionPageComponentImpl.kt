package com.welrerel.feature.questionpage

import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for QuestionPageModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class QuestionPageComponentImpl(private val app: AppGraph, private val module: QuestionPageModule) : QuestionPageComponent {
    private val questionPageRepositoryFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(QuestionPageRepositoryFactory(module, of { app.meServiceProvider })) }
    private val questionPagePresenterFactory: Provider<QuestionPageContract.Presenter> by lazy { DoubleCheck.provider(QuestionPagePresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider })) }

    override val account: SignInProvider get() = questionPageRepositoryFactory.get()
    override fun inject(activity: QuestionPageActivity) {
        QuestionPageActivityInjector.injectSignInHelper(activity, DoubleCheck.lazy(questionPageRepositoryFactory))
        QuestionPageActivityInjector.injectSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        QuestionPageActivityInjector.injectBus(activity, app.eventBusProvider.get())
        QuestionPageActivityInjector.injectLogManager(activity, DoubleCheck.lazy(app.eventLoggerProvider))
    }
    override fun getPresenter(): QuestionPageContract.Presenter = questionPagePresenterFactory.get()
}
