package com.welrerel.feature.replycomment;

import javax.inject.Provider;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

public final class SubReplyCommentRepositoryFactory implements dagger.internal.Factory<SignInProvider> {
    private final FragmentModule module;
    private final Provider<MeService> meServiceProvider;

    public SubReplyCommentRepositoryFactory(FragmentModule module, Provider<MeService> meServiceProvider) {
        this.module = module;
        this.meServiceProvider = meServiceProvider;
    }

    @Override
    public SignInProvider get() {
        return provide();
    }

    /**
     * The MeService provider passes through dagger.internal.DoubleCheck.lazy rather than get, so this method never calls
     * get on it itself; the FragmentModule is consulted on every call.
     */
    public SignInProvider provide() {
        return dagger.internal.Preconditions.checkNotNull(module.createFacebookApi(dagger.internal.DoubleCheck.lazy(meServiceProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static SubReplyCommentRepositoryFactory create(FragmentModule module, Provider<MeService> meServiceProvider) {
        return new SubReplyCommentRepositoryFactory(module, meServiceProvider);
    }
}
