/*
 * Declares the view and presenter sides of the video tab's MVP contract. The view side only
 * receives results: items, loading and footer states, a scroll position, the user and the theme.
 * The presenter, typed over View2 and ZoneVideoTabState, supplies config and settings, tracks
 * visibility, paging and the current index, opens content or links, and logs video plays.
 */
package com.welrerel.feature.zonevideotab

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.config.VideoAutoplayConfig
import com.welrerel.repository.model.log.LogVideo
import com.welrerel.repository.model.setting.ImpressionSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.setting.TitleSizeLayoutSetting
import com.welrerel.repository.model.setting.VideoDetailV2Setting
import com.welrerel.repository.model.setting.VideoSetting

interface ZoneVideoTabContract {
    interface View2 {
        fun scrollTo(position: Int)
        fun setItems(items: List<ListItem>)
        fun setLoading(loadMore: Boolean, cache: Boolean)
        fun setFooterState(finish: Boolean, eof: Boolean)
        fun showEmpty()
        fun setUser(user: User)
        fun setTheme(theme: ThemeConfig2)
    }

    interface Presenter: com.welrerel.mvp.Presenter<View2, ZoneVideoTabState> {
        fun getTheme(): ThemeConfig2
        fun getThemeConfig(): NewThemeConfig
        fun getLayoutConfig(): LayoutConfig
        fun getTextSizeConfig(): TextSizeConfig
        fun getPreloadConfig(): PreloadConfig
        fun getAutoplayConfig(): VideoAutoplayConfig
        fun getTextSizeLayoutSetting(): TextSizeLayoutSetting
        fun getTitleSizeLayoutSetting(): TitleSizeLayoutSetting
        fun getVideoSetting(): VideoSetting
        fun getVideoDetailSetting(): VideoDetailV2Setting
        fun getImpressionSetting(): ImpressionSetting

        fun isPhone(): Boolean

        fun getUser(): User

        fun isVideoVisible(): Boolean

        fun updateCurrentIndex(position: Int)

        /**
         * Nullable, so besides on and off the flag can be left unset.
         */
        fun setAutoPlayEnabled(value: Boolean?)
        fun isAutoPlayEnabled(): Boolean?

        fun onRefresh()
        fun onLoadMore()

        fun requestVideos(refresh: Boolean)

        /**
         * autoStart here is a nullable Int, unlike the Boolean autoStart carried by
         * ZoneVideoTabScreen.
         */
        fun openContent(zoneId: String, content: Content, source: String, position: Int, autoStart: Int?)
        fun openLink(url: String, title: String, index: Int, forceBrowser: Int?)

        fun onVisible()
        fun onHidden()

        fun applyPlaybackState(resume: Boolean)

        /**
         * cate and index are nullable and may be left out of a log entry.
         */
        fun logVideoPlay(videoId: String, srcType: String, sessionId: Long, duration: Long, method: LogVideo.Method, screen: LogVideo.Screen, cate: Int?, index: Int?)
    }
}
