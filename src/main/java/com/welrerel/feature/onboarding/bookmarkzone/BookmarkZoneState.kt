/*
 * Mutable screen state for the bookmark-zone onboarding step: the user, all zones and their pinned
 * and recent subsets, settings, the built list items, a loaded flag and a string-to-string titles
 * map.
 */
package com.welrerel.feature.onboarding.bookmarkzone

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.User
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.setting.Setting

class BookmarkZoneState : DefaultMvpState() {
    var user: User? = null
    val zones = arrayListOf<Zone>()
    var pinnedZones: List<Zone>? = null
    var recentZones: List<Zone>? = null
    var setting: Setting? = null
    var items: List<ListItem>? = null
    var loaded: Boolean = false
    val titles = hashMapOf<String, String>()

}
