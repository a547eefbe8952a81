/*
 * Wraps the welcome-screen texts so that a null or empty value is replaced by an app string
 * resource each time it is read. The private raw fields can be read only through these getters.
 * The internal ones are read by the extension functions in OnBoardingSettingFunctions.kt, which
 * supply their own defaults. imgWelcome is public with no fallback, so callers must handle null.
 */
package com.welrerel.repository.model.setting

import com.welrerel.R
import com.welrerel.app.AppContext

/**
 * Config cho welcome screen (OnBoarding)
 */
class OnBoardingSetting(private val _Enable: Boolean? = null,
                        private val _TitleWelcome: String? = null,
                        private val _MsgWelcome: String? = null,
                        val imgWelcome: String? = null,
                        private val _TitleBookmarkZones: String? = null,
                        private val _MsgBookmarkZones: String? = null,
                        internal val _BtnBookmarkZones: String? = null,
                        internal val _MinZones: Int? = null,
                        internal val _TitleFollowPub: String? = null,
                        internal val _MsgFollowPub: String? = null
)
{
    /**
     * Onboarding stays off unless the setting explicitly sets _Enable to true.
     */
    val enable: Boolean
        get() = this._Enable ?: false

    /**
     * Null is first turned into "", so null and empty both lead to the resource default. Any
     * non-empty text, even whitespace, is kept.
     */
    val titleWelcome: String
        get() {
            val str = this._TitleWelcome ?: ""
            return if (str.isEmpty()) AppContext.getString(R.string.setting_default_onboarding_welcome_title) else str
        }

    val msgWelcome: String
        get() {
            val str = this._MsgWelcome ?: ""
            return if (str.isEmpty()) AppContext.getString(R.string.setting_default_onboarding_welcome_message) else str
        }

    val titleBookmarkZones: String
        get() {
            val str = this._TitleBookmarkZones ?: ""
            return if (str.isEmpty()) AppContext.getString(R.string.setting_default_onboarding_bookmarkzones_title) else str
        }

    val msgBookmarkZones: String
        get() {
            val str = this._MsgBookmarkZones ?: ""
            return if (str.isEmpty()) AppContext.getString(R.string.setting_default_onboarding_bookmarkzones_message) else str
        }
}
