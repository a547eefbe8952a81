package com.welrerel.app.event

import com.welrerel.app.screen.Screen

class ScreenSenderEvent(
        val screen: Screen,
        val sender: Any
)
