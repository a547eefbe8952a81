/*
 * Produces the main screen's presenter by passing nine lazily wrapped dependencies to
 * MainModule.providePresenter. The factory keeps one Provider per dependency, captured through
 * create or the constructor. Each get call builds new Lazy wrappers and asks the module for a
 * presenter. The static createMainPresenter skips the providers and forwards Lazy values the
 * caller already holds. Both paths throw NullPointerException if the module returns null.
 */
package com.welrerel.feature.main;

import android.app.Application;

import com.welrerel.app.EventLogger;
import com.welrerel.app.player.VideoPlayerController;
import com.welrerel.data.analytics.Analytics;
import com.welrerel.data.auth.SignInProvider;
import com.welrerel.data.device.ValueProvider;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MainPresenterFactory implements Factory<MainContract.Presenter> {
  private final MainModule module;
  private final Provider<Application> application;
  private final Provider<ContentService> contentService;
  private final Provider<SchedulerFactory> schedulerFactory;
  private final Provider<Analytics> analytics;
  /**
   * Two providers share the type ValueProvider<String>, so the compiler cannot catch a swap
   * between them. Only the parameter position tells the IMEI source from the email source.
   */
  private final Provider<ValueProvider<String>> imeiProvider;
  private final Provider<ValueProvider<String>> emailProvider;
  private final Provider<SignInProvider> signInProvider;
  private final Provider<VideoPlayerController> videoPlayerController;
  private final Provider<EventLogger> eventLogger;

  /**
   * Stores the providers without calling them, so building the factory creates none of the
   * dependencies.
   */
  public MainPresenterFactory(MainModule module, Provider<Application> application, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory, Provider<Analytics> analytics, Provider<ValueProvider<String>> imeiProvider, Provider<ValueProvider<String>> emailProvider, Provider<SignInProvider> signInProvider, Provider<VideoPlayerController> videoPlayerController, Provider<EventLogger> eventLogger) {
    this.module = module;
    this.application = application;
    this.contentService = contentService;
    this.schedulerFactory = schedulerFactory;
    this.analytics = analytics;
    this.imeiProvider = imeiProvider;
    this.emailProvider = emailProvider;
    this.signInProvider = signInProvider;
    this.videoPlayerController = videoPlayerController;
    this.eventLogger = eventLogger;
  }

  public static MainPresenterFactory create(MainModule module, Provider<Application> application, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory, Provider<Analytics> analytics, Provider<ValueProvider<String>> imeiProvider, Provider<ValueProvider<String>> emailProvider, Provider<SignInProvider> signInProvider, Provider<VideoPlayerController> videoPlayerController, Provider<EventLogger> eventLogger) {
    return new MainPresenterFactory(module, application, contentService, schedulerFactory, analytics, imeiProvider, emailProvider, signInProvider, videoPlayerController, eventLogger);
  }

  @Override
  public MainContract.Presenter get() {
    return provideMainPresenter();
  }

  /**
   * DoubleCheck.lazy defers each Provider.get until the presenter first reads that dependency, and
   * after that the Lazy returns the same instance. A dependency the presenter never touches is
   * never built.
   */
  public MainContract.Presenter provideMainPresenter() {
    return Preconditions.checkNotNull(module.providePresenter(DoubleCheck.lazy(application), DoubleCheck.lazy(contentService), DoubleCheck.lazy(schedulerFactory), DoubleCheck.lazy(analytics), DoubleCheck.lazy(emailProvider), DoubleCheck.lazy(imeiProvider),
        DoubleCheck.lazy(signInProvider), DoubleCheck.lazy(videoPlayerController), DoubleCheck.lazy(eventLogger)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * No wrapping happens here, so any caching comes from the Lazy values the caller passes in.
   */
  public static MainContract.Presenter createMainPresenter(
      MainModule mainModule,
      Lazy<Application> application,
      Lazy<ContentService> contentService,
      Lazy<SchedulerFactory> schedulerFactory,
      Lazy<Analytics> analytics,
      Lazy<ValueProvider<String>> imeiProvider,
      Lazy<ValueProvider<String>> emailProvider,
      Lazy<SignInProvider> signInProvider,
      Lazy<VideoPlayerController> videoPlayerController,
      Lazy<EventLogger> eventLogger) {
    return Preconditions.checkNotNull(mainModule.providePresenter(application, contentService, schedulerFactory, analytics, emailProvider, imeiProvider, signInProvider, videoPlayerController, eventLogger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
