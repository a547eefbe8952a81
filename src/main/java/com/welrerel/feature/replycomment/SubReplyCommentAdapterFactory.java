/*
 * Supplies a ReplyCommentAdapter from FragmentModule.createAvatarConfig. It passes two Glide
 * RequestOptions and a Glide RequestManager, each taken from its Provider whenever provide runs.
 * No dependency is cached or deferred, and a null adapter from the module is rejected with
 * NullPointerException.
 */
package com.welrerel.feature.replycomment;

import javax.inject.Provider;

public final class SubReplyCommentAdapterFactory implements dagger.internal.Factory<ReplyCommentAdapter> {
    private final FragmentModule module;
    private final Provider<com.bumptech.glide.request.RequestOptions> requestOptions;
    /**
     * This field has the same type as requestOptions, so only its position separates the two.
     * Swapping them in the constructor or in createAvatarConfig would still compile.
     */
    private final Provider<com.bumptech.glide.request.RequestOptions> thumbnailRequestOptions;
    private final Provider<com.bumptech.glide.RequestManager> requestManager;

    public SubReplyCommentAdapterFactory(FragmentModule module, Provider<com.bumptech.glide.request.RequestOptions> requestOptions, Provider<com.bumptech.glide.request.RequestOptions> thumbnailRequestOptions, Provider<com.bumptech.glide.RequestManager> requestManager) {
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
        // All three gets run in argument order before the module is called, on every provide. If
        // one of them throws, the module is never reached.
        return dagger.internal.Preconditions.checkNotNull(module.createAvatarConfig(requestOptions.get(), thumbnailRequestOptions.get(), requestManager.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static SubReplyCommentAdapterFactory create(FragmentModule module, Provider<com.bumptech.glide.request.RequestOptions> requestOptions, Provider<com.bumptech.glide.request.RequestOptions> thumbnailRequestOptions, Provider<com.bumptech.glide.RequestManager> requestManager) {
        return new SubReplyCommentAdapterFactory(module, requestOptions, thumbnailRequestOptions, requestManager);
    }
}
