/*
 * Holds one downloaded article for the offline zone list, pairing its Content with display values
 * such as cover URLs, author text, image size, count and read flag. Most overrides just return
 * private constructor arguments, while kind and rank always resolve to null through detail and
 * anchor. Only isRead can change after construction. withOptions builds a new instance instead of
 * mutating this one, carrying over every field and replacing only the theme options.
 */
package com.welrerel.feature.offline.zonecontent.item

import com.welrerel.app.theme.ArticleAction
import com.welrerel.feature.zonecontenttab.item.ZoneItem
import com.welrerel.repository.model.Content
import java.io.File

class OfflineZoneContentItem(
    val file: File?,
    override val content: Content,
    override val covers: List<String>,
    authorArg: String,
    private val imageWidthArg: Float,
    private val imageHeightArg: Float,
    private val countArg: Int,
    override val source: String,
    private var isReadArg: Boolean,
    override val options: ArticleAction?
) : ZoneItem() {
    override val author: String = authorArg
    override val title3: String
        get() = content.title

    override val kind: ZoneItem.ZoneItemKind?
        get() = detail

    override val rank: Int?
        get() = anchor

    /**
     * Always null, so the view holder's click handler falls back to the adapter position.
     */
    val anchor: Nothing?
        get() = null

    val detail: Nothing?
        get() = null

    override val isSticky: Boolean
        get() = false

    override val imageWidth: Float
        get() = imageWidthArg

    override val imageHeight: Float
        get() = imageHeightArg

    override val count: Int
        get() = countArg

    override var isRead: Boolean
        get() = isReadArg

        set(read) {
        isReadArg = read
    }

    override fun withOptions(options: ArticleAction?) = copyWithTheme(options)

    fun copyWithTheme(options: ArticleAction?): OfflineZoneContentItem {
        return OfflineZoneContentItem(
            file = file,
            content = content,
            covers = covers,
            authorArg = author,
            imageWidthArg = imageWidth,
            imageHeightArg = imageHeight,
            countArg = count,
            source = source,
            isReadArg = isRead,
            options = options
        )
    }
}
