/*
 * Holds a question row with covers, time, ratio and a selection flag, and withExtra copies it with
 * a new badge style.
 */
package com.welrerel.feature.zonecontenttab.item

import com.welrerel.app.theme.BadgeStyle2
import com.welrerel.repository.model.Question

data class QuestionItem2(
        override val question: Question,
        val covers: List<String>,
        val time: String,
        val ratio: Float,
        val position: Int?,
        var selected: Boolean,
        val extra: BadgeStyle2?) : QuestionItemBase() {

    override fun withExtra(data: BadgeStyle2?) = this.copy(extra = data)
}
