package com.welrerel.feature.commentdialog

import android.support.v4.app.Fragment
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.auth.ZaloFacebookSignIn
import dagger.Lazy

/**
 * The comment dialog fragment's module (DialogInteractorFactory, DialogStoreFactory). The sign-in
 * provider is built on first use, when the fragment is attached to its activity.
 */
class CommentDialogModule(private val fragment: Fragment) {

    fun provideDialogInteractor(useCaseFactory: Lazy<ContentService>,
                                schedulerFactory: Lazy<SchedulerFactory>): CommentDialogContract.CommentPresenter =
            CommentDialogPresenter(useCaseFactory, schedulerFactory)

    fun provideDialogStore(facebookApiLazy: Lazy<MeService>): SignInProvider =
            ZaloFacebookSignIn(fragment.requireActivity(), facebookApiLazy)
}
