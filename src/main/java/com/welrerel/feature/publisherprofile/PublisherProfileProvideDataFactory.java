/*
 * Supplies a SignInProvider for the publisher profile from PublisherProfileModule. It passes a
 * Lazy over the MeService provider, so the service is fetched only on demand.
 */
package com.welrerel.feature.publisherprofile;

import javax.inject.Provider;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PublisherProfileProvideDataFactory implements Factory<SignInProvider> {
    private final PublisherProfileModule module;

    private final Provider<MeService> meServiceProvider;

    public PublisherProfileProvideDataFactory(PublisherProfileModule module,
                                              Provider<MeService> meServiceProvider) {
        this.module = module;
        this.meServiceProvider = meServiceProvider;
    }

    @Override
    public SignInProvider get() {
        // Each get() wraps meServiceProvider in a new DoubleCheck, which calls it on the first
        // Lazy.get() and returns the cached value afterward. A null SignInProvider throws
        // NullPointerException.
        return Preconditions.checkNotNull(
                module.provideFacebookApi(DoubleCheck.lazy(meServiceProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static PublisherProfileProvideDataFactory create(PublisherProfileModule module,
                                                            Provider<MeService> meServiceProvider) {
        return new PublisherProfileProvideDataFactory(module, meServiceProvider);
    }
}
