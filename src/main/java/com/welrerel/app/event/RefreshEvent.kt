package com.welrerel.app.event

import com.welrerel.app.screen.Screen

/** Asks the list showing [screen], in the activity or fragment [source], to refresh its content. */
class RefreshEvent(
        val screen: Screen,
        val source: Any
) {
    val owner: Any get() = source
}
