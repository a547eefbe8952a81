package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.theme.ArticleAction
import com.welrerel.repository.model.Content

open class ZoneArticleItem(override val content: Content,
                           override val title: String,
                           override val covers: List<String>,
                           override val author: String?,
                           override val imageWidth: Float,
                           override val imageHeight: Float,
                           override val isSticky: Boolean,
                           override val rank: Int?,
                           override val source: String?,
                           override val count: Int,
                           override val kind: ZoneItem.ZoneItemKind?,
                           override var isRead: Boolean,
                           override val options: ArticleAction?,
                           val isSticky2: Boolean)
    : ZoneItem() {


    /**
     * Goes through withExtra, so a subclass override changes this too.
     */
    override fun withOptions(ak: ArticleAction?) = withExtra(ak)

    /**
     * Keeps isSticky and sets only isSticky2.
     */
    fun withSticky(f: Boolean) = ZoneArticleItem(content = content,
            title = title,
            covers = covers,
            author = author,
            imageWidth = imageWidth,
            imageHeight = imageHeight,
            isSticky = isSticky,
            rank = rank,
            source = source,
            count = count,
            kind = kind,
            isRead = isRead,
            options = options,
            isSticky2 = f)

    /**
     * Copies isRead as it is now. A later setRead on either copy does not affect the other.
     */
    open fun withExtra(ak: ArticleAction?) = ZoneArticleItem(content = content,
            title = title,
            covers = covers,
            author = author,
            imageWidth = imageWidth,
            imageHeight = imageHeight,
            isSticky = isSticky,
            rank = rank,
            source = source,
            count = count,
            kind = kind,
            isRead = isRead,
            options = ak,
            isSticky2 = isSticky2)

}
