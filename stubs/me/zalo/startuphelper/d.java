// Stand-in for the Zalo startup helper's entry class (its name `d` is the vendor's obfuscated one and
// is kept, as no readable name is known). Nothing is sent: app opens, the intents it handles and the
// push token are recorded in SharedPreferences.
package me.zalo.startuphelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Map;

public class d {

	static final String EXTRA_FROM_HELPER = "me.zalo.startuphelper.FROM_HELPER";

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("zalo_startup_helper", Context.MODE_PRIVATE);
	}

	/**
	 * Whether the intent is one the helper built (QueryHelper.buildIntent).
	 */
	public static boolean b(Activity activity, Intent intent) {
		return intent != null && intent.getBooleanExtra(EXTRA_FROM_HELPER, false);
	}

	/**
	 * Handles an intent the helper built: the open is counted.
	 */
	public static void a(Activity activity, Intent intent) {
		SharedPreferences preferences = preferences(activity);
		preferences.edit().putInt("helper_opens", preferences.getInt("helper_opens", 0) + 1).apply();
	}

	/**
	 * Reports an app open with its parameters: the open and its parameters are recorded.
	 */
	public static void b(Context context, Map<String, String> params) {
		SharedPreferences preferences = preferences(context);
		preferences.edit().putInt("app_opens", preferences.getInt("app_opens", 0) + 1)
				.putString("last_open_params", params.toString()).apply();
	}

	/**
	 * Registers the push token.
	 */
	public static void a(Context context, String token) {
		preferences(context).edit().putString("push_token", token).apply();
	}
}
