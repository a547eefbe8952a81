package com.ralravel.zalo.zalosdk.oauth;

/**
 * A completed sign-in: the user id, the OAuth code, and the Facebook token when the sign-in went
 * through Facebook.
 */
public class OauthResponse {

	private final long uId;
	private final String oauthCode;
	private final String facebookAccessToken;

	public OauthResponse(long uId, String oauthCode, String facebookAccessToken) {
		this.uId = uId;
		this.oauthCode = oauthCode;
		this.facebookAccessToken = facebookAccessToken;
	}

	public long getuId() {
		return uId;
	}

	public String getOauthCode() {
		return oauthCode;
	}

	public String getFacebookAccessToken() {
		return facebookAccessToken;
	}
}
