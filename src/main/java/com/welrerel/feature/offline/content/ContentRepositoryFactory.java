package com.welrerel.feature.offline.content;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import javax.inject.Provider;

import a.a.b_2;
import a.a.c_2;
import a.a.d;

/**
 * Supplies SignInProvider for the offline content screen through the module. Each get() calls the
 * module again with the remote source wrapped by b_2.b.
 */
public final class ContentRepositoryFactory implements c_2<SignInProvider> {
  private final OfflineContentModule module;

  private final Provider<MeService> remoteSourceProvider;

  @Override
  public SignInProvider get() {
    return provide();
  }

  public ContentRepositoryFactory(OfflineContentModule module,
      Provider<MeService> remoteSourceProvider) {
    this.module = module;
    this.remoteSourceProvider = remoteSourceProvider;
  }

  public SignInProvider provide() {
    return d.a(module.provideFacebookApi(b_2.b(remoteSourceProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContentRepositoryFactory create(OfflineContentModule module,
      Provider<MeService> remoteSourceProvider) {
    return new ContentRepositoryFactory(module, remoteSourceProvider);
  }
}
