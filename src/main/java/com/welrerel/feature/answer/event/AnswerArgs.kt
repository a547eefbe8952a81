package com.welrerel.feature.answer.event

import android.app.Activity
import com.welrerel.repository.model.Answer

/**
 * Pairs the answer with the Activity it was opened from.
 */
class AnswerArgs(
    val parent: Activity,
    val answer: Answer
) {
    /** The page's name for [parent]. */
    val activity get() = parent
}
