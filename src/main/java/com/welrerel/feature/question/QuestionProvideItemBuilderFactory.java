package com.welrerel.feature.question;

import android.app.ActivityManager;
import android.app.Application;

import javax.inject.Provider;

import com.welrerel.data.AdsFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.data.device.ValueProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds a QuestionItemBuilder from eight providers, all resolved on every get() before the module
 * call.
 */
public final class QuestionProvideItemBuilderFactory implements Factory<QuestionItemBuilder> {
    private final QuestionModule module;

    /**
     * Field names differ from the types they hold; for example, preferencesProvider supplies
     * ServerTimeProvider. Match fields by type and position, not by name.
     */
    private final Provider<Application> applicationProvider;

    private final Provider<ServerTimeProvider> preferencesProvider;

    /**
     * The two ValueProvider fields differ only by type argument, int[] versus Float, so swapping
     * them will not compile. Swapping arguments that share a type would compile silently.
     */
    private final Provider<ValueProvider<int[]>> intSettingsProvider;

    private final Provider<ValueProvider<Float>> floatSettingsProvider;

    private final Provider<ImageUrlBuilder> dataSourceProvider;

    private final Provider<ActivityManager> activityManagerProvider;

    private final Provider<AdsFactory> appSettingsProvider;

    private final Provider<ContentCache> appStateProvider;

    public QuestionProvideItemBuilderFactory(QuestionModule module,
                                             Provider<Application> applicationProvider,
                                             Provider<ServerTimeProvider> preferencesProvider,
                                             Provider<ValueProvider<int[]>> intSettingsProvider,
                                             Provider<ValueProvider<Float>> floatSettingsProvider,
                                             Provider<ImageUrlBuilder> dataSourceProvider,
                                             Provider<ActivityManager> activityManagerProvider,
                                             Provider<AdsFactory> appSettingsProvider,
                                             Provider<ContentCache> appStateProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.preferencesProvider = preferencesProvider;
        this.intSettingsProvider = intSettingsProvider;
        this.floatSettingsProvider = floatSettingsProvider;
        this.dataSourceProvider = dataSourceProvider;
        this.activityManagerProvider = activityManagerProvider;
        this.appSettingsProvider = appSettingsProvider;
        this.appStateProvider = appStateProvider;
    }

    @Override
    public QuestionItemBuilder get() {
        // Providers are resolved left to right on each call, so every builder costs eight lookups.
        // A null builder throws NullPointerException.
        return Preconditions.checkNotNull(
                module.createItemBuilder(
                        applicationProvider.get(),
                        preferencesProvider.get(),
                        intSettingsProvider.get(),
                        floatSettingsProvider.get(),
                        dataSourceProvider.get(),
                        activityManagerProvider.get(),
                        appSettingsProvider.get(),
                        appStateProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static QuestionProvideItemBuilderFactory create(QuestionModule module,
                                                           Provider<Application> applicationProvider,
                                                           Provider<ServerTimeProvider> preferencesProvider,
                                                           Provider<ValueProvider<int[]>> intSettingsProvider,
                                                           Provider<ValueProvider<Float>> floatSettingsProvider,
                                                           Provider<ImageUrlBuilder> dataSourceProvider,
                                                           Provider<ActivityManager> activityManagerProvider,
                                                           Provider<AdsFactory> appSettingsProvider,
                                                           Provider<ContentCache> appStateProvider) {
        return new QuestionProvideItemBuilderFactory(module, applicationProvider, preferencesProvider, intSettingsProvider, floatSettingsProvider, dataSourceProvider, activityManagerProvider, appSettingsProvider, appStateProvider);
    }
}
