/*
 * Supplies Glide RequestOptions built by AppModule.provideAvatarRequestOptions from the
 * Application and a placeholder Drawable. Both inputs are fetched afresh on each get(), and this
 * class holds no built options between calls.
 */
package com.welrerel.di;

import android.app.Application;
import android.graphics.drawable.Drawable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GlideRequestFactory implements Factory<com.bumptech.glide.request.RequestOptions> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  /**
   * The Drawable arrives through a provider, so the binding behind that provider decides whether
   * each call sees the same Drawable instance.
   */
  private final Provider<Drawable> placeholderProvider;

  public GlideRequestFactory(
      AppModule module,
      Provider<Application> applicationProvider,
      Provider<Drawable> placeholderProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.placeholderProvider = placeholderProvider;
  }

  @Override
  public com.bumptech.glide.request.RequestOptions get() {
    // Application then Drawable are resolved in argument order, and a null RequestOptions from the
    // module ends in NullPointerException.
    return Preconditions.checkNotNull(
        module.provideAvatarRequestOptions(
            applicationProvider.get(), placeholderProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static GlideRequestFactory create(
      AppModule module,
      Provider<Application> applicationProvider,
      Provider<Drawable> placeholderProvider) {
    return new GlideRequestFactory(module, applicationProvider, placeholderProvider);
  }
}
