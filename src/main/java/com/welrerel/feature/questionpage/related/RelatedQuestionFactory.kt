/*
 * Assembles the related-questions screen's collaborators around one fragment: an item builder from
 * injected device, image, ad and cache services, a Glide request manager and a linear layout
 * manager bound to that fragment, an adapter, and a presenter. The presenter receives its content
 * service, scheduler factory and item builder still wrapped in Dagger Lazy, so none of them is
 * resolved until the presenter first calls get() on it.
 */
package com.welrerel.feature.questionpage.related

import dagger.Lazy
import android.app.ActivityManager
import android.app.Application
import android.support.v4.app.Fragment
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

class RelatedQuestionFactory(
    private val _Fragment: Fragment
) {
    /**
     * Arguments pass straight through in order; serverTimeProvider fills the builder's
     * ValueProvider<Long> slot, which buildItems reads once per call as the reference time for
     * every question.
     */
    fun createItemBuilder(
        application: Application,
        serverTimeProvider: ServerTimeProvider,
        screenSizeProvider: ValueProvider<IntArray>,
        minWidthProvider: ValueProvider<Float>,
        imageUrlBuilder: ImageUrlBuilder,
        activityManager: ActivityManager,
        adsFactory: AdsFactory,
        dataCache: ContentCache
    ): RelatedQuestionItemBuilder {
        return RelatedQuestionItemBuilder(
            application,
            serverTimeProvider,
            screenSizeProvider,
            minWidthProvider,
            imageUrlBuilder,
            activityManager,
            adsFactory,
            dataCache
        )
    }

    fun provideGlide(): RequestManager = ImageLoader.with(_Fragment)

    /**
     * The !! throws if the fragment has no context yet, so this must only be called once the
     * fragment is attached.
     */
    fun createLayoutManager() = BaseLinearLayoutManager(_Fragment.context!!)

    fun createCoverLoader(
        coverRequestOptions: RequestOptions,
        glide: RequestManager
    ) = RelatedQuestionAdapter(coverRequestOptions, glide)

    /**
     * The Lazy wrappers are passed to the presenter unchanged.
     */
    fun createPresenter(
        useCaseFactory: Lazy<ContentService>,
        schedulerFactory: Lazy<SchedulerFactory>,
        itemBuilder: Lazy<RelatedQuestionItemBuilder>
    ): RelatedQuestionContract.Presenter = RelatedQuestionsPresenter(
        _UseCaseFactory = useCaseFactory,
        _SchedulerFactory = schedulerFactory,
        _ItemBuilder = itemBuilder
    )
}
