package com.welrerel.feature.onboarding.onboarding

/**
 * The child graph as its screen names it: the OnBoardingListener that AppComponent returns.
 */
interface OnBoardingComponent : OnBoardingListener
