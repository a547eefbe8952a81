package com.welrerel.feature.userbookmark;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import javax.inject.Provider;

/**
 * What this yields is a SignInProvider, made by BookmarkModule.createFacebookApi from a MeService
 * provider.
 */
public final class UserBookmarkStoreFactory implements a.a.c_2<SignInProvider> {
    private final BookmarkModule module;
    private final Provider<MeService> bookmarkDataProvider;

    public UserBookmarkStoreFactory(BookmarkModule module,
                                    Provider<MeService> bookmarkDataProvider) {
        this.module = module;
        this.bookmarkDataProvider = bookmarkDataProvider;
    }

    @Override
    public SignInProvider get() {
        return provideBookmarkRepository();
    }

    public SignInProvider provideBookmarkRepository() {
        // The MeService provider goes through a.a.b_2.b, and this method itself never calls get()
        // on it.
        return a.a.d.a(
                module.createFacebookApi(
                        a.a.b_2.b(
                                bookmarkDataProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static UserBookmarkStoreFactory create(BookmarkModule module,
                                                  Provider<MeService> bookmarkDataProvider) {
        return new UserBookmarkStoreFactory(module, bookmarkDataProvider);
    }
}
