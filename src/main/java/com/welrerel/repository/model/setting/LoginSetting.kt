/*
 * Stores nullable login settings and exposes each through a getter that falls back to a fixed
 * default, so callers never receive null.
 */
package com.welrerel.repository.model.setting

data class LoginSetting(
    private val _LoginFacebook: Boolean? = null,
    private val _AutoLoginZalo: Boolean? = null,
    private val _AutoLoginInterval: Long? = null,
    private val _AutoLoginAfterLogoutInterval: Long? = null,
    private val _AutoLoginZaloOldVersion: Boolean? = null
) {
    val loginFacebook: Boolean get() = _LoginFacebook ?: true
    /**
     * When unset, Zalo auto-login stays off, whereas Facebook login and the Zalo old-version flag
     * default to on.
     */
    val autoLoginZalo: Boolean get() = _AutoLoginZalo ?: false
    val autoLoginInterval: Long get() = _AutoLoginInterval ?: 604800L // 7 * 24 * 60 * 60
    val autoLoginAfterLogoutInterval: Long get() = _AutoLoginAfterLogoutInterval ?: 86400L // 24 * 60 * 60
    val autoLoginZaloOldVersion: Boolean get() = _AutoLoginZaloOldVersion ?: true
}
