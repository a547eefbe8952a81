package com.welrerel.feature.offline.content;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;

import com.welrerel.app.ConnectionManager;
import com.welrerel.app.EventLogger;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ContentTypeResolver;
import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.auth.SignInProvider;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;

import java.util.List;

import dagger.Lazy;

/**
 * Static setters for ContentActivity fields. Method and parameter names rarely match the field
 * they write; for example, injectAnalytics sets bus and injectBus sets contentTypeBuilder.
 */
public final class ContentActivityInjector {
  /**
   * Fields written here must stay non-private, since this class assigns them from outside the
   * activity.
   */
  public static void injectScheduler(final ContentActivity instance, final SchedulerFactory scheduler) {
    instance.schedulerFactory = scheduler;
  }

  public static void injectLogManager(final ContentActivity instance,
      final Lazy<EventLogger> logManagerProvider) {
    instance.logManager = logManagerProvider;
  }

  public static void injectAnalytics(final ContentActivity instance, final EventBus analyticsProvider) {
    instance.bus = analyticsProvider;
  }

  public static void injectCache(final ContentActivity instance,
      final Lazy<ContentCache> cacheProvider) {
    instance.dataCache = cacheProvider;
  }

  public static void injectConfig(final ContentActivity instance,
      final Lazy<ConnectionManager> configProvider) {
    instance.connectionManager = configProvider;
  }

  public static void injectPlaceholder(final ContentActivity instance,
      final Lazy<Drawable> placeholderProvider) {
    instance.placeholderAvatar = placeholderProvider;
  }

  public static void injectPrefs(final ContentActivity instance,
      final Lazy<ServerTimeProvider> prefsProvider) {
    instance.serverTimeProvider = prefsProvider;
  }

  public static void injectArticles(final ContentActivity instance,
      final Lazy<ImageUrlBuilder> articlesProvider) {
    instance.imageUrlBuilder = articlesProvider;
  }

  /**
   * The list reference is stored, not copied, so later changes made through the caller's reference
   * show up in activityStack.
   */
  public static void injectIds(final ContentActivity instance, final List<String> idsProvider) {
    instance.activityStack = idsProvider;
  }

  public static void injectRepository(final ContentActivity instance,
      final Lazy<SignInProvider> sourceProvider) {
    instance.signInHelper = sourceProvider;
  }

  public static void injectPresenter(final ContentActivity instance,
      final OfflineContentAdapter presenterProvider) {
    instance.adapter = presenterProvider;
  }

  public static void injectPlaceholderView(final ContentActivity instance,
      final VideoBinder placeholderViewProvider) {
    instance.videoManager = placeholderViewProvider;
  }

  public static void injectHelper(final ContentActivity instance,
      final AudioFocusHelper helperProvider) {
    // Sets audioFocusManager; a second call replaces the earlier helper without calling anything
    // on it.
    instance.audioFocusManager = helperProvider;
  }

  public static void injectLayoutManager(final ContentActivity instance,
      final LinearLayoutManager layoutManagerProvider) {
    instance.layoutManager = layoutManagerProvider;
  }

  public static void injectBus(final ContentActivity instance,
      final Lazy<ContentTypeResolver> busProvider) {
    instance.contentTypeBuilder = busProvider;
  }
}
