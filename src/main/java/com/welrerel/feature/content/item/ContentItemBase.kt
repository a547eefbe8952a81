package com.welrerel.feature.content.item

import com.welrerel.app.adapter.recyclerview.ListItem

/**
 * A block of the article body (text, image or video). title is the id of the body block it comes
 * from (null outside any block); isTop marks a block of the body proper, isHot a caption that
 * belongs to the image or video before it.
 */
abstract class ContentItemBase : ListItem {
    abstract val title: String?
    abstract val isTop: Boolean
    abstract val isHot: Boolean
}
