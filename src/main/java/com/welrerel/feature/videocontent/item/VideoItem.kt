/*
 * List row wrapping a ContentVideo with a mutable scale starting at 1; any two VideoItems compare
 * equal.
 */
package com.welrerel.feature.videocontent.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.repository.model.ContentVideo

class VideoItem(
        val contentVideo: ContentVideo
) : ListItem {

    var scale = 1f

    override fun hashCode(): Int = javaClass.hashCode()

    override fun equals(other: Any?): Boolean = other is VideoItem

}
