/*
 * Supplies BookmarkListBuilder to Dagger by resolving six providers and passing their values to
 * BookmarkModule.createBookmarkListBuilder. Those providers are for Application,
 * ServerTimeProvider, an int-array ValueProvider, a Float ValueProvider, ImageUrlBuilder and
 * ActivityManager. Nothing is deferred: every get() calls all six providers before the module
 * runs, and nothing is cached between calls.
 */
package com.welrerel.feature.userbookmark;

import android.app.ActivityManager;
import android.app.Application;

import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.data.device.ValueProvider;

import javax.inject.Provider;

public final class UserBookmarkRepositoryFactory implements dagger.internal.Factory<BookmarkListBuilder> {
    private final BookmarkModule module;
    private final Provider<Application> applicationProvider;
    private final Provider<ServerTimeProvider> serverTimeProviderProvider;

    /**
     * These two ValueProvider providers differ only in their type argument. The constructor,
     * create and the module call all keep them in int[]-then-Float order.
     */
    private final Provider<ValueProvider<int[]>> intArrayStoreProvider;
    private final Provider<ValueProvider<Float>> floatStoreProvider;
    private final Provider<ImageUrlBuilder> imageUrlBuilderProvider;
    private final Provider<ActivityManager> activityManagerProvider;

    public UserBookmarkRepositoryFactory(BookmarkModule module,
                                         Provider<Application> applicationProvider,
                                         Provider<ServerTimeProvider> serverTimeProviderProvider,
                                         Provider<ValueProvider<int[]>> intArrayStoreProvider,
                                         Provider<ValueProvider<Float>> floatStoreProvider,
                                         Provider<ImageUrlBuilder> imageUrlBuilderProvider,
                                         Provider<ActivityManager> activityManagerProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.serverTimeProviderProvider = serverTimeProviderProvider;
        this.intArrayStoreProvider = intArrayStoreProvider;
        this.floatStoreProvider = floatStoreProvider;
        this.imageUrlBuilderProvider = imageUrlBuilderProvider;
        this.activityManagerProvider = activityManagerProvider;
    }

    @Override
    public BookmarkListBuilder get() {
        return provideRepository();
    }

    /**
     * Java evaluates the arguments left to right, so the providers are resolved in the order
     * written. An exception from any of them stops the rest and skips the module call. The null
     * check covers only the module's returned builder.
     */
    public BookmarkListBuilder provideRepository() {
        return dagger.internal.Preconditions.checkNotNull(
                module.createBookmarkListBuilder(
                        applicationProvider.get(),
                        serverTimeProviderProvider.get(),
                        intArrayStoreProvider.get(),
                        floatStoreProvider.get(),
                        imageUrlBuilderProvider.get(),
                        activityManagerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * A static mirror of the constructor, with the same seven parameters in the same order. It
     * performs no checks, so a null provider fails only when get() later dereferences it.
     */
    public static UserBookmarkRepositoryFactory create(BookmarkModule module,
                                                       Provider<Application> applicationProvider,
                                                       Provider<ServerTimeProvider> serverTimeProviderProvider,
                                                       Provider<ValueProvider<int[]>> intArrayStoreProvider,
                                                       Provider<ValueProvider<Float>> floatStoreProvider,
                                                       Provider<ImageUrlBuilder> imageUrlBuilderProvider,
                                                       Provider<ActivityManager> activityManagerProvider) {
        return new UserBookmarkRepositoryFactory(
                module,
                applicationProvider,
                serverTimeProviderProvider,
                intArrayStoreProvider,
                floatStoreProvider,
                imageUrlBuilderProvider,
                activityManagerProvider);
    }
}
