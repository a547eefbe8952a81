/*
 * Holds process-wide ad settings as mutable static fields grouped in nested holder classes, plus
 * an enum classifying ad errors. Only the outer class is final, so any code can read or overwrite
 * a value and every later reader sees the change.
 */
package com.dorrivo.util;

public final class AdConfig {

    public enum AdErrorType {
        SDK_ERROR,
        AD_NO_FILL_ERROR,
        AD_RENDER_ERROR
    }
    /**
     * Global switches, all off by default; tag stays null until something assigns it.
     */
    public static class FeatureFlags {
        public static boolean enabled = false;
        public static String tag;
        public static boolean debugMode = false;
    }

    public static class AdSettings2 {
        public static String defaultPosition = "default";
        public static String inAppType = "inapp";
        public static String outAppType = "outapp";
        /**
         * Copied from defaultPosition once at class initialization, so later changes to
         * defaultPosition do not carry over into defaultType.
         */
        public static String defaultType = defaultPosition;
        /**
         * Fields ending in Ms hold milliseconds; for example, skipDelayMs of 5000 is five seconds.
         */
        public static long loadTimeoutMs = 200;
        public static long showTimeoutMs = 200;
        public static int maxRetryCount = 20;
        public static long minDisplayMs = 2000;
        public static long skipDelayMs = 5000;
        public static int skipCount = 0;
        public static boolean showSkipButton = false;
        public static boolean showProgress = false;
        public static int preloadCount = 10;
        public static int maxAdsPerSession = 5;
        public static long cacheExpiryMs = 300000;   // 5 phút
        public static boolean muteByDefault = false;
        /**
         * Both are null by default, so readers must handle their absence.
         */
        public static String userAgent = null;
        public static String customParams = null;
        public static int bannerWidth = 50;
        public static int bannerHeight = 50;
        public static int minWidth = 20;
        public static int minHeight = 20;
        public static int cacheSizeMb = 60;
        public static int maxCacheItems = 60;
        public static boolean autoReload = false;
        public static boolean testMode = false;
        public static int closeButtonSize = 20;
        public static int progressBarHeight = 20;
        public static int maxTitleLength = 100;
        public static int maxDescriptionLength = 150;
        public static int iconSize = 100;
        public static int corner = 50;
        public static boolean showCountdown = false;
        public static boolean allowSkip = false;
        public static String backgroundColor = "#1e1e1e";
        /**
         * The message text contains a #time# placeholder token.
         */
        public static String skipMessage = "Bỏ qua quảng cáo sau #time# giây";
        public static String musicMessage = "Nhạc sẽ được phát tiếp sau quảng cáo";
        /**
         * Semicolon-separated key=value pairs whose values are double-underscore placeholder
         * tokens.
         */
        public static String trackingParams = "android_id=__Z_ANDROIDID__;aaid=__Z_AAID__";
    }
}
