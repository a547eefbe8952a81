/*
 * Raw nullable share flags. The getters in ShareSettingKt pick the value used when a flag is null.
 */
package com.welrerel.repository.model.setting

data class ShareSetting(
        internal val _ShareZalo: Boolean? = null,
        internal val _ShareFacebook: Boolean? = null,
        internal val _ShareFacebookMess: Boolean? = null,
        internal val _ShareAppsflyer: Boolean? = null
)
