package com.welrerel.feature.image

import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for ImageModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class ImageComponentImpl(private val app: AppGraph, private val module: ImageModule) : ImageComponent {
    private val imageModule_ProvidePresenterFactory: Provider<ImageAdapter> by lazy { DoubleCheck.provider(ImageModule_ProvidePresenterFactory(module, of { imageModule_ProvideRequestManagerFactory })) }
    private val imageModule_ProvideRequestManagerFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(ImageModule_ProvideRequestManagerFactory(module)) }
    private val imageModule_ProvideControllerFactory: Provider<ImageContract.Presenter> by lazy { DoubleCheck.provider(ImageModule_ProvideControllerFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { app.contentCacheProvider }, of { imageModule_ProvideAdapterFactory })) }
    private val imageModule_ProvideAdapterFactory: Provider<ImageItemBuilder> by lazy { DoubleCheck.provider(ImageModule_ProvideAdapterFactory(module, of { app.imageUrlBuilderProvider })) }

    override fun inject(activity: ImageActivity) {
        ImageMembersInjector.injectAdapter(activity, imageModule_ProvidePresenterFactory.get())
    }
    override val presenter: ImageContract.Presenter get() = imageModule_ProvideControllerFactory.get()
}
