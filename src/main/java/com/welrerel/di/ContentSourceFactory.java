/*
 * Produces the ContentCache by passing the AppDatabaseHelper from its provider to
 * ContentModule.provideLocalContentSource on every get().
 */
package com.welrerel.di;

import com.welrerel.data.content2.AppDatabaseHelper;
import com.welrerel.repository.api.ContentCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContentSourceFactory implements Factory<ContentCache> {
  private final ContentModule module;

  private final Provider<AppDatabaseHelper> dataProvider;

  public ContentSourceFactory(ContentModule module,
      Provider<AppDatabaseHelper> dataProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
  }

  @Override
  public ContentCache get() {
    // The helper is fetched eagerly on each call rather than wrapped in a Lazy. A null
    // ContentCache from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideLocalContentSource(dataProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContentSourceFactory create(ContentModule module,
      Provider<AppDatabaseHelper> dataProvider) {
    return new ContentSourceFactory(module, dataProvider);
  }
}
