package com.welrerel.feature.comment

import android.content.Context
import com.welrerel.app.util.TimeUtil
import com.welrerel.data.ContentTypeResolver.ContentType
import com.welrerel.repository.model.Image
import com.welrerel.repository.model.setting.CommentSetting
import com.welrerel.repository.model.setting.getEnableHideCommentBoxArticle

/**
 * Comment target data. Every nullable field may be absent after parcelling.
 */
class CommentContent(
    val id: String,
    val contentType: ContentType,
    val title: String?,
    val summary: String?,
    val commentCount: Int?,
    val authorName: String?,
    val authorAvatar: String?,
    val authorId: String?,
    val zoneName: String?,
    val zoneId: String?,
    val sourceName: String?,
    val sourceUrl: String?,
    val images: List<Image>,
    val timestamp: Long,
    val link: String?,
    val flags: Long?,
    val serverTime: Long?,
    val localTime: Long?
) {
    /**
     * Identity is the id alone, so two instances with the same id but different counts or times
     * compare equal.
     */
    override fun equals(other: Any?): Boolean =
        other is CommentContent
                && (other === this || other.id == this.id)

    override fun hashCode(): Int = id.hashCode()

    // bit 0x10000 of flags marks the comment box as hideable
    // The reply presenter's name for supportsHideCommentBox.
    fun isCommentDisabled(setting: CommentSetting?) = supportsHideCommentBox(setting)

    fun supportsHideCommentBox(setting: CommentSetting?) = setting.getEnableHideCommentBoxArticle() && ((flags ?: 0L) and 0x10000L) == 0x10000L

    // with both stored times present, the age is the server's at fetch plus the time passed since localTime
    fun formatTimeAgo(context: Context, currentTime: Long): String = when {
        localTime == null || serverTime == null -> TimeUtil.formatTime(context, timestamp, currentTime - timestamp, TimeUtil.MAX_AGO_TIME)
        else -> TimeUtil.formatTime(context, timestamp, serverTime - timestamp + System.currentTimeMillis() - localTime, TimeUtil.MAX_AGO_TIME)
    }
}
