/*
 * Holds the dialog's screen and the four values the presenter loads. Each value stays null until
 * its load completes, and the presenter shows only non-null pairs.
 */
package com.welrerel.feature.feedbackdialog

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.FeedbackReason
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

class FeedbackDialogState(val screen: FeedbackDialogScreen): DefaultMvpState() {
    var themeConfig: NewThemeConfig? = null
    var setting: Setting? = null
    var themes: Themes? = null
    var feedbackReasons: List<FeedbackReason>? = null
}
