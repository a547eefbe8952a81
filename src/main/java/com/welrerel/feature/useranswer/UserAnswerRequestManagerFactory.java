package com.welrerel.feature.useranswer;

/**
 * Yields the result of UserAnswerModule.provideGlide and calls it on every get(). The accompanying
 * message states that the result must not be null.
 */
public final class UserAnswerRequestManagerFactory implements a.a.c_2<com.bumptech.glide.k> {
    private final UserAnswerModule module;

    public UserAnswerRequestManagerFactory(UserAnswerModule module) {
        this.module = module;
    }

    @Override
    public com.bumptech.glide.k get() {
        return provideRequestManager();
    }

    public com.bumptech.glide.k provideRequestManager() {
        return a.a.d.a(
                module.provideGlide(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static UserAnswerRequestManagerFactory create(UserAnswerModule module) {
        return new UserAnswerRequestManagerFactory(module);
    }
}
