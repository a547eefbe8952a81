package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.theme.ArticleAction
import com.welrerel.repository.model.Content

open class ZoneArticleItem(private val content: Content,
                           private val title: String,
                           private val covers: List<String>,
                           private val author: String?,
                           private val imageWidth: Float,
                           private val imageHeight: Float,
                           private val isSticky: Boolean,
                           private val rank: Int?,
                           private val source: String?,
                           private val count: Int,
                           private val kind: ZoneItem.ZoneItemKind?,
                           private var isRead: Boolean,
                           private val options: ArticleAction?,
                           private val isSticky2: Boolean)
    : ZoneItem() {

    override fun getContent() = content
    override fun getTitle() = title
    override fun getCovers() = covers
    override fun getAuthor() = author
    override fun getImageWidth() = imageWidth
    override fun getImageHeight() = imageHeight
    override fun isSticky() = isSticky
    override fun getRank() = rank
    override fun getSource() = source
    override fun getCount() = count
    override fun getKind() = kind

    override fun setRead(value: Boolean) {
        isRead = value
    }

    override fun isRead() = isRead
    override fun getOptions() = options

    /**
     * Goes through withExtra, so a subclass override changes this too.
     */
    override fun withOptions(ak: ArticleAction?) = withExtra(ak)

    /**
     * Keeps isSticky and sets only isSticky2.
     */
    fun withSticky(f: Boolean) = ZoneArticleItem(content = getContent(),
            title = getTitle(),
            covers = getCovers(),
            author = getAuthor(),
            imageWidth = getImageWidth(),
            imageHeight = getImageHeight(),
            isSticky = isSticky(),
            rank = getRank(),
            source = getSource(),
            count = getCount(),
            kind = getKind(),
            isRead = isRead(),
            options = getOptions(),
            isSticky2 = f)

    /**
     * Copies isRead as it is now. A later setRead on either copy does not affect the other.
     */
    open fun withExtra(ak: ArticleAction?) = ZoneArticleItem(content = getContent(),
            title = getTitle(),
            covers = getCovers(),
            author = getAuthor(),
            imageWidth = getImageWidth(),
            imageHeight = getImageHeight(),
            isSticky = isSticky(),
            rank = getRank(),
            source = getSource(),
            count = getCount(),
            kind = getKind(),
            isRead = isRead(),
            options = ak,
            isSticky2 = isSticky2)

    fun isSticky2() = isSticky2
}
