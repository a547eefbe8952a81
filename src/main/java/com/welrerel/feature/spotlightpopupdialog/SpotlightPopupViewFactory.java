/*
 * Supplies a SpotlightAdapter by resolving cover options, publisher options and a Glide
 * RequestManager from their providers and handing them to
 * SpotlightPopupFactory.createSpotlightAdapter. Every get() resolves all three again and calls the
 * module again, so nothing is cached in this class.
 */
package com.welrerel.feature.spotlightpopupdialog;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds SpotlightAdapter through SpotlightPopupFactory. The two request-option providers
 * share a type, so cover must stay before publisher.
 */
public final class SpotlightPopupViewFactory implements Factory<SpotlightAdapter> {
    private final SpotlightPopupFactory module;
    private final Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptionsProvider;
    private final Provider<com.bumptech.glide.request.RequestOptions> publisherRequestOptionsProvider;
    private final Provider<com.bumptech.glide.RequestManager> glideProvider;

    public SpotlightPopupViewFactory(SpotlightPopupFactory module,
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
        // Providers run in argument order. If one throws, the later ones are skipped and no
        // adapter is built; a null adapter from the module throws NullPointerException with the
        // shared message.
        return Preconditions.checkNotNull(module.createSpotlightAdapter(coverRequestOptionsProvider.get(), publisherRequestOptionsProvider.get(), glideProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Takes the same argument order as the constructor and adds no checks. Null providers are
     * stored and fail only when get() calls them.
     */
    public static SpotlightPopupViewFactory createSpotlightPopupViewFactory(SpotlightPopupFactory module,
                                                                           Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptionsProvider,
                                                                           Provider<com.bumptech.glide.request.RequestOptions> publisherRequestOptionsProvider,
                                                                           Provider<com.bumptech.glide.RequestManager> glideProvider) {
        return new SpotlightPopupViewFactory(module, coverRequestOptionsProvider, publisherRequestOptionsProvider, glideProvider);
    }
}
