/*
 * Holds the mutable state of the video content screen on top of DefaultMvpState. Only screen and
 * adsEnabled are fixed at construction; the rest are vars, most starting as null, false or zero.
 */
package com.welrerel.feature.videocontent

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.TitleSizeLayoutSetting
import com.welrerel.repository.model.theme.Themes

import java.util.HashSet
import java.util.UUID

class VideoContentViewState(val screen: VideoContentScreen,
                            val adsEnabled: Boolean) : DefaultMvpState() {

    var payload: Any? = null
    var position: Int = 0
    var visible: Boolean = false

    var items: List<ListItem>? = null
    /**
     * A val, so this set can be modified but never replaced, unlike selectedIds.
     */
    val hiddenIds: HashSet<String> = HashSet()
    var selectedIds: HashSet<String> = HashSet()
    var playing: Boolean? = null
    var ready: Boolean = false
    var user: User? = null
    var publishers: List<Publisher>? = null
    var themes: Themes? = null
    var setting: Setting? = null
    /**
     * Copied from the screen once when the state is created, as are layoutConfig and
     * newThemeConfig below.
     */
    var titleSizeLayoutSetting: TitleSizeLayoutSetting? = screen.titleSizeLayoutSetting
    var preloadConfig: PreloadConfig? = null
    var textSizeConfig: TextSizeConfig? = null
    var layoutConfig: LayoutConfig? = screen.layoutConfig
    var newThemeConfig: NewThemeConfig? = screen.themeConfig

    var collapsed: Boolean = false
    var retryCount: Int = 0
    /**
     * Each instance starts with a freshly generated random UUID string.
     */
    override var sessionId: String? = UUID.randomUUID().toString()

}
