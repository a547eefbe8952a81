/*
 * Filters messages by one static level, compared with android.util.Log priorities; a lower level
 * lets more through.
 */
package com.ralravel.zalo.zalosdk.core.log;

/**
 * The SDK's logger: messages at or above the set level go to android.util.Log under one tag.
 */
public class Log {

	private static final String TAG = "ZaloSDK";
	private static int logLevel = android.util.Log.WARN;

	public static void initLogger() {
		// Resets to WARN, discarding any earlier setLogLevel.
		logLevel = android.util.Log.WARN;
	}

	public static int getLogLevel() {
		return logLevel;
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static void logUpdateText(String message) {
		// At the default WARN level these debug lines, such as the QoS session line, are not
		// printed.
		if (logLevel <= android.util.Log.DEBUG) {
			android.util.Log.d(TAG, message);
		}
	}

	public static void w(String message) {
		if (logLevel <= android.util.Log.WARN) {
			android.util.Log.w(TAG, message);
		}
	}

	public static void e(String message) {
		e(TAG, message);
	}

	/**
	 * The given tag replaces "ZaloSDK", but the same ERROR threshold applies.
	 */
	public static void e(String tag, String message) {
		if (logLevel <= android.util.Log.ERROR) {
			android.util.Log.e(tag, message);
		}
	}
}
