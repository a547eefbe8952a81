package com.welrerel.feature.replycomment;

import javax.inject.Provider;

public final class SubReplyCommentAdapterFactory implements a.a.c_2<ReplyCommentAdapter> {
    private final FragmentModule module;
    private final Provider<com.bumptech.glide.f.e> requestOptions;
    /**
     * Both option providers share a type, so swapping them in the constructor still compiles but
     * exchanges their roles in the adapter.
     */
    private final Provider<com.bumptech.glide.f.e> thumbnailRequestOptions;
    private final Provider<com.bumptech.glide.k> requestManager;

    public SubReplyCommentAdapterFactory(FragmentModule module, Provider<com.bumptech.glide.f.e> requestOptions, Provider<com.bumptech.glide.f.e> thumbnailRequestOptions, Provider<com.bumptech.glide.k> requestManager) {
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
     * Resolves all three providers freshly on every call, left to right, then has the
     * FragmentModule build the adapter.
     */
    public ReplyCommentAdapter provide() {
        return a.a.d.a(module.createAvatarConfig(requestOptions.get(), thumbnailRequestOptions.get(), requestManager.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static SubReplyCommentAdapterFactory create(FragmentModule module, Provider<com.bumptech.glide.f.e> requestOptions, Provider<com.bumptech.glide.f.e> thumbnailRequestOptions, Provider<com.bumptech.glide.k> requestManager) {
        return new SubReplyCommentAdapterFactory(module, requestOptions, thumbnailRequestOptions, requestManager);
    }
}
