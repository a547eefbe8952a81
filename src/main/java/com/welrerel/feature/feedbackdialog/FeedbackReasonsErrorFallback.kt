/*
 * Turns any failure of the feedback-reasons request, including its timeout, into an empty list,
 * which the presenter then replaces with default reasons.
 */
package com.welrerel.feature.feedbackdialog

import com.welrerel.repository.model.FeedbackReason
import io.reactivex.SingleSource
import io.reactivex.Single
import io.reactivex.functions.Function

object FeedbackReasonsErrorFallback : Function<Throwable, SingleSource<List<FeedbackReason>>> {
    override fun apply(it: Throwable) = Single.just(emptyList<FeedbackReason>())
}
