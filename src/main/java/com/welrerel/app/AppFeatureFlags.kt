package com.welrerel.app

/**
 * The features this build of the app turns on. This is the full news app: search, most-viewed, follow, report and the
 * header are on; the lite app, the localized (non-Vietnamese) build and the partner (AURUS) build are off.
 */
object AppFeatureFlags {
    /** The partner build that also registers its push token with AppsFlyer. */
    @JvmField
    val AURUS = false

    @JvmStatic fun isLocalizationEnabled() = false

    /** Rounded placeholders, selected zone items and prefetch on the content settings: a look of other builds. */
    @JvmStatic fun isEnabled() = false

    @JvmStatic fun allowSearch() = true

    @JvmStatic fun allowMostViewed() = true

    @JvmStatic fun isLiteApp() = false

    @JvmStatic fun isFollowEnabled() = true

    @JvmStatic fun isZoneFollowEnabled() = true

    @JvmStatic fun isHeaderEnabled() = true

    @JvmStatic fun isStickyEnabled() = true

    @JvmStatic fun isReportEnabled() = true
}
