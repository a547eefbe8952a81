package com.welrerel.feature.offline.image

import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for ImageModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class ImageComponentImpl(private val app: AppGraph, private val module: ImageModule) : ImageComponent {
    private val imageModuleProvideAdapterFactory: Provider<ImageAdapter> by lazy { DoubleCheck.provider(ImageModuleProvideAdapterFactory(module, of { imageModuleProvideGlideFactory })) }
    private val imageModuleProvideGlideFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(ImageModuleProvideGlideFactory(module)) }
    private val imageModuleProvidePresenterFactory: Provider<BookmarkZoneContract.Presenter> by lazy { DoubleCheck.provider(ImageModuleProvidePresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { imageModuleProvideCacheFactory })) }
    private val imageModuleProvideCacheFactory: Provider<ContentContract> by lazy { DoubleCheck.provider(ImageModuleProvideCacheFactory(module, of { app.fileValueProviderProvider }, of { app.imageUrlBuilderProvider })) }

    override fun inject(activity: ImageActivity) {
        ImageActivityMembersInjector.injectAdapter(activity, imageModuleProvideAdapterFactory.get())
    }
    override val presenter: BookmarkZoneContract.Presenter get() = imageModuleProvidePresenterFactory.get()
}
