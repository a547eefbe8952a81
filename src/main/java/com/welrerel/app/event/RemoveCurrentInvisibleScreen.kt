package com.welrerel.app.event

import com.welrerel.app.screen.Screen

/** [screen] has stopped being the page that [sender] shows. */
class RemoveCurrentInvisibleScreen(
        val screen: Screen,
        val sender: Any
)
