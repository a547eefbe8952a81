package com.welrerel.feature.replycomment;

public final class SubReplyCommentGlideFactory implements a.a.c_2<com.bumptech.glide.k> {
    private final FragmentModule module;

    public SubReplyCommentGlideFactory(FragmentModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        return provide();
    }

    /**
     * Asks the FragmentModule for a com.bumptech.glide.k on every call; no other state is held.
     */
    public com.bumptech.glide.k provide() {
        return a.a.d.a(module.createGlide(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static SubReplyCommentGlideFactory create(FragmentModule module) {
        return new SubReplyCommentGlideFactory(module);
    }
}
