/*
 * Creates the objects the bookmark screen needs, from the Activity it is given. The Activity backs
 * the sign-in provider, the Glide request manager and the layout manager, while the list builder
 * uses the Application as its Context. The presenter receives dagger.Lazy wrappers, so the content
 * service, the scheduler factory and the list builder are created only when the presenter first
 * reads them.
 */
package com.welrerel.feature.userbookmark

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

class BookmarkModule(private val _Activity: Activity) {

    fun createFacebookApi(
            facebookApiLazy: dagger.Lazy<MeService>
    ): SignInProvider {
        return FacebookSignIn(_Activity, facebookApiLazy)
    }

    /**
     * The server time provider supplies the time used in article subtitles. The screen-size and
     * min-width providers drive image and text sizing.
     */
    fun createBookmarkListBuilder(
            application: Application,
            serverTimeProvider: ServerTimeProvider,
            screenSizeProvider: ValueProvider<IntArray>,
            minWidthProvider: ValueProvider<Float>,
            imageUrlBuilder: ImageUrlBuilder,
            activityManager: ActivityManager
    ) = BookmarkListBuilder(application, serverTimeProvider, screenSizeProvider, minWidthProvider, imageUrlBuilder, activityManager)

    fun createGlideRequestManager(): RequestManager {
        return ImageLoader.with(_Activity)
    }

    /**
     * The adapter is built with the given request options and Glide manager, so covers load
     * through the Activity-bound manager.
     */
    fun createCoverLoader(coverRequestOptions: RequestOptions, glide: RequestManager): BookmarkAdapter {
        return BookmarkAdapter(coverRequestOptions, glide)
    }

    fun createLinearLayoutManager(): BaseLinearLayoutManager {
        return BaseLinearLayoutManager(_Activity)
    }

    /**
     * All three dependencies stay unresolved until the presenter calls get on them.
     */
    fun createPresenter(
            useCaseFactory: dagger.Lazy<ContentService>,
            schedulerFactory: dagger.Lazy<SchedulerFactory>,
            itemBuilder: dagger.Lazy<BookmarkListBuilder>
    ): BookmarkContract.Presenter {
        return UserBookmarkPresenter(useCaseFactory, schedulerFactory, itemBuilder)
    }
}
