/*
 * Holds raw video options as nullable fields and turns each into a concrete value with a default
 * through extension functions on a nullable receiver. Callers can therefore query even a missing
 * VideoSetting; only the article mode is resolved by a member property instead.
 */
package com.welrerel.repository.model.setting

import com.welrerel.R
import com.welrerel.app.AppContext

/**
 * Every field may be null, so read values through the accessors below rather than the underscored
 * fields.
 */
data class VideoSetting(
        internal val _Format: Format? = null,
        private val _ArticleMode: ArticleMode? = null,
        internal val _Mute: String? = null,
        internal val _Interval: Long? = null,
        internal val _ArticleVideoAutoPlay: Boolean? = null,
        internal val _ListVideoAutoPlay: Boolean? = null,
        internal val _ListVideoAutoPlayNext: Boolean? = null
) {

    enum class Format(val value: Int) {
        MP4(0),
        HLS(1)
    }

    enum class ArticleMode(val value: Int) {
        PLAY(0),
        DETAIL(1)
    }

    /**
     * An unset mode resolves to PLAY.
     */
    val articleMode: ArticleMode
        get() = _ArticleMode ?: ArticleMode.PLAY

}

/**
 * A null receiver or unset format both yield MP4.
 */
fun VideoSetting?.getFormat(): VideoSetting.Format =
        this?._Format ?: VideoSetting.Format.MP4

// An empty or missing value falls back to the default unmute text
fun VideoSetting?.getMute(): String =
        this?._Mute
                ?.takeIf { it.isNotEmpty() }
                ?: AppContext.getString(R.string.setting_default_video_unmute)

/**
 * Unset interval falls back to 3000L; the flags below default to false.
 */
fun VideoSetting?.getInterval(): Long = this?._Interval ?: 3000L
fun VideoSetting?.getArticleVideoAutoPlay(): Boolean = this?._ArticleVideoAutoPlay ?: false
fun VideoSetting?.getListVideoAutoPlay(): Boolean = this?._ListVideoAutoPlay ?: false
fun VideoSetting?.getListVideoAutoPlayNext(): Boolean = this?._ListVideoAutoPlayNext ?: false
