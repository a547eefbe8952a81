package com.ralravel.zalo.zalosdk.oauth;

/**
 * The channel ZaloOAuth.authenticate signs in through.
 */
public enum LoginVia {
	APP_OR_WEB
}
