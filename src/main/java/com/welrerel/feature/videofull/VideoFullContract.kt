/*
 * Declares what the full-screen video pager's activity and its presenter exchange. The view
 * receives the video list and login changes. The presenter exposes the settings, theme, autoplay
 * choice and shown index, and logs playback.
 */
package com.welrerel.feature.videofull

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.VideoAutoplayConfig
import com.welrerel.repository.model.log.LogVideo
import com.welrerel.repository.model.setting.ReportSetting
import com.welrerel.repository.model.setting.VideoSetting

interface VideoFullContract {

    interface ContentView {
        /**
         * index is the position in videoFullDatas to show first.
         */
        fun setVideoList(videoFullDatas: List<VideoFullItem>, index: Int)
        fun onUserLoggedIn(user: User?)
    }

    interface Presenter : com.welrerel.mvp.Presenter<ContentView, VideoFullViewState> {
        val videoSetting: VideoSetting?
        val reportSetting: ReportSetting?
        val theme: ThemeConfig2?
        val autoplayConfig: VideoAutoplayConfig
        val user: User?
        var isAutoPlay: Boolean
        /**
         * The position is stored in the view state, and attachView passes it back through
         * setVideoList.
         */
        var index: Int

        fun logVideoPlayback(contentId: String, source: String, duration: Long, position: Long,
                             method: LogVideo.Method, screen: LogVideo.Screen, index: Int?, serverIndex: Int?)
    }
}
