/*
 * Builds the block-zone objects for the component's factories. The Activity given at construction
 * feeds the item builder, the image loader and the layout manager. The presenter gets its
 * collaborators as dagger Lazy values, so none of them is made until the presenter first calls
 * get.
 */
package com.welrerel.feature.blockzone.blockzone

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.ImageLoader
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy

/**
 * Builds the block-zone screen's collaborators for its factories, all bound to the given Activity.
 */
class BlockZoneModule(private val activity: Activity) {
    fun createPresenter(useCaseFactory: Lazy<ContentService>,
                        schedulerFactory: Lazy<SchedulerFactory>,
                        itemBuilder: Lazy<BlockZoneItemBuilder>): BlockZoneContract.Presenter =
            BlockZonePresenter(useCaseFactory, schedulerFactory, itemBuilder)

    fun createItemBuilder(): BlockZoneItemBuilder = BlockZoneItemBuilder(activity)

    fun createGlide(): RequestManager = ImageLoader.with(activity)

    fun createAdapter(requestOptions: RequestOptions, glide: RequestManager): BlockZoneAdapter =
            BlockZoneAdapter(requestOptions, glide)

    /**
     * The list runs vertically from top to bottom; false means it is not reversed.
     */
    fun createLayoutManager(): RecyclerView.LayoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
}
