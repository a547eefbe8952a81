/*
 * Compact question row without covers that also carries a pinned flag. withExtra copies it with
 * new style options, keeping isRead, rank and isPinned as they are.
 */
package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.theme.BadgeStyle2
import com.welrerel.repository.model.Question

class SimpleQuestionZoneItem(override val question: Question,
                             val time: String,
                             val rating: Float,
                             val rank: Int?,
                             var isRead: Boolean,
                             val options: BadgeStyle2?,
                             val isPinned: Boolean
) : QuestionItemBase() {

    override fun withExtra(extra: BadgeStyle2?): SimpleQuestionZoneItem {
        return SimpleQuestionZoneItem(question, time, rating, rank, isRead, extra, isPinned)
    }

    /**
     * Always empty and private, so nothing outside reads covers from this row.
     */
    private val covers: List<String> = emptyList()
}
