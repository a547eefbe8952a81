package com.welrerel.app

/** The in-app notification's target check under the name a screen uses: one thing with [InAppNotifications]. */
typealias ContentMatcher = InAppNotifications
