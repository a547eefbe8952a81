package com.welrerel.app.decoration

import com.welrerel.app.adapter.recyclerview.ListItem

/**
 * Which items of a list a decoration (divider, spacing) goes with: [item] and the item after it ([next], null after the
 * last). Implementations answer under one of the three names; by default each name asks the next one.
 */
interface DecorationFilter {
    fun shouldDecorate(item: ListItem, next: ListItem?): Boolean = matches(item, next)

    fun matches(item: ListItem, other: ListItem?): Boolean = accept(item, other)

    fun accept(item: ListItem, other: ListItem?): Boolean = shouldDecorate(item, other)
}

/** A [DecorationFilter] from a function of the item and the one after it. */
fun DecorationFilter(shouldDecorate: (item: ListItem, next: ListItem?) -> Boolean): DecorationFilter = object : DecorationFilter {
    override fun shouldDecorate(item: ListItem, next: ListItem?): Boolean = shouldDecorate(item, next)
}
