/*
 * Holds the search screen's mutable state as plain fields. Every field starts out null, empty or
 * zero, so any reader must handle the unset case.
 */
package com.welrerel.feature.search

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

/**
 * Trạng thái của tìm kiếm
 */
class SearchState : DefaultMvpState() {
    var items: List<ListItem>? = null
    /**
     * A fixed instance that is filled in place rather than reassigned. Because it is a set, adding
     * a keyword that is already present changes nothing.
     */
    val loadedKeywords: HashSet<String> = HashSet()
    /**
     * Starts at 0.
     */
    var pageIndex: Int = 0
    var keyword: String? = null
    var resultItems: List<ListItem>? = null
    var themeConfig: NewThemeConfig? = null
    var layoutConfig: LayoutConfig? = null
    var textSizeConfig: TextSizeConfig? = null
    var preloadConfig: PreloadConfig? = null
    var setting: Setting? = null
    var themes: Themes? = null
    var zones: List<Zone>? = null
    /**
     * Has three values: null until something assigns it, then true or false.
     */
    var hasMore: Boolean? = null
}
