/*
 * Provides the topic screen's tab titles and its description-collapse numbers from optional raw
 * strings. When a value is missing it falls back to string resources or to fixed counts.
 */
package com.welrerel.repository.model.setting

import com.welrerel.R
import com.welrerel.app.StringResources

class TopicSetting(
    private val _ContentTabTitle: String? = null,
    private val _CommentTabTitle: String? = null,
    private val _DesCollapseCondition: String? = null,
    private val _DesCollapsedLine: String? = null
) {
    /**
     * Only null falls back to the resource string; an empty string is returned as it is.
     */
    val contentTabTitle: String
        get() {
            return _ContentTabTitle
                ?: StringResources.getString(R.string.setting_default_content_tab_title)
        }

    val commentTabTitle: String
        get() {
            return _CommentTabTitle
                ?: StringResources.getString(R.string.setting_default_comment_tab_title)
        }

    /**
     * Null or empty gives 4. Any other text is parsed with toInt, which throws
     * NumberFormatException for non-numeric input.
     */
    val desCollapseCondition: Int
        get(){
            return if (_DesCollapseCondition.isNullOrEmpty())
                4
            else _DesCollapseCondition.toInt()
        }

    /**
     * Null or empty gives 2; otherwise the text is parsed, so "3" gives 3.
     */
    val desCollapsedLine: Int
        get(){
            return if (_DesCollapsedLine.isNullOrEmpty())
                2
            else _DesCollapsedLine.toInt()
        }
}
