/*
 * Event carrying the theme a user tapped in the picker.
 */
package com.welrerel.feature.themepicker.event

import com.welrerel.app.theme.ThemeConfig2

class ThemeSelectEvent(
    val theme: ThemeConfig2
)
