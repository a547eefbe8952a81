/*
 * Supplies the SuggestPublisherItemBuilder, not a view model type as the class name might suggest.
 * It calls the module's item builder method on each get() and rejects a null result.
 */
package com.welrerel.feature.suggestfollowpublisher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SuggestFollowPublisherModule_ProvideViewModelFactory implements Factory<SuggestPublisherItemBuilder> {
  private final SuggestFollowPublisherModule module;

  @Override
  public SuggestPublisherItemBuilder get() {
    return provide();
  }

  public SuggestFollowPublisherModule_ProvideViewModelFactory(SuggestFollowPublisherModule module) {
    this.module = module;
  }

  /**
   * No instance is kept between calls. Each get() yields whatever the module returns then, so
   * repeated calls may give distinct builders.
   */
  public SuggestPublisherItemBuilder provide() {
    return Preconditions.checkNotNull(
        module.provideSuggestItemBuilder(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SuggestFollowPublisherModule_ProvideViewModelFactory create(SuggestFollowPublisherModule module) {
    return new SuggestFollowPublisherModule_ProvideViewModelFactory(module);
  }
}
