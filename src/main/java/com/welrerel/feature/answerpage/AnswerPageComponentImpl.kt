package com.welrerel.feature.answerpage

import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for ItemListBuilder: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class AnswerPageComponentImpl(private val app: AppGraph, private val module: ItemListBuilder) : AnswerPageComponent {
    private val answerPageRepositoryFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(AnswerPageRepositoryFactory(module, of { app.meServiceProvider })) }
    private val answerPagePresenterFactory: Provider<ContentContract.ContentPresenter> by lazy { DoubleCheck.provider(AnswerPagePresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider })) }

    override val account: SignInProvider get() = answerPageRepositoryFactory.get()
    override fun getPresenter(): ContentContract.ContentPresenter = answerPagePresenterFactory.get()
    override fun inject(activity: AnswerPageActivity) {
        AnswerPageActivityInjector.injectSignInHelper(activity, DoubleCheck.lazy(answerPageRepositoryFactory))
        AnswerPageActivityInjector.injectSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        AnswerPageActivityInjector.injectLogManager(activity, DoubleCheck.lazy(app.eventLoggerProvider))
        AnswerPageActivityInjector.injectBus(activity, app.eventBusProvider.get())
        AnswerPageActivityInjector.injectDataCache(activity, DoubleCheck.lazy(app.contentCacheProvider))
        AnswerPageActivityInjector.injectDrawable(activity, DoubleCheck.lazy(app.placeholderAvatarProvider))
    }
}
