package com.welrerel.data.api

import com.welrerel.repository.model.ReadLaterContent

object ReadLaterSaveDateComparator : Comparator<ReadLaterContent> {
    /**
     * @param o1 before
     * @param o2 after
     * @return -1 - less than, 1 - greater than, 0 - equal, all inversed for sorting
     */
    override fun compare(o1: ReadLaterContent, o2: ReadLaterContent): Int {
        return compareBySaveDate(o1, o2)
    }

    /**
     * Puts the latest saveDate first, so the newest read-later items lead. Equal dates return 0
     * and keep their order.
     */
    private fun compareBySaveDate(content1: ReadLaterContent, content2: ReadLaterContent): Int {
        return when {
            content1.saveDate > content2.saveDate -> -1
            content1.saveDate < content2.saveDate -> 1
            else -> 0
        }
    }
}
