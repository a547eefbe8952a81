/*
 * Produces the PollItemFactory for the user poll feature by fetching six dependencies from their
 * providers and passing them to the module's providePollItemFactory. Unlike the presenter factory,
 * these dependencies are resolved eagerly: each get() calls every provider's get() at once, in
 * argument order, before the module runs. No result is kept, so repeated get() calls reach the
 * module again unless an outer wrapper caches it.
 */
package com.welrerel.feature.userpoll;

import android.app.ActivityManager;
import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.data.device.ValueProvider;

import javax.inject.Provider;

public final class UserPollModuleProvideCacheFactory implements Factory<PollItemFactory> {
    private final UserPollModule module;
    private final Provider<Application> applicationProvider;
    private final Provider<ServerTimeProvider> serverTimeProviderProvider;
    /**
     * These two fields inject ValueProvider objects, not the int[] or Float values themselves. The
     * module is handed the ValueProvider instance and decides when to read it.
     */
    private final Provider<ValueProvider<int[]>> screenSizeProvider;
    private final Provider<ValueProvider<Float> > minWidthProvider;
    private final Provider<ImageUrlBuilder> imageUrlBuilderProvider;
    private final Provider<ActivityManager> activityManagerProvider;

    public UserPollModuleProvideCacheFactory(UserPollModule module, Provider<Application> applicationProvider,
                                             Provider<ServerTimeProvider> serverTimeProviderProvider, Provider<ValueProvider<int[]>> screenSizeProvider, Provider<ValueProvider<Float>> minWidthProvider, Provider<ImageUrlBuilder> imageUrlBuilderProvider, Provider<ActivityManager> activityManagerProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.serverTimeProviderProvider = serverTimeProviderProvider;
        this.screenSizeProvider = screenSizeProvider;
        this.minWidthProvider = minWidthProvider;
        this.imageUrlBuilderProvider = imageUrlBuilderProvider;
        this.activityManagerProvider = activityManagerProvider;
    }

    @Override
    public PollItemFactory get() {
        return provideCache();
    }

    public PollItemFactory provideCache() {
        // If any provider throws, the module is never called. If the module returns null,
        // checkNotNull throws NullPointerException with this message, so a null never reaches the
        // caller.
        return Preconditions.checkNotNull(
                module.providePollItemFactory(applicationProvider.get(),serverTimeProviderProvider.get(),screenSizeProvider.get(),minWidthProvider.get(),imageUrlBuilderProvider.get(),
                        activityManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static UserPollModuleProvideCacheFactory create(
            UserPollModule module, Provider<Application> applicationProvider,
            Provider<ServerTimeProvider> serverTimeProviderProvider, Provider<ValueProvider<int[]>> screenSizeProvider, Provider<ValueProvider<Float>> minWidthProvider, Provider<ImageUrlBuilder> imageUrlBuilderProvider, Provider<ActivityManager> activityManagerProvider) {
        return new UserPollModuleProvideCacheFactory(module, applicationProvider, serverTimeProviderProvider
                , screenSizeProvider, minWidthProvider, imageUrlBuilderProvider, activityManagerProvider);
    }
}
