/*
 * Holds two read-only values: a completed flag and an Int step.
 */
package com.welrerel.feature.onboarding.onboarding.state

class OnboardingProgress(val completed: Boolean, val step: Int)
