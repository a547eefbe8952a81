// Stand-in for the Zalo OpenAPI share service. Nothing is sent: a share with a link is reported as
// done, with the shared link as its data; a share without one fails with ERROR_NO_LINK.
package com.ralravel.zalo.zalosdk.oauth;

import android.content.Context;

public class OpenAPIService {

	public static final int ERROR_NO_LINK = -3;

	private static final OpenAPIService instance = new OpenAPIService();

	public static OpenAPIService getInstance() {
		return instance;
	}

	public void shareMessage(Context context, FeedData data, ZaloPluginCallback callback, boolean useWebIfNoApp) {
		share(data, callback);
	}

	public void shareFeed(Context context, FeedData data, ZaloPluginCallback callback, boolean useWebIfNoApp) {
		share(data, callback);
	}

	private void share(FeedData data, ZaloPluginCallback callback) {
		if (data.link == null || data.link.isEmpty()) {
			callback.onResult(false, ERROR_NO_LINK, "Nothing to share", null);
		} else {
			callback.onResult(true, 0, "", data.link);
		}
	}
}
