/*
 * Plain article entry held in a ZoneGroup's item list, identified by its content.
 */
package com.welrerel.feature.zonecontenttab.item

import com.welrerel.repository.model.Content

class ZoneContentItem(val content: Content,
                      val title: String,
                      val summary: String?,
                      val timeLabel: String?,
                      val width: Float,
                      val height: Float,
                      val count: Int,
                      val rank: Int,
                      val source: String,
                      var isHidden: Boolean,
                      val isSticky: Boolean
) {
    /**
     * The hash uses the content's id while equals compares whole Content objects. Two entries for
     * equal content therefore match even when title, rank or hidden differ.
     */
    override fun hashCode(): Int {
        return content.contentId.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is ZoneContentItem
                && (other === this || other.content == content)
    }
}
