/*
 * Supplies the answer dialog's sign-in provider and presenter, and keeps the activity so the
 * sign-in provider can be built around it. Neither binding has a scope annotation, so each request
 * builds a new instance. The presenter's services come wrapped in Lazy, so they are not created
 * until first asked for.
 */
package com.welrerel.feature.answerdialog

import android.app.Activity
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.auth.ZaloFacebookSignIn
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy
import dagger.Module
import dagger.Provides

@Module
class AnswerDialogModule(private val _Activity: Activity) {

    @Provides
    fun provideFacebookApi(facebookApiLazy: Lazy<MeService>): SignInProvider {
        return ZaloFacebookSignIn(_Activity, facebookApiLazy)
    }

    @Provides
    fun providePresenter(
            useCaseFactory: Lazy<ContentService>,
            schedulerFactory: Lazy<SchedulerFactory>
    ): AnswerDialogContract.Presenter {
        return AnswerDialogPresenter(useCaseFactory, schedulerFactory)
    }


}
