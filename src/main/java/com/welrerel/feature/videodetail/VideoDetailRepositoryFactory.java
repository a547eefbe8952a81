package com.welrerel.feature.videodetail;

import javax.inject.Provider;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import a.a.b_2;
import a.a.c_2;
import a.a.d;

/**
 * Supplies the SignInProvider through module.provideFacebookApi, fed from one MeService provider.
 */
public final class VideoDetailRepositoryFactory implements c_2<SignInProvider> {
    private final VideoDetailModule module;
  
    private final Provider<MeService> meService;
  
    public VideoDetailRepositoryFactory(VideoDetailModule module, Provider<MeService> meService) {
        super();
        this.module = module;
        this.meService = meService;
      }
  
    public SignInProvider provideRepository() {
        // The provider is passed on through b_2.b rather than resolved with get() here.
        return d.a(module.provideFacebookApi(b_2.b(meService)), "Cannot return null from a non-@Nullable @Provides method");
      }
  
    @Override
    public SignInProvider get() {
        return provideRepository();
      }
  
    public static VideoDetailRepositoryFactory create(VideoDetailModule module, Provider<MeService> meService) {
        return new VideoDetailRepositoryFactory(module, meService);
      }
}
