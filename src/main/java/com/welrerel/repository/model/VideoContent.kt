/*
 * Holds one video item with its publisher, channel, timing and flag fields, and turns it into the
 * comment feature's model. Its identity is the video id alone. The stored date is scaled by 1000
 * on read, and getTime corrects the shown age with server and local clock readings when both
 * exist.
 */
package com.welrerel.repository.model

import android.content.Context
import com.welrerel.app.util.TimeUtil
import com.welrerel.data.ContentTypeResolver
import com.welrerel.feature.comment.CommentContent

data class VideoContent(
        val videoId: String,
        val channelZone: String?,
        val channelName: String?,
        val publisherId: Int?,
        val publisherZone: String?,
        val publisherName: String?,
        val publisherIcon: String?,
        val url: String?,
        val originalUrl: String?,
        val avatar: Image?,
        val title: String,
        val description: String?,
        private val _Date: Long?,
        private val _CommentCount: Int?,
        val body: ContentVideo,
        val serverIndex: Int?,
        val attributes: Long?,
        val serverTime: Long?,
        val localTime: Long?,
        val clusterId: String?
        ) {

    /**
     * Builds the comment model with type VIDEO, the avatar as a one-item or empty list, and a key
     * such as videodetail-cmt_z1_v9 for zone z1 and id v9; a null zone puts the text null into the
     * key.
     */
    fun getContentComment(): CommentContent {
        return CommentContent(videoId,
                ContentTypeResolver.ContentType.VIDEO,
                channelZone,
                channelName,
                publisherId,
                publisherZone,
                publisherName,
                publisherIcon,
                url,
                originalUrl,
                title,
                description,
                avatar?.let{ listOf(avatar) }.orEmpty(),
                date,
                "videodetail-cmt_${publisherZone}_${videoId}",
                attributes,
                serverTime = serverTime,
                localTime = localTime
        )
    }

    /**
     * Each flag is true only when its bit is set in attributes; null attributes count as 0, so
     * both flags are then false.
     */
    val isBlockAds: Boolean get() = (attributes ?: 0) and 0x40000L == 0x40000L
    val isOpenVideoDetailV2: Boolean get() = (attributes ?: 0) and 0x00000001L == 0x00000001L
    /**
     * A _Date of 1500 gives 1500000; null gives 0.
     */
    val date: Long get() = (_Date ?: 0) * 1000
    val commentCount: Int get() = _CommentCount ?: 0

    /**
     * Equality and hash use only videoId, replacing the data class versions, so a withDevMode copy
     * equals its source.
     */
    override fun hashCode(): Int {
        return videoId.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return if (other is VideoContent) {
            other === this || other.videoId == videoId
        } else {
            false
        }
    }

    fun getTime(context: Context, nowMills: Long): String {
        /***
         * Điều chỉnh thời gian đăng bài
         **/
        return if (serverTime != null && localTime != null) {
            // Age is server time minus post date plus device time elapsed since sync: serverTime
            // 1600000, date 1000000, localTime 5000 and clock 65000 give 660000; nowMills is used
            // only in the else branch.
            val postDateServerEstimate = serverTime - date
            val localTimeEstimate = System.currentTimeMillis() - localTime // bien thien cua local time so voi thoi diem dong bo
            val dateFixed = postDateServerEstimate + localTimeEstimate
            TimeUtil.formatTime(context, date, dateFixed, TimeUtil.MAX_AGO_TIME)
        } else { // local date
            val timeDiff = nowMills - date
            TimeUtil.formatTime(context, date, timeDiff, TimeUtil.MAX_AGO_TIME)
        }
    }

    /** Thay doi title trong devmode **/
    fun withDevMode(_Title: String) = VideoContent(videoId, channelZone, channelName, publisherId, publisherZone, publisherName, publisherIcon, url, originalUrl, avatar, _Title,
            description, _Date, _CommentCount, body, serverIndex, attributes, serverTime, localTime, clusterId)
}
