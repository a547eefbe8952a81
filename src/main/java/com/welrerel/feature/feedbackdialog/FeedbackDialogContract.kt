/*
 * Defines the feedback dialog's presenter and view pair. The presenter takes feedback reasons and
 * exposes an optional theme config. The view shows reasons with a hide setting, the theme, the
 * submit button state and a sent confirmation.
 */
package com.welrerel.feature.feedbackdialog

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.FeedbackReason
import com.welrerel.repository.model.setting.HideSetting

interface FeedbackDialogContract {
    interface Presenter: com.welrerel.mvp.Presenter<View2, FeedbackDialogState> {
        fun loadFeedbackReasons(feedbackReasons: List<FeedbackReason>)
        val settings: ThemeConfig2?
    }

    interface View2 {
        fun setSubmitEnabled(enabled: Boolean)
        fun showFeedbackReasons(hideSetting: HideSetting, feedbackReasons: List<FeedbackReason>)
        fun showSettings(themeConfig: ThemeConfig2)
        fun onFeedbackSent()
    }
}
