/*
 * Static setters that assign scheduling, event bus, cache, sign-in, adapter and layout manager
 * dependencies directly into fields of a SearchActivity. Each method writes one field, with no
 * checks and no required order between them.
 */
package com.welrerel.feature.search;

import android.support.v7.widget.LinearLayoutManager;

import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.data.auth.SignInProvider;
import com.welrerel.device.errors.EventBus;

import dagger.Lazy;

public final class SearchActivityInjector {
  public static void setSchedulerFactory(SearchActivity instance, SchedulerFactory schedulerFactory) {
    instance._SchedulerFactory = schedulerFactory;
  }

  public static void setAppHelper(SearchActivity instance, EventBus appHelper) {
    instance.appHelper = appHelper;
  }

  /**
   * Stores the Lazy itself into _DataCache, so the cache is resolved only when the activity calls
   * get on it.
   */
  public static void setAccount(SearchActivity instance, Lazy<ContentCache> dataCache) {
    instance._DataCache = dataCache;
  }

  public static void setHistoryRepository(SearchActivity instance,
      Lazy<SignInProvider> signInHelper) {
    instance._SignInHelper = signInHelper;
  }

  public static void setPresenter(SearchActivity instance, SearchAdapter adapter) {
    instance._Adapter = adapter;
  }

  public static void setLayoutManager(SearchActivity instance, LinearLayoutManager layoutManager) {
    instance._LayoutManager = layoutManager;
  }
}
