/*
 * Holds the mutable state of the answer screen in one object built on DefaultMvpState: the answer,
 * its list items, comments, paging, user, expansion flags and display settings. The index and the
 * theme, layout, text size and text-size layout values start from the screen passed in. Every
 * other field starts as null, zero, false or an empty set.
 */
package com.welrerel.feature.answer

import com.welrerel.feature.comment.CyclicStringPicker
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Answer
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.theme.Themes

class AnswerState(
    val screen: AnswerScreen
) : DefaultMvpState() {
    /**
     * These are hash sets, so adding an id that is already present keeps a single entry.
     */
    val seenIds: HashSet<String> = HashSet()
    val hiddenIds: HashSet<String> = HashSet()
    var answer: Answer? = null
    var items: List<ListItem>? = null
    var page: Int = 0
    var comments: List<Comment>? = null
    var commentPanel: CyclicStringPicker? = null
    var user: User? = null
    var isExpanded: Boolean = false
    var isSelected: Boolean = false
    /**
     * Each screen-seeded field reads the screen's value once, at construction, and does not follow
     * later changes on the screen.
     */
    var index: Int? = screen.index

    var newThemeConfig: NewThemeConfig? = screen.themeConfig

    var layoutConfig: LayoutConfig? = screen.layoutConfig

    var textSizeConfig: TextSizeConfig? = screen.textSizeConfig
    var preloadConfig: PreloadConfig? = null
    var themes: Themes? = null
    var setting: Setting? = null
    var textSizeLayoutSetting: TextSizeLayoutSetting? = screen.textSizeLayoutSetting
    var isLoaded: Boolean = false

}
