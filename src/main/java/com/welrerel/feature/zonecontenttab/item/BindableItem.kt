package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ContentOptions

/**
 * Placeholder (shimmer) row shown while a list loads; each subclass picks a layout size and
 * carries only its banner options.
 */
abstract class BindableItem : ListItem {
    abstract val banner: ContentOptions?

    /**
     * The options ShimmerViewHolder paints with.
     */
    val contentOptions: ContentOptions?
        get() = banner

    abstract fun withBanner(banner: ContentOptions?): BindableItem

    /* The same restyling under the names other lists call it by. */
    fun withTheme(theme: ContentOptions?): BindableItem = withBanner(theme)

    fun withStyle(style: ContentOptions?): BindableItem = withBanner(style)
}
