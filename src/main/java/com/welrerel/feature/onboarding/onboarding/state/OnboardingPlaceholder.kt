/*
 * An empty class with no fields; instances carry only their type.
 */
package com.welrerel.feature.onboarding.onboarding.state

class OnboardingPlaceholder
