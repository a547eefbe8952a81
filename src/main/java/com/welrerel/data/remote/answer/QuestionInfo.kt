/*
 * Gson fills QuestionInfo from a question object, and toQuestion turns it into the repository
 * Question model. It returns null only when question_id is absent. Images and body items are
 * filtered during conversion: an image needs a non-empty URL, and body items go through
 * QuestionBodyItem.toContentBody, which keeps only non-empty text and image parts. Date and answer
 * count pass through as raw nullable values, while the response-level server time is scaled from
 * seconds to milliseconds.
 */
package com.welrerel.data.remote.answer

import com.welrerel.data.feed.dto.ImageInfo
import com.welrerel.repository.model.ContentBody
import com.welrerel.repository.model.ContentImage
import com.welrerel.repository.model.ContentText
import com.welrerel.repository.model.Image
import com.welrerel.repository.model.Question
import com.google.gson.annotations.SerializedName

class QuestionInfo {

    @SerializedName("question_id") private val questionId: String? = null
    @SerializedName("title") private val title: String? = null
    @SerializedName("date") private val date: Long? = null
    @SerializedName("attributes") private val attributes: Long? = null
    @SerializedName("url") private val url: String? = null
    @SerializedName("publisher_id") private val publisherId: Int? = null
    @SerializedName("publisher_zone") private val publisherZone: String? = null
    @SerializedName("publisher_name") private val publisherName: String? = null
    @SerializedName("publisher_icon") private val publisherIcon: String? = null
    @SerializedName("category_zone") private val categoryZone: String? = null
    @SerializedName("category_name") private val categoryName: String? = null
    @SerializedName("answer_count") private val answerCount: Int? = null
    @SerializedName("server_index") private val serverIndex: Int? = null
    @SerializedName("images") private val images: Array<ImageInfo>? = null
    @SerializedName("body") private val body: Array<QuestionBodyItem>? = null

    /**
     * serverTimeSeconds comes from the enclosing response, so 42 becomes 42000 ms and null stays
     * null, while localTime is stamped with the device clock at call time.
     */
    fun toQuestion(serverTimeSeconds: Long?): Question? {
        val questionId = questionId ?: return null
        return Question(
            questionId = questionId,
            categoryZone = categoryZone,
            categoryName = categoryName,
            publisherId = publisherId,
            publisherZone = publisherZone,
            publisherName = publisherName,
            publisherIcon = publisherIcon,
            title = title.orEmpty(),
            url = url,
            _Date = date,
            _AnswerCount = answerCount,
            images = images?.mapNotNull {
                // An image with a null or empty URL is dropped; missing dimensions default to 0
                // here, unlike body images, which default to -1.
                val imageUrl = it.url
                if (!imageUrl.isNullOrEmpty()) Image(
                    url = imageUrl,
                    width = it.width ?: 0,
                    height = it.height ?: 0
                ) else null
            } ?: emptyList(),
            bodies = body?.mapNotNull { it.toContentBody() } ?: emptyList(),
            serverIndex = serverIndex,
            attributes = attributes,
            serverTime = serverTimeSeconds?.times(1000),
            localTime = System.currentTimeMillis()
        )
    }

    class QuestionBodyItem {
        @SerializedName("type") private val type: String? = null
        @SerializedName("content") private val content: String? = null
        @SerializedName("width") private val width: Int? = null
        @SerializedName("height") private val height: Int? = null

        fun toContentBody(): ContentBody? {
            // Soft hyphens (U+00AD) are removed before the emptiness check, so an item whose
            // content is only soft hyphens is discarded, as is any type other than text or image.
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
