/*
 * Supplies the SignInProvider for the full-screen video screen. It wraps the MeService provider
 * with DoubleCheck.lazy and passes it to the module's createRepository, so MeService is built only
 * when it is first needed.
 */
package com.welrerel.feature.videofull;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

public final class VideoFullRepositoryFactory implements Factory<SignInProvider> {
    private final VideoFullModule module;
    private final Provider<MeService> meService;

    public VideoFullRepositoryFactory(VideoFullModule module, Provider<MeService> meService) {
        this.module = module;
        this.meService = meService;
    }

    @Override
    public SignInProvider get() {
        final SignInProvider provider = module.createRepository(DoubleCheck.lazy(this.meService));
        // A null from createRepository raises a NullPointerException with this message.
        return Preconditions.checkNotNull(provider, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static VideoFullRepositoryFactory create(VideoFullModule module, Provider<MeService> meService) {
        return new VideoFullRepositoryFactory(module, meService);
    }
}
