/*
 * Supplies the bookmark zone screen's objects from one fragment: the sign-in provider, an image
 * request manager tied to the fragment, the item builder, the adapter, a grid layout manager and
 * the presenter.
 */
package com.welrerel.feature.onboarding.bookmarkzone

import android.app.ActivityManager
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.EventLogger
import com.welrerel.app.ImageLoader
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.device.ValueProvider
import com.welrerel.di.AccountProvider
import com.welrerel.di.ComponentResolver
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy

class BookmarkZoneModule(private val _Fragment: Fragment) {

    fun provideSignInHelper(): SignInProvider {
        // Looks up the AccountProvider component through the fragment's context and returns its
        // account as the sign-in provider.
        return ComponentResolver.resolveComponent(_Fragment.context, AccountProvider::class.java).account
    }

    fun createItemBuilder(
        screenSizeProvider: ValueProvider<IntArray>,
        imageUrlBuilder: ImageUrlBuilder,
        activityManager: ActivityManager
    ) = ZoneItemsBuilder(screenSizeProvider, imageUrlBuilder, activityManager)

    fun provideGlide(): RequestManager = ImageLoader.with(this._Fragment)

    fun createCoverLoader(coverRequestOptions : RequestOptions, glide : RequestManager) : BookmarkZoneAdapter {
        return BookmarkZoneAdapter(coverRequestOptions, glide)
    }

    fun provideLayoutManager() : RecyclerView.LayoutManager {
        // Builds a grid with three columns; the non-null assertion throws if the fragment has no
        // context yet, so call this only after the fragment is attached.
        return GridLayoutManager(_Fragment.context!!, 3)
    }

    fun createPresenter(
        useCaseFactory: Lazy<ContentService>,
        schedulerFactory: Lazy<SchedulerFactory>,
        signInHelper: Lazy<SignInProvider>,
        itemBuilder: Lazy<ZoneItemsBuilder>,
        logManager: Lazy<EventLogger>
    ): BookmarkZoneContract.Presenter {
        // Each dependency is wrapped in Lazy, so the presenter builds a service only when a
        // pipeline first needs it.
        return BookmarkZonePresenter(useCaseFactory, schedulerFactory, signInHelper, itemBuilder, logManager)
    }
}
