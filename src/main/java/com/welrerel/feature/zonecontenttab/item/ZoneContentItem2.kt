/*
 * Describes a zone content row in a group; title comes from its Content, isSticky from a feature
 * flag, and kind is always null, while the rest is passed in.
 */
package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.AppFlavor
import com.welrerel.app.theme.ArticleAction
import com.welrerel.repository.model.Content

data class ZoneContentItem2(override val content: Content,
                            override val covers: List<String>,
                            override val author: String?,
                            override val imageWidth: Float,
                            override val imageHeight: Float,
                            override val rank: Int,
                            override val source: String,
                            override val count: Int,
                            override var isRead: Boolean,
                            override val options: ArticleAction?,
                            val isPinned: Boolean,
                            val groupType: ZoneGroupType,
                            override val groupId: String
) : ZoneGroupItem() {
    /**
     * Derived on each read, so it is not a constructor property and copy cannot set it.
     */
    override val title: String
        get() = content.title

    /**
     * Comes from the feature flag on each access, not from this item's data.
     */
    override val isSticky: Boolean
        get() = AppFlavor.AppFeatureFlags.isEnabled()

    override val kind: ZoneItemKind? = null

    override fun withOptions(options: ArticleAction?) = copy(options = options)
}
