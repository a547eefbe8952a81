/*
 * Supplies a Glide RequestManager from CommentActivityModule.provideGlide, asking the module again
 * on each get() and throwing NullPointerException on a null result.
 */
package com.welrerel.feature.comment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommentGlideFactory implements Factory<com.bumptech.glide.RequestManager> {
    private final CommentActivityModule module;

    @Override
    public com.bumptech.glide.RequestManager get() {
        return provide();
    }

    public CommentGlideFactory(CommentActivityModule module) {
        this.module = module;
    }

    public com.bumptech.glide.RequestManager provide() {
        return Preconditions.checkNotNull(
                module.provideGlide(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * create only stores the module; provideGlide is not called until get().
     */
    public static CommentGlideFactory create(CommentActivityModule module) {
        return new CommentGlideFactory(module);
    }
}
