/*
 * Pairs the user zone Presenter with the View it drives. The presenter builds item lists and hands
 * them to the View either whole through showItems or as a partial change through updateItems. It
 * also holds layout, mode and developer configs, and reports login state and the current user.
 */
package com.welrerel.feature.userzone

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.User
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.DevModeConfig
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.UserZoneModeConfig

interface UserZoneContract {
    /**
     * Drives a View from UserZoneState. loadData and refresh produce the lists passed to
     * showItems or updateItems.
     */
    interface Presenter: com.welrerel.mvp.Presenter<View, UserZoneState> {
        fun loadData()
        fun selectZone(zone: Zone)
        fun refresh()
        /**
         * Takes a zone id and returns an Int position.
         */
        fun findPosition(zoneId: String): Int
        val userName: String?
        val zone: ThemeConfig2?
        fun isLoggedIn(): Boolean
        val user: User?
        fun setLayoutConfig(config: LayoutConfig)
        fun setModeConfig(config: UserZoneModeConfig)
        fun setDevModeConfig(config: DevModeConfig)
        fun getModeConfig(): UserZoneModeConfig?
        fun onVisibleRangeChanged(from: Int, to: Int)
        fun onResume()
    }

    interface View {
        fun showLoginDialog()
        fun showUser(zone: ThemeConfig2?)
        fun showItems(items: List<ListItem>)
        /**
         * Carries the new item list together with the start position and item count of the range
         * that changed.
         */
        fun updateItems(items: List<ListItem>, startPosition: Int, itemCount: Int)
    }
}
