/*
 * Supplies the spotlight presenter from SpotlightModule.providePresenter, given ContentService,
 * SchedulerFactory and SpotlightItemBuilder. The instance path holds Providers and turns each into
 * a DoubleCheck.lazy on every get(). The static createSpotlightPresenter path passes Lazy handles
 * straight through. Both paths throw NullPointerException with the same message when the module
 * returns null.
 */
package com.welrerel.feature.spotlight;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SpotlightDialogFactory implements Factory<SpotlightContract.SpotlightPresenter> {
    private final Provider<ContentService> contentServiceProvider;
    private final Provider<SchedulerFactory> schedulerFactoryProvider;
    private final Provider<SpotlightItemBuilder> spotlightItemBuilderProvider;
    private final SpotlightModule module;

    public SpotlightDialogFactory(SpotlightModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<SpotlightItemBuilder> spotlightItemBuilderProvider) {
        this.contentServiceProvider = contentServiceProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
        this.spotlightItemBuilderProvider = spotlightItemBuilderProvider;
        this.module = module;
    }

    public static SpotlightDialogFactory create(SpotlightModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<SpotlightItemBuilder> spotlightItemBuilderProvider) {
        return new SpotlightDialogFactory(module, contentServiceProvider, schedulerFactoryProvider, spotlightItemBuilderProvider);
    }

    @Override
    public SpotlightContract.SpotlightPresenter get() {
        // New wrappers per call mean each presenter built here resolves each dependency at most
        // once, on its first read. That cached value is shared with no other presenter.
        return Preconditions.checkNotNull(module.providePresenter(DoubleCheck.lazy(contentServiceProvider),
                DoubleCheck.lazy(schedulerFactoryProvider),
                DoubleCheck.lazy(spotlightItemBuilderProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }


    /**
     * The Lazy handles are not rewrapped here. If a caller passes one Lazy to several presenters,
     * they all share its single resolved value.
     */
    public static SpotlightContract.SpotlightPresenter createSpotlightPresenter(SpotlightModule module,
            Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider, Lazy<SpotlightItemBuilder> spotlightItemBuilderProvider) {

        return Preconditions.checkNotNull(module.providePresenter(contentServiceProvider,
                schedulerFactoryProvider, spotlightItemBuilderProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }


}
