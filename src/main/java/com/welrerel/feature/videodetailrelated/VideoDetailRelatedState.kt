/*
 * Holds the mutable state of the related-video detail screen: the theme, settings and layout
 * configuration, the current video and its comments, the related and extra video lists, the
 * adapter rows, sets of ids, and the loading and refreshing flags. The class computes nothing
 * itself; other code reads and writes these fields.
 */
package com.welrerel.feature.videodetailrelated

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.feature.comment.CyclicStringPicker
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.User
import com.welrerel.repository.model.VideoContent
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

class VideoDetailRelatedState(var screen: VideoDetailRelatedScreen) : DefaultMvpState() {
    /**
     * Read from the screen once, when the state is built, so later changes to screen.themeConfig
     * are not seen here unless this field is reassigned.
     */
    var themeConfig: NewThemeConfig? = screen.themeConfig
    val layoutConfig: LayoutConfig? = null
    var setting: Setting? = null
    var themes: Themes? = null
    var videoContent: VideoContent? = null
    var position: Int = 0
    var comments: List<Comment>? = null
    /**
     * selectedIds and clickedIds are sets, so adding an id twice keeps one copy; pendingIds is a
     * list, so it keeps duplicates and insertion order.
     */
    val selectedIds = HashSet<String>()
    val clickedIds = HashSet<String>()
    var commentHelper: CyclicStringPicker? = null
    var user: User? = null
    val pendingIds = ArrayList<String>()
    var adapterItems: List<ListItem>? = null
    var relatedVideos: List<VideoContent>? = null
    var moreVideos: List<VideoContent>? = null
    var loading: Boolean = false
    var refreshing: Boolean = false
    var commentNotification: CommentNotification? = null

}
