/*
 * Builds the presenter for the user content option dialog by passing UserContentOptionDialogModule
 * Lazy wrappers around the content service and scheduler factory providers. get() delegates to
 * provideContentType(), which makes new wrappers and asks the module again on every call, and this
 * class keeps no presenter. The static create overload takes ready Lazy values instead, for
 * callers that already hold them. A null presenter from either path causes a NullPointerException.
 */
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
    private final UserContentOptionDialogModule module;
    private final Provider<SchedulerFactory> schedulerFactoryProvider;
    private final Provider<ContentService> useCaseFactoryProvider;

    public ContentTypeFactory(UserContentOptionDialogModule module, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ContentService> useCaseFactoryProvider) {
        this.module = module;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
        this.useCaseFactoryProvider = useCaseFactoryProvider;
    }

    public static ContentTypeFactory create(UserContentOptionDialogModule module, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ContentService> useCaseFactoryProvider) {
        return new ContentTypeFactory(module, schedulerFactoryProvider, useCaseFactoryProvider);
    }

    @Override
    public UserContentOptionDialogContract.Presenter get() {
        return provideContentType();
    }

    public UserContentOptionDialogContract.Presenter provideContentType() {
        // The service goes first and the scheduler second, the reverse of the constructor's order.
        // Each Lazy calls its provider only on its first get() and then keeps returning that
        // value.
        return Preconditions.checkNotNull(module.createPresenter(
                DoubleCheck.lazy(useCaseFactoryProvider), DoubleCheck.lazy(schedulerFactoryProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static UserContentOptionDialogContract.Presenter create(UserContentOptionDialogModule userContentOptionDialogModule,
            Lazy<ContentService> useCaseFactory,
            Lazy<SchedulerFactory> schedulerFactory) {
        return Preconditions.checkNotNull(userContentOptionDialogModule.createPresenter(useCaseFactory, schedulerFactory),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
