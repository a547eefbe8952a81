package com.welrerel.data.content

import com.welrerel.repository.model.RelatedContents
import com.google.gson.annotations.SerializedName

class RelatedBlockDto {
    @SerializedName("title")
    private val title: String? = null

    @SerializedName("contents")
    private val contents: Array<ContentDto>? = null

    /** Maps each item with source "related_{contentId}"; items without a content id are skipped. */
    fun toRelated(contentId: String, serverTime: Long?): RelatedContents {
        // No subtype is passed. A missing contents array yields an empty list rather than null.
        return RelatedContents(
            title,
            contents?.mapNotNull { it.toContent("related_$contentId", null, serverTime) } ?: listOf()
        )
    }
}
