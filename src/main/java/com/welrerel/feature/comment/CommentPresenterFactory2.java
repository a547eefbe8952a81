/*
 * A Dagger factory that builds a CommentListBuilder by resolving six providers and handing the
 * results to the module's item-builder method. The graph can call get() or
 * provideCommentPresenter() directly, and both take the same path. Each call asks every provider
 * again, so whether the builder's dependencies are shared or rebuilt depends on how those
 * providers are scoped. A null result from the module stops the call with a NullPointerException
 * instead of reaching the caller.
 */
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
 * Produces CommentListBuilder through provideItemBuilder.
 */
public final class CommentPresenterFactory2 implements Factory<CommentListBuilder> {
    private final CommentFragmentModule module;
    private final Provider<Application> applicationProvider;
    private final Provider<ServerTimeProvider> serverTimeProviderProvider;
    /**
     * Each call passes the ValueProvider itself to the builder, not an int[] read from it, so the
     * builder reads the screen size only when it needs it.
     */
    private final Provider<ValueProvider<int[]>> screenSizeProvider;
    private final Provider<ValueProvider<Float>> minWidthProvider;
    private final Provider<AdsFactory> adsFactoryProvider;
    private final Provider<ContentCache> contentCacheProvider;

    /**
     * Keeps each provider without calling it, so building this factory resolves nothing.
     * Resolution waits until the first get().
     */
    public CommentPresenterFactory2(CommentFragmentModule module, Provider<Application> applicationProvider, Provider<ServerTimeProvider> serverTimeProviderProvider, Provider<ValueProvider<int[]>> screenSizeProvider, Provider<ValueProvider<Float>> minWidthProvider, Provider<AdsFactory> adsFactoryProvider, Provider<ContentCache> contentCacheProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.serverTimeProviderProvider = serverTimeProviderProvider;
        this.screenSizeProvider = screenSizeProvider;
        this.minWidthProvider = minWidthProvider;
        this.adsFactoryProvider = adsFactoryProvider;
        this.contentCacheProvider = contentCacheProvider;
    }

    @Override
    public CommentListBuilder get() {
        // Delegates so that the Factory contract and a direct caller share one code path.
        return provideCommentPresenter();
    }

    public CommentListBuilder provideCommentPresenter() {
        // Java evaluates the arguments left to right, so the Application provider is called first
        // and the ContentCache provider last. If one provider throws, the providers after it are
        // never called and the module method never runs.
        return Preconditions.checkNotNull(
                module.provideItemBuilder(applicationProvider.get(), serverTimeProviderProvider.get(), screenSizeProvider.get(), minWidthProvider.get(), adsFactoryProvider.get(), contentCacheProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    /**
     * Returns a new factory on every call and caches nothing.
     */
    public static CommentPresenterFactory2 create(CommentFragmentModule module, Provider<Application> applicationProvider, Provider<ServerTimeProvider> serverTimeProviderProvider, Provider<ValueProvider<int[]>> screenSizeProvider, Provider<ValueProvider<Float>> minWidthProvider, Provider<AdsFactory> adsFactoryProvider, Provider<ContentCache> contentCacheProvider) {
        return new CommentPresenterFactory2(module, applicationProvider, serverTimeProviderProvider, screenSizeProvider, minWidthProvider, adsFactoryProvider, contentCacheProvider);
    }
}
