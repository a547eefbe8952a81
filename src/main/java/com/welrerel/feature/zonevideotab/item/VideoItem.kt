/*
 * Describes one video card for the list: its content plus display values computed before binding.
 */
package com.welrerel.feature.zonevideotab.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.PillColors
import com.welrerel.repository.model.VideoContent

class VideoItem(val videoContent: VideoContent,
                val coverUrl: String?,
                val time: String,
                val textSize: Float,
                val showDuration: Boolean,
                val index: Int?,
                val dark: Boolean,
                var played: Boolean,
                val theme: PillColors?) : ListItem {

    fun withTextSize(textSize: Float): VideoItem {
        return VideoItem(videoContent, coverUrl, time, textSize, showDuration, index, dark, played, theme)
    }

    fun withTheme(theme: PillColors?): VideoItem {
        return VideoItem(videoContent, coverUrl, time, textSize, showDuration, index, dark, played, theme)
    }

    /**
     * Equality and hash rest on videoContent alone, so copies that differ only in text size or
     * theme compare equal.
     */
    override fun hashCode(): Int {
        return videoContent.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is VideoItem && (other === this || other.videoContent == videoContent)
    }

    val isDark: Boolean get() = dark
    val isShowDuration: Boolean get() = showDuration
    val content: VideoContent get() = videoContent
}
