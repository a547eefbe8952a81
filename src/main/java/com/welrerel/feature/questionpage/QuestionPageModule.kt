/*
 * Builds the question page's dependencies for one activity: a ZaloFacebookSignIn bound to that
 * activity and a QuestionPagePresenter. Both get their services as dagger Lazy, so MeService,
 * ContentService and SchedulerFactory are only created when something first calls get() on them.
 */
package com.welrerel.feature.questionpage

import android.app.Activity
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.auth.ZaloFacebookSignIn
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy

class QuestionPageModule(
        private val activity: Activity
) {
    fun createFacebookApi(
            facebookApiLazy: Lazy<MeService>
    ): SignInProvider = ZaloFacebookSignIn(activity, facebookApiLazy)

    fun createPresenter(
            useCaseFactory: Lazy<ContentService>,
            schedulerFactory: Lazy<SchedulerFactory>
    ): QuestionPageContract.Presenter =
            QuestionPagePresenter(
                    useCaseFactory,
                    schedulerFactory
            )
}
