/*
 * Null-safe getters for the popup texts, so a null setting or a null text still yields a non-null
 * String.
 */
@file:JvmName("BookmarkSyncPopupSettingKt")

package com.welrerel.repository.model.setting

val BookmarkSyncPopupSetting?.syncPopupMessage: String
    get() = this?._SyncPopupMessage ?: ""

val BookmarkSyncPopupSetting?.syncPopupYesOption: String
    get() = this?._SyncPopupYesOption ?: ""

val BookmarkSyncPopupSetting?.syncPopupNoOption: String
    get() = this?._SyncPopupNoOption ?: ""
