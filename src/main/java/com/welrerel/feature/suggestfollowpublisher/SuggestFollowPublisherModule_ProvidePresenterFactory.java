package com.welrerel.feature.suggestfollowpublisher;

import javax.inject.Provider;

import a.a_2;
import a.a.b_2;
import a.a.c_2;
import a.a.d;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

/**
 * Supplies the presenter. The config, settings and item builder providers go to providePresenter
 * in that order.
 */
public final class SuggestFollowPublisherModule_ProvidePresenterFactory implements c_2<SuggestFollowPublisherContract.Presenter> {
  private  SuggestFollowPublisherModule module;

  private  Provider<ContentService> configProvider;

  private  Provider<SchedulerFactory> settingsProvider;

  private  Provider<SuggestPublisherItemBuilder> modelProvider;

  @Override
  public Object b() {
    return provide();
  }

  public SuggestFollowPublisherContract.Presenter provide() {
    return d.a(
        module.providePresenter(b_2.b(configProvider), b_2.b(settingsProvider), b_2.b(modelProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Unlike the sibling factories, create builds the presenter at once from the given a_2 handles
   * and returns it, not a factory object.
   */
  public static SuggestFollowPublisherContract.Presenter create(SuggestFollowPublisherModule module, a_2<ContentService> configProvider, a_2<SchedulerFactory> settingsProvider, a_2<SuggestPublisherItemBuilder> modelProvider) {
    return d.a(
        module.providePresenter(configProvider, settingsProvider, modelProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
