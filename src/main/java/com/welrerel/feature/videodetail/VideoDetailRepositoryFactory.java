/*
 * Supplies a SignInProvider for the video detail screen through module.provideFacebookApi. Each
 * get() builds a fresh lazy MeService wrapper and calls the module again.
 */
package com.welrerel.feature.videodetail;

import javax.inject.Provider;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoDetailRepositoryFactory implements Factory<SignInProvider> {
    private final VideoDetailModule module;
  
    private final Provider<MeService> meService;
  
    public VideoDetailRepositoryFactory(VideoDetailModule module, Provider<MeService> meService) {
        super();
        this.module = module;
        this.meService = meService;
      }
  
    /**
     * MeService is only created if the module or the returned SignInProvider calls get() on the
     * wrapper, and then at most once per wrapper. A null result from the module throws through
     * checkNotNull.
     */
    public SignInProvider provideRepository() {
        // The provider is passed on through DoubleCheck.lazy rather than resolved with get() here.
        return Preconditions.checkNotNull(module.provideFacebookApi(DoubleCheck.lazy(meService)), "Cannot return null from a non-@Nullable @Provides method");
      }
  
    @Override
    public SignInProvider get() {
        return provideRepository();
      }
  
    public static VideoDetailRepositoryFactory create(VideoDetailModule module, Provider<MeService> meService) {
        return new VideoDetailRepositoryFactory(module, meService);
      }
}
