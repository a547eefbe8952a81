/*
 * Holds a Question row with covers, time, ratio, an optional badge, a selection flag and a badge
 * style. withExtra rebuilds the row through copyWithExtra with a new style.
 */
package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.theme.BadgeStyle2
import com.welrerel.repository.model.Question

class QuestionItem(override val question: Question,
                   val covers: List<String>,
                   val time: String,
                   val ratio: Float,
                   val badge: Int?,
                   var selected: Boolean,
                   val extra: BadgeStyle2?)
    : QuestionItemBase() {
    /**
     * Copies selected at its current value, since that field is mutable; only extra changes.
     */
    fun copyWithExtra(extra: BadgeStyle2?) = QuestionItem(question = question,
            covers = covers,
            time = time,
            ratio = ratio,
            badge = badge,
            selected = selected,
            extra = extra)

    override fun withExtra(extra: BadgeStyle2?): QuestionItemBase = copyWithExtra(extra)
}
