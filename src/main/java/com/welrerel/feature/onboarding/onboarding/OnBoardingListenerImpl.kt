package com.welrerel.feature.onboarding.onboarding

import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for OnBoardingModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class OnBoardingListenerImpl(private val app: AppGraph, private val module: OnBoardingModule) : OnBoardingListener, OnBoardingComponent {

    override fun setPresenter(fragment: OnBoardingFragment) {
        OnboardingMembersInjector.injectSchedulerFactory(fragment, app.schedulerFactoryProvider.get())
        OnboardingMembersInjector.injectLogManager(fragment, DoubleCheck.lazy(app.eventLoggerProvider))
        OnboardingMembersInjector.injectBus(fragment, app.eventBusProvider.get())
    }
}
