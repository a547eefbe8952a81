/*
 * Dagger factory that builds an AnswerAdapter through AnswerComponentFactory.createAdapter from
 * Glide request options, two Drawables and a Glide RequestManager. Each get() reads every provider
 * eagerly, and a null adapter makes get() throw.
 */
package com.welrerel.feature.answer;

import android.graphics.drawable.Drawable;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AnswerGlideFactory implements Factory<AnswerAdapter> {
  private final AnswerComponentFactory module;

  private final Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider;

  /**
   * Both Drawable providers have the same type, so only position tells the placeholder from the
   * error image; swapping them would compile and pass the wrong image.
   */
  private final Provider<Drawable> placeholderProvider;

  private final Provider<Drawable> errorProvider;

  private final Provider<com.bumptech.glide.RequestManager> requestManagerProvider;

  public AnswerGlideFactory(AnswerComponentFactory module, Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider, Provider<Drawable> placeholderProvider, Provider<Drawable> errorProvider, Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
    this.module = module;
    this.requestOptionsProvider = requestOptionsProvider;
    this.placeholderProvider = placeholderProvider;
    this.errorProvider = errorProvider;
    this.requestManagerProvider = requestManagerProvider;
  }

  @Override
  public AnswerAdapter get() {
    // Arguments follow the constructor order: options, placeholder, error, request manager.
    return Preconditions.checkNotNull(module.createAdapter(requestOptionsProvider.get(), placeholderProvider.get(), errorProvider.get(), requestManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AnswerGlideFactory createAnswerGlide(AnswerComponentFactory module, Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider, Provider<Drawable> placeholderProvider, Provider<Drawable> errorProvider, Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
    return new AnswerGlideFactory(module, requestOptionsProvider, placeholderProvider, errorProvider, requestManagerProvider);
  }
}
