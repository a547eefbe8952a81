/*
 * Supplies a ContentTypeResolver by resolving a ConfigRepository and a SchedulerFactory and
 * passing both to AppModule.provideSettingStore. ContentFactory takes the same two inputs but
 * calls provideSettingManager to get an ImageUrlBuilder.
 */
package com.welrerel.di;

import com.welrerel.data.ContentTypeResolver;
import com.welrerel.repository.ConfigRepository;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryFactory2 implements Factory<ContentTypeResolver> {
    private final AppModule module;
    private final Provider<ConfigRepository> repositoryProvider;
    private final Provider<SchedulerFactory> schedulerProvider;

    /**
     * The repository provider comes first and the scheduler second, the same order in which get()
     * passes their values to the module.
     */
    public RepositoryFactory2(AppModule module, Provider<ConfigRepository> repositoryProvider, Provider<SchedulerFactory> schedulerProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
        this.schedulerProvider = schedulerProvider;
    }

    /**
     * The repository is fetched before the scheduler on every call, and an exception from either
     * skips the module call; a null resolver throws NullPointerException.
     */
    @Override
    public ContentTypeResolver get() {
        return Preconditions.checkNotNull(module.provideSettingStore(repositoryProvider.get(), schedulerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static RepositoryFactory2 create(AppModule module, Provider<ConfigRepository> repositoryProvider, Provider<SchedulerFactory> schedulerProvider) {
        return new RepositoryFactory2(module, repositoryProvider, schedulerProvider);
    }
}
