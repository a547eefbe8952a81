/*
 * Declares the abstract contract for a login and open-API client: app, device and user identity
 * getters, permission and authentication flows started from an Activity, profile and friend
 * queries reported through ZaloOpenAPICallback, and activity-result handling. The static Instance
 * field holds the one shared implementation, which ZaloSDKApplication's startup code assigns.
 * Until then it is null, so callers must not use it before application startup. Each instance
 * starts with a fresh LocalizedString, which callers can replace through the setter.
 */
package com.ralravel.zalo.zalosdk.oauth;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ralravel.zalo.devicetrackingsdk.DeviceTracking;

public abstract class ZaloOAuth {

	protected ZaloOAuth() {
	}
	private LocalizedString localizedString = new LocalizedString();
	/**
	 * Stays null until ZaloSDKApplication.initializeSdk copies ZaloSDK.Instance into it, so any
	 * read before that returns null.
	 */
	public static ZaloOAuth Instance = null;

	public LocalizedString getLocalizedString() {
		return this.localizedString;
	}

	public void setLocalizedString(LocalizedString localizedString) {
		this.localizedString = localizedString;
	}
	
	protected abstract void initialize(Application application);
	public abstract long getAppID();
	public abstract String getPrivateKey();
	public abstract String getVersion();
	public abstract String getDeviceId();
	/**
	 * Asynchronous form of the device-id getter, which hands the value to the listener instead of
	 * returning it.
	 */
	public abstract void getDeviceId(DeviceTracking.GetInfoListener callback);
	public abstract String getSDKId();
	public abstract String getOAuthCode();
	public abstract String getLastestLoginChannel();
	public abstract long getZaloId();
	public abstract String getZaloDisplayname();
	
	/**
	 * Takes a single value of the Permissions enum rather than a collection.
	 */
	public abstract void requestPermissions(Activity activity, Enum<Permissions> permissions, OAuthCompleteListener listener);

	public abstract void authenticate(Activity activity, OAuthCompleteListener listener);

	public abstract void authenticate(Activity activity, LoginVia selectedChannel, OAuthCompleteListener listener);

	public abstract void unauthenticate();

	public abstract boolean isAuthenticate(ValidateOAuthCodeCallback callback);

	
	public abstract void getProfile(final Context context, final ZaloOpenAPICallback callback, String[] fields);

	public abstract void getFriendListUsedApp(final Context context, int offset, int limit, final ZaloOpenAPICallback callback, String[] fields);

	
	public abstract void getFriendListInvitable(final Context context, int offset, int limit, final ZaloOpenAPICallback callback, String[] fields);
	
	public abstract void inviteFriendUseApp(final Context context, String[] friendIds, String message, final ZaloOpenAPICallback callback);

	public abstract void setLogLevel(int level);

	public abstract boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
