/*
 * Gson model for publisher lists, with error_code and error_message.
 */
package com.welrerel.data.remote.dto

import com.google.gson.annotations.SerializedName

class PublishersResponse(
        @SerializedName("data") val data: PublishersData?,
        @SerializedName("error_code") val errorCode: Int?,
        @SerializedName("error_message") val errorMessage: String?) {
    /**
     * Holds publishers nested one level deeper under follow_zones, a flat publishers array and a
     * suggested publishers array. Each part is null when absent.
     */
    class PublishersData(
            @SerializedName("follow_zones") val followZones: PublisherList? = null,
            @SerializedName("publishers") val publishers: Array<PublisherDto>? = null,
            @SerializedName("suggest_publishers") val suggestPublishers: Array<PublisherDto>? = null)
    class PublisherList(@SerializedName("publishers") val publishers: Array<PublisherDto>?)
}
