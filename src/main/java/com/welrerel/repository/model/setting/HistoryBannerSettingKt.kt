/*
 * Extension getters that turn the internal popup fields into non-null strings.
 */
@file:JvmName("HistoryBannerSettingKt")

package com.welrerel.repository.model.setting

/**
 * A null receiver and a null field both yield "", so callers need no null checks.
 */
val HistoryBannerSetting?.notLoginPopupMessage: String get() = this?._NotLoginPopupMessage ?: ""
val HistoryBannerSetting?.notLoginPopupOption1: String get() = this?._NotLoginPopupOption1 ?: ""
val HistoryBannerSetting?.notLoginPopupOption2: String get() = this?._NotLoginPopupOption2 ?: ""
