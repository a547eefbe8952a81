/*
 * An empty class with no state; instances carry only their type.
 */
package com.welrerel.feature.onboarding.onboarding.state

class OnboardingIdle
