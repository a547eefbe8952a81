package com.welrerel.feature.commentoptiondialog

import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for CommentOptionDialogModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class CommentOptionDialogComponentImpl(private val app: AppGraph, private val module: CommentOptionDialogModule) : CommentOptionDialogComponent {
    private val commentOptionDialogFactory: Provider<CommentOptionDialogContract.Presenter> by lazy { DoubleCheck.provider(CommentOptionDialogFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider })) }

    override val presenter: CommentOptionDialogContract.Presenter get() = commentOptionDialogFactory.get()
}
