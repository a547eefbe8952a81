/*
 * Holds the related-questions presenter's per-screen state, seeded from the screen arguments.
 * relatedIds, layoutConfig and textSizeConfig are fixed at construction, falling back to SMALL and
 * MEDIUM when the screen gives null, while newThemeConfig starts from the screen and the other
 * fields start null or false until they are set later.
 */
package com.welrerel.feature.questionpage.related

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Question
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

class RelatedQuestionState(
    val screen: RelatedQuestionScreen
) : DefaultMvpState() {
    var items: List<ListItem>? = null
    /**
     * toSet collapses duplicate ids in questionStack while keeping their first-seen order.
     */
    val relatedIds: Set<String> = screen.questionStack.toSet()
    var questionIds: List<String>? = null
    var indexes: Set<Int>? = null
    var questions: List<Question>? = null
    var preloadConfig: PreloadConfig? = null
    var newThemeConfig: NewThemeConfig? = screen.themeConfig
    var themes: Themes? = null
    var setting: Setting? = null
    var isReady = false
    var user: User? = null
    var isShown = false
    val layoutConfig: LayoutConfig = screen.layoutConfig ?: LayoutConfig.SMALL
    val textSizeConfig: TextSizeConfig = screen.textSizeConfig ?: TextSizeConfig.MEDIUM
}
