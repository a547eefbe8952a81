/*
 * Builds the CommentItemFactory for the comment screen from the Application and a
 * ServerTimeProvider. Both are pulled from their providers at the moment get() runs. Nothing is
 * cached, so each get() resolves the two inputs again and asks the module anew, and a null result
 * is rejected with a NullPointerException.
 */
package com.welrerel.feature.usercomment;

import android.app.Application;

import com.welrerel.data.device.ServerTimeProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommentStoreFactory
        implements Factory<CommentItemFactory> {
    private final UserCommentModule module;
    private final Provider<Application> applicationProvider;
    private final Provider<ServerTimeProvider> serverTimeProviderProvider;

    public CommentStoreFactory(UserCommentModule userCommentModule,
            Provider<Application> applicationProvider,
            Provider<ServerTimeProvider> serverTimeProviderProvider) {
        module = userCommentModule;
        this.applicationProvider = applicationProvider;
        this.serverTimeProviderProvider = serverTimeProviderProvider;
    }

    @Override
    public CommentItemFactory get() {
        return provideCommentStore();
    }

    public CommentItemFactory provideCommentStore() {
        // These inputs are resolved eagerly with get() rather than wrapped in Lazy. Any failure in
        // building the Application or the time provider therefore surfaces here, before the module
        // is called.
        return Preconditions.checkNotNull(module.provideCommentItemFactory(
                applicationProvider.get(), serverTimeProviderProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static CommentStoreFactory create(UserCommentModule userCommentModule,
            Provider<Application> applicationProvider,
            Provider<ServerTimeProvider> serverTimeProviderProvider) {
        return new CommentStoreFactory(userCommentModule, applicationProvider,
                serverTimeProviderProvider);
    }
}
