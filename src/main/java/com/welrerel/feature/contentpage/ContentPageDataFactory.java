/*
 * Supplies ContentPageContract.Presenter by calling ContentPageModule.providePresenter with a mix
 * of deferred and immediate dependencies. ContentService and SchedulerFactory go in as lazy
 * holders that are built on first use. The EventBus and ContentTypeResolver are taken from their
 * providers right away. get() and provide() run the same path, while the static
 * provideContentPageData takes those values already prepared.
 */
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

public final class ContentPageDataFactory implements Factory<ContentPageContract.Presenter> {
    private final ContentPageModule module;
    private final Provider<ContentService> contentService;
    private final Provider<SchedulerFactory> schedulerFactory;
    private final Provider<EventBus> bus;
    private final Provider<ContentTypeResolver> contentTypeResolver;

    public ContentPageDataFactory(ContentPageModule module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory, Provider<EventBus> bus, Provider<ContentTypeResolver> contentTypeResolver) {
        this.module = module;
        this.contentService = contentService;
        this.schedulerFactory = schedulerFactory;
        this.bus = bus;
        this.contentTypeResolver = contentTypeResolver;
    }

    public static ContentPageDataFactory create(ContentPageModule module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory, Provider<EventBus> bus, Provider<ContentTypeResolver> contentTypeResolver) {
        return new ContentPageDataFactory(module, contentService, schedulerFactory, bus, contentTypeResolver);
    }

    @Override
    public ContentPageContract.Presenter get() {
        return provide();
    }

    public ContentPageContract.Presenter provide() {
        // bus.get() and contentTypeResolver.get() run on every call, so a failure in building
        // either surfaces here, when the presenter is created. A failing ContentService or
        // SchedulerFactory surfaces only when the presenter first uses it. A null presenter throws
        // NullPointerException.
        return Preconditions.checkNotNull(module.providePresenter(DoubleCheck.lazy(contentService), DoubleCheck.lazy(schedulerFactory), bus.get(), contentTypeResolver.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * The caller passes the bus and resolver as instances and the other two as Lazy values. All
     * four go into the module unchanged, and the null check matches provide().
     */
    public static ContentPageContract.Presenter provideContentPageData(ContentPageModule instance, Lazy<ContentService> contentService, Lazy<SchedulerFactory> schedulerFactory, EventBus bus, ContentTypeResolver contentTypeResolver) {
        return Preconditions.checkNotNull(instance.providePresenter(contentService, schedulerFactory, bus, contentTypeResolver), "Cannot return null from a non-@Nullable @Provides method");
    }
}
