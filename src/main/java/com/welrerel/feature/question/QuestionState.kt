/*
 * Holds the mutable state of one question screen: the question, page index, list items, configs,
 * user, ad status and a set of answer ids.
 */
package com.welrerel.feature.question

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Question
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.theme.Themes

class QuestionState(
    val screen: QuestionScreen
) : DefaultMvpState() {
    var question: Question? = null
    var pageIndex: Int = 0
    var items: List<ListItem>? = null
    var preloadConfig: PreloadConfig? = null
    var setting: Setting? = null
    var themes: Themes? = null
    var user: User? = null
    var adsLoaded: Boolean = false
    /**
     * Being a HashSet, adding an id already present changes nothing; the reference is fixed but
     * its contents change.
     */
    val answerIds: HashSet<String> = HashSet()

    /**
     * These four read the screen's values once at construction; assigning here does not touch
     * screen, and later screen changes are not seen.
     */
    var themeConfig: NewThemeConfig? = screen.themeConfig
    var layoutConfig: LayoutConfig? = screen.layoutConfig
    var textSizeConfig: TextSizeConfig? = screen.textSizeConfig
    var textSizeLayoutSetting: TextSizeLayoutSetting? = screen.textSizeLayoutSetting

    var expandState: QuestionContract.ExpandState = QuestionContract.ExpandState.INIT
}
