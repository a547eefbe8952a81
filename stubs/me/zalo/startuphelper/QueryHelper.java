// Stand-in for the Zalo startup helper's QueryHelper. It builds the app's own launch intent with
// the push's preload values as extras; nothing is fetched.
package me.zalo.startuphelper;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class QueryHelper {

	/**
	 * Null when the app has no launcher activity.
	 */
	public static Intent buildIntent(Context context, Map<String, String> query) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent == null) {
			return null;
		}
		for (Map.Entry<String, String> entry : query.entrySet()) {
			intent.putExtra(entry.getKey(), entry.getValue());
		}
		intent.putExtra(d.EXTRA_FROM_HELPER, true);
		return intent;
	}
}
