/*
 * Holds one read-only Int, index, with no checks or behaviour.
 */
package com.welrerel.feature.onboarding.onboarding.state

class OnboardingIndex(val index: Int)
