// Stand-in for the device-tracking server of the Zalo SDK: it fetches nothing. The device id is made
// on this device at the first request and kept in SharedPreferences.
package com.ralravel.zalo.devicetrackingsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceTracking {

	public interface GetInfoListener {
		void onGetDeviceIdComplete(String deviceId);
	}

	private static final DeviceTracking instance = new DeviceTracking();

	private SharedPreferences preferences;

	public static DeviceTracking getInstance() {
		return instance;
	}

	public void init(Context context, String appID) {
		preferences = context.getSharedPreferences("zalo_device_tracking", Context.MODE_PRIVATE);
	}

	/**
	 * The id given so far, or null before the first request or before init.
	 */
	public String getDeviceId() {
		return preferences == null ? null : preferences.getString("device_id", null);
	}

	public void getDeviceId(GetInfoListener listener) {
		String deviceId = getDeviceId();
		if (deviceId == null && preferences != null) {
			deviceId = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString("device_id", deviceId).apply();
		}
		listener.onGetDeviceIdComplete(deviceId);
	}
}
