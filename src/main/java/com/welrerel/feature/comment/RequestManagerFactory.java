package com.welrerel.feature.comment;

import com.bumptech.glide.RequestManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out module.provideGlide() as RequestManager. It needs no dependencies, and each get() returns whatever
 * the module returns at that moment.
 */
public final class RequestManagerFactory implements Factory<RequestManager> {
    private final CommentFragmentModule module;

    public RequestManagerFactory(CommentFragmentModule module) {
        this.module = module;
    }

    @Override
    public RequestManager get() {
        return provideRequestManager();
    }

    /**
     * Throws NullPointerException with the message below when the module returns null.
     */
    public RequestManager provideRequestManager() {
        return Preconditions.checkNotNull(
                module.provideGlide(),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    public static RequestManagerFactory create(CommentFragmentModule module) {
        return new RequestManagerFactory(module);
    }
}
