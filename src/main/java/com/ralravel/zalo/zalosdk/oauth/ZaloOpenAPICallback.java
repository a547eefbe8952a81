package com.ralravel.zalo.zalosdk.oauth;

import org.json.JSONObject;

/**
 * Receives the JSON answer of an OpenAPI call (profile, friend lists, invitations).
 */
public interface ZaloOpenAPICallback {
	public void onResult(JSONObject data);
}
