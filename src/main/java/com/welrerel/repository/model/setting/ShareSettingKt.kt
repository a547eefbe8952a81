/*
 * Null-safe flag getters. A missing setting or an unset flag enables Zalo, Facebook and Facebook
 * Mess, but disables Appsflyer.
 */
@file:JvmName("ShareSettingKt")

package com.welrerel.repository.model.setting

fun ShareSetting?.getShareZalo(): Boolean {
    return this?._ShareZalo ?: true
}

fun ShareSetting?.getShareFacebook(): Boolean {
    return this?._ShareFacebook ?: true
}

fun ShareSetting?.getShareFacebookMess(): Boolean {
    return this?._ShareFacebookMess ?: true
}

fun ShareSetting?.getShareAppsflyer(): Boolean {
    return this?._ShareAppsflyer ?: false
}
