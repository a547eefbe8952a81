package com.welrerel.app.event

import com.welrerel.app.screen.Screen

/** [screen], a page of [sender], is no longer shown. */
class ScreenHiddenAction(
        val screen: Screen,
        val sender: Any
)
