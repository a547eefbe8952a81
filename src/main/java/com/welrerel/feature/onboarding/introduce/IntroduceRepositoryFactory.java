/*
 * Supplies a SignInProvider from IntroduceModule.getSignInHelper, and it requires nothing but the
 * module.
 */
package com.welrerel.feature.onboarding.introduce;

import com.welrerel.data.auth.SignInProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IntroduceRepositoryFactory implements Factory<SignInProvider> {
    private final IntroduceModule module;

    public IntroduceRepositoryFactory(IntroduceModule module) {
        this.module = module;
    }

    @Override
    public SignInProvider get() {
        // Every call asks the module again, and a null answer becomes a NullPointerException with
        // the message given.
        return Preconditions.checkNotNull(module.getSignInHelper(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static IntroduceRepositoryFactory create(IntroduceModule module) {
        return new IntroduceRepositoryFactory(module);
    }

}
