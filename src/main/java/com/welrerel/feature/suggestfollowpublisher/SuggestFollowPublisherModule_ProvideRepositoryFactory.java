/*
 * Supplies a SignInProvider for the suggestion screen. It passes the module a Lazy handle over
 * MeService, made with DoubleCheck.lazy, and rejects a null result.
 */
package com.welrerel.feature.suggestfollowpublisher;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

public final class SuggestFollowPublisherModule_ProvideRepositoryFactory implements Factory<SignInProvider> {
  private final SuggestFollowPublisherModule module;

  private final Provider<MeService> meServiceProvider;

  @Override
  public SignInProvider get() {
    return provide();
  }

  public SuggestFollowPublisherModule_ProvideRepositoryFactory(SuggestFollowPublisherModule module,
      Provider<MeService> meServiceProvider) {
    this.module = module;
    this.meServiceProvider = meServiceProvider;
  }

  /**
   * A new Lazy is built per call, so each SignInProvider gets its own handle. That handle fetches
   * MeService at most once, on first use, not when provide() runs.
   */
  public SignInProvider provide() {
    return Preconditions.checkNotNull(
        module.provideFacebookApi(DoubleCheck.lazy(meServiceProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SuggestFollowPublisherModule_ProvideRepositoryFactory create(SuggestFollowPublisherModule module, Provider<MeService> meServiceProvider) {
    return new SuggestFollowPublisherModule_ProvideRepositoryFactory(module, meServiceProvider);
  }
}
