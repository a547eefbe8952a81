/*
 * Carries the answer that was tapped, with its adapter position.
 */
package com.welrerel.feature.useranswer.event

import com.welrerel.repository.model.Answer

class AnswerTapEvent(
    val answer: Answer,
    val position: Int
)
