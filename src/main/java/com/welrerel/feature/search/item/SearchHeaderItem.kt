/*
 * List item for a section title with an optional TitleStyle. withThemeStyle returns a copy. All
 * instances compare equal and share one hash.
 */
package com.welrerel.feature.search.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.TitleStyle

/**
 * View header
 */
class SearchHeaderItem(
    val title: String,
    val themeStyle: TitleStyle?
) : ListItem {

    fun withThemeStyle(themeStyle: TitleStyle?): SearchHeaderItem {
        return SearchHeaderItem(title, themeStyle)
    }

    /**
     * The hash depends only on the class, which matches equals ignoring title and style.
     */
    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    // mọi SearchHeaderItem được coi là cùng một mục
    override fun equals(other: Any?): Boolean {
        return other is SearchHeaderItem
    }
}
