// Stand-in for the Zalo keep-alive service manager. The keep-alive service runs inside the Zalo app,
// which is not on this device, so waking it up starts nothing.
package com.ralravel.zalo.keepaliveservice;

import android.content.Context;

public class KeepAliveServiceManager {

	private static final KeepAliveServiceManager instance = new KeepAliveServiceManager();

	public static KeepAliveServiceManager getInstance() {
		return instance;
	}

	public void wakeUpService(Context context) {
	}
}
