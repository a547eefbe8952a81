/*
 * Builds a ContentService by passing AppModule.provideDataRepository fifteen Lazy handles, one for
 * each repository provider it holds. This factory calls none of the fifteen providers, so creating
 * a ContentService here does not itself create any repository. Each repository is built only when
 * its handle's get() is first called, and only for the handles that are actually used, provided
 * the module does not resolve the handles eagerly. This keeps the cost of building repositories
 * out of the get() path.
 */
package com.welrerel.di;

import com.welrerel.repository.BadgeCountRepository;
import com.welrerel.repository.ChannelRepository;
import com.welrerel.repository.CommentNotificationRepository;
import com.welrerel.repository.CommentRepository;
import com.welrerel.repository.ConfigRepository;
import com.welrerel.repository.ContentRepository;
import com.welrerel.repository.LogRepository;
import com.welrerel.repository.NotificationConfigRepository;
import com.welrerel.repository.PollRepository;
import com.welrerel.repository.PublisherRepository;
import com.welrerel.repository.QuestionRepository;
import com.welrerel.repository.SpotlightRepository;
import com.welrerel.repository.StatsRepository;
import com.welrerel.repository.UserRepository;
import com.welrerel.repository.WidgetRepository;
import com.welrerel.app.scheduling.ContentService;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryAggregateFactory implements Factory<ContentService> {
  private final AppModule module;

  /**
   * The fifteen providers below are never called in this class. Each is only wrapped in a
   * DoubleCheck handle inside provideRepositoryAggregate.
   */
  private final Provider<BadgeCountRepository> badgeCountRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<PublisherRepository> publisherRepositoryProvider;

  private final Provider<ContentRepository> contentRepositoryProvider;

  private final Provider<PollRepository> pollRepositoryProvider;

  private final Provider<QuestionRepository> questionRepositoryProvider;

  private final Provider<SpotlightRepository> spotlightRepositoryProvider;

  private final Provider<ChannelRepository> channelRepositoryProvider;

  private final Provider<CommentRepository> commentRepositoryProvider;

  private final Provider<LogRepository> logRepositoryProvider;

  private final Provider<NotificationConfigRepository> notificationConfigRepositoryProvider;

  private final Provider<WidgetRepository> widgetRepositoryProvider;

  private final Provider<StatsRepository> statsRepositoryProvider;

  private final Provider<CommentNotificationRepository> commentNotificationRepositoryProvider;

  /**
   * Stores the module and the fifteen providers in the order given. No provider is called, so
   * building this factory cannot fail because a repository fails to construct.
   */
  public RepositoryAggregateFactory(AppModule module, Provider<BadgeCountRepository> badgeCountRepositoryProvider, Provider<UserRepository> userRepositoryProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<PublisherRepository> publisherRepositoryProvider, Provider<ContentRepository> contentRepositoryProvider, Provider<PollRepository> pollRepositoryProvider, Provider<QuestionRepository> questionRepositoryProvider, Provider<SpotlightRepository> spotlightRepositoryProvider, Provider<ChannelRepository> channelRepositoryProvider, Provider<CommentRepository> commentRepositoryProvider, Provider<LogRepository> logRepositoryProvider, Provider<NotificationConfigRepository> notificationConfigRepositoryProvider, Provider<WidgetRepository> widgetRepositoryProvider, Provider<StatsRepository> statsRepositoryProvider, Provider<CommentNotificationRepository> commentNotificationRepositoryProvider) {
    // Fields are assigned in parameter order and are all final, so the set of repositories a
    // ContentService from this factory can reach is fixed for the factory's life.
    this.module = module;
    this.badgeCountRepositoryProvider = badgeCountRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.publisherRepositoryProvider = publisherRepositoryProvider;
    this.contentRepositoryProvider = contentRepositoryProvider;
    this.pollRepositoryProvider = pollRepositoryProvider;
    this.questionRepositoryProvider = questionRepositoryProvider;
    this.spotlightRepositoryProvider = spotlightRepositoryProvider;
    this.channelRepositoryProvider = channelRepositoryProvider;
    this.commentRepositoryProvider = commentRepositoryProvider;
    this.logRepositoryProvider = logRepositoryProvider;
    this.notificationConfigRepositoryProvider = notificationConfigRepositoryProvider;
    this.widgetRepositoryProvider = widgetRepositoryProvider;
    this.statsRepositoryProvider = statsRepositoryProvider;
    this.commentNotificationRepositoryProvider = commentNotificationRepositoryProvider;
  }

  /**
   * Delegates to provideRepositoryAggregate, where a null ContentService from the module throws
   * NullPointerException instead of being returned.
   */
  @Override
  public ContentService get() {
    return provideRepositoryAggregate();
  }

  /**
   * Each call makes fifteen new DoubleCheck handles, so a handle's at-most-once caching applies
   * per returned ContentService. A second get() yields handles that resolve their providers again
   * on first use, unless the providers themselves return a shared instance.
   */
  public ContentService provideRepositoryAggregate() {
    // The handles are passed in field order: badge count, user, config, publisher, content, poll,
    // question, spotlight, channel, comment, log, notification config, widget, stats, comment
    // notification. Each Lazy carries a different type parameter, so a reordering that broke the
    // match with provideDataRepository's parameters would fail to compile rather than silently
    // swap repositories.
    return Preconditions.checkNotNull(
        module.provideDataRepository(
          DoubleCheck.lazy(badgeCountRepositoryProvider),
          DoubleCheck.lazy(userRepositoryProvider),
          DoubleCheck.lazy(configRepositoryProvider),
          DoubleCheck.lazy(publisherRepositoryProvider),
          DoubleCheck.lazy(contentRepositoryProvider),
          DoubleCheck.lazy(pollRepositoryProvider),
          DoubleCheck.lazy(questionRepositoryProvider),
          DoubleCheck.lazy(spotlightRepositoryProvider),
          DoubleCheck.lazy(channelRepositoryProvider),
          DoubleCheck.lazy(commentRepositoryProvider),
          DoubleCheck.lazy(logRepositoryProvider),
          DoubleCheck.lazy(notificationConfigRepositoryProvider),
          DoubleCheck.lazy(widgetRepositoryProvider),
          DoubleCheck.lazy(statsRepositoryProvider),
          DoubleCheck.lazy(commentNotificationRepositoryProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor, with the same fifteen-provider parameter order. It
   * resolves nothing.
   */
  public static RepositoryAggregateFactory create(AppModule module, Provider<BadgeCountRepository> badgeCountRepositoryProvider, Provider<UserRepository> userRepositoryProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<PublisherRepository> publisherRepositoryProvider, Provider<ContentRepository> contentRepositoryProvider, Provider<PollRepository> pollRepositoryProvider, Provider<QuestionRepository> questionRepositoryProvider, Provider<SpotlightRepository> spotlightRepositoryProvider, Provider<ChannelRepository> channelRepositoryProvider, Provider<CommentRepository> commentRepositoryProvider, Provider<LogRepository> logRepositoryProvider, Provider<NotificationConfigRepository> notificationConfigRepositoryProvider, Provider<WidgetRepository> widgetRepositoryProvider, Provider<StatsRepository> statsRepositoryProvider, Provider<CommentNotificationRepository> commentNotificationRepositoryProvider) {
    return new RepositoryAggregateFactory(module, badgeCountRepositoryProvider, userRepositoryProvider, configRepositoryProvider, publisherRepositoryProvider, contentRepositoryProvider, pollRepositoryProvider, questionRepositoryProvider, spotlightRepositoryProvider, channelRepositoryProvider, commentRepositoryProvider, logRepositoryProvider, notificationConfigRepositoryProvider, widgetRepositoryProvider, statsRepositoryProvider, commentNotificationRepositoryProvider);
  }
}
