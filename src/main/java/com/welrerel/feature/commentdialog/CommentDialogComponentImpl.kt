/*
 * Gives both comment dialog hosts their fields and one presenter through CommentDialogModule's two
 * factories, each held by a lazily created DoubleCheck provider. The SignInProvider behind
 * account, the activity's signInHelper and the fragment's localStore is a single instance per
 * graph; because the module builds it from fragment.requireActivity(), whichever of these is read
 * first must run while the fragment is attached, or requireActivity throws IllegalStateException.
 */
package com.welrerel.feature.commentdialog

import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import com.welrerel.feature.commentdialog.CommentDialogContract.CommentPresenter
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for CommentDialogModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class CommentDialogComponentImpl(private val app: AppGraph, private val module: CommentDialogModule) : CommentDialogComponent {
    private val dialogStoreFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(DialogStoreFactory(module, of { app.meServiceProvider })) }
    private val dialogInteractorFactory: Provider<CommentPresenter> by lazy { DoubleCheck.provider(DialogInteractorFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider })) }

    override val account: SignInProvider get() = dialogStoreFactory.get()
    /**
     * Memoized: repeated calls on one graph return the same presenter.
     */
    override fun presenter(): CommentDialogContract.CommentPresenter = dialogInteractorFactory.get()
    override fun inject(activity: CommentDialogActivity) {
        // Only the scheduler factory is resolved immediately; the cache, sign-in provider and log
        // manager are built on the activity's first get().
        CommentDialogActivityInjector.injectSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        CommentDialogActivityInjector.injectDataCache(activity, DoubleCheck.lazy(app.contentCacheProvider))
        CommentDialogActivityInjector.injectSignInHelper(activity, DoubleCheck.lazy(dialogStoreFactory))
        CommentDialogActivityInjector.injectLogManager(activity, DoubleCheck.lazy(app.eventLoggerProvider))
    }
    override fun inject(fragment: CommentDialogFragment) {
        CommentFragmentInjector.injectSchedulerFactory(fragment, app.schedulerFactoryProvider.get())
        CommentFragmentInjector.injectDataCache(fragment, DoubleCheck.lazy(app.contentCacheProvider))
        CommentFragmentInjector.injectEventBus(fragment, app.eventBusProvider.get())
        CommentFragmentInjector.injectLocalStore(fragment, DoubleCheck.lazy(dialogStoreFactory))
        CommentFragmentInjector.injectLogManager(fragment, DoubleCheck.lazy(app.eventLoggerProvider))
    }
}
