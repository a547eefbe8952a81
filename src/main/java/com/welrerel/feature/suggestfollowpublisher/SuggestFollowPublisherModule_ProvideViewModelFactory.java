package com.welrerel.feature.suggestfollowpublisher;

import a.a.c_2;
import a.a.d;

/**
 * Supplies the SuggestPublisherItemBuilder from provideSuggestItemBuilder. The module is asked
 * again on every request, since this class caches nothing.
 */
public final class SuggestFollowPublisherModule_ProvideViewModelFactory implements c_2<SuggestPublisherItemBuilder> {
  private final SuggestFollowPublisherModule module;

  @Override
  public Object b() {
    return provide();
  }

  public SuggestFollowPublisherModule_ProvideViewModelFactory(SuggestFollowPublisherModule module) {
    this.module = module;
  }

  public SuggestPublisherItemBuilder provide() {
    return d.a(
        module.provideSuggestItemBuilder(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SuggestFollowPublisherModule_ProvideViewModelFactory create(SuggestFollowPublisherModule module) {
    return new SuggestFollowPublisherModule_ProvideViewModelFactory(module);
  }
}
