/*
 * Supplies a Glide RequestManager from FragmentModule.createGlide and throws NullPointerException
 * when the module returns null.
 */
package com.welrerel.feature.replycomment;

public final class SubReplyCommentGlideFactory implements dagger.internal.Factory<com.bumptech.glide.RequestManager> {
    private final FragmentModule module;

    public SubReplyCommentGlideFactory(FragmentModule module) {
        this.module = module;
    }

    @Override
    public com.bumptech.glide.RequestManager get() {
        return provide();
    }

    /**
     * Asks the FragmentModule for a com.bumptech.glide.RequestManager on every call; no other state is held.
     */
    public com.bumptech.glide.RequestManager provide() {
        // checkNotNull returns the reference it is given, so callers receive the module's
        // RequestManager unchanged.
        return dagger.internal.Preconditions.checkNotNull(module.createGlide(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static SubReplyCommentGlideFactory create(FragmentModule module) {
        return new SubReplyCommentGlideFactory(module);
    }
}
