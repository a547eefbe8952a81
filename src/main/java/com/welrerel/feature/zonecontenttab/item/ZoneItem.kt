package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ArticleAction
import com.welrerel.repository.model.Content

/**
 * Base for article rows. Identity for list comparison is the wrapped content, not the display
 * fields.
 */
abstract class ZoneItem : ListItem {

    enum class ZoneItemKind {
        RECOMMEND,
        SPOTLIGHT
    }

    /**
     * Null when the row is neither RECOMMEND nor SPOTLIGHT.
     */
    abstract val kind: ZoneItemKind?
    abstract val content: Content
    open val title: String get() = title3
    /** The title under the name the offline zone's row overrides; [title] reads it unless a row overrides [title]. */
    open val title3: String get() = ""
    abstract val covers: List<String>
    abstract val author: String?
    abstract val imageWidth: Float
    abstract val imageHeight: Float
    abstract val isSticky: Boolean
    abstract val rank: Int?
    abstract val source: String?
    abstract val count: Int

    /**
     * Mutable, so a row can be marked read in place without rebuilding it.
     */
    abstract var isRead: Boolean
    abstract val options: ArticleAction?

    abstract fun withOptions(options: ArticleAction?): ZoneItem

    fun withTheme(options: ArticleAction?): ZoneItem = withOptions(options)

    /*
     * The list builders read a row back into a ContentItem under these names: its index in the zone (rank), its
     * kind (viewType, cardStyle) and its cluster flag (isSticky).
     */
    val index: Int? get() = rank
    val viewType: ZoneItemKind? get() = kind
    val cardStyle: ZoneItemKind? get() = kind
    val isCluster: Boolean get() = isSticky
    val isSelected: Boolean get() = isSticky

    override fun hashCode(): Int {
        return content.contentId.hashCode()
    }

    /**
     * Two rows are equal when they hold equal content, even if options or read state differ.
     */
    override fun equals(other: Any?): Boolean {
        return other is ZoneItem
                && (other === this || other.content == content)
    }
}

/** The video-coverage pass's name for an article row (any of the zone's article row kinds). */
typealias ArticleItem = ZoneItem
