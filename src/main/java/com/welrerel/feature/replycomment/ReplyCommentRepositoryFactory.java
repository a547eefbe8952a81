package com.welrerel.feature.replycomment;

import javax.inject.Provider;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

public final class ReplyCommentRepositoryFactory implements a.a.c_2<SignInProvider> {
    private final ActivityModule module;
    private final Provider<MeService> repositoryProvider;

    public ReplyCommentRepositoryFactory(ActivityModule module, Provider<MeService> repositoryProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public Object get() {
        return provide();
    }

    /**
     * The MeService provider goes through a.a.b_2.b instead of get, so this method never calls get
     * on it directly; each call asks the module again.
     */
    public SignInProvider provide() {
        return a.a.d.a(module.createFacebookApi(a.a.b_2.b(repositoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ReplyCommentRepositoryFactory create(ActivityModule module, Provider<MeService> repositoryProvider) {
        return new ReplyCommentRepositoryFactory(module, repositoryProvider);
    }
}
