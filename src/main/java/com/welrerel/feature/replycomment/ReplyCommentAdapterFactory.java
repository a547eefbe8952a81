/*
 * Supplies a ReplyCommentAdapter from ActivityModule.createAvatarConfig. It feeds that method two
 * Glide RequestOptions and a Glide RequestManager, fetched from their Providers at the moment
 * provide runs. Unlike the presenter factories, nothing here is deferred: every get resolves all
 * three dependencies first and then rejects a null adapter.
 */
package com.welrerel.feature.replycomment;

import javax.inject.Provider;

public final class ReplyCommentAdapterFactory implements dagger.internal.Factory<ReplyCommentAdapter> {
    private final ActivityModule module;
    private final Provider<com.bumptech.glide.request.RequestOptions> requestOptions;
    /**
     * This field has the same type as requestOptions, so only its position in the constructor and
     * in createAvatarConfig tells the two apart. Swapping them would still compile.
     */
    private final Provider<com.bumptech.glide.request.RequestOptions> thumbnailRequestOptions;
    private final Provider<com.bumptech.glide.RequestManager> requestManager;

    public ReplyCommentAdapterFactory(ActivityModule module, Provider<com.bumptech.glide.request.RequestOptions> requestOptions, Provider<com.bumptech.glide.request.RequestOptions> thumbnailRequestOptions, Provider<com.bumptech.glide.RequestManager> requestManager) {
        this.module = module;
        this.requestOptions = requestOptions;
        this.thumbnailRequestOptions = thumbnailRequestOptions;
        this.requestManager = requestManager;
    }

    @Override
    public ReplyCommentAdapter get() {
        return provide();
    }

    public ReplyCommentAdapter provide() {
        // Calls get on the main options, then the thumbnail options, then the request manager, on
        // every provide. An exception from any of them propagates before the module is called.
        return dagger.internal.Preconditions.checkNotNull(module.createAvatarConfig(requestOptions.get(), thumbnailRequestOptions.get(), requestManager.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ReplyCommentAdapterFactory create(ActivityModule module, Provider<com.bumptech.glide.request.RequestOptions> requestOptions, Provider<com.bumptech.glide.request.RequestOptions> thumbnailRequestOptions, Provider<com.bumptech.glide.RequestManager> requestManager) {
        return new ReplyCommentAdapterFactory(module, requestOptions, thumbnailRequestOptions, requestManager);
    }
}
