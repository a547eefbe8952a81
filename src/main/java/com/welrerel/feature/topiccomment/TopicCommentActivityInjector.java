/*
 * Fills the topic comment activity's fields through one static setter per field, each storing its
 * argument directly in the target with no check. The content cache, image URL builder, sign-in
 * provider and three placeholder drawables arrive as Lazy handles for the activity to resolve
 * through get(). The scheduler factory, event bus, ActivityManager and both ValueProviders are
 * stored as given.
 */
package com.welrerel.feature.topiccomment;

import android.app.ActivityManager;
import android.graphics.drawable.Drawable;

import dagger.Lazy;
import com.welrerel.app.EventLogger;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.auth.SignInProvider;
import com.welrerel.data.device.ValueProvider;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;

public final class TopicCommentActivityInjector {
  public static void injectSchedulerFactory(TopicCommentActivity target,
      SchedulerFactory schedulerFactory) {
    target.schedulerFactory = schedulerFactory;
  }

  public static void injectLogManager(TopicCommentActivity target, Lazy<EventLogger> logManager) {
    target.logManager = logManager;
  }

  /**
   * The EventBus is stored as a direct reference, not a Lazy, so it must already exist when
   * injection runs.
   */
  public static void injectBus(TopicCommentActivity target, EventBus bus) {
    target.bus = bus;
  }

  public static void injectDataCache(TopicCommentActivity target, Lazy<ContentCache> dataCache) {
    target.dataCache = dataCache;
  }

  public static void injectImageUrlBuilder(TopicCommentActivity target,
      Lazy<ImageUrlBuilder> imageUrlBuilder) {
    target.imageUrlBuilder = imageUrlBuilder;
  }

  public static void injectSignInHelper(TopicCommentActivity target,
      Lazy<SignInProvider> signInHelper) {
    target.signInHelper = signInHelper;
  }

  /**
   * The three drawable setters share the type Lazy<Drawable>, so swapping the avatar, cover and
   * image placeholders still compiles.
   */
  public static void injectPlaceholder(TopicCommentActivity target,
      Lazy<Drawable> placeholderAvatar) {
    target.placeholderAvatar = placeholderAvatar;
  }

  public static void injectPlaceholderCover(TopicCommentActivity target,
      Lazy<Drawable> placeholderCover) {
    target.placeholderCover = placeholderCover;
  }

  public static void injectPlaceholderImage(TopicCommentActivity target,
      Lazy<Drawable> placeholderImage) {
    target.placeholderImage = placeholderImage;
  }

  /**
   * The ActivityManager is stored eagerly, unlike the Lazy fields set around it.
   */
  public static void injectActivityManager(TopicCommentActivity target,
      ActivityManager activityManager) {
    target.activityManager = activityManager;
  }

  /**
   * This stores the provider object itself; no screen size is read while injection runs.
   */
  public static void injectScreenSize(TopicCommentActivity target,
      ValueProvider<int[]> screenSizeProvider) {
    target.screenSizeProvider = screenSizeProvider;
  }

  /**
   * Like the screen size setter, this keeps the provider rather than a Float, so no width is
   * fetched at injection time.
   */
  public static void injectMinWidth(TopicCommentActivity target,
      ValueProvider<Float> minWidthProvider) {
    target.minWidthProvider = minWidthProvider;
  }
}
