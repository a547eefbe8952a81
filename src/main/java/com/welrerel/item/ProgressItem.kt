/*
 * List item for a loading indicator, made of a height flag and an optional color. The three
 * with-methods all return a copy in which only the style is replaced, and equality checks only the
 * type.
 */
package com.welrerel.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.SingleColor

class ProgressItem constructor(
        val matchParent: Boolean,
        val style: SingleColor?
) : ListItem {

    fun withStyle(style: SingleColor?): ProgressItem = ProgressItem(matchParent, style)

    fun withTheme(style: SingleColor?) = withStyle(style)

    fun withLayoutConfig(style: SingleColor?) = withStyle(style)

    override fun hashCode() = javaClass.hashCode()

    override fun equals(other: Any?) = other is ProgressItem

}
