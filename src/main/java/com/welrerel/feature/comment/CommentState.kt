/*
 * Holds the mutable state of the comment screen. Its theme, layout and text size settings and the
 * enabled flag start from the CommentScreen given at construction; every other field starts null,
 * empty, zero or false.
 */
package com.welrerel.feature.comment

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.User
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.theme.Themes

class CommentState(screen: CommentScreen) : DefaultMvpState() {

    var position: Int = 0
    var items: List<ListItem>? = null
    /**
     * A set, so an id added twice is kept once.
     */
    val seenIds = HashSet<String>()
    var comments: List<Comment>? = null
    val blockedIds = HashSet<String>()
    var picker: CyclicStringPicker? = null
    var zones: List<Zone>? = null
    var isReady = false
    /**
     * Assigning a new screen leaves the fields copied from the old one unchanged.
     */
    var screen = screen
    var themeConfig: NewThemeConfig? = screen.themeConfig
    var layoutConfig: LayoutConfig? = screen.layoutConfig
    var textSizeConfig: TextSizeConfig? = null
    var preloadConfig: PreloadConfig? = null
    var textSizeSetting: TextSizeLayoutSetting? = screen.textSizeSetting
    var setting: Setting? = null
    var themes: Themes? = null
    var user: User? = null
    var isEnabled = screen.enabled
    var isReloading = false
    var notification: CommentNotification? = null
}
