/*
 * List item that pairs an answer with its title text size and theme colors. Each with-method
 * builds a new item with one part changed and leaves the original as it is.
 */
package com.welrerel.feature.answer.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.AdListener2
import com.welrerel.app.theme.SingleColor2
import com.welrerel.repository.model.Answer

class AnswerTextItem(
        val answer: Answer,
        val textSize: Float,
        val palette: AdListener2?,
        val styleSet: SingleColor2?
) : ListItem {


    fun withTextSize(textSize: Float): AnswerTextItem =
            AnswerTextItem(
                    answer = answer,
                    textSize = textSize,
                    palette = palette,
                    styleSet = styleSet
            )

    fun withPaletteAndStyle(newPalette: AdListener2?, styleSet: SingleColor2?): AnswerTextItem {
        return AnswerTextItem(answer, textSize, newPalette, styleSet)
    }

    /**
     * Every AnswerTextItem returns the class hash and equals any other AnswerTextItem. The answer,
     * size and style therefore never affect equality.
     */
    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is AnswerTextItem
    }
}
