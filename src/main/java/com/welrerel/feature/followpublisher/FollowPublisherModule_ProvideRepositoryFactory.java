package com.welrerel.feature.followpublisher;

import a.a.b_2;
import a.a.c_2;
import a.a.d;
import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import javax.inject.Provider;

/**
 * Despite its name, this yields a SignInProvider, built by module.provideFacebookRepository from
 * the MeService binding.
 */
public final class FollowPublisherModule_ProvideRepositoryFactory implements c_2<SignInProvider> {
  private final FollowPublisherModule module;

  private final Provider<MeService> meServiceProvider;

  public FollowPublisherModule_ProvideRepositoryFactory(FollowPublisherModule module,
      Provider<MeService> meServiceProvider) {
    this.module = module;
    this.meServiceProvider = meServiceProvider;
  }

  @Override
  public SignInProvider get() {
    return provide();
  }

  /**
   * The MeService binding is handed over through b_2.b, so provide() itself never calls
   * meServiceProvider.get().
   */
  public SignInProvider provide() {
    return d.a(module.provideFacebookRepository(b_2.b(meServiceProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FollowPublisherModule_ProvideRepositoryFactory create(FollowPublisherModule module,
      Provider<MeService> meServiceProvider) {
    return new FollowPublisherModule_ProvideRepositoryFactory(module, meServiceProvider);
  }
}
