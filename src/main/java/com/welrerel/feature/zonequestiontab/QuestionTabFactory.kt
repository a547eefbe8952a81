/*
 * Creates the question tab's collaborators around the hosting fragment: the item builder, the
 * Glide request manager, the adapter, the layout manager and the presenter. The presenter receives
 * its service, its scheduler factory and the item builder as Lazy wrappers, so each is created
 * only on its first get().
 */
package com.welrerel.feature.zonequestiontab

import dagger.Lazy
import android.app.ActivityManager
import android.app.Application
import android.support.v4.app.Fragment
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import com.welrerel.app.ImageLoader
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.data.device.ValueProvider

class QuestionTabFactory(private val fragment: Fragment) {

    fun createQuestionItemBuilder(application: Application, serverTimeProvider: ServerTimeProvider, screenSizeProvider: ValueProvider<IntArray>, minWidthProvider: ValueProvider<Float>, imageUrlBuilder: ImageUrlBuilder, activityManager: ActivityManager): QuestionItemBuilder {
        // The server time provider is passed as the builder's time source, so item times are
        // computed against server time.
        return QuestionItemBuilder(application, serverTimeProvider, screenSizeProvider, minWidthProvider, imageUrlBuilder, activityManager)
    }

    fun createGlideRequests(): RequestManager {
        return ImageLoader.with(fragment)
    }

    fun createCoverRequestFactory(coverRequestOptions: RequestOptions, glide: RequestManager): ZoneQuestionTabAdapter {
        return ZoneQuestionTabAdapter(coverRequestOptions, glide)
    }

    fun createLayoutManager(): BaseLinearLayoutManager {
        // Throws if the fragment is not attached to a context, so call this only while the
        // fragment is attached.
        return BaseLinearLayoutManager(fragment.context!!)
    }

    fun createPresenter(useCaseFactory: Lazy<ContentService>, schedulerFactory: Lazy<SchedulerFactory>, itemBuilder: Lazy<QuestionItemBuilder>): ZoneQuestionTabContract.Presenter {
        return ZoneQuestionTabPresenter(useCaseFactory, schedulerFactory, itemBuilder)
    }
}
