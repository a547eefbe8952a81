/*
 * Produces the ZoneItemBuilder for the user zone feature from four dependencies: the Application,
 * a ValueProvider of int arrays, an ImageUrlBuilder and the ActivityManager. It passes them to the
 * module's provideZoneItemBuilder. Every provider is called eagerly on each get(), and nothing is
 * cached, so the module runs again each time.
 */
package com.welrerel.feature.userzone;

import android.app.ActivityManager;
import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.device.ValueProvider;

import javax.inject.Provider;

public final class UserZoneModuleProvideViewModelFactory implements Factory<ZoneItemBuilder> {
    private final UserZoneModule module;
    private final Provider<Application> applicationProvider;
    /**
     * Unlike the user poll item factory, this one takes no ServerTimeProvider and no Float
     * minimum-width provider. Only the int[] value provider is passed.
     */
    private final Provider<ValueProvider<int[]>> sizesProvider;
    private final Provider<ImageUrlBuilder> imageUrlBuilderProvider;
    private final Provider<ActivityManager> activityManagerProvider;

    public UserZoneModuleProvideViewModelFactory(UserZoneModule module, Provider<Application> applicationProvider,
                                                 Provider<ValueProvider<int[]>> sizesProvider
            , Provider<ImageUrlBuilder> imageUrlBuilderProvider
            , Provider<ActivityManager> activityManagerProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.sizesProvider = sizesProvider;
        this.imageUrlBuilderProvider = imageUrlBuilderProvider;
        this.activityManagerProvider = activityManagerProvider;
    }

    @Override
    public ZoneItemBuilder get() {
        return provideViewModel();
    }

    public ZoneItemBuilder provideViewModel() {
        // The argument order must follow provideZoneItemBuilder's parameters. If any provider
        // throws, the module is never called, and a null result becomes a NullPointerException
        // carrying this message.
        return Preconditions.checkNotNull(
                module.provideZoneItemBuilder(applicationProvider.get(),  sizesProvider.get(),
                        imageUrlBuilderProvider.get(),
                        activityManagerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static UserZoneModuleProvideViewModelFactory create(UserZoneModule module
            , Provider<Application> applicationProvider
            , Provider<ValueProvider<int[]>> sizesProvider
            , Provider<ImageUrlBuilder> imageUrlBuilderProvider
            , Provider<ActivityManager> activityManagerProvider
    ) {
        return new UserZoneModuleProvideViewModelFactory(
                module, applicationProvider,
                sizesProvider, imageUrlBuilderProvider,
                activityManagerProvider);
    }

}
