/*
 * Gson model of a named topic group that toTopic turns into a Topic holding its converted articles
 * and the optional more value.
 */
package com.welrerel.data.feed.dto

import com.welrerel.data.content.ContentDto
import com.welrerel.repository.model.Topic
import com.google.gson.annotations.SerializedName

class TopicData {

    @SerializedName("name")
    private val name: String? = null

    @SerializedName("zone")
    private val zone: String? = null


    @SerializedName("more")
    private val more: String? = null


    @SerializedName("contents")
    private val contents: Array<ContentDto>? = null


    /**
     * Name, zone and contents are all required. The source becomes source_zone, or just the zone
     * when the source is null, e.g. null with "z1" gives "z1". Articles whose conversion returns
     * null are dropped.
     */
    fun toTopic(source: String?, serverTime: Long?): Topic? {
        val name = name ?: return null
        val zone = zone ?: return null
        val source = if (source != null) "${source}_$zone" else zone
        val contents = contents ?: return null
        return Topic(name, zone, contents.mapNotNull { it.toContent(source, null, serverTime) }, more)
    }
}
