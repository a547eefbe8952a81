/*
 * Builds the QuestionItemBuilder from six inputs: the application, the server time provider,
 * screen-size and minimum-width value providers, the image URL builder and the activity manager.
 * provide() reads every provider eagerly and hands the results to createQuestionItemBuilder in
 * that fixed order, then rejects a null builder. No instance is kept, so each get() goes back to
 * the module. The constructor and create() take the same seven arguments in the same order.
 */
package com.welrerel.feature.zonequestiontab;

import static dagger.internal.Preconditions.checkNotNull;

import android.app.ActivityManager;
import android.app.Application;

import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.data.device.ValueProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ZoneQuestionTabSettingsFactory implements Factory<QuestionItemBuilder> {
    private final QuestionTabFactory module;
    private final Provider<Application> applicationProvider;
    private final Provider<ServerTimeProvider> serverTimeProviderProvider;

    /**
     * Provides a ValueProvider of int[], which is passed to the builder as an object. This class
     * reads no screen-size array.
     */
    private final Provider<ValueProvider<int[]>> screenSizeProvider;
    /**
     * The minimum width is also passed as a ValueProvider, and the Float inside is never read
     * here.
     */
    private final Provider<ValueProvider<Float>> minWidthProvider;

    private final Provider<ImageUrlBuilder> imageUrlBuilderProvider;
    private final Provider<ActivityManager> activityManagerProvider;

    @Override
    public QuestionItemBuilder get() {
        return provide();
    }
    public ZoneQuestionTabSettingsFactory(QuestionTabFactory module,
                                          Provider<Application> applicationProvider,
                                          Provider<ServerTimeProvider> serverTimeProviderProvider,
                                          Provider<ValueProvider<int[]>> screenSizeProvider,
                                          Provider<ValueProvider<Float>> minWidthProvider,
                                          Provider<ImageUrlBuilder> imageUrlBuilderProvider,
                                          Provider<ActivityManager> activityManagerProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.serverTimeProviderProvider = serverTimeProviderProvider;
        this.screenSizeProvider = screenSizeProvider;
        this.minWidthProvider = minWidthProvider;
        this.imageUrlBuilderProvider = imageUrlBuilderProvider;
        this.activityManagerProvider = activityManagerProvider;
    }
    public QuestionItemBuilder provide() {
        // The six get() calls run left to right before the module is called. If one throws, the
        // rest are skipped and no builder exists. The argument order must match
        // createQuestionItemBuilder's parameter order. A null builder raises NullPointerException
        // with this message.
        return checkNotNull(module.createQuestionItemBuilder(applicationProvider.get(), serverTimeProviderProvider.get(), screenSizeProvider.get(), minWidthProvider.get(), imageUrlBuilderProvider.get(), activityManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
    public static ZoneQuestionTabSettingsFactory create(QuestionTabFactory module,
                                                        Provider<Application> applicationProvider,
                                                        Provider<ServerTimeProvider> serverTimeProviderProvider,
                                                        Provider<ValueProvider<int[]>> screenSizeProvider,
                                                        Provider<ValueProvider<Float>> minWidthProvider,
                                                        Provider<ImageUrlBuilder> imageUrlBuilderProvider,
                                                        Provider<ActivityManager> activityManagerProvider) {
        // Passes the arguments through unchanged, so their order must stay the same as the
        // constructor's.
        return new ZoneQuestionTabSettingsFactory(module,
                applicationProvider,
                serverTimeProviderProvider,
                screenSizeProvider,
                minWidthProvider,
                imageUrlBuilderProvider,
                activityManagerProvider);
    }
}
