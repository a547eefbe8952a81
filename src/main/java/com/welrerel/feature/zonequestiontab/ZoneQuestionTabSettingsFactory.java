package com.welrerel.feature.zonequestiontab;

import static dagger.internal.Preconditions.checkNotNull;

import android.app.ActivityManager;
import android.app.Application;

import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.data.device.ValueProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a QuestionItemBuilder from six providers, all resolved eagerly on every get().
 */
public final class ZoneQuestionTabSettingsFactory implements Factory<QuestionItemBuilder> {
    private final QuestionTabFactory module;
    private final Provider<Application> applicationProvider;
    private final Provider<ServerTimeProvider> preferencesProvider;

    private final Provider<ValueProvider<int[]>> cacheProvider;
    private final Provider<ValueProvider<Float>> floatStoreProvider;

    private final Provider<ImageUrlBuilder> feedProvider;
    private final Provider<ActivityManager> activityManagerProvider;

    @Override
    public QuestionItemBuilder get() {
        return provide();
    }
    /**
     * Only stores the providers. Nothing is fetched until provide() runs, so construction order
     * does not matter.
     */
    public ZoneQuestionTabSettingsFactory(QuestionTabFactory module,
                                          Provider<Application> applicationProvider,
                                          Provider<ServerTimeProvider> preferencesProvider,
                                          Provider<ValueProvider<int[]>> cacheProvider,
                                          Provider<ValueProvider<Float>> floatStoreProvider,
                                          Provider<ImageUrlBuilder> feedProvider,
                                          Provider<ActivityManager> activityManagerProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.preferencesProvider = preferencesProvider;
        this.cacheProvider = cacheProvider;
        this.floatStoreProvider = floatStoreProvider;
        this.feedProvider = feedProvider;
        this.activityManagerProvider = activityManagerProvider;
    }
    public QuestionItemBuilder provide() {
        // Arguments must follow createQuestionItemBuilder's parameter order. Any provider that
        // throws aborts the build, and a null result throws NullPointerException.
        return checkNotNull(module.createQuestionItemBuilder(applicationProvider.get(), preferencesProvider.get(), cacheProvider.get(), floatStoreProvider.get(), feedProvider.get(), activityManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
    /**
     * Static entry point that keeps the same argument order as the constructor.
     */
    public static ZoneQuestionTabSettingsFactory create(QuestionTabFactory module,
                                                        Provider<Application> applicationProvider,
                                                        Provider<ServerTimeProvider> preferencesProvider,
                                                        Provider<ValueProvider<int[]>> cacheProvider,
                                                        Provider<ValueProvider<Float>> floatStoreProvider,
                                                        Provider<ImageUrlBuilder> feedProvider,
                                                        Provider<ActivityManager> activityManagerProvider) {
        return new ZoneQuestionTabSettingsFactory(module,
                applicationProvider,
                preferencesProvider,
                cacheProvider,
                floatStoreProvider,
                feedProvider,
                activityManagerProvider);
    }
}
