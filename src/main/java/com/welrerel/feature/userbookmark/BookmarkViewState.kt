package com.welrerel.feature.userbookmark

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.ReadLaterContent
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

/**
 * State of the bookmark screen.
 */
class BookmarkViewState : DefaultMvpState() {
    var position: Int = 0
    /**
     * Null until a list has been built, which is not the same as an empty list.
     */
    var items: List<ListItem>? = null
    /**
     * Fixed set that is filled and cleared in place.
     */
    val contentIds = HashSet<String>()
    var newThemeConfig: NewThemeConfig? = null
    var layoutConfig: LayoutConfig? = null
    var textSizeConfig: TextSizeConfig? = null
    var preloadConfig: PreloadConfig? = null
    var setting: Setting? = null
    var themes: Themes? = null
    var readLaterContents: List<ReadLaterContent>? = null
    /**
     * The next page to load.
     */
    var page: Int = 0
    /**
     * The number of bookmarks kept on the device, passed to the builder as the banner count. The
     * sync banner shows only when it is above zero.
     */
    var localBookmarkCount: Int? = null
    var user: User? = null
}
