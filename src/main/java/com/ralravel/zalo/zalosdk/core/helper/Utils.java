package com.ralravel.zalo.zalosdk.core.helper;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.ralravel.zalo.devicetrackingsdk.ZingAnalyticsManager;
import com.ralravel.zalo.zalosdk.core.log.Log;

public class Utils {

	/**
	 * Activity lifecycle callbacks exist from Ice Cream Sandwich (API 14).
	 */
	public static boolean belowSandwich() {
		return Build.VERSION.SDK_INT < 14;
	}

	public static void initZingAnalytics(Application application, String appID) {
		ZingAnalyticsManager.getInstance().init(application, appID);
	}

	/**
	 * The user-QoS reporter is a separate library that this build does not ship, so the session is
	 * only logged.
	 */
	public static void startQOS(int logLevel, Context context, String appID, String deviceId, String sdkId,
			String oauthCode, String zaloId) {
		Log.logUpdateText("QoS session: app " + appID + ", device " + deviceId + ", sdk " + sdkId + ", user " + zaloId);
	}
}
