/*
 * Supplies the CommentAdapter by passing two Glide RequestOptions and a RequestManager to
 * CommentActivityModule.provideCommentAdapter. Each provide() resolves all three Providers eagerly
 * and in order, then calls the module. Every get() therefore builds a new set of arguments, and
 * nothing is cached.
 */
package com.welrerel.feature.comment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommentViewModelFactory implements Factory<CommentAdapter> {
    private final CommentActivityModule module;

    /**
     * Both request-option providers share the type com.bumptech.glide.request.RequestOptions, so only their position
     * tells them apart. Swapping them in the constructor or create() still compiles.
     */
    private final Provider<com.bumptech.glide.request.RequestOptions> avatarRequestOptionsProvider;

    private final Provider<com.bumptech.glide.request.RequestOptions> publisherRequestOptionsProvider;

    private final Provider<com.bumptech.glide.RequestManager> glideProvider;

    @Override
    public CommentAdapter get() {
        return provide();
    }

    public CommentViewModelFactory(CommentActivityModule module, Provider<com.bumptech.glide.request.RequestOptions> avatarRequestOptionsProvider,
                                   Provider<com.bumptech.glide.request.RequestOptions> publisherRequestOptionsProvider, Provider<com.bumptech.glide.RequestManager> glideProvider) {
        this.module = module;
        this.avatarRequestOptionsProvider = avatarRequestOptionsProvider;
        this.publisherRequestOptionsProvider = publisherRequestOptionsProvider;
        this.glideProvider = glideProvider;
    }

    public CommentAdapter provide() {
        // The first RequestOptions argument comes from avatarRequestOptionsProvider and the second
        // from publisherRequestOptionsProvider. provideCommentAdapter tells them apart only by
        // position, so this order must match its parameter order.
        return Preconditions.checkNotNull(
                module.provideCommentAdapter(
                        avatarRequestOptionsProvider.get(),
                        publisherRequestOptionsProvider.get(),
                        glideProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * create passes its arguments to the constructor in the same order, so swapping the two
     * RequestOptions providers at the call site carries straight through to the module.
     */
    public static CommentViewModelFactory create(CommentActivityModule module,
                                                 Provider<com.bumptech.glide.request.RequestOptions> avatarRequestOptionsProvider,
                                                 Provider<com.bumptech.glide.request.RequestOptions> publisherRequestOptionsProvider,
                                                 Provider<com.bumptech.glide.RequestManager> glideProvider) {
        return new CommentViewModelFactory(module, avatarRequestOptionsProvider, publisherRequestOptionsProvider,
                glideProvider);
    }
}
