package com.ralravel.zalo.zalosdk.oauth;

/**
 * Receives the result of a share through OpenAPIService.
 */
public interface ZaloPluginCallback {
	public void onResult(boolean success, int code, String message, String data);
}
