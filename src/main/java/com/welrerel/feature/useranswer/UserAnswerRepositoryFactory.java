/*
 * Supplies UserAnswerItemBuilder to Dagger from just an Application and a ServerTimeProvider. Both
 * are resolved on every get() and passed straight to UserAnswerModule.provideItemBuilder, with
 * nothing deferred or cached.
 */
package com.welrerel.feature.useranswer;

import android.app.Application;

import com.welrerel.data.device.ServerTimeProvider;

import javax.inject.Provider;

public final class UserAnswerRepositoryFactory implements dagger.internal.Factory<UserAnswerItemBuilder> {
    private final UserAnswerModule module;
    private final Provider<Application> applicationProvider;
    private final Provider<ServerTimeProvider> serverTimeProviderProvider;

    public UserAnswerRepositoryFactory(UserAnswerModule module,
                                       Provider<Application> applicationProvider,
                                       Provider<ServerTimeProvider> serverTimeProviderProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.serverTimeProviderProvider = serverTimeProviderProvider;
    }

    @Override
    public UserAnswerItemBuilder get() {
        return provideRepository();
    }

    public UserAnswerItemBuilder provideRepository() {
        // The Application is fetched before the ServerTimeProvider, and if either provider throws,
        // the module is never called. A null builder raises a NullPointerException with the
        // message below.
        return dagger.internal.Preconditions.checkNotNull(
                module.provideItemBuilder(applicationProvider.get(), serverTimeProviderProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Same arguments and order as the constructor, and no validation, so a null provider surfaces
     * only when get() runs.
     */
    public static UserAnswerRepositoryFactory create(UserAnswerModule module,
                                                     Provider<Application> applicationProvider,
                                                     Provider<ServerTimeProvider> serverTimeProviderProvider) {
        return new UserAnswerRepositoryFactory(module, applicationProvider, serverTimeProviderProvider);
    }
}
