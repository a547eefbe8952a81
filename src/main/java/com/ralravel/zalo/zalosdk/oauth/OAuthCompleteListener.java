package com.ralravel.zalo.zalosdk.oauth;

/**
 * Receives the end of a sign-in: the response, or an error code with its message. Both do
 * nothing unless overridden.
 */
public class OAuthCompleteListener {

	public void onGetOAuthComplete(OauthResponse response) {
	}

	public void onAuthenError(int errorCode, String message) {
	}
}
