package com.welrerel.data.api

import com.welrerel.data.content2.ContentWithTimes

object BookmarkDateComparator : Comparator<ContentWithTimes> {
    /**
     * @param o1 before
     * @param o2 after
     * @return -1 - less than, 1 - greater than, 0 - equal, all inversed for sorting
     */
    override fun compare(o1: ContentWithTimes, o2: ContentWithTimes) = compareByEndTime(o1, o2)

    /**
     * Puts the latest endTime first. Equal times return 0, so sortWith keeps their existing order.
     */
    private fun compareByEndTime(record1: ContentWithTimes, record2: ContentWithTimes): Int {
        return when {
            record1.endTime > record2.endTime -> -1
            record1.endTime < record2.endTime -> 1
            else -> 0
        }
    }
}
