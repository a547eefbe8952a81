/*
 * Holds the raw hide-article reasons and popup text; HideSettingKt supplies resource defaults.
 */
package com.welrerel.repository.model.setting

import com.welrerel.repository.model.FeedbackReason

data class HideSetting(
        internal val _HideArticleDefaultReasons: List<FeedbackReason>? = null,
        internal val _PopupHideArticleMsg: String? = null
)
