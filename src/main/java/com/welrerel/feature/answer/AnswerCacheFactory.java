package com.welrerel.feature.answer;

import android.app.ActivityManager;
import android.app.Application;

import com.welrerel.data.AdsFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.data.device.ValueProvider;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AnswerCacheFactory implements Factory<AnswerItemBuilder> {
  private final AnswerComponentFactory module;

  private final Provider<Application> applicationProvider;

  private final Provider<ServerTimeProvider> prefsProvider;

  private final Provider<ValueProvider<int[]>> intArrayCacheProvider;

  private final Provider<ValueProvider<Float>> floatCacheProvider;

  private final Provider<ImageUrlBuilder> databaseProvider;

  private final Provider<ActivityManager> activityManagerProvider;

  private final Provider<AdsFactory> dataStoreProvider;

  private final Provider<ContentCache> networkStateProvider;

  /**
   * Go by the types, not the field names: prefsProvider supplies ServerTimeProvider and
   * networkStateProvider supplies ContentCache. The two ValueProvider providers differ only by
   * type argument, int[] versus Float.
   */
  public AnswerCacheFactory(AnswerComponentFactory module, Provider<Application> applicationProvider, Provider<ServerTimeProvider> prefsProvider, Provider<ValueProvider<int[]>> intArrayCacheProvider, Provider<ValueProvider<Float>> floatCacheProvider, Provider<ImageUrlBuilder> databaseProvider, Provider<ActivityManager> activityManagerProvider, Provider<AdsFactory> dataStoreProvider, Provider<ContentCache> networkStateProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.prefsProvider = prefsProvider;
    this.intArrayCacheProvider = intArrayCacheProvider;
    this.floatCacheProvider = floatCacheProvider;
    this.databaseProvider = databaseProvider;
    this.activityManagerProvider = activityManagerProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.networkStateProvider = networkStateProvider;
  }

  @Override
  public AnswerItemBuilder get() {
    // All eight providers are resolved on every call, before createDataComponent runs, so each
    // dependency is obtained even if the module ignores it. A null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(module.createDataComponent(applicationProvider.get(), prefsProvider.get(), intArrayCacheProvider.get(), floatCacheProvider.get(), databaseProvider.get(), activityManagerProvider.get(), dataStoreProvider.get(), networkStateProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only wires the providers; nothing is resolved until get().
   */
  public static AnswerCacheFactory createAnswerCache(AnswerComponentFactory module, Provider<Application> applicationProvider, Provider<ServerTimeProvider> prefsProvider, Provider<ValueProvider<int[]>> intArrayCacheProvider, Provider<ValueProvider<Float>> floatCacheProvider, Provider<ImageUrlBuilder> databaseProvider, Provider<ActivityManager> activityManagerProvider, Provider<AdsFactory> dataStoreProvider, Provider<ContentCache> networkStateProvider) {
    return new AnswerCacheFactory(module, applicationProvider, prefsProvider, intArrayCacheProvider, floatCacheProvider, databaseProvider, activityManagerProvider, dataStoreProvider, networkStateProvider);
  }
}
