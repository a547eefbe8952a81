/*
 * List item that carries an answer, the user's vote and theme styling. The with-methods return a
 * new item with one part replaced and leave this one unchanged.
 */
package com.welrerel.feature.answer.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.AdListener2
import com.welrerel.app.theme.AnswerItemStyle
import com.welrerel.repository.model.Answer

class AnswerItem(
    val answer: Answer,
    val vote: Int?,
    val palette: AdListener2?,
    val iconSet: AnswerItemStyle?
) : ListItem {

    fun withVote(vote: Int?): AnswerItem {
        return AnswerItem(answer, vote, palette, iconSet)
    }

    fun withPaletteAndIcons(newPalette: AdListener2?, iconSet: AnswerItemStyle?): AnswerItem {
        return AnswerItem(answer, vote, newPalette, iconSet)
    }

    /**
     * Equality and hash ignore every field, so any two AnswerItems count as equal whatever their
     * answer, vote or styling.
     */
    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is AnswerItem
    }
}
