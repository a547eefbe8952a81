/*
 * Bundles an Answer with a nullable index and a count.
 */
package com.welrerel.feature.question.a

import com.welrerel.repository.model.Answer

class AnswerArgs(
    val answer: Answer,
    val index: Int?,
    val count: Int
)
