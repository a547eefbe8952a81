/*
 * Builds a PollAdapter by passing three RequestOptions values, for avatars, publishers and covers,
 * plus a Glide RequestManager to PollModule.provideAdapter. All four are fetched eagerly on each
 * get().
 */
package com.welrerel.feature.poll;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PollViewModelFactory implements Factory<PollAdapter> {
    private final PollModule module;
    /**
     * Three providers share the RequestOptions type, so they are told apart only by parameter
     * position. Swapping two of them in the constructor or in create would still compile but would
     * give the adapter the wrong options.
     */
    private final Provider<RequestOptions> avatarRequestOptionsProvider;
    private final Provider<RequestOptions> publisherRequestOptionsProvider;
    private final Provider<RequestOptions> coverRequestOptionsProvider;
    private final Provider<RequestManager> glideProvider;

    public PollViewModelFactory(PollModule module, Provider<RequestOptions> avatarRequestOptionsProvider, Provider<RequestOptions> publisherRequestOptionsProvider, Provider<RequestOptions> coverRequestOptionsProvider, Provider<RequestManager> glideProvider) {
        this.module = module;
        this.avatarRequestOptionsProvider = avatarRequestOptionsProvider;
        this.publisherRequestOptionsProvider = publisherRequestOptionsProvider;
        this.coverRequestOptionsProvider = coverRequestOptionsProvider;
        this.glideProvider = glideProvider;
    }

    @Override
    public PollAdapter get() {
        // The providers are asked left to right, avatar options first and Glide last, and each
        // call returns a fresh adapter. A null adapter throws NullPointerException.
        return Preconditions.checkNotNull(module.provideAdapter(avatarRequestOptionsProvider.get(), publisherRequestOptionsProvider.get(), coverRequestOptionsProvider.get(), glideProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static PollViewModelFactory create(PollModule module, Provider<RequestOptions> avatarRequestOptionsProvider, Provider<RequestOptions> publisherRequestOptionsProvider, Provider<RequestOptions> coverRequestOptionsProvider, Provider<RequestManager> glideProvider) {
        return new PollViewModelFactory(module, avatarRequestOptionsProvider, publisherRequestOptionsProvider, coverRequestOptionsProvider, glideProvider);
    }

}
