package com.welrerel.feature.replycomment;

import javax.inject.Provider;

public final class ReplyCommentAdapterFactory implements a.a.c_2<ReplyCommentAdapter> {
    private final ActivityModule module;
    private final Provider<com.bumptech.glide.f.e> requestOptions;
    /**
     * requestOptions and thumbnailRequestOptions share a type, so swapping them in the constructor
     * still compiles but swaps their roles.
     */
    private final Provider<com.bumptech.glide.f.e> thumbnailRequestOptions;
    private final Provider<com.bumptech.glide.k> requestManager;

    public ReplyCommentAdapterFactory(ActivityModule module, Provider<com.bumptech.glide.f.e> requestOptions, Provider<com.bumptech.glide.f.e> thumbnailRequestOptions, Provider<com.bumptech.glide.k> requestManager) {
        this.module = module;
        this.requestOptions = requestOptions;
        this.thumbnailRequestOptions = thumbnailRequestOptions;
        this.requestManager = requestManager;
    }

    @Override
    public Object get() {
        return provide();
    }

    /**
     * All three providers are fetched anew on each call, in argument order, before the module
     * builds the adapter.
     */
    public ReplyCommentAdapter provide() {
        return a.a.d.a(module.createAvatarConfig(requestOptions.get(), thumbnailRequestOptions.get(), requestManager.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ReplyCommentAdapterFactory create(ActivityModule module, Provider<com.bumptech.glide.f.e> requestOptions, Provider<com.bumptech.glide.f.e> thumbnailRequestOptions, Provider<com.bumptech.glide.k> requestManager) {
        return new ReplyCommentAdapterFactory(module, requestOptions, thumbnailRequestOptions, requestManager);
    }
}
