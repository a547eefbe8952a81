package com.ralravel.zalo.zalosdk.oauth;

/**
 * The texts the SDK shows. ZaloOAuth only keeps one per instance; nothing reads any text yet.
 */
public class LocalizedString {
}
