/*
 * Produces RequestOptions from AppModule.providePublisherRequestOptions, whose only input is a
 * Drawable taken from a plain Provider<Drawable>. Which Drawable binding feeds it is decided where
 * this factory is created.
 */
package com.welrerel.di;

import android.graphics.drawable.Drawable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies com.bumptech.glide.request.RequestOptions through providePublisherRequestOptions, built from a Drawable.
 * Each get() reaches the module again.
 */
public final class PlaceholderOptionsFactory implements Factory<com.bumptech.glide.request.RequestOptions> {
  private final AppModule module;

  private final Provider<Drawable> drawableProvider;

  public PlaceholderOptionsFactory(AppModule module, Provider<Drawable> drawableProvider) {
    this.module = module;
    this.drawableProvider = drawableProvider;
  }

  @Override
  public com.bumptech.glide.request.RequestOptions get() {
    return providePlaceholderOptions();
  }

  public com.bumptech.glide.request.RequestOptions providePlaceholderOptions() {
    // The Drawable is fetched anew on each call before the module runs. A null RequestOptions
    // throws NullPointerException.
    return Preconditions.checkNotNull(
        module.providePublisherRequestOptions(drawableProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PlaceholderOptionsFactory create(AppModule module,
      Provider<Drawable> drawableProvider) {
    return new PlaceholderOptionsFactory(module, drawableProvider);
  }
}
