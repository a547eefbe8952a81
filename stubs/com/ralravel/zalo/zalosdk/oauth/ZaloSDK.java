// Stand-in for the Zalo login and OpenAPI server behind ZaloOAuth. Nothing is fetched: authenticate
// signs in a local user with a fresh OAuth code (or answers ERROR_NO_APP_ID when the app id is
// missing), the sign-in is kept in SharedPreferences, and the OpenAPI calls answer from that user.
package com.ralravel.zalo.zalosdk.oauth;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralravel.zalo.devicetrackingsdk.DeviceTracking;
import com.ralravel.zalo.zalosdk.core.log.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;
import java.util.UUID;

public class ZaloSDK extends ZaloOAuth {

	public static final int ERROR_NO_APP_ID = -1;
	public static final int ERROR_NOT_AUTHENTICATED = -2;

	public static final ZaloSDK Instance = new ZaloSDK();

	private SharedPreferences preferences;

	@Override
	protected void initialize(Application application) {
		preferences = null;
		if (!preferences(application).contains("sdk_id")) {
			preferences.edit().putString("sdk_id", UUID.randomUUID().toString()).apply();
		}
	}

	private SharedPreferences preferences(Context context) {
		if (preferences == null) {
			preferences = context.getApplicationContext().getSharedPreferences("zalosdk_oauth", Context.MODE_PRIVATE);
		}
		return preferences;
	}

	@Override
	public long getAppID() {
		return ZaloSDKApplication.appID;
	}

	@Override
	public String getPrivateKey() {
		return "";
	}

	@Override
	public String getVersion() {
		return "stand-in";
	}

	@Override
	public String getDeviceId() {
		return DeviceTracking.getInstance().getDeviceId();
	}

	@Override
	public void getDeviceId(DeviceTracking.GetInfoListener callback) {
		DeviceTracking.getInstance().getDeviceId(callback);
	}

	@Override
	public String getSDKId() {
		return preferences == null ? null : preferences.getString("sdk_id", null);
	}

	@Override
	public String getOAuthCode() {
		return preferences == null ? null : preferences.getString("oauth_code", null);
	}

	@Override
	public String getLastestLoginChannel() {
		return preferences == null ? null : preferences.getString("channel", null);
	}

	@Override
	public long getZaloId() {
		return preferences == null ? 0 : preferences.getLong("user_id", 0);
	}

	@Override
	public String getZaloDisplayname() {
		return getZaloId() == 0 ? null : "User " + getZaloId();
	}

	@Override
	public void requestPermissions(Activity activity, Enum<Permissions> permissions, OAuthCompleteListener listener) {
		if (isAuthenticate(null)) {
			listener.onGetOAuthComplete(new OauthResponse(getZaloId(), getOAuthCode(), null));
		} else {
			listener.onAuthenError(ERROR_NOT_AUTHENTICATED, "Not signed in");
		}
	}

	@Override
	public void authenticate(Activity activity, OAuthCompleteListener listener) {
		authenticate(activity, LoginVia.APP_OR_WEB, listener);
	}

	@Override
	public void authenticate(Activity activity, LoginVia selectedChannel, OAuthCompleteListener listener) {
		signIn(activity, selectedChannel.name(), null, listener);
	}

	/**
	 * Signs the local user in through the given channel. The user id is made at the first sign-in
	 * on this device and kept; the OAuth code is new each time.
	 */
	void signIn(Context context, String channel, String facebookAccessToken, OAuthCompleteListener listener) {
		if (getAppID() == 0) {
			listener.onAuthenError(ERROR_NO_APP_ID, "Missing app id: set the meta-data com.ralravel.zalo.zalosdk.appID");
			return;
		}
		SharedPreferences preferences = preferences(context);
		long userId = preferences.getLong("user_id", 0);
		if (userId == 0) {
			userId = 1 + (new Random().nextLong() >>> 1) % 999999999999L;
		}
		String oauthCode = UUID.randomUUID().toString().replace("-", "");
		preferences.edit().putLong("user_id", userId).putString("oauth_code", oauthCode).putString("channel", channel).apply();
		listener.onGetOAuthComplete(new OauthResponse(userId, oauthCode, facebookAccessToken));
	}

	@Override
	public void unauthenticate() {
		if (preferences != null) {
			preferences.edit().remove("oauth_code").remove("channel").apply();
		}
	}

	@Override
	public boolean isAuthenticate(ValidateOAuthCodeCallback callback) {
		return getOAuthCode() != null;
	}

	/**
	 * Answers with the requested fields that the local user has (id and name), or an error object
	 * when nobody is signed in.
	 */
	@Override
	public void getProfile(Context context, ZaloOpenAPICallback callback, String[] fields) {
		try {
			if (!isAuthenticate(null)) {
				callback.onResult(error());
				return;
			}
			JSONObject profile = new JSONObject();
			for (String field : fields) {
				if ("id".equals(field)) {
					profile.put("id", String.valueOf(getZaloId()));
				} else if ("name".equals(field)) {
					profile.put("name", getZaloDisplayname());
				} else if ("picture".equals(field)) {
					// the user's avatar, a picture the news API stand-in serves
					profile.put("picture", new JSONObject().put("data", new JSONObject().put("url", "http://api.portal.example/media/zalo" + getZaloId() + "_96x96.png")));
				}
			}
			callback.onResult(profile);
		} catch (JSONException e) {
			Log.e(e.toString());
		}
	}

	/**
	 * The local user has no friends, so both lists are empty.
	 */
	@Override
	public void getFriendListUsedApp(Context context, int offset, int limit, ZaloOpenAPICallback callback, String[] fields) {
		friendList(callback);
	}

	@Override
	public void getFriendListInvitable(Context context, int offset, int limit, ZaloOpenAPICallback callback, String[] fields) {
		friendList(callback);
	}

	@Override
	public void inviteFriendUseApp(Context context, String[] friendIds, String message, ZaloOpenAPICallback callback) {
		friendList(callback);
	}

	private void friendList(ZaloOpenAPICallback callback) {
		try {
			callback.onResult(isAuthenticate(null) ? new JSONObject().put("data", new JSONArray()) : error());
		} catch (JSONException e) {
			Log.e(e.toString());
		}
	}

	private static JSONObject error() throws JSONException {
		return new JSONObject().put("error", ERROR_NOT_AUTHENTICATED).put("message", "Not signed in");
	}

	@Override
	public void setLogLevel(int level) {
		Log.setLogLevel(level);
	}

	/**
	 * The stand-in signs in without a login screen, so no result is ever its own.
	 */
	@Override
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
