/*
 * Supplies a SignInProvider to Dagger by passing BookmarkModule a dagger.Lazy built around the
 * MeService provider, so obtaining a SignInProvider does not itself construct a MeService.
 */
package com.welrerel.feature.userbookmark;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import javax.inject.Provider;

public final class UserBookmarkStoreFactory implements dagger.internal.Factory<SignInProvider> {
    private final BookmarkModule module;
    /**
     * Each SignInProvider gets its own wrapper around this provider. That wrapper calls get() at
     * most once, and only when the object holding it first asks for the MeService.
     */
    private final Provider<MeService> meServiceProvider;

    public UserBookmarkStoreFactory(BookmarkModule module,
                                    Provider<MeService> meServiceProvider) {
        this.module = module;
        this.meServiceProvider = meServiceProvider;
    }

    @Override
    public SignInProvider get() {
        return provideBookmarkRepository();
    }

    public SignInProvider provideBookmarkRepository() {
        // The MeService provider goes through dagger.internal.DoubleCheck.lazy, and this method itself never calls get()
        // on it.
        return dagger.internal.Preconditions.checkNotNull(
                module.createFacebookApi(
                        dagger.internal.DoubleCheck.lazy(
                                meServiceProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static shortcut for the constructor with identical arguments and no validation, so a null
     * provider goes unnoticed until the Lazy is first read.
     */
    public static UserBookmarkStoreFactory create(BookmarkModule module,
                                                  Provider<MeService> meServiceProvider) {
        return new UserBookmarkStoreFactory(module, meServiceProvider);
    }
}
