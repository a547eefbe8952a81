/*
 * Gson fills a ContentDto from one article JSON object, and toContent flattens it into the
 * repository Content model along with the caller's source, subtype and server time. Avatar and
 * image entries become Image values only when they carry a non-empty URL. A missing content id
 * drops the whole item.
 */
package com.welrerel.data.content

import com.welrerel.data.feed.dto.ImageInfo
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.Image
import com.google.gson.annotations.SerializedName

class ContentDto {
    @SerializedName("content_id")
    val contentId: String? = null

    @SerializedName("title")
    private val title: String? = null

    @SerializedName("description")
    private val description: String? = null

    @SerializedName("date")
    private val date: Long? = null

    @SerializedName("attributes")
    private val attributes: Long? = null

    @SerializedName("url")
    private val url: String? = null

    @SerializedName("original_url")
    private val originalUrl: String? = null

    @SerializedName("publisher_id")
    private val publisherId: Int? = null

    @SerializedName("publisher_zone")
    private val publisherZone: String? = null

    @SerializedName("publisher_name")
    private val publisherName: String? = null

    @SerializedName("publisher_icon")
    private val publisherIcon: String? = null

    @SerializedName("category_zone")
    private val categoryZone: String? = null

    @SerializedName("category_name")
    private val categoryName: String? = null

    @SerializedName("avatar_url")
    val avatarUrl: String? = null

    @SerializedName("avatar_width")
    private val avatarWidth: Int? = null

    @SerializedName("avatar_height")
    private val avatarHeight: Int? = null

    @SerializedName("images")
    private val images: Array<ImageInfo>? = null

    @SerializedName("comment_count")
    private val commentCount: Int? = null

    @SerializedName("server_index")
    private val serverIndex: Int? = null

    @SerializedName("body")
    val body: Array<BodyItem>? = null

    @SerializedName("cluster_id")
    private val clusterId: String? = null

    /**
     * Returns null only when content_id is missing. Every other absent field passes through as
     * null or a default, such as an empty title or an empty image list.
     */
    fun toContent(source: String, subtype: String?, serverTime: Long?, ignoreClusterId: Boolean? = false): Content? {
        val contentMessageId = contentId ?: return null

        var avatar: Image? = null
        // An empty avatar URL is treated like a missing one, and unknown avatar dimensions become
        // -1.
        if (avatarUrl != null && !avatarUrl.isEmpty()) {
            avatar = Image(avatarUrl, avatarWidth ?: -1, avatarHeight ?: -1)
        }

        val contentTitle = title ?: ""
        // server_time is multiplied by 1000, so 1700000000 becomes 1700000000000. A missing value
        // stays null.
        val timestamp = if (serverTime == null) null else (serverTime * 1000)

        // The local clock is read at mapping time. When ignoreClusterId is true, the cluster id is
        // forced to "0" and skipFetchContentBoxes is set. Null or false keeps the server's cluster
        // id.
        return Content(
            contentMessageId,
            categoryZone,
            categoryName,
            publisherId,
            publisherZone,
            publisherName,
            publisherIcon,
            url,
            originalUrl,
            avatar,
            contentTitle,
            description,
            images?.mapNotNull { imageInfo ->
                if (imageInfo.url != null && !imageInfo.url.isEmpty()) {
                    // Unlike the avatar, missing image dimensions default to 0. Entries with a
                    // null or empty URL are filtered out.
                    Image(imageInfo.url, imageInfo.width ?: 0, imageInfo.height ?: 0)
                } else {
                    null
                }
            } ?: emptyList(),
            date,
            commentCount,
            source,
            serverIndex,
            subtype,
            attributes,
            timestamp,
            System.currentTimeMillis(),
            if (ignoreClusterId == true) "0" else clusterId,
            skipFetchContentBoxes = ignoreClusterId == true
        )
    }
}
