/*
 * Builds the related-videos presenter by passing four dependencies to the module's
 * createPresenter, each as a Lazy: a ContentService, a SchedulerFactory, the item builder and a
 * PreloadManager. There are two entry points. The instance get() wraps its stored providers with
 * DoubleCheck.lazy. The static create overload that takes Lazy values uses the ones the caller
 * already made and does no wrapping. Both apply the same null check to the module's result.
 */
package com.welrerel.feature.videodetailrelated;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.quadeno.zalo.zmediaplayer.PreloadManager;

public final class VideoDetailRelatedSettingsFactory implements Factory<VideoDetailRelatedContract.Presenter> {
    private final VideoDetailRelatedModule module;
    private final Provider<ContentService> useCaseFactory;
    private final Provider<SchedulerFactory> schedulerFactory;
    private final Provider<VideoDetailRelatedItemBuilder> itemBuilder;
    private final Provider<PreloadManager> preloadManager;

    public VideoDetailRelatedSettingsFactory(VideoDetailRelatedModule module, Provider<ContentService> useCaseFactory, Provider<SchedulerFactory> schedulerFactory, Provider<VideoDetailRelatedItemBuilder> itemBuilder, Provider<PreloadManager> preloadManager) {
        this.module = module;
        this.useCaseFactory = useCaseFactory;
        this.schedulerFactory = schedulerFactory;
        this.itemBuilder = itemBuilder;
        this.preloadManager = preloadManager;
    }

    public static VideoDetailRelatedSettingsFactory create(VideoDetailRelatedModule module, Provider<ContentService> useCaseFactory, Provider<SchedulerFactory> schedulerFactory, Provider<VideoDetailRelatedItemBuilder> itemBuilder, Provider<PreloadManager> preloadManager) {
        return new VideoDetailRelatedSettingsFactory(module, useCaseFactory, schedulerFactory, itemBuilder, preloadManager);
    }

    @Override
    public VideoDetailRelatedContract.Presenter get() {
        // DoubleCheck.lazy defers each provider's get() until the presenter first asks for it and
        // then keeps that one instance. A dependency the presenter never touches is therefore
        // never built. New Lazy wrappers are made on every get(), so this memoisation is per
        // presenter, not across calls.
        VideoDetailRelatedContract.Presenter presenter = this.module.createPresenter(
                DoubleCheck.lazy(this.useCaseFactory),
                DoubleCheck.lazy(this.schedulerFactory),
                DoubleCheck.lazy(this.itemBuilder),
                DoubleCheck.lazy(this.preloadManager));
        return Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Java chooses between the two create overloads by argument type. Provider arguments select
     * the one above, which returns a factory. Lazy arguments select this one, which returns a
     * presenter directly.
     */
    public static VideoDetailRelatedContract.Presenter create(VideoDetailRelatedModule module, Lazy<ContentService> useCaseFactory, Lazy<SchedulerFactory> schedulerFactory, Lazy<VideoDetailRelatedItemBuilder> itemBuilder, Lazy<PreloadManager> preloadManager) {
        final VideoDetailRelatedContract.Presenter item = module.createPresenter(
                useCaseFactory,
                schedulerFactory,
                itemBuilder,
                preloadManager);
        return Preconditions.checkNotNull(item, "Cannot return null from a non-@Nullable @Provides method");
    }
}
