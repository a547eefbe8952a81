/*
 * Question row with covers, time, rating and optional rank. withExtra returns a copy with new
 * style options, keeping the current isRead value.
 */
package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.theme.BadgeStyle2
import com.welrerel.repository.model.Question

class QuestionZoneItem(override val question: Question,
                       val covers: List<String>,
                       val time: String,
                       val rating: Float,
                       val rank: Int?,
                       var isRead: Boolean,
                       val options: BadgeStyle2?
) : QuestionItemBase() {

    override fun withExtra(extra: BadgeStyle2?): QuestionZoneItem  {
        return QuestionZoneItem(question, covers, time, rating, rank, isRead, extra)
    }
}
