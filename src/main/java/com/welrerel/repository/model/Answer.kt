/*
 * Represents an answer to a question, with its author, publisher, content bodies, date and timing
 * data. contentComment builds a CommentContent for the comment feature from these fields, keyed by
 * publisher zone, question, user and answer ids. getTime formats the answer's age as text and
 * corrects for the gap between device and server clocks when both stored times are known. Equality
 * and hashing depend only on answerId.
 */
package com.welrerel.repository.model

import android.content.Context
import com.welrerel.app.util.TimeUtil
import com.welrerel.data.ContentTypeResolver
import com.welrerel.feature.comment.CommentContent

@Suppress("EqualsOrHashCode", "EqualsOrHashCode", "EqualsOrHashCode")
class Answer(
        val answerId: String,
        val categoryZone: String?,
        val categoryName: String?,
        val publisherId: Int?,
        val publisherZone: String?,
        val publisherName: String?,
        val publisherIcon: String?,
        val userId: String?,
        val userName: String?,
        val userAvatar: String?,
        val questionId: String,
        val questionTitle: String,
        val bodies: List<ContentBody>,
        val date: Long,
        val commentCount: Int,
        val serverIndex: Int?,
        val attributes: Long?,
        val serverTime: Long?,
        val localTime: Long?
) {
    /**
     * Built anew on each access; zone z1, question q9, user u3 and answer a7 give the key
     * answer-cmt_z1_q9-u3-a7.
     */
    val contentComment: CommentContent
        get() = CommentContent(
                answerId,
                ContentTypeResolver.ContentType.ANSWER,
                this.categoryZone,
                this.categoryName,
                this.publisherId,
                this.publisherZone,
                this.publisherName,
                this.publisherIcon,
                null,
                null,
                this.questionTitle,
                null,
                emptyList<Image>(),
                this.date,
                "answer-cmt_${publisherZone}_$questionId-$userId-$answerId",
                this.attributes,
                this.serverTime,
                this.localTime
        )

    // The last argument (eight days) is the longest span shown as relative time.
    fun getTime(context: Context, currentTime: Long): String {
        // The currentTime argument is used only when either stored time is missing.
        return if (serverTime != null && localTime != null) {
            // For example, serverTime 10000, date 4000, a current clock of 7000 and localTime 5000
            // give 10000 - 4000 + 7000 - 5000 = 8000 ms.
            val corrected = serverTime - date + System.currentTimeMillis() - localTime
            TimeUtil.formatTime(context, date, corrected, 86400000L * 8)
        } else
            TimeUtil.formatTime(context, date, currentTime - date, 86400000L * 8)
    }

    override fun equals(other: Any?): Boolean {
        return if (other is Answer) other === this || other.answerId == answerId else false
    }

    override fun hashCode(): Int {
        return answerId.hashCode()
    }
}
