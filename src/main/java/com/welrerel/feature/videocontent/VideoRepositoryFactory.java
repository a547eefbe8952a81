/*
 * Supplies a SignInProvider through module.provideFacebookApi. Every get() builds a fresh lazy
 * MeService wrapper and asks the module again.
 */
package com.welrerel.feature.videocontent;

import javax.inject.Provider;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoRepositoryFactory implements Factory<SignInProvider> {
    private final VideoContentModule module;
  
    private final Provider<MeService> meService;
  
    public VideoRepositoryFactory(VideoContentModule module, Provider<MeService> meService) {
        super();
        this.module = module;
        this.meService = meService;
      }
  
    /**
     * MeService is produced only if the module or the returned SignInProvider calls get() on the
     * wrapper, and then at most once per wrapper. A null module result throws through
     * checkNotNull.
     */
    public SignInProvider provideRepository() {
        // The MeService provider is handed on through DoubleCheck.lazy, not resolved with get() here.
        return Preconditions.checkNotNull(module.provideFacebookApi(DoubleCheck.lazy(meService)), "Cannot return null from a non-@Nullable @Provides method");
    }
  
    @Override
    public SignInProvider get() {
        return provideRepository();
      }
  
    public static VideoRepositoryFactory create(VideoContentModule module, Provider<MeService> meService) {
        return new VideoRepositoryFactory(module, meService);
      }
}
