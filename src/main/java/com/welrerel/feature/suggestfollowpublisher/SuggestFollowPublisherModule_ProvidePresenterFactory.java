package com.welrerel.feature.suggestfollowpublisher;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

/**
 * Supplies the presenter. The config, settings and item builder providers go to providePresenter
 * in that order.
 */
public final class SuggestFollowPublisherModule_ProvidePresenterFactory implements Factory<SuggestFollowPublisherContract.Presenter> {
  private final SuggestFollowPublisherModule module;

  private final Provider<ContentService> configProvider;

  private final Provider<SchedulerFactory> settingsProvider;

  private final Provider<SuggestPublisherItemBuilder> modelProvider;

  public SuggestFollowPublisherModule_ProvidePresenterFactory(SuggestFollowPublisherModule module, Provider<ContentService> configProvider, Provider<SchedulerFactory> settingsProvider, Provider<SuggestPublisherItemBuilder> modelProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.settingsProvider = settingsProvider;
    this.modelProvider = modelProvider;
  }

  public static SuggestFollowPublisherModule_ProvidePresenterFactory create(SuggestFollowPublisherModule module, Provider<ContentService> configProvider, Provider<SchedulerFactory> settingsProvider, Provider<SuggestPublisherItemBuilder> modelProvider) {
    return new SuggestFollowPublisherModule_ProvidePresenterFactory(module, configProvider, settingsProvider, modelProvider);
  }

  @Override
  public SuggestFollowPublisherContract.Presenter get() {
    return provide();
  }

  public SuggestFollowPublisherContract.Presenter provide() {
    return Preconditions.checkNotNull(
        module.providePresenter(DoubleCheck.lazy(configProvider), DoubleCheck.lazy(settingsProvider), DoubleCheck.lazy(modelProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Unlike the sibling factories, create builds the presenter at once from the given Lazy handles
   * and returns it, not a factory object.
   */
  public static SuggestFollowPublisherContract.Presenter create(SuggestFollowPublisherModule module, Lazy<ContentService> configProvider, Lazy<SchedulerFactory> settingsProvider, Lazy<SuggestPublisherItemBuilder> modelProvider) {
    return Preconditions.checkNotNull(
        module.providePresenter(configProvider, settingsProvider, modelProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
