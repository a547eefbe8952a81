/*
 * Mutable state for one content screen, built on DefaultMvpState. The configs for theme, layout,
 * text size, preload and text-size layout are copied from the given ContentScreen when the state
 * is built. Every other field starts as null, false, zero or NONE until something assigns it. The
 * two id sets are created once and then changed in place.
 */
package com.welrerel.feature.content

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.feature.comment.CyclicStringPicker
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.ContentBody
import com.welrerel.repository.model.RelatedContents
import com.welrerel.repository.model.SuggestVideoContents
import com.welrerel.repository.model.User
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.config.VideoAutoplayConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.theme.Themes
import java.util.HashSet
import java.util.UUID

class ContentState(
        val screen: ContentScreen,
        val fromCache: Boolean,
        val fromPush:Boolean
) : DefaultMvpState() {
    /**
     * A new random value for each instance, so two states built for the same screen still differ.
     */
    val uuid: String = UUID.randomUUID().toString()
    var content: Content? = null
    var contentBodies: List<ContentBody>? = null
    var adapterItems: List<ListItem>? = null
    var suggestVideos: SuggestVideoContents? = null
    var relatedContents: RelatedContents? = null
    var selectedIds: Set<String>? = null
    var zones: List<Zone>? = null
    var loading: Boolean = false
    var refreshing:Boolean=false
    var contentList:List<Content>? = null
    /**
     * Only the starting value comes from screen; assigning a new value here leaves screen
     * unchanged.
     */
    var newThemeConfig: NewThemeConfig? = screen.theme
    var layoutConfig: LayoutConfig? = screen.layoutConfig
    var textSizeConfig: TextSizeConfig? = screen.textSizeConfig
    /**
     * Unlike the other configs, this one is not taken from screen and always starts as NONE.
     */
    var videoAutoplayConfig: VideoAutoplayConfig = VideoAutoplayConfig.NONE
    var preloadConfig: PreloadConfig? = screen.preloadConfig
    var textSizeLayoutSetting: TextSizeLayoutSetting? = screen.textSizeLayoutSetting
    var setting: Setting? = null
    var themes: Themes? = null
    var autoPlayEnabled = false
    var showRelated = false
    var showSuggest = false
    var commentCount = 0
    /**
     * The reference is fixed, but the set is changed in place, and adding an id twice keeps one
     * copy.
     */
    val expandedIds = HashSet<String>()
    var comments: List<Comment>? = null
    /**
     * Can be null, true or false, and starts as null.
     */
    var commentsEnabled: Boolean? = null
    val hiddenIds = HashSet<String>()
    var commentsVisible: Boolean? = null
    var commentController: CyclicStringPicker? = null
    var user: User? = null
    var commentNotificationState: CommentNotification?=null
}
