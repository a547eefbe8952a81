package com.welrerel.feature.publisherprofile;

import javax.inject.Provider;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Resolves SignInProvider through provideFacebookApi.
 */
public final class PublisherProfileProvideDataFactory implements Factory<SignInProvider> {
    private final PublisherProfileModule module;

    private final Provider<MeService> dataProvider;

    public PublisherProfileProvideDataFactory(PublisherProfileModule module,
                                              Provider<MeService> dataProvider) {
        this.module = module;
        this.dataProvider = dataProvider;
    }

    @Override
    public SignInProvider get() {
        // Building the SignInProvider does not build MeService. MeService is created on the
        // wrapper's first get() and kept by that wrapper.
        return Preconditions.checkNotNull(
                module.provideFacebookApi(DoubleCheck.lazy(dataProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static PublisherProfileProvideDataFactory create(PublisherProfileModule module,
                                                            Provider<MeService> dataProvider) {
        return new PublisherProfileProvideDataFactory(module, dataProvider);
    }
}
