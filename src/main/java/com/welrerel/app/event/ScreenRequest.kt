/*
 * Wraps one Screen value as an immutable request payload.
 */
package com.welrerel.app.event

import com.welrerel.app.screen.Screen

class ScreenRequest(
        val screen: Screen
)
