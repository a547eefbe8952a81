/*
 * Gson model of a bookmarks reply: an error code and message beside a data object holding bookmark
 * strings, with absent keys left null.
 */
package com.welrerel.data.bookmark

import com.google.gson.annotations.SerializedName

class BookmarksResponse {
    @SerializedName("error_code")
    val errorCode: Int? = null

    @SerializedName("error_message")
    val errorMessage: String? = null

    @SerializedName("data")
    val data: BookmarksData? = null

    class BookmarksData {
        @SerializedName("bookmarks")
        val bookmarks: Array<String>? = null
    }
}
