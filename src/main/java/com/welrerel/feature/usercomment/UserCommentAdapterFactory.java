/*
 * Builds the comment list adapter from Glide request options, two placeholder drawables and a
 * Glide RequestManager, each taken from its provider when get() runs. The module does the
 * construction. This class only gathers the four inputs, passes them in a fixed order and rejects
 * a null adapter with a NullPointerException. No instance is kept, so each get() returns whatever
 * the module produces for a fresh set of inputs.
 */
package com.welrerel.feature.usercomment;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserCommentAdapterFactory
        implements Factory<CommentAdapter> {
    private final UserCommentModule module;
    private final Provider<RequestOptions> requestOptions;
    /**
     * placeholder and errorPlaceholder have the same type, Provider<Drawable>, so only their
     * position tells them apart. Swapping them in the constructor or in create would still compile
     * but would hand the drawables over the wrong way round.
     */
    private final Provider<Drawable> placeholder;
    private final Provider<Drawable> errorPlaceholder;
    private final Provider<RequestManager> glideManager;

    public UserCommentAdapterFactory(UserCommentModule userCommentModule,
            Provider<RequestOptions> requestOptions,
            Provider<Drawable> placeholder, Provider<Drawable> errorPlaceholder,
            Provider<RequestManager> glideManager) {
        module = userCommentModule;
        this.requestOptions = requestOptions;
        this.placeholder = placeholder;
        this.errorPlaceholder = errorPlaceholder;
        this.glideManager = glideManager;
    }

    @Override
    public CommentAdapter get() {
        return provideUserCommentAdapter();
    }

    public CommentAdapter provideUserCommentAdapter() {
        // The arguments must stay in the module's order: options, placeholder, error placeholder,
        // then manager.
        return Preconditions.checkNotNull(module.provideCommentAdapter(
                requestOptions.get(), placeholder.get(),
                errorPlaceholder.get(), glideManager.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static UserCommentAdapterFactory create(UserCommentModule userCommentModule,
            Provider<RequestOptions> requestOptions,
            Provider<Drawable> placeholder, Provider<Drawable> errorPlaceholder,
            Provider<RequestManager> glideManager) {
        return new UserCommentAdapterFactory(userCommentModule, requestOptions,
                placeholder, errorPlaceholder,
                glideManager);
    }
}
