/*
 * Builds the answer screen's collaborators: the item builder, a request manager bound to the
 * fragment, the adapter, the layout manager and the presenter. Each method only constructs one
 * object from its arguments, so the caller decides the wiring and the order of calls. Only the
 * request manager and the layout manager read the stored fragment.
 */
package com.welrerel.feature.answer

import dagger.Lazy
import android.app.ActivityManager
import android.app.Application
import android.graphics.drawable.Drawable
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.ImageLoader
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.data.AdsFactory
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.data.device.ValueProvider
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory

class AnswerComponentFactory(private val _Fragment: Fragment) {
    /**
     * Passes its arguments to AnswerItemBuilder in the same order; nothing is cached, so each call
     * makes a new builder.
     */
    fun createDataComponent(
            application: Application,
            serverTimeProvider: ServerTimeProvider,
            screenSizeProvider: ValueProvider<IntArray>,
            minWidthProvider: ValueProvider<Float>,
            imageUrlBuilder: ImageUrlBuilder,
            activityManager: ActivityManager,
            adsFactory: AdsFactory,
            dataCache: ContentCache
    ) = AnswerItemBuilder(
            application,
            serverTimeProvider,
            screenSizeProvider,
            minWidthProvider,
            imageUrlBuilder,
            activityManager,
            adsFactory,
            dataCache
    )

    /**
     * The request manager is obtained for the stored fragment through ImageLoader.with.
     */
    fun createGlideRequests(): RequestManager = ImageLoader.with(_Fragment)

    fun createAdapter(
            avatarRequestOptions: RequestOptions,
            placeholderImage: Drawable,
            placeholderNoImage: Drawable,
            glide: RequestManager
    ) = AnswerAdapter(avatarRequestOptions, placeholderImage, placeholderNoImage, glide)

    fun createLayoutManager(): LinearLayoutManager {
        // Fragment.getContext returns null while the fragment is not attached, so calling this
        // before attach or after detach throws a NullPointerException.
        val context = _Fragment.context!!
        return BaseLinearLayoutManager(context)
    }

    /**
     * Each dependency is passed in wrapped in Lazy and handed to AnswerPresenter unchanged.
     */
    fun createPresenter(
            useCaseFactory: Lazy<ContentService>,
            schedulerFactory: Lazy<SchedulerFactory>,
            dataCache: Lazy<ContentCache>,
            itemBuilder: Lazy<AnswerItemBuilder>
    ): AnswerContract.Presenter = AnswerPresenter(
            useCaseFactory,
            schedulerFactory,
            dataCache,
            itemBuilder
    )

}
