/*
 * Provides the image screen's dependencies, all built around one ImageActivity: a Glide request
 * manager obtained for it, an adapter using that manager and the activity, a ContentContract item
 * builder and an ItemListBuilder presenter. The presenter's services and item builder reach it
 * only as Lazy wrappers.
 */
package com.welrerel.feature.offline.image

import dagger.Lazy
import com.bumptech.glide.RequestManager
import com.welrerel.app.ImageLoader
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ValueProvider
import java.io.File

class ImageModule(private val activity: ImageActivity) {
    fun provideGlide(): RequestManager {
        return ImageLoader.with(activity)
    }

    /**
     * The adapter receives the same activity the module was built with.
     */
    fun provideAdapter(glide: RequestManager): ImageAdapter {
        return ImageAdapter(glide, activity)
    }

    /**
     * The Lazy wrappers are passed to ItemListBuilder as they are, without being resolved here.
     */
    fun providePresenter(useCaseFactory: Lazy<ContentService>,
                         schedulerFactory: Lazy<SchedulerFactory>,
                         itemBuilder: Lazy<ContentContract>): BookmarkZoneContract.Presenter {
        return ItemListBuilder(useCaseFactory, schedulerFactory, itemBuilder)
    }


    /**
     * Passes the offline folder provider and URL builder through unchanged; ContentContract is a
     * concrete class here and is created directly.
     */
    fun provideItemBuilder(offlineFolderProvider: ValueProvider<File>,
                           imageUrlBuilder: ImageUrlBuilder
    ): ContentContract {
        return ContentContract(offlineFolderProvider, imageUrlBuilder)
    }

}
