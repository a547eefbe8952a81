/*
 * Holds the question tab's data for one zone: the loaded questions and list items, paging and
 * loading flags, and the layout, theme, text-size and setting values needed to rebuild items.
 */
package com.welrerel.feature.zonequestiontab

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Question
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

class QuestionTabState(val zoneId: String) : DefaultMvpState() {
    var questions: List<Question>? = null
    /**
     * Declared val and mutated in place; as a HashSet it stores each id once, however often the id
     * is added.
     */
    val seenIds = HashSet<String>()

    var index = 0

    var isLoaded = false

    var isRefreshing = false

    var pageIds: Set<Int>? = null

    var count: Int = 0

    var items: List<ListItem>? = null

    var isEmpty = false

    var themeConfig: NewThemeConfig? = null

    var layoutConfig: LayoutConfig? = null

    var textSizeConfig: TextSizeConfig? = null

    var themes: Themes? = null

    var setting: Setting? = null

    // Write-only: the state stores the preload config but never exposes it.
    private var preloadConfig: PreloadConfig? = null

    fun setPreloadConfig(preloadConfig: PreloadConfig?) {
        this.preloadConfig = preloadConfig
    }
}
