/*
 * Hands the answer page's factories its presenter and sign-in provider. Each call builds a new
 * object: an AnswerPagePresenter from the lazy content service and scheduler factory, or a
 * ZaloFacebookSignIn bound to the activity given at construction.
 */
package com.welrerel.feature.answerpage

import android.app.Activity
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.data.auth.ZaloFacebookSignIn
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import dagger.Lazy

/**
 * The answer page's module: AnswerPageActivity passes it to AppComponent, and its factories
 * (AnswerPagePresenterFactory, AnswerPageRepositoryFactory) call it.
 */
class ItemListBuilder(private val activity: Activity) {

    fun providePresenter(useCaseFactory: Lazy<ContentService>,
                         schedulerFactory: Lazy<SchedulerFactory>): ContentContract.ContentPresenter =
            AnswerPagePresenter(useCaseFactory, schedulerFactory)

    fun provideRepository(facebookApiLazy: Lazy<MeService>): SignInProvider = ZaloFacebookSignIn(activity, facebookApiLazy)
}
