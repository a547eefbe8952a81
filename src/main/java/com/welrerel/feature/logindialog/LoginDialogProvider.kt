/*
 * Builds the login dialogs' presenter from lazily supplied dependencies, and resolves the sign-in
 * provider from the account component reached through the fragment's context.
 */
package com.welrerel.feature.logindialog

import android.support.v4.app.Fragment
import com.welrerel.data.auth.SignInProvider
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.di.AccountProvider
import com.welrerel.di.ComponentResolver
import dagger.Lazy

class LoginDialogProvider(private val fragment: Fragment) {

    fun createPresenter(useCaseFactory: Lazy<ContentService>,
                        schedulerFactory: Lazy<SchedulerFactory>,
                        signInHelper: Lazy<SignInProvider>
    ): LoginContract.Presenter
            = LoginDialogPresenter(
            useCaseFactory,
            schedulerFactory,
            signInHelper
    )

    /**
     * Depends on the held fragment's context at call time, so its result follows whatever context
     * the fragment has then.
     */
    fun getSignInHelper(): SignInProvider {
        return ComponentResolver
                .resolveComponent(fragment.context, AccountProvider::class.java)
                .account
    }
}
