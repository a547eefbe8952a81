/*
 * Holds the mutable state of one reply-comment screen, seeded from a ReplyCommentScreen. The
 * theme, layout and text-size settings and the enabled flag start from the screen. The remaining
 * fields start null, empty or zero until filled in.
 */
package com.welrerel.feature.replycomment

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.feature.comment.CommentContent
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.TagComment
import com.welrerel.repository.model.User
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.theme.Themes

class ReplyCommentState(val screen: ReplyCommentScreen) : DefaultMvpState() {
    /**
     * Read once at construction, so a later change to screen.showDivider does not change canReply.
     */
    val canReply: Boolean = screen.showDivider
    var tagComment: TagComment? = null
    var newThemeConfig: NewThemeConfig? = screen.themeConfig
    var layoutConfig: LayoutConfig? = screen.layoutConfig
    var textSizeConfig: TextSizeConfig? = null
    var textSizeLayoutSetting: TextSizeLayoutSetting? = screen.textSizeSetting
    /**
     * A HashSet, so adding the same id twice keeps one entry; the field is val, so only its
     * contents can change.
     */
    val loadedIds = HashSet<String>()
    /**
     * Starts at zero before anything is loaded.
     */
    var page: Int = 0
    var knownReplies: List<Comment>? = null
    var user: User? = null
    var themes: Themes? = null
    var bookmarkZones: List<Zone>? = null
    var setting: Setting? = null
    var preloadConfig: PreloadConfig? = null
    var commentHelper: CommentContent? = null
    var comment: Comment? = null
    var notification: CommentNotification? = null
    var items: List<ListItem>? = null
    var enabled = false

    /**
     * This overwrites the false initializer, so enabled actually starts as screen.anonymous.
     */
    init {
        enabled = screen.anonymous
    }
}
