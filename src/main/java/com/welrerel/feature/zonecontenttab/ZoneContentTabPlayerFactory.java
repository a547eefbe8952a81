/*
 * Builds the ZoneContentTabPresenter from ContentService, SchedulerFactory, ZoneContentBuilder and
 * a PreloadManager, all passed to ZoneContentTabModule.providePresenter as Lazy. The builder and
 * adapter factories in this package resolve every input at once; this one defers all four. If
 * ZoneContentTabCacheFactory backs the ZoneContentBuilder binding, its eight inputs are resolved
 * only when the presenter reads that lazy. get() forwards to provide(), and the static create with
 * Lazy arguments passes caller-made lazies straight through.
 */
package com.welrerel.feature.zonecontenttab;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ZoneContentTabPlayerFactory implements Factory<ZoneContentTabContract.ZoneContentTabPresenter> {
    private final ZoneContentTabModule module;

    private final Provider<ContentService> contentServiceProvider;

    private final Provider<SchedulerFactory> schedulerFactoryProvider;

    private final Provider<ZoneContentBuilder> zoneContentBuilderProvider;

    /**
     * Fills the fourth and last slot of providePresenter, after the ZoneContentBuilder.
     */
    private final Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> mediaPlayerProvider;

    /**
     * Only stores the Providers; nothing is fetched until a presenter reads one of its lazies.
     */
    public ZoneContentTabPlayerFactory(ZoneContentTabModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ZoneContentBuilder> zoneContentBuilderProvider, Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> mediaPlayerProvider) {
        this.module = module;
        this.contentServiceProvider = contentServiceProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
        this.zoneContentBuilderProvider = zoneContentBuilderProvider;
        this.mediaPlayerProvider = mediaPlayerProvider;
    }

    public static ZoneContentTabPlayerFactory create(ZoneContentTabModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ZoneContentBuilder> zoneContentBuilderProvider, Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> mediaPlayerProvider) {
        return new ZoneContentTabPlayerFactory(module, contentServiceProvider, schedulerFactoryProvider, zoneContentBuilderProvider, mediaPlayerProvider);
    }

    @Override public ZoneContentTabContract.ZoneContentTabPresenter get() {
        return provide();
    }

    public ZoneContentTabContract.ZoneContentTabPresenter provide() {
        // Four lazies are created, each fetched at most once for this presenter and only on its
        // first get(), so an unused dependency is never fetched.
        return Preconditions.checkNotNull(module.providePresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider), DoubleCheck.lazy(zoneContentBuilderProvider), DoubleCheck.lazy(mediaPlayerProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Takes the lazies as given, so memoizing and sharing follow the caller's choice; the
     * parameter names end in Provider although the types are Lazy. A null module result still
     * raises NullPointerException.
     */
    public static ZoneContentTabContract.ZoneContentTabPresenter create(ZoneContentTabModule module, Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider, Lazy<ZoneContentBuilder> zoneContentBuilderProvider, Lazy<com.quadeno.zalo.zmediaplayer.PreloadManager> mediaPlayerProvider) {
        return Preconditions.checkNotNull(module.providePresenter(contentServiceProvider, schedulerFactoryProvider, zoneContentBuilderProvider, mediaPlayerProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
