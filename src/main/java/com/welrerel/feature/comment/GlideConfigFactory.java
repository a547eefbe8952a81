package com.welrerel.feature.comment;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds CommentAdapter from two RequestOptions values and a RequestManager. Each call resolves all three providers afresh,
 * so any sharing must come from the providers themselves.
 */
public final class GlideConfigFactory implements Factory<CommentAdapter> {
    private final CommentFragmentModule module;
    private final Provider<RequestOptions> avatarRequestOptionsProvider;
    private final Provider<RequestOptions> publisherRequestOptionsProvider;
    private final Provider<RequestManager> managerProvider;

    public GlideConfigFactory(CommentFragmentModule module, Provider<RequestOptions> avatarRequestOptionsProvider, Provider<RequestOptions> publisherRequestOptionsProvider, Provider<RequestManager> managerProvider) {
        this.module = module;
        this.avatarRequestOptionsProvider = avatarRequestOptionsProvider;
        this.publisherRequestOptionsProvider = publisherRequestOptionsProvider;
        this.managerProvider = managerProvider;
    }

    @Override
    public CommentAdapter get() {
        return provideGlideConfig();
    }

    public CommentAdapter provideGlideConfig() {
        // Java evaluates arguments left to right: avatarRequestOptionsProvider first, then publisherRequestOptionsProvider,
        // then managerProvider. A null adapter from the module throws NullPointerException here.
        return Preconditions.checkNotNull(
                module.provideCommentAdapter(avatarRequestOptionsProvider.get(), publisherRequestOptionsProvider.get(), managerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    public static GlideConfigFactory create(CommentFragmentModule module, Provider<RequestOptions> avatarRequestOptionsProvider, Provider<RequestOptions> publisherRequestOptionsProvider, Provider<RequestManager> managerProvider) {
        return new GlideConfigFactory(module, avatarRequestOptionsProvider, publisherRequestOptionsProvider, managerProvider);
    }
}
