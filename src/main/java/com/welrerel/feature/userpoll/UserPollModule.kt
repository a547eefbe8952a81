/*
 * Builds the user-poll screen's dependencies from the hosting activity. Sign-in, glide and the
 * layout manager are tied to that activity, while the item factory gets the Application as its
 * context. The presenter receives its collaborators wrapped in dagger Lazy.
 */
package com.welrerel.feature.userpoll

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.ImageLoader
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.auth.ZaloFacebookSignIn as FacebookSignIn
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.data.device.ValueProvider
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy

class UserPollModule(private val activity: Activity) {
    fun provideFacebookApi(facebookApiLazy: Lazy<MeService>): SignInProvider {
        return FacebookSignIn(activity, facebookApiLazy)
    }

    fun providePollItemFactory(application: Application,
                               serverTimeProvider: ServerTimeProvider,
                               screenSizeProvider: ValueProvider<IntArray>,
                               minWidthProvider: ValueProvider<Float>,
                               imageUrlBuilder: ImageUrlBuilder,
                               activityManager: ActivityManager): PollItemFactory {
        // ServerTimeProvider fills the factory's ValueProvider<Long> time slot, so expiry is
        // measured against that provider's time.
        return PollItemFactory(application, serverTimeProvider, screenSizeProvider, minWidthProvider, imageUrlBuilder, activityManager)
    }

    fun provideGlide(): RequestManager {
        return ImageLoader.with(activity)
    }

    fun providePresenter(useCaseFactory: Lazy<ContentService>
                         , schedulerFactory: Lazy<SchedulerFactory>
                         , itemBuilder: Lazy<PollItemFactory>)
            : UserPollContract.Presenter {
        // With Lazy wrappers, the use cases, schedulers and item factory are built only when the
        // presenter first calls get on them.
        return UserPollPresenter(useCaseFactory, schedulerFactory, itemBuilder)
    }

    fun provideAdapter(coverRequestOptions: RequestOptions,
                       avatarRequestOptions: RequestOptions,
                       glide: RequestManager): PollAdapter {
        // Parameters arrive as cover then avatar but are passed as avatar then cover, which
        // matches the PollAdapter constructor's order.
        return PollAdapter(avatarRequestOptions, coverRequestOptions, glide)
    }

    fun provideLayoutManager() = BaseLinearLayoutManager(activity)
}
