/*
 * List item pairing an Answer with text, image strings, an optional position and style; the with
 * methods copy it with one field replaced.
 */
package com.welrerel.feature.question.b

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.AnswerItemStyle
import com.welrerel.repository.model.Answer

class AnswerItem(
    val answer: Answer,
    val text: String?,
    val images: List<String>,
    val position: Int?,
    val state: AnswerItemStyle?
) : ListItem {
    /**
     * All AnswerItems hash and compare equal, whatever their answer, text or position.
     */
    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is AnswerItem
    }

    fun withPosition(newPosition: Int?): AnswerItem {
        return AnswerItem(answer, text, images, newPosition, state)
    }

    fun withState(newState: AnswerItemStyle?): AnswerItem {
        return AnswerItem(answer, text, images, position, newState)
    }
}
