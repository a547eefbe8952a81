package com.welrerel.feature.injection

import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for PersonalDialogModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class PersonalComponentImpl(private val app: AppGraph, private val module: PersonalDialogModule) : PersonalComponent {
    private val dependencyFactory: Provider<PersonalContract.PersonalPresenter> by lazy { DoubleCheck.provider(DependencyFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider })) }

    override fun getPresenter(): PersonalContract.PersonalPresenter = dependencyFactory.get()
    override fun attachView(view: PersonalDialog) {
        NavigatorInjector.injectNavigator(view, DoubleCheck.lazy(app.eventLoggerProvider))
    }
}
