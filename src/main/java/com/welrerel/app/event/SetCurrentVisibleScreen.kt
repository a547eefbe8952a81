package com.welrerel.app.event

import com.welrerel.app.screen.Screen

/** [screen] is now the page that [sender] shows. */
class SetCurrentVisibleScreen(
        val screen: Screen,
        val sender: Any
)
