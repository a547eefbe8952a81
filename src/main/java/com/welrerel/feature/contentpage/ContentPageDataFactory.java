package com.welrerel.feature.contentpage;

import com.welrerel.data.ContentTypeResolver;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the content page presenter from the module.
 */
public final class ContentPageDataFactory implements Factory<ContentPageContract.Presenter> {
    private ContentPageModule module;
    private Provider<ContentService> contentService;
    private Provider<SchedulerFactory> schedulerFactory;
    private Provider<EventBus> bus;
    private Provider<ContentTypeResolver> contentTypeResolver;

    @Override
    public ContentPageContract.Presenter get() {
        return provide();
    }

    /**
     * ContentService and SchedulerFactory sit behind new Lazy wrappers. The bus and type resolver
     * are resolved immediately, so building the presenter creates them. A null presenter throws
     * NullPointerException.
     */
    public ContentPageContract.Presenter provide() {
        return Preconditions.checkNotNull(module.providePresenter(DoubleCheck.lazy(contentService), DoubleCheck.lazy(schedulerFactory), bus.get(), contentTypeResolver.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * For callers holding their own Lazy and resolved values. The same eager and lazy split and
     * the same null rule apply.
     */
    public static ContentPageContract.Presenter provideContentPageData(ContentPageModule instance, Lazy<ContentService> contentService, Lazy<SchedulerFactory> schedulerFactory, EventBus bus, ContentTypeResolver contentTypeResolver) {
        return Preconditions.checkNotNull(instance.providePresenter(contentService, schedulerFactory, bus, contentTypeResolver), "Cannot return null from a non-@Nullable @Provides method");
    }
}
