/*
 * List item holding keyword strings and an optional ActionStyle. withTextStyle returns a copy
 * instead of mutating.
 */
package com.welrerel.feature.search.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ActionStyle

class SearchKeywordsItem(
    val words: List<String>,
    val textStyle: ActionStyle?
) : ListItem {

    fun withTextStyle(textStyle: ActionStyle?): SearchKeywordsItem {
        return SearchKeywordsItem(words, textStyle)
    }

    /**
     * Equality and hash depend only on the class, so any two instances match whatever their words
     * or style.
     */
    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    // mọi SearchKeywordsItem được coi là cùng một mục
    override fun equals(other: Any?): Boolean {
        return other is SearchKeywordsItem
    }
}
