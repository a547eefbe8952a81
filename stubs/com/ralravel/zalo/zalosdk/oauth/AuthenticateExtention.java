// Stand-in for the Zalo SDK's Facebook sign-in extension. No Facebook login runs: the local user of
// the ZaloSDK stand-in is signed in through the "FACEBOOK" channel with a token made on this device.
package com.ralravel.zalo.zalosdk.oauth;

import android.app.Activity;
import android.content.Intent;

import java.util.UUID;

public class AuthenticateExtention {

	public void authenticateWithFacebook(Activity activity, OAuthCompleteListener listener) {
		ZaloSDK.Instance.signIn(activity, "FACEBOOK", UUID.randomUUID().toString().replace("-", ""), listener);
	}

	/**
	 * No Facebook screen is ever started, so no result is its own.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
