/*
 * Supplies the settings dialog presenter by calling SettingDialogModule.createPresenter with
 * ContentService, SchedulerFactory and ContentCache dependencies. One path is the instance path:
 * create stores Providers, and each get() wraps every Provider in a new DoubleCheck.lazy before
 * calling the module. The other path is the static createSettingPresenter, which forwards Lazy
 * handles the caller already holds. Both paths throw NullPointerException if the module returns
 * null.
 */
package com.welrerel.feature.settingdialog;

import com.welrerel.data.ContentCache;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SettingDialogPresenterFactory implements Factory<SettingDialogContract.SettingDialogPresenter> {
    private final Provider<ContentService> contentServiceProvider;
    private final Provider<SchedulerFactory> schedulerFactoryProvider;
    private final Provider<ContentCache> contentCacheProvider;
    private final SettingDialogModule module;

    /**
     * The providers are only stored here; none of them is called until a Lazy built in get() is
     * read.
     */
    public SettingDialogPresenterFactory(SettingDialogModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ContentCache> contentCacheProvider) {
        this.contentServiceProvider = contentServiceProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
        this.contentCacheProvider = contentCacheProvider;
        this.module = module;
    }

    public static SettingDialogPresenterFactory create(SettingDialogModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ContentCache> contentCacheProvider) {
        return new SettingDialogPresenterFactory(module, contentServiceProvider, schedulerFactoryProvider, contentCacheProvider);
    }

    @Override
    public SettingDialogContract.SettingDialogPresenter get() {
        // The DoubleCheck wrappers are rebuilt on every call, so caching is per presenter. Two
        // get() calls give two presenters, and each resolves its own providers at most once, on
        // first use.
        return (Preconditions.checkNotNull(module.createPresenter(DoubleCheck.lazy(contentServiceProvider),
                DoubleCheck.lazy(schedulerFactoryProvider),
                DoubleCheck.lazy(contentCacheProvider)),
                "Cannot return null from a non-@Nullable @Provides method"));
    }


    /**
     * Unlike get(), the caller's Lazy handles are passed through unwrapped. When and whether they
     * resolve, and whether they are shared, depends on the caller.
     */
    public static SettingDialogContract.SettingDialogPresenter createSettingPresenter(SettingDialogModule module,
            Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider, Lazy<ContentCache> contentCacheProvider) {

        return Preconditions.checkNotNull(module.createPresenter(contentServiceProvider,
                schedulerFactoryProvider,
                contentCacheProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }


}
