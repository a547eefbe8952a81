/*
 * List item pairing a theme with optional colors and a selected flag; any two ThemeItems compare
 * equal and share one hash, whatever their fields hold.
 */
package com.welrerel.feature.themepicker.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.AdListener2
import com.welrerel.app.theme.ThemeConfig2

class ThemeItem(
    val theme: ThemeConfig2,
    val colors: AdListener2?,
    val selected: Boolean
) : ListItem {

    override fun hashCode(): Int = javaClass.hashCode()

    override fun equals(other: Any?): Boolean {
        return other is ThemeItem
    }

}
