/*
 * Pairs a Content item with a start time and an end time value.
 */
package com.welrerel.data.content2

import com.welrerel.repository.model.Content

class ContentWithTimes(
    val content: Content,
    val startTime: Long,
    val endTime: Long
)
