package com.welrerel.feature.replycomment;

public final class ReplyCommentGlideFactory implements dagger.internal.Factory<com.bumptech.glide.RequestManager> {
    private final ActivityModule module;

    public ReplyCommentGlideFactory(ActivityModule module) {
        this.module = module;
    }

    @Override
    public com.bumptech.glide.RequestManager get() {
        return provide();
    }

    /**
     * Asks the module for a com.bumptech.glide.RequestManager on every call; this class holds no state besides
     * the module.
     */
    public com.bumptech.glide.RequestManager provide() {
        return dagger.internal.Preconditions.checkNotNull(module.createGlide(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ReplyCommentGlideFactory create(ActivityModule module) {
        return new ReplyCommentGlideFactory(module);
    }
}
