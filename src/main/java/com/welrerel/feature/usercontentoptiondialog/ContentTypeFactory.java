package com.welrerel.feature.usercontentoptiondialog;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContentTypeFactory
        implements Factory<UserContentOptionDialogContract.Presenter> {
    private UserContentOptionDialogModule module;
    private Provider<SchedulerFactory> preferencesProvider;
    private Provider<ContentService> settingsProvider;

    @Override
    public UserContentOptionDialogContract.Presenter get() {
        return provideContentType();
    }

    /**
     * Both providers are wrapped in DoubleCheck.lazy, so ContentService and SchedulerFactory are
     * built only when the presenter first asks for them. ContentService comes first in the
     * argument list.
     */
    public UserContentOptionDialogContract.Presenter provideContentType() {
        return Preconditions.checkNotNull(module.provideOptionDialogPresenter(
                DoubleCheck.lazy(settingsProvider), DoubleCheck.lazy(preferencesProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static variant for callers holding Lazy handles. It throws NullPointerException if the
     * module returns null.
     */
    public static UserContentOptionDialogContract.Presenter create(UserContentOptionDialogModule userContentOptionDialogModule,
            Lazy<ContentService> provider,
            Lazy<SchedulerFactory> provider2) {
        return Preconditions.checkNotNull(userContentOptionDialogModule.provideOptionDialogPresenter(provider, provider2),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
