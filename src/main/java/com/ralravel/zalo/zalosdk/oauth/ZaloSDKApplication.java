/*
 * Bootstraps the SDK when the process starts, in one of two ways: by being the app's Application
 * class (onCreate), or through wrap for apps that keep their own Application subclass. Both paths
 * run initializeSdk. It publishes the shared instance and reads the app id, a Facebook app id and
 * a QoS flag from manifest meta-data. It then starts analytics, initializes ZaloSDK and optionally
 * starts QoS reporting. The settings live in static fields, so every call shares them.
 */
package com.ralravel.zalo.zalosdk.oauth;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.ralravel.zalo.zalosdk.core.helper.Utils;
import com.ralravel.zalo.zalosdk.core.log.Log;

public class ZaloSDKApplication extends Application {

	protected static long appID;
	protected static String facebookAppID = "";

	private static boolean qosEnabled = true;
	public ZaloSDKApplication() {
		super();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ZaloSDKApplication.initializeSdk(this);
	}

	public static void wrap(Application application) {
		ZaloSDKApplication.initializeSdk(application);
	}


	private static void initializeSdk(Application application) {
		// Runs first, so ZaloOAuth.Instance and ZaloSDK.Instance are the same object before any
		// initialization below.
		ZaloOAuth.Instance = ZaloSDK.Instance;
		Log.initLogger();
		try {
			ApplicationInfo ai;
			ai = application.getPackageManager()
					.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			// A non-zero appID already set is kept. Otherwise the namespaced key wins over the
			// plain appID key. A missing key, null meta-data, a non-string value or non-numeric
			// text throws, which the generic catch prints, leaving appID at 0.
			if (ZaloSDKApplication.appID == 0) {
				if (metaData.containsKey("com.ralravel.zalo.zalosdk.appID")) {
					ZaloSDKApplication.appID = Long.parseLong((String) metaData.get("com.ralravel.zalo.zalosdk.appID"));
				} else {
					ZaloSDKApplication.appID = Long.parseLong((String) metaData.get("appID"));
				}
			}

			if (metaData.containsKey("com.facebook.sdk.ApplicationId")) {
				ZaloSDKApplication.facebookAppID = metaData.getString("com.facebook.sdk.ApplicationId");
			}
			if (metaData.containsKey("zuqEnabled")) {
				// The default is true, so QoS stays on unless the manifest explicitly sets false.
				ZaloSDKApplication.qosEnabled = metaData.getBoolean("zuqEnabled", true);
			}

		} catch (PackageManager.NameNotFoundException nameNotFoundException) {
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// If the id read failed, analytics receives "0".
		Utils.initZingAnalytics(application, String.valueOf(appID));
		ZaloSDK.Instance.initialize(application);

		// Below API level 16, AsyncTask is loaded here, on the thread running application startup.
		if (android.os.Build.VERSION.SDK_INT < 16) {
			try {
				Class.forName("android.os.AsyncTask");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (ZaloSDKApplication.qosEnabled) {
			try {
				Utils.startQOS(Log.getLogLevel(), application, String.valueOf(ZaloSDKApplication.appID), ZaloSDK.Instance.getDeviceId(),
                        ZaloSDK.Instance.getSDKId(), ZaloSDK.Instance.getOAuthCode(), String.valueOf(ZaloSDK.Instance.getZaloId()));
			} catch (NoClassDefFoundError e) {
				Log.w("UserQOS not found.");
			}
		}
	}
}
