/*
 * Gson model of a spotlight list response, where toSpotlight turns each SpotlightItem into a
 * SpotlightContent. Only article items are converted: the nested ContentDto is built with the
 * caller's source and server time, and if that conversion fails the spotlight is dropped. Missing
 * text fields become empty strings and a missing pickedDate becomes 0, so the only nullable part
 * of the result is the avatar image.
 */
package com.welrerel.data.feed.dto

import com.welrerel.data.content.ContentDto
import com.welrerel.repository.model.Image
import com.welrerel.repository.model.SpotlightContent
import com.google.gson.annotations.SerializedName

class SpotlightResponse {

    @SerializedName("data")
    val data: SpotlightData? = null

    @SerializedName("error_code")
    val errorCode: Int? = null

    @SerializedName("error_message")
    val errorMessage: String? = null

    @SerializedName("server_time")
    val serverTime: Long? = null

    class SpotlightData {

        @SerializedName("spotlights")
        val spotlights: Array<SpotlightItem>? = null
    }

    class SpotlightItem {

        @SerializedName("custom_avatar_width")
        private val customAvatarWidth: Int? = null

        @SerializedName("custom_avatar_height")
        private val customAvatarHeight: Int? = null

        @SerializedName("picked_date")
        private val pickedDate: Long? = null

        @SerializedName("label_text")
        private val labelText: String? = null

        @SerializedName("label_color")
        private val labelColor: String? = null

        @SerializedName("background_color")
        private val backgroundColor: String? = null

        @SerializedName("object_type")
        private val objectType: Int? = null

        @SerializedName("custom_title")
        private val customTitle: String? = null

        @SerializedName("custom_avatar")
        private val customAvatar: String? = null

        @SerializedName("content")
        private val content: ContentDto? = null

        // only article spotlights (object type 1) are supported
        fun toSpotlight(source: String, serverTime: Long?): SpotlightContent? = when (objectType) {
            // Any objectType other than 1, a null content, or a conversion that returns null gives
            // null for the whole spotlight.
            1 -> {
                val content = content ?: return null
                val article = content.toContent(source, null, serverTime) ?: return null
                SpotlightContent(
                    content = article,
                    customTitle = customTitle ?: "",
                    customAvatar = customAvatar?.takeIf {
                        it.isNotEmpty()
                    }?.let {
                        // Missing dimensions become -1, not 0, e.g. a URL with only width 200
                        // gives Image(url, 200, -1).
                        Image(it, customAvatarWidth ?: -1, customAvatarHeight ?: -1)
                    },
                    pickedDate = pickedDate ?: 0,
                    labelText = labelText ?: "",
                    labelColor = labelColor ?: "",
                    backgroundColor = backgroundColor ?: ""
                )
            }
            else -> null
        }
    }
}
