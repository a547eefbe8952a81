/*
 * Assembles a QuestionAdapter by resolving six providers and passing their values to
 * QuestionModule.createAdapter: three of Glide RequestOptions, two of Drawable and one
 * RequestManager. Unlike the presenter factories, it uses no Lazy, so every get() obtains all six
 * values before the module is called. The constructor and static create only store the providers
 * for later use.
 */
package com.welrerel.feature.question;

import android.graphics.drawable.Drawable;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class QuestionProvideAdapterFactory implements Factory<QuestionAdapter> {
    private final QuestionModule module;

    /**
     * The three RequestOptions providers share one type, so this class tells them apart only by
     * position. Swapping cover and avatar in the constructor or create call still compiles but
     * gives each image the other's options.
     */
    private final Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptionsProvider;

    private final Provider<com.bumptech.glide.request.RequestOptions> publisherRequestOptionsProvider;

    private final Provider<com.bumptech.glide.request.RequestOptions> avatarRequestOptionsProvider;

    /**
     * The placeholder and error drawables are likewise both Provider<Drawable>, so they depend on
     * argument order in the same way.
     */
    private final Provider<Drawable> placeholderProvider;

    private final Provider<Drawable> errorDrawableProvider;

    private final Provider<com.bumptech.glide.RequestManager> requestManagerProvider;

    public QuestionProvideAdapterFactory(QuestionModule module,
                                         Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptionsProvider,
                                         Provider<com.bumptech.glide.request.RequestOptions> publisherRequestOptionsProvider,
                                         Provider<com.bumptech.glide.request.RequestOptions> avatarRequestOptionsProvider,
                                         Provider<Drawable> placeholderProvider,
                                         Provider<Drawable> errorDrawableProvider,
                                         Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
        this.module = module;
        this.coverRequestOptionsProvider = coverRequestOptionsProvider;
        this.publisherRequestOptionsProvider = publisherRequestOptionsProvider;
        this.avatarRequestOptionsProvider = avatarRequestOptionsProvider;
        this.placeholderProvider = placeholderProvider;
        this.errorDrawableProvider = errorDrawableProvider;
        this.requestManagerProvider = requestManagerProvider;
    }

    @Override
    public QuestionAdapter get() {
        // Java evaluates the arguments left to right, so the providers run in this order: cover,
        // publisher, avatar, placeholder, error, request manager. If any provider throws, the rest
        // are not called and no adapter is built. A null adapter throws NullPointerException.
        return Preconditions.checkNotNull(
                module.createAdapter(
                        coverRequestOptionsProvider.get(),
                        publisherRequestOptionsProvider.get(),
                        avatarRequestOptionsProvider.get(),
                        placeholderProvider.get(),
                        errorDrawableProvider.get(),
                        requestManagerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Takes the providers in exactly the constructor's order and forwards them unchanged.
     */
    public static QuestionProvideAdapterFactory create(QuestionModule module,
                                                       Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptionsProvider,
                                                       Provider<com.bumptech.glide.request.RequestOptions> publisherRequestOptionsProvider,
                                                       Provider<com.bumptech.glide.request.RequestOptions> avatarRequestOptionsProvider,
                                                       Provider<Drawable> placeholderProvider,
                                                       Provider<Drawable> errorDrawableProvider,
                                                       Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
        return new QuestionProvideAdapterFactory(module, coverRequestOptionsProvider, publisherRequestOptionsProvider, avatarRequestOptionsProvider, placeholderProvider, errorDrawableProvider, requestManagerProvider);
    }
}
