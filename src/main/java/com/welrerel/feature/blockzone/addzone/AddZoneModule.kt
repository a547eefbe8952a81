/*
 * Builds the add-zone screen's presenter, item builder, image loader, adapter and layout manager,
 * all bound to one Activity. The presenter gets its services as dagger Lazy wrappers. The adapter
 * needs the image request options and the RequestManager from createGlide.
 */
package com.welrerel.feature.blockzone.addzone

import dagger.Lazy
import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.ImageLoader
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory

class AddZoneModule(private val activity: Activity) {
    /**
     * With Lazy, each dependency is created only when the presenter first calls get() on it.
     */
    fun createPresenter(contentServiceFactory: Lazy<ContentService>,
                        schedulerFactory: Lazy<SchedulerFactory>,
                        itemBuilderFactory: Lazy<ZoneItemBuilder>): AddZoneContract.Presenter {
        return AddZonePresenter(contentServiceFactory, schedulerFactory, itemBuilderFactory)
    }

    fun createItemBuilder(): ZoneItemBuilder {
        // The activity serves as the Context for reading resource strings.
        return ZoneItemBuilder(activity)
    }

    fun createGlide(): RequestManager = ImageLoader.with(activity)

    fun createAdapter(
            requestOptions: RequestOptions,
            glide: RequestManager
    ): AddZoneAdapter {
        return AddZoneAdapter(requestOptions, glide)
    }

    fun createLayoutManager(): RecyclerView.LayoutManager? {
        // Lays out a vertical list in normal order.
        return LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
    }
}
