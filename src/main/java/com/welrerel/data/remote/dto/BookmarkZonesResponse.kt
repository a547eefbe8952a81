/*
 * Gson model for a bookmark zone list with the server's error code and message. Every field is
 * nullable, so absent JSON keys become null.
 */
package com.welrerel.data.remote.dto

import com.google.gson.annotations.SerializedName

class BookmarkZonesResponse(
        @SerializedName("data") val data: BookmarkZonesData?,
        @SerializedName("error_code") val errorCode: Int?,
        @SerializedName("error_message") val errorMessage: String?) {
    class BookmarkZonesData(
            @SerializedName("bookmark_zones") val bookmarkZones: Array<BookmarkZone>?)
    class BookmarkZone(
            @SerializedName("name") val name: String?,
            @SerializedName("zone") val zone: String?)
}
