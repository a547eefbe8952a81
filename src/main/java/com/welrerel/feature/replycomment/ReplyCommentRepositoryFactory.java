package com.welrerel.feature.replycomment;

import javax.inject.Provider;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

public final class ReplyCommentRepositoryFactory implements dagger.internal.Factory<SignInProvider> {
    private final ActivityModule module;
    private final Provider<MeService> meServiceProvider;

    public ReplyCommentRepositoryFactory(ActivityModule module, Provider<MeService> meServiceProvider) {
        this.module = module;
        this.meServiceProvider = meServiceProvider;
    }

    @Override
    public SignInProvider get() {
        return provide();
    }

    /**
     * The MeService provider goes through dagger.internal.DoubleCheck.lazy instead of get, so this method never calls get
     * on it directly; each call asks the module again.
     */
    public SignInProvider provide() {
        return dagger.internal.Preconditions.checkNotNull(module.createFacebookApi(dagger.internal.DoubleCheck.lazy(meServiceProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ReplyCommentRepositoryFactory create(ActivityModule module, Provider<MeService> meServiceProvider) {
        return new ReplyCommentRepositoryFactory(module, meServiceProvider);
    }
}
