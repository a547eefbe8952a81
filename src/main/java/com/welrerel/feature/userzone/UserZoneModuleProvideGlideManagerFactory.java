/*
 * Supplies a Glide RequestManager for the user zone feature through the module's no-argument
 * provideGlide. It returns the value unchanged after a null check that throws
 * NullPointerException, and it consults the module on every call.
 */
package com.welrerel.feature.userzone;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserZoneModuleProvideGlideManagerFactory implements Factory<com.bumptech.glide.RequestManager> {
    private final UserZoneModule module;

    public UserZoneModuleProvideGlideManagerFactory(UserZoneModule module) {
        this.module = module;
    }

    @Override
    public com.bumptech.glide.RequestManager get() {
        return provideGlideManager();
    }

    public com.bumptech.glide.RequestManager provideGlideManager() {
        return Preconditions.checkNotNull(
                module.provideGlide(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static UserZoneModuleProvideGlideManagerFactory create(UserZoneModule module) {
        return new UserZoneModuleProvideGlideManagerFactory(module);
    }
}
