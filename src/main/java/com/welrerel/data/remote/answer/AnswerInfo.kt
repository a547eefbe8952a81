/*
 * Gson fills AnswerInfo from one answer object, and toAnswer turns it into the repository Answer
 * model. An answer without answer_id or question_id is dropped by returning null. A missing
 * comment count falls back to zero and a missing title to an empty string. Each body item goes
 * through AnswerBodyItem.toContentBody, so the resulting bodies list holds only non-empty text and
 * image parts. Times arrive in seconds and leave in milliseconds, and localTime records when the
 * conversion ran.
 */
package com.welrerel.data.remote.answer

import com.welrerel.repository.model.Answer
import com.welrerel.repository.model.ContentBody
import com.welrerel.repository.model.ContentImage
import com.welrerel.repository.model.ContentText
import com.google.gson.annotations.SerializedName

class AnswerInfo {

    @SerializedName("question_id") private val questionId: String? = null
    @SerializedName("question_title") private val questionTitle: String? = null
    @SerializedName("publisher_id") private val publisherId: Int? = null
    @SerializedName("publisher_zone") private val publisherZone: String? = null
    @SerializedName("publisher_name") private val publisherName: String? = null
    @SerializedName("publisher_icon") private val publisherIcon: String? = null
    @SerializedName("category_zone") private val categoryZone: String? = null
    @SerializedName("category_name") private val categoryName: String? = null
    @SerializedName("answer_id") private val answerId: String? = null
    @SerializedName("date") private val date: Long? = null
    @SerializedName("comment_count") private val commentCount: Int? = null
    @SerializedName("server_index") private val serverIndex: Int? = null
    @SerializedName("user_id") private val userId: String? = null
    @SerializedName("user_name") private val userName: String? = null
    @SerializedName("user_avatar") private val userAvatar: String? = null
    @SerializedName("body") private val body: Array<AnswerBodyItem>? = null
    @SerializedName("attributes") private val attributes: Long? = null

    /**
     * serverTimeSeconds is the response-level server_time handed in by the caller; null stays
     * null, otherwise it is scaled like date, so 120 becomes 120000.
     */
    fun toAnswer(serverTimeSeconds: Long?): Answer? {
        val answerId = answerId ?: return null
        val questionId = questionId ?: return null
        // A null body gives an empty list rather than null, and items whose toContentBody returns
        // null are left out, so three raw items with one unknown type yield two bodies.
        val contentBodies = body?.mapNotNull { it.toContentBody() } ?: emptyList()
        // A missing date becomes 0 before scaling, so dateMillis is never null; 5 seconds becomes
        // 5000 ms.
        val dateMillis = (date ?: 0L) * 1000
        return Answer(
            answerId = answerId,
            categoryZone = categoryZone,
            categoryName = categoryName,
            publisherId = publisherId,
            publisherZone = publisherZone,
            publisherName = publisherName,
            publisherIcon = publisherIcon,
            userId = userId,
            userName = userName,
            userAvatar = userAvatar,
            questionId = questionId,
            questionTitle = questionTitle.orEmpty(),
            bodies = contentBodies,
            date = dateMillis,
            commentCount = commentCount ?: 0,
            serverIndex = serverIndex,
            attributes = attributes,
            serverTime = serverTimeSeconds?.times(1000),
            localTime = System.currentTimeMillis()
        )
    }

    class AnswerBodyItem {
        @SerializedName("type") private val type: String? = null
        @SerializedName("content") private val content: String? = null
        @SerializedName("width") private val width: Int? = null
        @SerializedName("height") private val height: Int? = null

        fun toContentBody(): ContentBody? {
            // Soft hyphens (U+00AD) are stripped first, so content made only of them counts as
            // empty and the item is dropped by the next check.
            val content = content?.replace("\u00AD", "") ?: return null
            if (content.isEmpty()) return null
            return when (type) {
                "text" -> ContentText(content = content, null, null)
                "image" -> ContentImage(content, width ?: -1, height ?: -1, null, null)
                else -> null
            }
        }

        companion object {
        }
    }
}
