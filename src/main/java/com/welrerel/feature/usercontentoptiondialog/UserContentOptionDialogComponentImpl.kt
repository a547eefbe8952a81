package com.welrerel.feature.usercontentoptiondialog

import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for UserContentOptionDialogModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class UserContentOptionDialogComponentImpl(private val app: AppGraph, private val module: UserContentOptionDialogModule) : UserContentOptionDialogComponent {
    private val contentTypeFactory: Provider<UserContentOptionDialogContract.Presenter> by lazy { DoubleCheck.provider(ContentTypeFactory(module, of { app.schedulerFactoryProvider }, of { app.contentServiceProvider })) }

    override fun getPresenter(): UserContentOptionDialogContract.Presenter = contentTypeFactory.get()
}
