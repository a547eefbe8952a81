package com.welrerel.feature.comment;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.welrerel.data.AdsFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.data.device.ValueProvider;

import javax.inject.Provider;

/**
 * Builds the CommentListBuilder from six dependencies. Each is resolved eagerly, in the order
 * listed, on every get().
 */
public final class CommentDataFactory implements Factory<CommentListBuilder> {
    private final CommentActivityModule module;

    private final Provider<Application> applicationProvider;

    private final Provider<ServerTimeProvider> observableStoreProvider;

    private final Provider<ValueProvider<int[]>> intArrayStoreProvider;

    private final Provider<ValueProvider<Float>> floatStoreProvider;

    private final Provider<AdsFactory> readStoreProvider;

    private final Provider<ContentCache> commentStoreProvider;

    @Override
    public CommentListBuilder get() {
        return provide();
    }

    /**
     * Parameters are matched by position. Keep this order in step with create() and provide(). The
     * int[] and Float value providers differ in type, but two future parameters of the same type
     * could be swapped without any compile error.
     */
    public CommentDataFactory(CommentActivityModule module, Provider<Application> applicationProvider,
                              Provider<ServerTimeProvider> observableStoreProvider,
                              Provider<ValueProvider<int[]>> intArrayStoreProvider,
                              Provider<ValueProvider<Float>> floatStoreProvider,
                              Provider<AdsFactory> readStoreProvider,
                              Provider<ContentCache> commentStoreProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.observableStoreProvider = observableStoreProvider;
        this.intArrayStoreProvider = intArrayStoreProvider;
        this.floatStoreProvider = floatStoreProvider;
        this.readStoreProvider = readStoreProvider;
        this.commentStoreProvider = commentStoreProvider;
    }

    public CommentListBuilder provide() {
        // Arguments are evaluated left to right, from the Application through to the ContentCache.
        // A provider that throws stops the build before provideItemBuilder runs, and a null
        // builder throws NullPointerException.
        return Preconditions.checkNotNull(
                module.provideItemBuilder(
                        applicationProvider.get(),
                        observableStoreProvider.get(),
                        intArrayStoreProvider.get(),
                        floatStoreProvider.get(),
                        readStoreProvider.get(),
                        commentStoreProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static CommentDataFactory create(CommentActivityModule module,
                                            Provider<Application> applicationProvider,
                                            Provider<ServerTimeProvider> observableStoreProvider,
                                            Provider<ValueProvider<int[]>> intArrayStoreProvider,
                                            Provider<ValueProvider<Float>> floatStoreProvider,
                                            Provider<AdsFactory> readStoreProvider,
                                            Provider<ContentCache> commentStoreProvider) {
        return new CommentDataFactory(module, applicationProvider, observableStoreProvider,
                intArrayStoreProvider, floatStoreProvider, readStoreProvider, commentStoreProvider);
    }
}
