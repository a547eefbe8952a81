/*
 * Builds the topic-comment sign-in provider and presenter from lazily supplied dependencies, and
 * holds the activity that the sign-in provider needs.
 */
package com.welrerel.feature.topiccomment

import android.app.Activity

import com.welrerel.data.ContentCache
import com.welrerel.data.auth.ZaloFacebookSignIn as FacebookSignIn
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy

class TopicCommentModule(private val activity: Activity) {

    /**
     * The Lazy is passed on unresolved, so no MeService is created here.
     */
    fun provideFacebookApi(facebookApiLazy: Lazy<MeService>): SignInProvider {
        return FacebookSignIn(activity, facebookApiLazy)
    }

    fun providePresenter(
        useCaseFactory: Lazy<ContentService>,
        schedulerFactory: Lazy<SchedulerFactory>,
        dataCache: Lazy<ContentCache>
    ): TopicCommentContract.Presenter {
        return TopicCommentPresenter(useCaseFactory, schedulerFactory, dataCache)
    }
}
