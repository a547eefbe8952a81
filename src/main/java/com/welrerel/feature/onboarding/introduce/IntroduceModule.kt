/*
 * Builds the introduction presenter from lazily provided content, scheduler and sign-in
 * dependencies. getSignInHelper resolves the AccountProvider component from the fragment's context
 * and returns its account as the sign-in provider.
 */
package com.welrerel.feature.onboarding.introduce

import android.support.v4.app.Fragment
import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AccountProvider
import com.welrerel.di.ComponentResolver
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory

class IntroduceModule(private val fragment: Fragment) {

    fun createPresenter(
            useCaseFactory: dagger.Lazy<ContentService>,
            schedulerFactory: dagger.Lazy<SchedulerFactory>,
            signInHelper: dagger.Lazy<SignInProvider>
    ): IntroduceContract.IntroducePresenter = IntroducePresenter(useCaseFactory, schedulerFactory, signInHelper)

    fun getSignInHelper(): SignInProvider = ComponentResolver
            .resolveComponent(fragment.context, AccountProvider::class.java)
            .account
}
