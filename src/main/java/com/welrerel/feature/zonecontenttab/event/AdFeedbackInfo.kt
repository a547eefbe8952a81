package com.welrerel.feature.zonecontenttab.event

import com.dorrivo.feedback.ZAdsFeedbackEntity

/**
 * Holds what a feedback prompt needs, including its selectable feedback entities.
 */
class AdFeedbackInfo(
        val id: String,
        val title: String,
        val avatar: String,
        val message: String,
        val feedbackEntity: List<ZAdsFeedbackEntity>) {
    /** [id] and [feedbackEntity] under the names the question pages and the recommend tab read. */
    val adId: String get() = id
    val feedbackEntities: List<ZAdsFeedbackEntity> get() = feedbackEntity
}
