/*
 * Builds the image screen's dependencies by hand. Glide is bound to the activity, and the adapter
 * gets that Glide with the activity as its zoom listener. The presenter receives its services as
 * dagger.Lazy wrappers, so each is only resolved when the presenter first calls get on it.
 */
package com.welrerel.feature.image

import com.bumptech.glide.RequestManager
import com.welrerel.app.ImageLoader
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory

class ImageModule(private val activity: ImageActivity) {

    fun provideItemBuilder(
            imageUrlBuilder: ImageUrlBuilder
    ): ImageItemBuilder {
        return ImageItemBuilder(imageUrlBuilder)
    }

    fun provideGlide(): RequestManager = ImageLoader.with(activity)

    fun provideAdapter(glide: RequestManager): ImageAdapter {
        // The activity is passed as the TouchImageView.ZoomListener, so it must implement that
        // interface.
        return ImageAdapter(glide, activity)
    }

    fun providePresenter(
            useCaseFactory: dagger.Lazy<ContentService>,
            schedulerFactory: dagger.Lazy<SchedulerFactory>,
            dataCache: dagger.Lazy<ContentCache>,
            itemBuilder: dagger.Lazy<ImageItemBuilder>
    ): ImageContract.Presenter {
        return ImagePresenter(
                useCaseFactory,
                schedulerFactory,
                dataCache,
                itemBuilder
        )
    }
}
