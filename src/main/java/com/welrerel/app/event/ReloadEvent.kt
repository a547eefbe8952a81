package com.welrerel.app.event

import com.welrerel.app.screen.Screen

/** Asks the list showing [screen], in the activity or fragment [source], to load it again from the start. */
class ReloadEvent(
        val screen: Screen,
        val source: Any
) {
    val owner: Any get() = source
}
