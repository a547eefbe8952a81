/*
 * Holds the notification center screen's data kept in its MVP state: the page index, the current
 * list rows, a set of message ids, and the config objects, setting and themes the screen works
 * with.
 */
package com.welrerel.feature.notificationcenter

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.config.CommentNotiConfig
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes
import com.welrerel.app.adapter.recyclerview.ListItem

class NotificationCenterState : DefaultMvpState() {
    var pageIndex: Int = 0
    /**
     * Nullable, so an absent list can be told apart from an empty one.
     */
    var items: List<ListItem>? = null
    /**
     * Declared with val, so the set object is never replaced, only filled or emptied; adding an id
     * twice keeps one entry.
     */
    val messageIds: HashSet<String> = HashSet()
    var newThemeConfig: NewThemeConfig? = null
    var layoutConfig: LayoutConfig? = null
    var textSizeConfig: TextSizeConfig? = null
    var preloadConfig: PreloadConfig? = null
    var setting: Setting? = null
    var themes: Themes? = null
    var commentNotiConfig: CommentNotiConfig? = null

}
