/*
 * Holds tuning for the second video detail screen: autoplay countdown, related-video counts,
 * anti-duplicate queue size and label texts. Getters supply numeric defaults or resource strings
 * when a value is unset. isDisable reports whether none of the core values were given.
 */
package com.welrerel.repository.model.setting

import com.welrerel.R
import com.welrerel.app.StringResources

class VideoDetailV2Setting(
    private val _AutonextVideoCountdown: Int? = null,
    private val _RelatedVideoAmount: Int? = null,
    private val _AntiDupQueueSize: Int? = null,
    private val _RelatedVideoCollapsedAmount: Int? = null,
    private val _ViewMoreVideosText: String? = null,
    private val _RelatedTabName: String? = null,
    private val _CommentTabName: String? = null
) {

    /**
     * Computed once at construction. It is true only when the first five values are all null; the
     * tab names are not checked, so setting only those still gives true.
     */
    val isDisable = _AutonextVideoCountdown == null
            && _RelatedVideoAmount == null
            && _AntiDupQueueSize == null
            && _RelatedVideoCollapsedAmount == null
            && _ViewMoreVideosText == null

    /**
     * No default is applied, so null reaches the caller.
     */
    val autonextVideoCountdown get(): Int? = _AutonextVideoCountdown
    /**
     * Unset counts default to 10, 10 and 1 here and in the next two getters.
     */
    val relatedVideoAmount get(): Int = _RelatedVideoAmount ?: 10
    val antiDupQueueSize get(): Int = _AntiDupQueueSize ?: 10
    val relatedVideoCollapsedAmount get(): Int = _RelatedVideoCollapsedAmount ?: 1
    val viewMoreVideosText get(): String = _ViewMoreVideosText ?: StringResources.getString(R.string.lbViewMore)
    val relatedTabName get(): String {
        return _RelatedTabName
                ?: StringResources.getString(R.string.setting_default_relatedvideo_tab_title)
    }
    val commentTabName get(): String {
        return _CommentTabName
                ?: StringResources.getString(R.string.comment_content_title)
    }
}
