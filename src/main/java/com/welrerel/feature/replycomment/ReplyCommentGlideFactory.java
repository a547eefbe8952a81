package com.welrerel.feature.replycomment;

public final class ReplyCommentGlideFactory implements a.a.c_2<com.bumptech.glide.k> {
    private final ActivityModule module;

    public ReplyCommentGlideFactory(ActivityModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        return provide();
    }

    /**
     * Asks the module for a com.bumptech.glide.k on every call; this class holds no state besides
     * the module.
     */
    public com.bumptech.glide.k provide() {
        return a.a.d.a(module.createGlide(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ReplyCommentGlideFactory create(ActivityModule module) {
        return new ReplyCommentGlideFactory(module);
    }
}
