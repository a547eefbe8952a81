/*
 * Extension functions that turn each optional field of a possibly null NoConnectionSetting into a
 * value callers can use directly, so offline-mode screens work even when no setting was loaded.
 * The number and flag getters fall back to fixed defaults when the receiver or the field is null.
 * The text getters also treat an empty string as missing and return built-in Vietnamese text
 * instead. JvmName exposes these functions to Java as static methods of NoConnectionSettingKt.
 */
@file:JvmName("NoConnectionSettingKt")

package com.welrerel.repository.model.setting

/**
 * Offline mode counts as disabled when there is no setting object or the field is null.
 */
fun NoConnectionSetting?.getEnable(): Boolean {
    return this?._Enable ?: false
}

/**
 * A null receiver or field gives 259200. Any value that is present, including zero or a negative
 * number, is returned unchanged.
 */
fun NoConnectionSetting?.getArticleExpireTime(): Long {
    return this?._ArticleExpireTime ?: 259200
}

/**
 * Returns 3 when the setting or the field is null. Otherwise the stored value is returned without
 * a range check.
 */
fun NoConnectionSetting?.getStableConnectionTime(): Int {
    return this?._StableConnectionTime ?: 3
}

fun NoConnectionSetting?.getShowUpdateBtnInterval(): Int {
    return this?._ShowUpdateBtnInterval ?: 1800
}

/**
 * Unlike the number getters, an empty string also falls back. For example, _ConnectingBannerMsg =
 * "" returns the default text, just as null does.
 */
fun NoConnectionSetting?.getConnectingBannerMsg(): String {
    var result = this?._ConnectingBannerMsg ?: ""
    if (result.isEmpty()) result = "Đang kết nối..."
    return result
}

fun NoConnectionSetting?.getConnectedBannerPlainMsg(): String {
    var result = this?._ConnectedBannerPlainMsg ?: ""
    if (result.isEmpty()) result = "Đã kết nối lại"
    return result
}

fun NoConnectionSetting?.getConnectedBannerWBtnMsg(): String {
    var result = this?._ConnectedBannerWBtnMsg ?: ""
    if (result.isEmpty()) result = "Đã thiết lập kết nối, sẵn sàng để cập nhật"
    return result
}

fun NoConnectionSetting?.getUpdateBtnText(): String {
    var result = this?._UpdateBtnText ?: ""
    if (result.isEmpty()) result = "Cập nhật ngay"
    return result
}

fun NoConnectionSetting?.getNoConnectionBannerMsg(): String {
    var result = this?._NoConnectionBannerMsg ?: ""
    if (result.isEmpty()) result = "Bạn đang ở chế độ Offline"
    return result
}

fun NoConnectionSetting?.getMorePopUpTitle(): String {
    var result = this?._MorePopUpTitle ?: ""
    if (result.isEmpty()) result = "Chế độ Offline"
    return result
}

/**
 * This default is the longest built-in text and is used whenever the configured message is null or
 * empty.
 */
fun NoConnectionSetting?.getMorePopUpMsg(): String {
    var result = this?._MorePopUpMsg ?: ""
    if (result.isEmpty()) result = "Bạn đang đọc Tin Nhanh ở chế độ Offline, các tin tức được lưu trữ trong mục Tin nóng để bạn có thể cập nhật tin trong điều kiện mất kết nối internet. Chế độ chỉ tải văn bản, không nhiều chiếm bộ nhớ trong thiết bị. Bạn có thể bật/tắt chế độ Offline trong mục Cá nhân → Cài đặt nâng cao."
    return result
}

fun NoConnectionSetting?.getConfirmPopupMsg(): String {
    var result = this?._ConfirmPopupMsg ?: ""
    if (result.isEmpty()) result = "Bạn có chắn chắn muốn tắt chế độ Offline? Nếu tắt, tất cả các tin tức lưu về bộ nhớ sẽ không thể xem được khi mất mạng và việc cập nhật tin tức Offline sẽ bị dừng lại."
    return result
}
