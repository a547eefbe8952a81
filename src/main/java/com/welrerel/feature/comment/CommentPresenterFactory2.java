package com.welrerel.feature.comment;

import android.app.Application;

import com.welrerel.data.AdsFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.data.device.ValueProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Produces CommentListBuilder through provideItemBuilder. Field names do not follow their types:
 * settingsProvider yields ServerTimeProvider, preferencesProvider yields AdsFactory, and
 * clientProvider yields ContentCache.
 */
public final class CommentPresenterFactory2 implements Factory<CommentListBuilder> {
    private final CommentFragmentModule module;
    private final Provider<Application> applicationProvider;
    private final Provider<ServerTimeProvider> settingsProvider;
    private final Provider<ValueProvider<int[]>> intArrayPrefProvider;
    private final Provider<ValueProvider<Float>> floatPrefProvider;
    private final Provider<AdsFactory> preferencesProvider;
    private final Provider<ContentCache> clientProvider;

    public CommentPresenterFactory2(CommentFragmentModule module, Provider<Application> applicationProvider, Provider<ServerTimeProvider> settingsProvider, Provider<ValueProvider<int[]>> intArrayPrefProvider, Provider<ValueProvider<Float>> floatPrefProvider, Provider<AdsFactory> preferencesProvider, Provider<ContentCache> clientProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.settingsProvider = settingsProvider;
        this.intArrayPrefProvider = intArrayPrefProvider;
        this.floatPrefProvider = floatPrefProvider;
        this.preferencesProvider = preferencesProvider;
        this.clientProvider = clientProvider;
    }

    @Override
    public CommentListBuilder get() {
        return provideCommentPresenter();
    }

    /**
     * All six providers are resolved eagerly, left to right, on every call, so each get() triggers
     * every provider even if the builder uses only some. Keep the argument order in step with
     * provideItemBuilder's parameters, because the two ValueProvider arguments differ only by type
     * parameter.
     */
    public CommentListBuilder provideCommentPresenter() {
        return Preconditions.checkNotNull(
                module.provideItemBuilder(applicationProvider.get(), settingsProvider.get(), intArrayPrefProvider.get(), floatPrefProvider.get(), preferencesProvider.get(), clientProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    public static CommentPresenterFactory2 create(CommentFragmentModule module, Provider<Application> applicationProvider, Provider<ServerTimeProvider> settingsProvider, Provider<ValueProvider<int[]>> intArrayPrefProvider, Provider<ValueProvider<Float>> floatPrefProvider, Provider<AdsFactory> preferencesProvider, Provider<ContentCache> clientProvider) {
        return new CommentPresenterFactory2(module, applicationProvider, settingsProvider, intArrayPrefProvider, floatPrefProvider, preferencesProvider, clientProvider);
    }
}
