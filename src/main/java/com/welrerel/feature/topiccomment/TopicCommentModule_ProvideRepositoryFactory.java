package com.welrerel.feature.topiccomment;

import javax.inject.Provider;

import a.a.b_2;
import a.a.c_2;
import a.a.d;
import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

/**
 * Supplies the SignInProvider via provideFacebookApi, fed from the MeService provider. Nothing is
 * held here, so every provide() or b() call asks the module again.
 */
public final class TopicCommentModule_ProvideRepositoryFactory implements c_2<SignInProvider> {
  private final TopicCommentModule module;

  private final Provider<MeService> dataSourceProvider;

  @Override
  public Object b() {
    return provide();
  }

  public TopicCommentModule_ProvideRepositoryFactory(TopicCommentModule module,
      Provider<MeService> dataSourceProvider) {
    this.module = module;
    this.dataSourceProvider = dataSourceProvider;
  }

  public SignInProvider provide() {
    return d.a(
        module.provideFacebookApi(b_2.b(dataSourceProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TopicCommentModule_ProvideRepositoryFactory create(TopicCommentModule module, Provider<MeService> dataSourceProvider) {
    return new TopicCommentModule_ProvideRepositoryFactory(module, dataSourceProvider);
  }
}
