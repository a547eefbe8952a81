/*
 * Produces an okhttp3.Cache by calling AppModule.provideHttpCache with the Application its
 * provider returns during get().
 */
package com.welrerel.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies okhttp3.Cache from AppModule. Each get() calls the module again, so whether callers share
 * one instance depends on the module.
 */
public final class HttpCacheFactory implements Factory<okhttp3.Cache> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  /**
   * Only stores its arguments; the Application is not requested until the first get().
   */
  public HttpCacheFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public okhttp3.Cache get() {
    return provideHttpCache();
  }

  public okhttp3.Cache provideHttpCache() {
    // A null cache throws NullPointerException with this message, so callers never receive null.
    return Preconditions.checkNotNull(
        module.provideHttpCache(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static HttpCacheFactory create(AppModule module, Provider<Application> applicationProvider) {
    return new HttpCacheFactory(module, applicationProvider);
  }
}
