/*
 * Supplies a SignInProvider for the answer page through ItemListBuilder.provideRepository, using a
 * MeService provider held from construction. get() forwards to provide().
 */
package com.welrerel.feature.answerpage;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AnswerPageRepositoryFactory implements Factory<SignInProvider> {

  private final ItemListBuilder module;

  private final Provider<MeService> provider;

  @Override
  public SignInProvider get() {
    return provide();
  }

  public AnswerPageRepositoryFactory(ItemListBuilder module, Provider<MeService> provider) {
    this.module = module;
    this.provider = provider;
  }

  public SignInProvider provide() {
    // Each call gives the module a Lazy over the MeService provider, so the service is fetched
    // only when first needed. A null return throws NullPointerException.
    return Preconditions.checkNotNull(module.provideRepository(DoubleCheck.lazy(provider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AnswerPageRepositoryFactory create(ItemListBuilder module, Provider<MeService> provider) {
    return new AnswerPageRepositoryFactory(module, provider);
  }
}
