/*
 * Supplies a SignInProvider for the topic comment screen. It hands the module a Lazy over
 * MeService, built with DoubleCheck.lazy, and rejects a null result.
 */
package com.welrerel.feature.topiccomment;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

public final class TopicCommentModule_ProvideRepositoryFactory implements Factory<SignInProvider> {
  private final TopicCommentModule module;

  private final Provider<MeService> meServiceProvider;

  @Override
  public SignInProvider get() {
    return provide();
  }

  public TopicCommentModule_ProvideRepositoryFactory(TopicCommentModule module,
      Provider<MeService> meServiceProvider) {
    this.module = module;
    this.meServiceProvider = meServiceProvider;
  }

  /**
   * Each call creates a fresh Lazy, so every SignInProvider produced here resolves MeService on
   * its own, at most once, when it first asks.
   */
  public SignInProvider provide() {
    return Preconditions.checkNotNull(
        module.provideFacebookApi(DoubleCheck.lazy(meServiceProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TopicCommentModule_ProvideRepositoryFactory create(TopicCommentModule module, Provider<MeService> meServiceProvider) {
    return new TopicCommentModule_ProvideRepositoryFactory(module, meServiceProvider);
  }
}
