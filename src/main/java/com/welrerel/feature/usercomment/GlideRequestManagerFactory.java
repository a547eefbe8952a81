/*
 * Hands out the Glide RequestManager for the comment screen by calling the module's provider
 * method on each get(). A null from the module becomes a NullPointerException.
 */
package com.welrerel.feature.usercomment;

import com.bumptech.glide.RequestManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GlideRequestManagerFactory
        implements Factory<RequestManager> {
    private final UserCommentModule module;

    public GlideRequestManagerFactory(UserCommentModule userCommentModule) {
        module = userCommentModule;
    }

    @Override
    public RequestManager get() {
        return provideGlideRequestManager();
    }

    public RequestManager provideGlideRequestManager() {
        // The module method takes no arguments, so any context the manager needs has to come from
        // the module instance itself.
        return Preconditions.checkNotNull(module.provideCommentRequestManager(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static GlideRequestManagerFactory create(UserCommentModule userCommentModule) {
        return new GlideRequestManagerFactory(userCommentModule);
    }
}
