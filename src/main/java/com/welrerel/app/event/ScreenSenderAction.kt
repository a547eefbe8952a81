package com.welrerel.app.event

import com.welrerel.app.screen.Screen

class ScreenSenderAction(
        val screen: Screen,
        val sender: Any
) {
    /** The sender, under the name ZoneTabContentFragment reads. */
    val from: Any get() = sender
}
