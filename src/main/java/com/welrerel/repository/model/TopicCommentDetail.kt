/*
 * Carries a topic's details for its comment screen and reads on/off flags from the topicAttributes
 * bit mask, with each flag testing a single bit.
 */
package com.welrerel.repository.model

class TopicCommentDetail(
    val topicZone: String?,
    val topicDescription: String?,
    val topicAttributes: Long?,
    val topicCoverImage: String?,
    val topicName: String?,
    val topicUrl: String?,
    val contentAggerateCount: String?,
    val commentAggerateCount: String?
) {
    /**
     * A null mask counts as 0, so every flag except newLayoutTopicDetail is then false; for
     * example 0x40004 sets this flag and defaultCommentTab.
     */
    val isBlockAds: Boolean
        get() = (topicAttributes ?: 0L) and 0x40000L == 0x40000L

    val isHideComment: Boolean
        get() = (topicAttributes ?: 0L) and 0x200L == 0x200L

    val noInstanceComment: Boolean
        get() = (topicAttributes ?: 0L) and 0x8000L == 0x8000L

    val hideCommentBox: Boolean
        get() = (topicAttributes ?: 0L) and 0x10000L == 0x10000L

    // Without attributes the new layout is used by default
    val newLayoutTopicDetail: Boolean
        get() = topicAttributes?.let { it and 0x8L == 0x8L } ?: true

    val defaultCommentTab: Boolean
        get() = (topicAttributes ?: 0L) and 0x4L == 0x4L

    val noFollow: Boolean
        get() = (topicAttributes ?: 0L) and 0x1L == 0x1L

    val noBookMark: Boolean
        get() = (topicAttributes ?: 0L) and 0x2L == 0x2L
}
