/*
 * Declares the offline content screen's contract: a presenter bound to View2 and
 * OfflineContentModel that takes content updates, comment likes, video logging and lifecycle calls
 * and exposes the loaded content, configs and settings, and a view that shows theme, content, user
 * and list items.
 */
package com.welrerel.feature.offline.content

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.ContentBody
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.config.VideoAutoplayConfig
import com.welrerel.repository.model.log.LogVideo
import com.welrerel.repository.model.setting.ReportSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.setting.TitleSizeLayoutSetting
import com.welrerel.repository.model.setting.VideoSetting

interface OfflineContentContract {
    interface Presenter : com.welrerel.mvp.Presenter<View2, OfflineContentModel> {
        /**
         * content and maxCount may be null.
         */
        fun updateContent(contentId: String, content: Content?, source: String, position: Int, maxCount: Int?)
        fun likeComment(commentId: String, like: Boolean)
        /**
         * Start and end offsets are optional, while both timestamps and the method and screen
         * enums are required.
         */
        fun logVideoEvent(zoneId: String, contentId: String, startTime: Long, endTime: Long, method: LogVideo.Method, screen: LogVideo.Screen, startOffset: Int?, endOffset: Int?)
        /**
         * Mirror the host's start, stop, resume and pause callbacks.
         */
        fun onStart()
        fun onStop()
        fun onResume()
        fun onPause()
        val contentId: String
        val content: Content?
        val contentBodies: List<ContentBody>?
        val theme: ThemeConfig2?
        val newThemeConfig: NewThemeConfig?
        val layoutConfig: LayoutConfig?
        val textSizeConfig: TextSizeConfig?
        val preloadConfig: PreloadConfig?
        val videoAutoplayConfig: VideoAutoplayConfig?
        val textSizeLayoutSetting: TextSizeLayoutSetting?
        val titleSizeLayoutSetting: TitleSizeLayoutSetting?
        val videoSetting: VideoSetting?
        val user: User?
        val reportSetting: ReportSetting?
        var autoplay: Boolean?
    }

    /**
     * Every method here is a display call made on the view; showContent requires a non-null
     * Content, while showTheme and showUser accept null.
     */
    interface View2 {
        fun showTheme(theme: ThemeConfig2?)
        fun showContent(content: Content)
        fun showUser(user: User?)
        fun showItems(items: List<ListItem>)
        fun hideRetry()
    }
}
