/*
 * Represents a video block in an article body and picks a playable address from its media variants
 * by requested format and measured download speed, falling back to content. Ads-related fields are
 * mutable state, and isShowDuration is recomputed from duration at construction.
 */
package com.welrerel.repository.model

import com.welrerel.repository.model.setting.VideoSetting
import com.facebook.network.connectionclass.ConnectionClassManager

class ContentVideo(val type: String, val contentId: String, val index: Int, val content: String, val width: Int, val height: Int,
                   val poster: String?, val duration: String?, val source: String, private val media: Media?, val subtype: String?,
                   val blockId: String?, var adsVideoRoll: AdsVideoRoll? = null, var hasPlayRollAds: Boolean = false,
                   var isAdsDestroyed: Boolean = false, var isShowDuration: Boolean = true ): ContentBody {

    /**
     * Overrides any isShowDuration passed in.
     */
    init {
        isShowDuration = checkIfShowDuration()
    }

    val id: String
    get() = "${contentId}_$index"

    /**
     * Ads fields are not copied and start at their defaults.
     */
    fun withIndex(index: Int) = ContentVideo(type, contentId, index, content, width, height, poster, duration, source, media, subtype, blockId)

    /**
     * Identity is contentId plus index, used by equals too.
     */
    override fun hashCode(): Int = 31 * contentId.hashCode() + index

    override fun equals(other: Any?): Boolean
            = other is ContentVideo && (other === this || other.contentId == this.contentId && other.index == this.index)

    /**
     * Tries HLS (only if requested) and then MP4, each taking 480 above 500 kbps and otherwise
     * 360: at 800 kbps with no HLS 480, HLS 360 is returned.
     */
    fun getVideo(videoFormat: VideoSetting.Format): String {
            val connectionClassManager = ConnectionClassManager.getInstance()
            val connectionQuality = connectionClassManager.downloadKBitsPerSecond

            if (media != null) {
                if (videoFormat == VideoSetting.Format.HLS
                        && media?.hls != null) {
                    if (connectionQuality > 500 && media?.hls?.q480 != null)
                        return media.hls.q480

                    if (media?.hls?.q360 != null)
                        return media.hls.q360
                }

                if (media?.mp4 != null) {
                    if (connectionQuality > 500 && media?.mp4?.q480 != null)
                        return media.mp4.q480

                    if (media?.mp4?.q360 != null)
                        return media.mp4.q360
                }
            }

            // Neu khong lay duoc cac thang duoc dinh nghia o tren, thi lay o day
            return content
        }


    /**
     * Dotted values are parsed as numbers, so "0.0" hides; others hide only for "00:00", so
     * "01:30" shows.
     */
    fun checkIfShowDuration() : Boolean {
        if (duration.isNullOrEmpty()) {
            return false
        }
        return if (duration.contains(".")) {
            duration.toFloat() > 0
        } else {
            duration != "00:00"
        }
    }
}
