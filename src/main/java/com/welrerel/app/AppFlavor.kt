package com.welrerel.app

/**
 * What differs between the app's builds (flavors); this is the full news app. [AppFeatureFlags] holds its feature
 * switches, reached here also as `AppFlavor.AppFeatureFlags` and `AppFlavor.featureFlags`.
 */
object AppFlavor {

    @Suppress("PropertyName")
    @JvmStatic
    val AppFeatureFlags get() = com.welrerel.app.AppFeatureFlags

    @JvmStatic
    val featureFlags get() = com.welrerel.app.AppFeatureFlags

    /** The logo in the main toolbar is shown. */
    @JvmField
    val isHideLogo = false

    /** No daily limit on shown pushes beyond the one the server sets. */
    @JvmField
    val isNotifyLimitEnabled = false

    /** The server's related-article title is shown (the default only when it has none). */
    @JvmStatic fun isFeatureEnabled() = false

    @JvmStatic fun isCommentDisabled() = false

    @JvmStatic fun isTrendingDisabled() = false

    @JvmStatic fun isHeaderEnabled() = AppFeatureFlags.isHeaderEnabled()

    @JvmStatic fun isStickyEnabled() = AppFeatureFlags.isStickyEnabled()

    @JvmStatic fun isCarouselEnabled() = true

    @JvmStatic fun isSettingEnabled() = true

    @JvmStatic fun canReport() = AppFeatureFlags.isReportEnabled()

    /** The device id header is sent as "deviceId". */
    @JvmStatic fun useDeviceId() = true

    /** The zone list has no hot tab of its own, so the hot zone is put first. */
    @JvmStatic fun hasHotDefaultTab() = false
}
