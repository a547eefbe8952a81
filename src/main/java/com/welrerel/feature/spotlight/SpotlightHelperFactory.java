/*
 * Supplies a SpotlightItemBuilder by resolving five Providers and passing their values to
 * SpotlightModule.provideItemBuilder. Resolution is eager: every get() calls each provider before
 * the module runs, so the builder receives ready objects, not Lazy handles. Nothing is cached in
 * this class.
 */
package com.welrerel.feature.spotlight;

import android.app.ActivityManager;
import android.app.Application;

import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.data.device.ValueProvider;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SpotlightHelperFactory implements Factory<SpotlightItemBuilder> {
    
    private final Provider<Application> applicationProvider;
    private final Provider<ServerTimeProvider> serverTimeProvider;
    /**
     * This int-array ValueProvider is passed to the module in the third position.
     */
    private final Provider<ValueProvider<int[]>> widthPresetsProvider;
    private final Provider<ImageUrlBuilder> imageUrlBuilderProvider;
    private final Provider<ActivityManager> activityManagerProvider;
    private final SpotlightModule module;
    
    public SpotlightHelperFactory(SpotlightModule module, 
            Provider<Application> applicationProvider,
            Provider<ServerTimeProvider> serverTimeProvider, 
            Provider<ValueProvider<int[]>> widthPresetsProvider,
            Provider<ImageUrlBuilder> imageUrlBuilderProvider, 
            Provider<ActivityManager> activityManagerProvider) {
        super();
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.serverTimeProvider = serverTimeProvider;
        this.widthPresetsProvider = widthPresetsProvider;
        this.imageUrlBuilderProvider = imageUrlBuilderProvider;
        this.activityManagerProvider = activityManagerProvider;
    }

    @Override
    public SpotlightItemBuilder get() {
        // Arguments are evaluated left to right, in this order: application, server time, width
        // presets, image URL builder, activity manager. If any provider throws, the later ones are
        // not called and no builder is made. A null builder throws NullPointerException.
        return (Preconditions.checkNotNull(module.provideItemBuilder(applicationProvider.get(), serverTimeProvider.get(), widthPresetsProvider.get(), imageUrlBuilderProvider.get(), activityManagerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method"));
    }

    /**
     * Only stores the providers. A null provider is kept and fails with NullPointerException when
     * get() calls it.
     */
    public static SpotlightHelperFactory createSpotlightHelperFactory(SpotlightModule module,
            Provider<Application> applicationProvider,
            Provider<ServerTimeProvider> serverTimeProvider, 
            Provider<ValueProvider<int[]>> widthPresetsProvider,
            Provider<ImageUrlBuilder> imageUrlBuilderProvider, 
            Provider<ActivityManager> activityManagerProvider) {
        return new SpotlightHelperFactory(module, applicationProvider,serverTimeProvider,widthPresetsProvider,imageUrlBuilderProvider,activityManagerProvider);
    }
}
