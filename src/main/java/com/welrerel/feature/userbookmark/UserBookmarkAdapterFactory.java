/*
 * Supplies BookmarkAdapter instances to Dagger through BookmarkModule.createCoverLoader, which
 * receives a Glide RequestOptions and RequestManager. The module and the two providers are stored
 * at construction. Every get() asks both providers for a value, passes them on, and throws if the
 * module returns null.
 */
package com.welrerel.feature.userbookmark;

import javax.inject.Provider;

public final class UserBookmarkAdapterFactory implements dagger.internal.Factory<BookmarkAdapter> {
    private final BookmarkModule module;
    private final Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider;
    private final Provider<com.bumptech.glide.RequestManager> requestManagerProvider;

    public UserBookmarkAdapterFactory(BookmarkModule module,
                                      Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider,
                                      Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
        this.module = module;
        this.requestOptionsProvider = requestOptionsProvider;
        this.requestManagerProvider = requestManagerProvider;
    }

    @Override
    public BookmarkAdapter get() {
        return provideAdapter();
    }

    /**
     * The options are resolved before the manager, and nothing is cached, so each call reaches the
     * module again. A null result produces a NullPointerException with the message below instead
     * of an empty adapter.
     */
    public BookmarkAdapter provideAdapter() {
        return dagger.internal.Preconditions.checkNotNull(
                module.createCoverLoader(requestOptionsProvider.get(), requestManagerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static UserBookmarkAdapterFactory create(BookmarkModule module,
                                                    Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider,
                                                    Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
        return new UserBookmarkAdapterFactory(module, requestOptionsProvider, requestManagerProvider);
    }
}
