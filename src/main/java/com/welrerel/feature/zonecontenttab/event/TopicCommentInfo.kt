/*
 * Carries a title, zone id, enabled flag and a TopicCommentDetail that may be null.
 */
package com.welrerel.feature.zonecontenttab.event

import com.welrerel.repository.model.TopicCommentDetail

class TopicCommentInfo(val title: String,
                       val zoneId: String,
                       val enabled: Boolean,
                       val detail: TopicCommentDetail?)
