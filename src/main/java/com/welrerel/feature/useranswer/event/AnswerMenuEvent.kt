/*
 * Carries the answer whose menu was opened, with its adapter position.
 */
package com.welrerel.feature.useranswer.event

import com.welrerel.repository.model.Answer

class AnswerMenuEvent(
    val answer: Answer,
    val position: Int
)
