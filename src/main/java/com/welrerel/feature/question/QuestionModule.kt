/*
 * Builds the question screen's dependencies from one QuestionFragment: the item builder, Glide
 * request manager, layout manager, adapter and presenter. Three of the five factory methods only
 * pass their arguments to a constructor in the same order. Only provideGlide and
 * provideLayoutManager read from the fragment.
 */
package com.welrerel.feature.question

import dagger.Lazy
import android.app.ActivityManager
import android.app.Application
import android.graphics.drawable.Drawable
import android.support.v7.widget.LinearLayoutManager
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.EventLogger
import com.welrerel.app.ImageLoader
import com.welrerel.data.AdsFactory
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.data.device.ValueProvider
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory

/**
 * The fragment is used only by provideGlide and provideLayoutManager.
 */
class QuestionModule(private val fragment: QuestionFragment) {

    /**
     * Each argument goes straight to QuestionItemBuilder in the same order, and nothing is kept in
     * the module.
     */
    fun createItemBuilder(application: Application,
                          serverTimeProvider: ServerTimeProvider,
                          screenSizeProvider: ValueProvider<IntArray>,
                          minWidthProvider: ValueProvider<Float>,
                          imageUrlBuilder: ImageUrlBuilder,
                          activityManager: ActivityManager,
                          adsFactory: AdsFactory,
                          dataCache: ContentCache): QuestionItemBuilder = QuestionItemBuilder(application,
            serverTimeProvider,
            screenSizeProvider, minWidthProvider,
            imageUrlBuilder, activityManager, adsFactory, dataCache)

    /**
     * Asks ImageLoader for a request manager tied to the fragment on each call; the module caches
     * nothing.
     */
    fun provideGlide(): RequestManager = ImageLoader.with(fragment)

    /**
     * Calls fragment.LayoutManager() on each use and keeps no reference to the result.
     */
    fun provideLayoutManager(): LinearLayoutManager = fragment.LayoutManager()

    /**
     * The three RequestOptions have to stay in cover, publisher, avatar order. They share one
     * type, so a swap would still compile but load images with the wrong options.
     */
    fun createAdapter(coverRequestOptions: RequestOptions,
                      publisherRequestOptions: RequestOptions,
                      avatarRequestOptions: RequestOptions,
                      placeholderImage: Drawable,
                      placeholderNoImage: Drawable,
                      glide: RequestManager): QuestionAdapter = QuestionAdapter(coverRequestOptions,
            publisherRequestOptions, avatarRequestOptions, placeholderImage, placeholderNoImage,
            glide)

    /**
     * Each dependency arrives wrapped in Lazy and is handed unopened to QuestionPresenter. Callers
     * only see the contract interface.
     */
    fun createPresenter(useCaseFactory: Lazy<ContentService>,
                        schedulerFactory: Lazy<SchedulerFactory>,
                        dataCache: Lazy<ContentCache>,
                        itemBuilder: Lazy<QuestionItemBuilder>,
                        logManager: Lazy<EventLogger>): QuestionContract.Presenter = QuestionPresenter(useCaseFactory, schedulerFactory, dataCache, itemBuilder, logManager)
}
