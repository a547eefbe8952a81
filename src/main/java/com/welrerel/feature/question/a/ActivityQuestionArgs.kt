package com.welrerel.feature.question.a

import android.app.Activity
import com.welrerel.repository.model.Question

/**
 * Bundles the parent Activity with the Question it carries.
 */
class ActivityQuestionArgs(
    val parent: Activity,
    val question: Question
) {
    /** The question page's name for [parent]. */
    val activity get() = parent
}
