/*
 * Supplies the Glide RequestManager to Dagger by calling UserAnswerModule.provideGlide each time
 * get() runs. Its type matches the manager provider taken by UserAnswerAdapterFactory.
 */
package com.welrerel.feature.useranswer;

public final class UserAnswerRequestManagerFactory implements dagger.internal.Factory<com.bumptech.glide.RequestManager> {
    private final UserAnswerModule module;

    public UserAnswerRequestManagerFactory(UserAnswerModule module) {
        this.module = module;
    }

    @Override
    public com.bumptech.glide.RequestManager get() {
        return provideRequestManager();
    }

    public com.bumptech.glide.RequestManager provideRequestManager() {
        // No caching here, so whether one manager is reused is decided by provideGlide alone.
        return dagger.internal.Preconditions.checkNotNull(
                module.provideGlide(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static UserAnswerRequestManagerFactory create(UserAnswerModule module) {
        return new UserAnswerRequestManagerFactory(module);
    }
}
