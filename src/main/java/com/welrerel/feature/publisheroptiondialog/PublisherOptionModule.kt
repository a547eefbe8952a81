/*
 * Supplies the dialog's Dagger bindings that need the host activity or build the presenter. These
 * are a sign-in provider tied to that activity and a presenter given lazy handles to the content
 * service and scheduler factory.
 */
package com.welrerel.feature.publisheroptiondialog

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
class PublisherOptionModule(private val activity: Activity) {
    @Provides
    fun provideFacebookApi(
            facebookApiLazy: Lazy<MeService>
    ): SignInProvider = ZaloFacebookSignIn(activity, facebookApiLazy)

    @Provides
    fun providePresenter(
            useCaseFactory: Lazy<ContentService>,
            schedulerFactory: Lazy<SchedulerFactory>
    ): PublisherOptionDialogContract.Presenter = PublisherOptionDialogPresenter(useCaseFactory, schedulerFactory)
}
