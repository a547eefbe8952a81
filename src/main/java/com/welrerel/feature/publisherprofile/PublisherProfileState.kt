/*
 * Mutable screen state that the presenter reads and writes across view attachments, holding the
 * screen arguments and each loaded value; a null field means that value has not arrived yet.
 */
package com.welrerel.feature.publisherprofile

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.PublisherProfile
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

class PublisherProfileState (val screen: PublisherProfileScreen) : DefaultMvpState() {
    var publisherProfile: PublisherProfile? = null
    /**
     * Stays -1 until setPageIndex stores a page.
     */
    var selectedIndex = -1
    var themeConfig: NewThemeConfig? = null
    var setting: Setting? = null
    var themes: Themes? = null
    var user: User? = null
    /**
     * null means unknown, false means not followed or lookup failed.
     */
    var followStatus: Boolean? = null
    /**
     * True only while a follow request from setBookmarked is running.
     */
    var followInProgress = false
}
