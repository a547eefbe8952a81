/*
 * Builds a ZaloSDKApplication by hand on Robolectric's Application and checks what its onCreate
 * does with the app id read from the package meta-data. With an id, the OAuth singleton signs in,
 * hands out the profile and device id, and signs out. Without one, the id stays 0 and sign-in
 * reports ERROR_NO_APP_ID. Results are caught in one-element arrays because anonymous classes and
 * lambdas can capture only effectively final locals, and each callback is expected to have run
 * before its call returns.
 */
package com.ralravel.zalo.zalosdk.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZaloSDKApplicationTest {

	private Application host;
	private Activity activity;

	@Before
	public void setUp() {
		host = RuntimeEnvironment.getApplication();
		activity = Robolectric.setupActivity(Activity.class);
		// appID is static, so it is reset before each test; otherwise an id set in one test would
		// carry into the next.
		ZaloSDKApplication.appID = 0;
	}

	/** Starts a ZaloSDKApplication whose manifest carries the given app id meta-data (none when null). */
	private void startApplication(String appID) {
		Bundle metaData = new Bundle();
		if (appID != null) {
			metaData.putString("com.ralravel.zalo.zalosdk.appID", appID);
		}
		// The meta-data goes into the package info held by Robolectric's shadow PackageManager,
		// which is where the test expects the application to read it.
		shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).applicationInfo.metaData = metaData;
		ZaloSDKApplication application = new ZaloSDKApplication();
		// attachBaseContext comes before onCreate so the new application has the host's context,
		// package manager included.
		application.attachBaseContext(host);
		application.onCreate();
	}

	@Test
	public void theAppIdFromTheManifestLetsTheUserSignInAndOut() {
		startApplication("1234");
		ZaloOAuth oauth = ZaloOAuth.Instance;
		// Both names refer to one object, so setup done through either is seen by the other.
		assertSame(ZaloSDK.Instance, oauth);
		// The meta-data string "1234" comes back as the long 1234.
		assertEquals(1234L, oauth.getAppID());

		OauthResponse[] response = new OauthResponse[1];
		oauth.authenticate(activity, LoginVia.APP_OR_WEB, new OAuthCompleteListener() {
			@Override
			public void onGetOAuthComplete(OauthResponse oauthResponse) {
				response[0] = oauthResponse;
			}

			@Override
			public void onAuthenError(int errorCode, String message) {
				fail(message);
			}
		});
		assertNotNull(response[0].getOauthCode());
		assertEquals(response[0].getOauthCode(), oauth.getOAuthCode());
		assertTrue(oauth.isAuthenticate(null));
		// The SDK does not claim request code 1, so onActivityResult returns false.
		assertFalse(oauth.onActivityResult(activity, 1, Activity.RESULT_OK, null));

		JSONObject[] profile = new JSONObject[1];
		oauth.getProfile(activity, data -> profile[0] = data, new String[] { "id", "picture", "name" });
		// The profile id is the uId from the sign-in response, compared as a string.
		assertEquals(String.valueOf(response[0].getuId()), profile[0].optString("id"));
		assertTrue(profile[0].has("picture"));

		String[] deviceId = new String[1];
		oauth.getDeviceId(id -> deviceId[0] = id);
		assertNotNull(deviceId[0]);
		assertEquals(deviceId[0], oauth.getDeviceId());

		oauth.unauthenticate();
		assertFalse(oauth.isAuthenticate(null));
	}

	@Test
	public void aMissingAppIdLeavesItZeroAndSignInFails() {
		startApplication(null);
		assertSame(ZaloSDK.Instance, ZaloOAuth.Instance);
		assertEquals(0L, ZaloOAuth.Instance.getAppID());

		int[] error = new int[1];
		ZaloOAuth.Instance.authenticate(activity, LoginVia.APP_OR_WEB, new OAuthCompleteListener() {
			// Only onAuthenError is overridden, so onGetOAuthComplete must have a body in
			// OAuthCompleteListener. A success here would fail only the error-code check below.
			@Override
			public void onAuthenError(int errorCode, String message) {
				error[0] = errorCode;
			}
		});
		assertEquals(ZaloSDK.ERROR_NO_APP_ID, error[0]);
		assertFalse(ZaloOAuth.Instance.isAuthenticate(null));
	}
}
