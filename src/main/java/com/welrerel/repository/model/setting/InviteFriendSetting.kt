/*
 * Holds invite-friend configuration whose backing fields are all nullable and default to null,
 * exposing non-null getters that apply fallbacks on every read. Strings fall back to empty, the
 * counter falls back to 0 and the Facebook-login flag falls back to true. Popup and dialog texts
 * fall back to fixed built-in wording. Only targetScheme is passed through as nullable.
 */
package com.welrerel.repository.model.setting

data class InviteFriendSetting(
    val targetScheme: String? = null,
    private val _OneLinkID: String? = null,
    private val _LandingUrl: String? = null,
    private val _LandingUrlIOS: String? = null,
    private val _ShowingCounter: Int? = null,
    private val _CoverImg: String? = null,
    private val _PopupTitle: String? = null,
    private val _PopupMsg: String? = null,
    private val _PopupMsgLoggedin: String? = null,
    private val _DialogMsg: String? = null,
    private val _DialogAction: String? = null,
    private val _LoginFacebook: Boolean? = null
) {
    /**
     * Each getter recomputes its value from the private field, so a copy with a new backing value
     * changes what callers see.
     */
    val oneLinkID: String
        get() = _OneLinkID.orEmpty()

    val landingUrl: String
        get() = _LandingUrl.orEmpty()

    val landingUrlIOS: String
        get() = _LandingUrlIOS.orEmpty()

    val showingCounter: Int
        get() = _ShowingCounter ?: 0

    val coverImg: String
        get() = _CoverImg.orEmpty()

    val popupTitle: String
        get() {
            val value = _PopupTitle.orEmpty()
            // An explicitly empty configured title is treated like a missing one, and both yield
            // the fixed default; that default contains a literal placeholder token which this
            // getter does not replace.
            return if (value.isEmpty()) "<username> đã gửi tặng bạn một phần quà" else value
        }

    val popupMsg: String
        get(){
            val value = _PopupMsg.orEmpty()
            return if (value.isEmpty()) "Đăng nhập để nhận quà, xem chi tiết trong trang Cá nhân." else value
        }

    val popupMsgLoggedin: String
        get(){
            val value = _PopupMsgLoggedin.orEmpty()
            return if (value.isEmpty()) "Vào phần Mời bạn, khui quà trong trang cá nhân để kiểm tra phần quà được tặng." else value
        }

    val dialogMsg: String
        get() {
            val value = _DialogMsg.orEmpty()
            return if (value.isEmpty()) "Bạn có thể vào trang Cá nhân để xem lại thông tin về chương trình này" else value
        }

    val dialogAction: String
        get() {
            val value = _DialogAction.orEmpty()
            return if (value.isEmpty()) "OK" else value
        }

    /**
     * A missing flag means true, unlike the sound and vibration flags in the local push settings,
     * which default to false.
     */
    val loginFacebook: Boolean
        get() = _LoginFacebook ?: true
}
