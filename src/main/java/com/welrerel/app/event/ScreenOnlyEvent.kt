/*
 * Wraps a single Screen value and nothing else.
 */
package com.welrerel.app.event

import com.welrerel.app.screen.Screen

class ScreenOnlyEvent(
        val screen: Screen
)
