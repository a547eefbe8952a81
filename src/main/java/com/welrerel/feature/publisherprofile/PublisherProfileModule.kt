/*
 * Supplies the publisher profile presenter and a sign-in provider, passing the Lazy service
 * wrappers on unresolved so these factories do not create the services themselves.
 */
package com.welrerel.feature.publisherprofile

import android.app.Activity
import dagger.Lazy
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.auth.ZaloFacebookSignIn

class PublisherProfileModule(private val activity: Activity) {

    fun providePresenter(
            useCaseFactory: Lazy<ContentService>,
            schedulerFactory: Lazy<SchedulerFactory>): PublisherProfileContract.ProfilePresenter {
        return PublisherProfilePresenter(useCaseFactory, schedulerFactory)
    }

    /**
     * Passes along the Activity this module was built with.
     */
    fun provideFacebookApi(facebookApiLazy:Lazy<MeService>): SignInProvider {
        return ZaloFacebookSignIn(activity,facebookApiLazy)
    }
}
