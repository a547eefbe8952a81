package com.welrerel.data.api

import com.welrerel.data.content2.ContentWithTimes

object ReadDateComparator : Comparator<ContentWithTimes> {
    /**
     * @param o1 before
     * @param o2 after
     * @return -1 - less than, 1 - greater than, 0 - equal, all inversed for sorting
     */
    override fun compare(o1: ContentWithTimes, o2: ContentWithTimes) = compareByReadDate(o1, o2)

    /**
     * Puts the latest startTime first. getContents relies on this to keep the 100 newest reads.
     */
    private fun compareByReadDate(record1: ContentWithTimes, record2: ContentWithTimes): Int {
        return when {
            record1.startTime > record2.startTime -> -1
            record1.startTime < record2.startTime -> 1
            else -> 0
        }
    }
}
