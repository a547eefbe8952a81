/*
 * Supplies ContentContract.Presenter by passing six dependencies, each wrapped in its own lazy
 * holder, to ContentFactory.createPresenter. None of them is created when the presenter is built,
 * including the ContentItemsBuilder type that ContentPlayerFactory makes. Each is built on the
 * presenter's first get() for it and then reused by that holder. Instance get() and provide()
 * share this path, while the static providePresenter accepts ready-made Lazy values.
 */
package com.welrerel.feature.content;

import com.welrerel.app.ConnectionManager;
import com.welrerel.data.ContentCache;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.quadeno.zalo.zmediaplayer.PreloadManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContentPlayerPresenterFactory implements Factory<ContentContract.Presenter> {
    private final ContentFactory factory;
    private final Provider<ContentService> contentService;
    private final Provider<SchedulerFactory> schedulerFactory;
    private final Provider<ContentCache> contentCache;
    private final Provider<ContentItemsBuilder> contentItemsBuilder;
    private final Provider<PreloadManager> preloadManager;
    private final Provider<ConnectionManager> connectionManager;

    public ContentPlayerPresenterFactory(ContentFactory factory, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory, Provider<ContentCache> contentCache, Provider<ContentItemsBuilder> contentItemsBuilder, Provider<PreloadManager> preloadManager, Provider<ConnectionManager> connectionManager) {
        this.factory = factory;
        this.contentService = contentService;
        this.schedulerFactory = schedulerFactory;
        this.contentCache = contentCache;
        this.contentItemsBuilder = contentItemsBuilder;
        this.preloadManager = preloadManager;
        this.connectionManager = connectionManager;
    }

    public static ContentPlayerPresenterFactory create(ContentFactory factory, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory, Provider<ContentCache> contentCache, Provider<ContentItemsBuilder> contentItemsBuilder, Provider<PreloadManager> preloadManager, Provider<ConnectionManager> connectionManager) {
        return new ContentPlayerPresenterFactory(factory, contentService, schedulerFactory, contentCache, contentItemsBuilder, preloadManager, connectionManager);
    }

    @Override
    public ContentContract.Presenter get() {
        return provide();
    }

    public ContentContract.Presenter provide() {
        // Apart from wrapping, nothing is resolved here. A DoubleCheck holder calls its provider
        // at most once, so repeated get() calls on one holder return the same object. A null
        // presenter throws NullPointerException.
        return Preconditions.checkNotNull(factory.createPresenter(DoubleCheck.lazy(contentService), DoubleCheck.lazy(schedulerFactory), DoubleCheck.lazy(contentCache), DoubleCheck.lazy(contentItemsBuilder), DoubleCheck.lazy(preloadManager), DoubleCheck.lazy(connectionManager)), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static form for callers that build their own Lazy values. These reach createPresenter
     * unchanged, so caching is whatever those Lazy objects do. The same null check applies.
     */
    public static ContentContract.Presenter providePresenter(ContentFactory instance, Lazy<ContentService> contentService, Lazy<SchedulerFactory> schedulerFactory, Lazy<ContentCache> contentCache, Lazy<ContentItemsBuilder> contentItemsBuilder, Lazy<PreloadManager> preloadManager, Lazy<ConnectionManager> connectionManager) {
        return Preconditions.checkNotNull(instance.createPresenter(contentService, schedulerFactory, contentCache, contentItemsBuilder, preloadManager, connectionManager), "Cannot return null from a non-@Nullable @Provides method");
    }
}
