/*
 * Ties question rows to a Question and defines equality by it, plus a hook for swapping the badge
 * style.
 */
package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.BadgeStyle2
import com.welrerel.repository.model.Question

abstract class QuestionItemBase : ListItem {
    override fun equals(other: Any?): Boolean {
        return if (other is QuestionItemBase) {
            // Same instance or equal question; data-class subclasses replace this with generated
            // equality.
            other === this || other.question == this.question
        } else {
            false
        }
    }

    override fun hashCode(): Int = question.hashCode()

    abstract val question: Question

    abstract fun withExtra(data: BadgeStyle2?): QuestionItemBase
}
