/*
 * Supplies a SignInProvider for the publisher option dialog by calling PublisherOptionModule with
 * a Lazy over the MeService provider. The publisher screen follows the same pattern, but this
 * factory uses the dialog's own module instance.
 */
package com.welrerel.feature.publisheroptiondialog;

import javax.inject.Provider;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PublisherOptionDialogProvideDataFactory implements Factory<SignInProvider> {
    private final PublisherOptionModule module;

    private final Provider<MeService> meServiceProvider;

    public PublisherOptionDialogProvideDataFactory(PublisherOptionModule module,
                                                   Provider<MeService> meServiceProvider) {
        this.module = module;
        this.meServiceProvider = meServiceProvider;
    }

    @Override
    public SignInProvider get() {
        // Each get() makes a new DoubleCheck wrapper, so MeService is requested at most once per
        // SignInProvider, and only when that provider first uses it. A null return throws
        // NullPointerException.
        return Preconditions.checkNotNull(
                module.provideFacebookApi(DoubleCheck.lazy(meServiceProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static PublisherOptionDialogProvideDataFactory create(PublisherOptionModule module,
                                                                 Provider<MeService> meServiceProvider) {
        return new PublisherOptionDialogProvideDataFactory(module, meServiceProvider);
    }
}
