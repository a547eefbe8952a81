/*
 * Wraps an answer with its display message, time text and style as one list row. Identity comes
 * from the answer alone, so rows that differ only in message, time or theme compare equal.
 */
package com.welrerel.feature.useranswer.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.EllipsisStyle
import com.welrerel.repository.model.Answer

class AnswerItem(
    val answer: Answer,
    val message: String?,
    val time: String,
    val theme: EllipsisStyle?
) : ListItem {

    /**
     * Returns a copy with only the theme replaced. Since equality ignores theme, the copy still
     * equals this item.
     */
    fun withTheme(theme: EllipsisStyle?): AnswerItem {
        return AnswerItem(
            answer = answer,
            message = message,
            time = time,
            theme = theme
        )
    }

    /**
     * Hashes only the answer, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        return answer.hashCode()
    }

    // Two items are the same when they wrap an equal answer
    override fun equals(other: Any?): Boolean {
        return other is AnswerItem
            && (other === this
            || other.answer == this.answer)
    }
}
