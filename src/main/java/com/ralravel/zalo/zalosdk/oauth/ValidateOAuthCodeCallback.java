package com.ralravel.zalo.zalosdk.oauth;

/**
 * Passed to ZaloOAuth.isAuthenticate. No caller hands one in yet, so it declares no result method.
 */
public interface ValidateOAuthCodeCallback {
}
