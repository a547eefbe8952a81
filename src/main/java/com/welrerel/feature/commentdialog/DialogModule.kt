/*
 * Builds the comment dialog activity's presenter and sign-in provider for
 * CommentDialogHostComponentImpl, whose memoizing providers call each method at most once per
 * graph; unlike CommentDialogModule, the sign-in provider gets the activity directly, so no
 * fragment has to be attached.
 */
package com.welrerel.feature.commentdialog

import android.app.Activity
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.auth.ZaloFacebookSignIn
import dagger.Lazy

/**
 * The comment dialog activity's module (DialogPresenterFactory, DialogRepositoryFactory).
 */
class DialogModule(private val activity: Activity) {

    fun providePresenter(useCaseFactory: Lazy<ContentService>,
                         schedulerFactory: Lazy<SchedulerFactory>): CommentDialogContract.CommentPresenter =
            CommentDialogPresenter(useCaseFactory, schedulerFactory)

    fun provideSignInProvider(facebookApiLazy: Lazy<MeService>): SignInProvider = ZaloFacebookSignIn(activity, facebookApiLazy)
}
