/*
 * Supplies a SignInProvider from PublisherModule. It hands the module a Lazy over the MeService
 * provider, so the service is obtained only if the sign-in provider asks for it.
 */
package com.welrerel.feature.publisher;

import javax.inject.Provider;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PublisherProvideDataFactory implements Factory<SignInProvider> {
    private final PublisherModule module;

    private final Provider<MeService> meServiceProvider;

    public PublisherProvideDataFactory(PublisherModule module,
                                       Provider<MeService> meServiceProvider) {
        this.module = module;
        this.meServiceProvider = meServiceProvider;
    }

    @Override
    public SignInProvider get() {
        // DoubleCheck.lazy wraps the provider anew on each get(). Each SignInProvider therefore
        // gets its own Lazy, which calls meServiceProvider once, on first use, and caches that
        // result.
        return Preconditions.checkNotNull(
                module.provideFacebookApi(DoubleCheck.lazy(meServiceProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static PublisherProvideDataFactory create(PublisherModule module,
                                                     Provider<MeService> meServiceProvider) {
        return new PublisherProvideDataFactory(module, meServiceProvider);
    }
}
