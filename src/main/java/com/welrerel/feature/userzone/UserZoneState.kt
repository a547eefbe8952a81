/*
 * Holds mutable data for the user zone screen: the built list items, the bookmark zones and
 * configs they come from, the edit-mode flag and a map of image URLs.
 */
package com.welrerel.feature.userzone

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.BookmarkZones
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.UserZoneModeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

class UserZoneState : DefaultMvpState() {
    /**
     * Stays null until a list has been built and stored.
     */
    var items: List<ListItem>? = null
    var bookmarkZones: BookmarkZones? = null
    var editMode: Boolean = false
    /**
     * Holds one URL per key, since a later put with the same key replaces the earlier value.
     */
    val imageUrls = HashMap<String, String>()
    var newThemeConfig: NewThemeConfig? = null
    var layoutConfig: LayoutConfig? = null
    var userZoneModeConfig: UserZoneModeConfig? = null
    var setting: Setting? = null
    var themes: Themes? = null
    var user: User? = null
    var title: String? = null
}
