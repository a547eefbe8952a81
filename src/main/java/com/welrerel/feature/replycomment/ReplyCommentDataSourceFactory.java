/*
 * Supplies a ReplyCommentListBuilder from ActivityModule.createItemBuilder, passing it the
 * Application, a ServerTimeProvider, a ValueProvider of int arrays and a ValueProvider of Float.
 * All four are fetched with get each time provide runs, so the module receives resolved objects
 * rather than Lazy holders. The result is checked for null.
 */
package com.welrerel.feature.replycomment;

import android.app.Application;

import javax.inject.Provider;

import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.data.device.ValueProvider;

public final class ReplyCommentDataSourceFactory implements dagger.internal.Factory<ReplyCommentListBuilder> {
    private final ActivityModule module;
    private final Provider<Application> applicationProvider;
    private final Provider<ServerTimeProvider> serverTimeProviderProvider;
    /**
     * This resolves to the ValueProvider, not the int array. The factory only unwraps the outer
     * Provider, and the array stays behind the ValueProvider handed to the module.
     */
    private final Provider<ValueProvider<int[]>> sizeProvider;
    /**
     * Has the same two levels as sizeProvider, holding a Float instead of an int array.
     */
    private final Provider<ValueProvider<Float>> dimensionProvider;

    public ReplyCommentDataSourceFactory(ActivityModule module, Provider<Application> applicationProvider, Provider<ServerTimeProvider> serverTimeProviderProvider, Provider<ValueProvider<int[]>> sizeProvider, Provider<ValueProvider<Float>> dimensionProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.serverTimeProviderProvider = serverTimeProviderProvider;
        this.sizeProvider = sizeProvider;
        this.dimensionProvider = dimensionProvider;
    }

    @Override
    public ReplyCommentListBuilder get() {
        return provide();
    }

    public ReplyCommentListBuilder provide() {
        // Arguments are resolved left to right. A failing get stops the remaining ones, and the
        // module is never called.
        return dagger.internal.Preconditions.checkNotNull(module.createItemBuilder(applicationProvider.get(), serverTimeProviderProvider.get(), sizeProvider.get(), dimensionProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ReplyCommentDataSourceFactory create(ActivityModule module, Provider<Application> applicationProvider, Provider<ServerTimeProvider> serverTimeProviderProvider, Provider<ValueProvider<int[]>> sizeProvider, Provider<ValueProvider<Float>> dimensionProvider) {
        return new ReplyCommentDataSourceFactory(module, applicationProvider, serverTimeProviderProvider, sizeProvider, dimensionProvider);
    }
}
