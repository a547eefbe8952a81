/*
 * Supplies the sign-in provider and the presenter for the zone question screen, both tied to the
 * activity given at construction.
 */
package com.welrerel.feature.zonequestion

import android.app.Activity
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.auth.ZaloFacebookSignIn
import dagger.Lazy
import dagger.Module
import dagger.Provides

@Module
class ZoneQuestionModule(private val activity: Activity) {
    /**
     * Each request builds a new ZaloFacebookSignIn for this activity, and MeService stays lazy.
     */
    @Provides fun createFacebookApi(facebookApiLazy: Lazy<MeService>): SignInProvider {
        return ZaloFacebookSignIn(activity, facebookApiLazy)
    }

    /**
     * Both dependencies stay lazy, so each is resolved only when the presenter first calls get().
     */
    @Provides fun createPresenter(useCaseFactory: Lazy<ContentService>, schedulerFactory: Lazy<SchedulerFactory>): ZoneQuestionContract.Presenter {
        return ZoneQuestionPresenter(useCaseFactory, schedulerFactory)
    }
}
