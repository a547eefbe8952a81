/*
 * Records a count with a content id and start time, all required.
 */
package com.welrerel.repository.model

class SpotlightAddingImps(
        val contentId: String,
        val startTime: Long,
        val count: Int
)
