/*
 * Builds Glide RequestOptions from two Drawables, passing the placeholder and then the error image
 * to AppModule.provideImageRequestOptions. The constructor and create() only store the providers.
 */
package com.welrerel.di;

import android.graphics.drawable.Drawable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaceholderOptionsFactory2 implements Factory<com.bumptech.glide.request.RequestOptions> {
    private final AppModule module;
    private final Provider<Drawable> placeholderProvider;
    private final Provider<Drawable> errorProvider;

    /**
     * Both drawable parameters share the type Provider<Drawable>, so swapping them still compiles
     * and silently passes the error image as the placeholder.
     */
    public PlaceholderOptionsFactory2(AppModule module, Provider<Drawable> placeholderProvider, Provider<Drawable> errorProvider) {
        this.module = module;
        this.placeholderProvider = placeholderProvider;
        this.errorProvider = errorProvider;
    }

    /**
     * The placeholder is resolved before the error drawable on each call; a null result throws
     * NullPointerException.
     */
    @Override
    public com.bumptech.glide.request.RequestOptions get() {
        return Preconditions.checkNotNull(module.provideImageRequestOptions(placeholderProvider.get(), errorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static PlaceholderOptionsFactory2 create(AppModule module, Provider<Drawable> placeholderProvider, Provider<Drawable> errorProvider) {
        return new PlaceholderOptionsFactory2(module, placeholderProvider, errorProvider);
    }
}
