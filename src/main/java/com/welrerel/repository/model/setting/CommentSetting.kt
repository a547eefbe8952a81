/*
 * Wraps nullable comment settings with defaults: the hot-comment count falls back to 3, hint texts
 * fall back to app resources, and like counts are mapped to top-comment tiers.
 */
package com.welrerel.repository.model.setting

import com.welrerel.R
import com.welrerel.app.AppContext

data class CommentSetting(
        private val _MaxHotComments: Int? = null,
        private val _Hints: List<String>? = null,
        internal val _SuggestReplyCondition: Int? = null,
        private val _ListTopComment: List<Int>? = null,
        internal val _EnableHideCommentBoxArticle: Boolean? = null,
        internal val _CommentCollapseMin: Int? = null) {

    val maxHotComments: Int
        get() = _MaxHotComments ?: 3

    val hints: List<String>
        get() {
            val hints = _Hints.orEmpty()
            // A null list and an empty list both take the resource default.
            if (hints.isEmpty()) {
                return AppContext.getStringArray(R.array.setting_default_comment_hints).toList()
            }
            return hints
        }

    // Highest tier (1..3) whose threshold in _ListTopComment is reached, or 0
    fun getHotComment(likeCount: Int): Int {
        val listTopComment = _ListTopComment.orEmpty()
        when {
            // Tiers are checked from highest to lowest, so the first threshold reached wins; with
            // thresholds [10, 50, 100], 60 likes fails index 2, passes index 1 and returns 2,
            // while a shorter list skips the tiers it lacks.
            listTopComment.size > 2 && listTopComment[2] <= likeCount -> return 3
            listTopComment.size > 1 && listTopComment[1] <= likeCount -> return 2
            listTopComment.size > 0 && listTopComment[0] <= likeCount -> return 1
            else -> return 0
        }
    }
}
