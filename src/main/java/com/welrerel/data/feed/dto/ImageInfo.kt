/*
 * Gson model of an image URL with its pixel width and height, each null when its key is absent.
 */
package com.welrerel.data.feed.dto

import com.google.gson.annotations.SerializedName

class ImageInfo {

    @SerializedName("url")
    val url: String? = null

    @SerializedName("width")
    val width: Int? = null

    @SerializedName("height")
    val height: Int? = null
}
