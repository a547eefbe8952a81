package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ListStyleSpec

/**
 * Infographic row: an image (avatarUrl, over a background imageUrl) with a title and an action
 * button, each opening its own scheme. isExposed is set once the row has been reported as seen.
 */
data class InfographicItem(val id: String,
                           val title: String?,
                           val avatarUrl: String?,
                           val imageUrl: String?,
                           val imageScheme: String?,
                           val actionText: String?,
                           val actionScheme: String?,
                           val scale: Float,
                           val duration: Int,
                           val ratio: Float,
                           val position: Int,
                           val isLarge: Boolean,
                           var isExposed: Boolean,
                           val style: ListStyleSpec?) : ListItem {

    /**
     * The large layout draws the row as a rounded card; the small one draws a bordered strip.
     */
    val isRounded: Boolean
        get() = isLarge

    fun withTheme(style: ListStyleSpec?): InfographicItem = copy(style = style)
}
