/*
 * Describes an article row in a zone list: the content, its display fields and styling actions,
 * plus a second sticky flag, isSticky2. Every restyling method funnels into the private copyWith.
 * copyWith keeps all other fields and always builds a plain ZoneArticleItem, even when it is
 * called on a subclass.
 */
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

    /** An article row with no rank, source or kind, neither sticky nor read (the bookmark list's rows). */
    constructor(content: Content, title: String, covers: List<String>, author: String?, imageWidth: Float, imageHeight: Float,
            count: Int, options: ArticleAction?, isSticky2: Boolean)
            : this(content, title, covers, author, imageWidth, imageHeight, false, null, null, count, null, false, options, isSticky2)

    /**
     * Goes through the open withExtra, so a subclass that overrides withExtra also changes what
     * withOptions returns.
     */
    override fun withOptions(options: ArticleAction?) = withExtra(options)

    /**
     * Keeps the current options and changes only isSticky2; the overridden isSticky flag stays as
     * it was.
     */
    fun withSticky(isSticky2: Boolean) = copyWith(options = options,
            isSticky2 = isSticky2)

    /**
     * Keeps isSticky2 and replaces options; isRead is copied as it stands now, since that field is
     * mutable.
     */
    open fun withExtra(extra: ArticleAction?) = copyWith(
            options = extra,
            isSticky2 = isSticky2)

    /** A ZoneArticleItem like this one but for the actions and isSticky2. */
    private fun copyWith(options: ArticleAction?, isSticky2: Boolean) = ZoneArticleItem(content = content,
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
            isSticky2 = isSticky2)

}
