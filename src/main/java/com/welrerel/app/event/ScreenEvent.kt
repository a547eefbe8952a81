/*
 * Wraps one Screen value as an immutable event payload.
 */
package com.welrerel.app.event

import com.welrerel.app.screen.Screen

class ScreenEvent(
        val screen: Screen
)
