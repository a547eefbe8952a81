/*
 * Builds the introduce-screen presenter by passing the content service, the scheduler factory and
 * the sign-in provider to IntroduceModule.createPresenter as Lazy values. None of them is resolved
 * until the presenter asks for it.
 */
package com.welrerel.feature.onboarding.introduce;

import javax.inject.Provider;

import com.welrerel.data.auth.SignInProvider;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IntroducePresenterFactory implements Factory<IntroduceContract.IntroducePresenter> {
    private final IntroduceModule module;
    /**
     * The providers are kept unwrapped, and construction fetches nothing.
     */
    private final Provider<ContentService> contentServiceProvider;
    private final Provider<SchedulerFactory> schedulerFactoryProvider;
    private final Provider<SignInProvider> signInProviderProvider;

    public IntroducePresenterFactory(IntroduceModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<SignInProvider> signInProviderProvider) {
        this.module = module;
        this.contentServiceProvider = contentServiceProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
        this.signInProviderProvider = signInProviderProvider;
    }

    @Override
    public IntroduceContract.IntroducePresenter get() {
        // Each call wraps the three providers with DoubleCheck.lazy, which gives Lazy values that
        // call their provider at most once and then reuse the result. It then asks the module for
        // a new presenter. A null presenter throws NullPointerException.
        return Preconditions.checkNotNull(module.createPresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider), DoubleCheck.lazy(signInProviderProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static IntroducePresenterFactory create(IntroduceModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<SignInProvider> signInProviderProvider) {
        return new IntroducePresenterFactory(module, contentServiceProvider, schedulerFactoryProvider, signInProviderProvider);
    }

}
