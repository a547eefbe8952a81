package com.welrerel.feature.bookmark

import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for PersonalOptionModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class PersonalOptionDialogComponentImpl(private val app: AppGraph, private val module: PersonalOptionModule) : PersonalOptionDialogComponent {
    private val bookmarkProviderFactory: Provider<PersonalOptionContract.PresenterContract> by lazy { DoubleCheck.provider(BookmarkProviderFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider })) }

    override fun providePresenter(): PersonalOptionContract.PresenterContract = bookmarkProviderFactory.get()
}
