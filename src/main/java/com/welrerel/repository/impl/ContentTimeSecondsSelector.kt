/*
 * Turns a content record into the string form of its end time divided by 1000.
 */
package com.welrerel.repository.impl

import com.welrerel.data.content2.ContentWithTimes

internal object ContentTimeSecondsSelector : (ContentWithTimes) -> String {
    override fun invoke(it: ContentWithTimes): String {
        val endTime = it.endTime
        return (endTime / 1000).toString()
    }
}
