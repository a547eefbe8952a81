package com.welrerel.feature.userbookmark;

import android.app.ActivityManager;
import android.app.Application;

import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.data.device.ValueProvider;

import javax.inject.Provider;

/**
 * Builds BookmarkListBuilder through BookmarkModule.createBookmarkListBuilder from six injected
 * sources. Only the providers are stored, so every get() reads all six again and calls the module
 * once more.
 */
public final class UserBookmarkRepositoryFactory implements dagger.internal.Factory<BookmarkListBuilder> {
    private final BookmarkModule module;
    private final Provider<Application> applicationProvider;
    private final Provider<ServerTimeProvider> dataStoreProvider;

    /**
     * The int[] and Float sources share ValueProvider and differ only by type argument. Swapping
     * them in the constructor or in create does not compile.
     */
    private final Provider<ValueProvider<int[]>> intArrayStoreProvider;
    private final Provider<ValueProvider<Float>> floatStoreProvider;
    private final Provider<ImageUrlBuilder> configProvider;
    private final Provider<ActivityManager> activityManagerProvider;

    public UserBookmarkRepositoryFactory(BookmarkModule module,
                                         Provider<Application> applicationProvider,
                                         Provider<ServerTimeProvider> dataStoreProvider,
                                         Provider<ValueProvider<int[]>> intArrayStoreProvider,
                                         Provider<ValueProvider<Float>> floatStoreProvider,
                                         Provider<ImageUrlBuilder> configProvider,
                                         Provider<ActivityManager> activityManagerProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.dataStoreProvider = dataStoreProvider;
        this.intArrayStoreProvider = intArrayStoreProvider;
        this.floatStoreProvider = floatStoreProvider;
        this.configProvider = configProvider;
        this.activityManagerProvider = activityManagerProvider;
    }

    @Override
    public BookmarkListBuilder get() {
        return provideRepository();
    }

    public BookmarkListBuilder provideRepository() {
        // Arguments are evaluated left to right: application, server time, int array store, float
        // store, config, activity manager. A provider that throws stops the rest from being read
        // and keeps createBookmarkListBuilder from running.
        return dagger.internal.Preconditions.checkNotNull(
                module.createBookmarkListBuilder(
                        applicationProvider.get(),
                        dataStoreProvider.get(),
                        intArrayStoreProvider.get(),
                        floatStoreProvider.get(),
                        configProvider.get(),
                        activityManagerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static UserBookmarkRepositoryFactory create(BookmarkModule module,
                                                       Provider<Application> applicationProvider,
                                                       Provider<ServerTimeProvider> dataStoreProvider,
                                                       Provider<ValueProvider<int[]>> intArrayStoreProvider,
                                                       Provider<ValueProvider<Float>> floatStoreProvider,
                                                       Provider<ImageUrlBuilder> configProvider,
                                                       Provider<ActivityManager> activityManagerProvider) {
        return new UserBookmarkRepositoryFactory(
                module,
                applicationProvider,
                dataStoreProvider,
                intArrayStoreProvider,
                floatStoreProvider,
                configProvider,
                activityManagerProvider);
    }
}
