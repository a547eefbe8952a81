package com.welrerel.feature.replycomment;

import javax.inject.Provider;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

public final class SubReplyCommentRepositoryFactory implements dagger.internal.Factory<SignInProvider> {
    private final FragmentModule module;
    private final Provider<MeService> repositoryProvider;

    public SubReplyCommentRepositoryFactory(FragmentModule module, Provider<MeService> repositoryProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public SignInProvider get() {
        return provide();
    }

    /**
     * The MeService provider passes through dagger.internal.DoubleCheck.b rather than get, so this method never calls
     * get on it itself; the FragmentModule is consulted on every call.
     */
    public SignInProvider provide() {
        return dagger.internal.Preconditions.checkNotNull(module.createFacebookApi(dagger.internal.DoubleCheck.lazy(repositoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static SubReplyCommentRepositoryFactory create(FragmentModule module, Provider<MeService> repositoryProvider) {
        return new SubReplyCommentRepositoryFactory(module, repositoryProvider);
    }
}
