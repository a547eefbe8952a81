package com.welrerel.app.decoration

import com.welrerel.app.adapter.recyclerview.ListItem

/**
 * A [DecorationFilter] that decorates the items of the given classes (or their subclasses), whatever follows them.
 * Takes the classes one by one or as an array.
 */
open class ClassDecorationProvider(vararg outerCs: Any?) : DecorationFilter {

    private val classes: List<Class<*>> = outerCs.flatMap {
        when (it) {
            is Class<*> -> listOf(it)
            is Array<*> -> it.filterIsInstance<Class<*>>()
            else -> emptyList()
        }
    }

    fun matches(item: ListItem?): Boolean = item != null && classes.any { it.isInstance(item) }

    fun matchesClass(item: ListItem?): Boolean = matches(item)

    override fun accept(item: ListItem, other: ListItem?): Boolean = matches(item)
}
