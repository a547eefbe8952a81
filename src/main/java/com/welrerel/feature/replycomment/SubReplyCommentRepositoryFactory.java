package com.welrerel.feature.replycomment;

import javax.inject.Provider;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

public final class SubReplyCommentRepositoryFactory implements a.a.c_2<SignInProvider> {
    private final FragmentModule module;
    private final Provider<MeService> repositoryProvider;

    public SubReplyCommentRepositoryFactory(FragmentModule module, Provider<MeService> repositoryProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public Object get() {
        return provide();
    }

    /**
     * The MeService provider passes through a.a.b_2.b rather than get, so this method never calls
     * get on it itself; the FragmentModule is consulted on every call.
     */
    public SignInProvider provide() {
        return a.a.d.a(module.createFacebookApi(a.a.b_2.b(repositoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static SubReplyCommentRepositoryFactory create(FragmentModule module, Provider<MeService> repositoryProvider) {
        return new SubReplyCommentRepositoryFactory(module, repositoryProvider);
    }
}
