package com.ralravel.zalo.zalosdk.oauth;

/**
 * The permissions ZaloOAuth.requestPermissions asks for. No caller names one yet.
 */
public enum Permissions {
}
