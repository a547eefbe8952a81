/*
 * Empty module instance that the fragment passes to the application component's plus call.
 */
package com.welrerel.feature.onboarding.onboarding

class OnBoardingModule() {
}
