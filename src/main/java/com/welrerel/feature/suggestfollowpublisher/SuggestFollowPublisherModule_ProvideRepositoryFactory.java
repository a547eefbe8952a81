package com.welrerel.feature.suggestfollowpublisher;

import javax.inject.Provider;

import a.a.b_2;
import a.a.c_2;
import a.a.d;
import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

/**
 * Supplies the SignInProvider through the module's provideFacebookApi, fed from the MeService
 * provider.
 */
public final class SuggestFollowPublisherModule_ProvideRepositoryFactory implements c_2<SignInProvider> {
  private final SuggestFollowPublisherModule module;

  private final Provider<MeService> dataSourceProvider;

  @Override
  public Object b() {
    return provide();
  }

  public SuggestFollowPublisherModule_ProvideRepositoryFactory(SuggestFollowPublisherModule module,
      Provider<MeService> dataSourceProvider) {
    this.module = module;
    this.dataSourceProvider = dataSourceProvider;
  }

  /**
   * No instance is kept here, so provideFacebookApi is called afresh on every provide() or b()
   * call.
   */
  public SignInProvider provide() {
    return d.a(
        module.provideFacebookApi(b_2.b(dataSourceProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SuggestFollowPublisherModule_ProvideRepositoryFactory create(SuggestFollowPublisherModule module, Provider<MeService> dataSourceProvider) {
    return new SuggestFollowPublisherModule_ProvideRepositoryFactory(module, dataSourceProvider);
  }
}
