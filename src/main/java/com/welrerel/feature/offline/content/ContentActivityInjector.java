/*
 * Writes each dependency of the offline ContentActivity straight into its field, one static method
 * per field. Most values arrive as Lazy, so the activity resolves them on first get(). The
 * scheduler factory, event bus, activity stack, adapter, video binder, audio focus helper and
 * layout manager are stored as ready objects. Nothing is checked, so a null argument is stored as
 * null, while a null instance throws NullPointerException.
 */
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
 * Static setters for ContentActivity fields.
 */
public final class ContentActivityInjector {
  public static void injectSchedulerFactory(final ContentActivity instance, final SchedulerFactory schedulerFactory) {
    instance.schedulerFactory = schedulerFactory;
  }

  public static void injectLogManager(final ContentActivity instance,
      final Lazy<EventLogger> logManager) {
    instance.logManager = logManager;
  }

  public static void injectBus(final ContentActivity instance, final EventBus bus) {
    instance.bus = bus;
  }

  public static void injectDataCache(final ContentActivity instance,
      final Lazy<ContentCache> dataCache) {
    instance.dataCache = dataCache;
  }

  public static void injectConnectionManager(final ContentActivity instance,
      final Lazy<ConnectionManager> connectionManager) {
    instance.connectionManager = connectionManager;
  }

  /**
   * The Lazy drawable goes into the placeholderAvatar field, whose name differs from the
   * parameter's.
   */
  public static void injectPlaceholder(final ContentActivity instance,
      final Lazy<Drawable> placeholderProvider) {
    instance.placeholderAvatar = placeholderProvider;
  }

  public static void injectServerTimeProvider(final ContentActivity instance,
      final Lazy<ServerTimeProvider> serverTimeProvider) {
    instance.serverTimeProvider = serverTimeProvider;
  }

  public static void injectImageUrlBuilder(final ContentActivity instance,
      final Lazy<ImageUrlBuilder> imageUrlBuilder) {
    instance.imageUrlBuilder = imageUrlBuilder;
  }

  /**
   * Stores the list reference itself, so changes made through either reference are seen by both
   * holders.
   */
  public static void injectActivityStack(final ContentActivity instance, final List<String> activityStack) {
    instance.activityStack = activityStack;
  }

  public static void injectSignInHelper(final ContentActivity instance,
      final Lazy<SignInProvider> signInHelper) {
    instance.signInHelper = signInHelper;
  }

  /**
   * OfflineContentAdapter is the type ContentViewModelFactory returns.
   */
  public static void injectAdapter(final ContentActivity instance,
      final OfflineContentAdapter adapter) {
    instance.adapter = adapter;
  }

  /**
   * VideoBinder and AudioFocusHelper are the types ContentVideoBinderFactory and
   * ContentAudioHelperFactory produce.
   */
  public static void injectVideoManager(final ContentActivity instance,
      final VideoBinder videoManager) {
    instance.videoManager = videoManager;
  }

  public static void injectAudioFocusManager(final ContentActivity instance,
      final AudioFocusHelper audioFocusManager) {
    instance.audioFocusManager = audioFocusManager;
  }

  /**
   * Takes LinearLayoutManager, the type ContentLayoutManagerFactory yields, rather than the
   * general RecyclerView.LayoutManager used by the add zone screen.
   */
  public static void injectLayoutManager(final ContentActivity instance,
      final LinearLayoutManager layoutManager) {
    instance.layoutManager = layoutManager;
  }

  public static void injectContentTypeBuilder(final ContentActivity instance,
      final Lazy<ContentTypeResolver> contentTypeBuilder) {
    instance.contentTypeBuilder = contentTypeBuilder;
  }
}
