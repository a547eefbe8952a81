/*
 * Builds an ImageUrlBuilder by resolving a ConfigRepository and a SchedulerFactory from their
 * providers and passing both to AppModule.provideSettingManager. The constructor and create() only
 * record the three dependencies.
 */
package com.welrerel.di;

import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.repository.ConfigRepository;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContentFactory implements Factory<ImageUrlBuilder> {
    private final AppModule module;
    private final Provider<ConfigRepository> repositoryProvider;
    private final Provider<SchedulerFactory> schedulerProvider;

    /**
     * The repository provider comes before the scheduler provider, matching the order in which
     * get() hands their values to the module.
     */
    public ContentFactory(AppModule module, Provider<ConfigRepository> repositoryProvider, Provider<SchedulerFactory> schedulerProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
        this.schedulerProvider = schedulerProvider;
    }

    /**
     * Java evaluates arguments left to right, so the repository is fetched before the scheduler,
     * and if either provider throws, the module is never called; a null result throws
     * NullPointerException.
     */
    @Override
    public ImageUrlBuilder get() {
        return Preconditions.checkNotNull(module.provideSettingManager(repositoryProvider.get(), schedulerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ContentFactory create(AppModule module, Provider<ConfigRepository> repositoryProvider, Provider<SchedulerFactory> schedulerProvider) {
        return new ContentFactory(module, repositoryProvider, schedulerProvider);
    }
}
