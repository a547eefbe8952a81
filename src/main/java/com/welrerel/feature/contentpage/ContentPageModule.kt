/*
 * Builds the content page's sign-in provider and presenter from the Activity passed to the
 * constructor and from services wrapped in dagger.Lazy, constructing a new object on each call.
 */
package com.welrerel.feature.contentpage

import android.app.Activity
import com.welrerel.data.ContentTypeResolver
import com.welrerel.data.auth.ZaloFacebookSignIn as FacebookSignIn
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.device.errors.EventBus
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy

class ContentPageModule(_Activity : Activity) {

    private val activity : Activity = _Activity

    /**
     * The sign-in provider keeps this module's Activity and receives MeService still wrapped in
     * Lazy, so the service is not resolved here.
     */
    fun provideFacebookApi(facebookApiLazy: Lazy<MeService>): SignInProvider = FacebookSignIn(activity, facebookApiLazy)

    fun providePresenter(useCaseFactory: Lazy<ContentService>,
                         schedulerFactory: Lazy<SchedulerFactory>,
                         bus: EventBus,
                         contentTypeBuillder: ContentTypeResolver): ContentPageContract.Presenter {
        // The Lazy wrappers are passed on unresolved; the presenter calls get() on them only when
        // it starts its subscriptions.
        return ContentPagePresenter(useCaseFactory, schedulerFactory, bus, contentTypeBuillder)
    }
}
