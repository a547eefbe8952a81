package com.welrerel.app.event

import com.welrerel.app.screen.Screen

class ScreenSenderAction(
        val screen: Screen,
        val sender: Any
)
