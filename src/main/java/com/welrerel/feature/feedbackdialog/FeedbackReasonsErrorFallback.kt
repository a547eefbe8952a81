package com.welrerel.feature.feedbackdialog

import com.welrerel.repository.model.FeedbackReason
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * An empty list makes the presenter use the default reasons from the hide setting.
 */
object FeedbackReasonsErrorFallback : Function<Throwable, ObservableSource<List<FeedbackReason>>> {
    override fun apply(it: Throwable) = Observable.just(emptyList<FeedbackReason>())
}
