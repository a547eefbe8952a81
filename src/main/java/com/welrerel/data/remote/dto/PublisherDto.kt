/*
 * Gson publisher entry. toPublisher gives null when publisher_id is absent; otherwise it builds a
 * Publisher in which a missing name or icon stays null.
 */
package com.welrerel.data.remote.dto

import com.welrerel.repository.model.Publisher
import com.google.gson.annotations.SerializedName

class PublisherDto(
    @SerializedName("publisher_id") val publisherId: Int?,
    @SerializedName("publisher_name") val publisherName: String? = null,
    @SerializedName("publisher_icon") val publisherIcon: String? = null
) {
    fun toPublisher() = publisherId?.let { Publisher(it, publisherName, publisherIcon) }
}
