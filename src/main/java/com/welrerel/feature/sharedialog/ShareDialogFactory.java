/*
 * Supplies the share dialog presenter from ShareDialogModule.createPresenter, given ContentService
 * and SchedulerFactory. The instance path stores Providers and wraps each in a new
 * DoubleCheck.lazy on every get(). The static createSharePresenter path forwards Lazy handles the
 * caller already holds. Either path throws NullPointerException when the module returns null.
 */
package com.welrerel.feature.sharedialog;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ShareDialogFactory implements Factory<ShareDialogContract.Presenter> {
    private final Provider<ContentService> contentServiceProvider;
    private final Provider<SchedulerFactory> schedulerFactoryProvider;
    private final ShareDialogModule module;

    /**
     * Only stores the providers; nothing is resolved here.
     */
    public ShareDialogFactory(ShareDialogModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
        this.contentServiceProvider = contentServiceProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
        this.module = module;
    }

    public static ShareDialogFactory create(ShareDialogModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
        return new ShareDialogFactory(module, contentServiceProvider, schedulerFactoryProvider);
    }

    @Override
    public ShareDialogContract.Presenter get() {
        // The wrappers are rebuilt per call, so each presenter resolves its own ContentService and
        // SchedulerFactory at most once, on first read, apart from other presenters.
        return Preconditions.checkNotNull(module.createPresenter(DoubleCheck.lazy(contentServiceProvider),
                DoubleCheck.lazy(schedulerFactoryProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }


    public static ShareDialogContract.Presenter createSharePresenter(ShareDialogModule module,
            Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider) {

        return Preconditions.checkNotNull(module.createPresenter(contentServiceProvider,
                schedulerFactoryProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }


}
