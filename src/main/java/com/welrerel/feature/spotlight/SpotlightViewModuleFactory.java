/*
 * Supplies a SpotlightAdapter by resolving two Glide RequestOptions providers and a RequestManager
 * provider, then passing the three values to SpotlightModule.provideImageRequests. All three are
 * resolved again on every get(), with no caching here.
 */
package com.welrerel.feature.spotlight;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SpotlightViewModuleFactory implements Factory<SpotlightAdapter> {
    private final SpotlightModule module;
    /**
     * The two option providers share one type, so only their position tells them apart. Cover
     * options go to the module first and publisher options second; swapping the constructor
     * arguments would swap them with no error.
     */
    private final Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptionsProvider;
    private final Provider<com.bumptech.glide.request.RequestOptions> publisherRequestOptionsProvider;
    private final Provider<com.bumptech.glide.RequestManager> glideProvider;


    public SpotlightViewModuleFactory(SpotlightModule module,
                                      Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptionsProvider,
                                      Provider<com.bumptech.glide.request.RequestOptions> publisherRequestOptionsProvider,
                                      Provider<com.bumptech.glide.RequestManager> glideProvider) {
        super();
        this.module = module;
        this.coverRequestOptionsProvider = coverRequestOptionsProvider;
        this.publisherRequestOptionsProvider = publisherRequestOptionsProvider;
        this.glideProvider = glideProvider;
    }

    @Override
    public SpotlightAdapter get() {
        // Providers are called in argument order: cover, publisher, then glide. A throw stops the
        // rest, and a null adapter throws NullPointerException.
        return Preconditions.checkNotNull(module.provideImageRequests(coverRequestOptionsProvider.get(), publisherRequestOptionsProvider.get(), glideProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static SpotlightViewModuleFactory createSpotlightViewModuleFactory(SpotlightModule module,
                                                                              Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptionsProvider,
                                                                              Provider<com.bumptech.glide.request.RequestOptions> publisherRequestOptionsProvider,
                                                                              Provider<com.bumptech.glide.RequestManager> glideProvider) {

        return new SpotlightViewModuleFactory(module,coverRequestOptionsProvider,publisherRequestOptionsProvider, glideProvider);
    }

}
