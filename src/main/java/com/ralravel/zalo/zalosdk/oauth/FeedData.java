package com.ralravel.zalo.zalosdk.oauth;

/**
 * What a share through OpenAPIService carries: the message, the app's name and the link with its
 * title, description, source and thumbnails.
 */
public class FeedData {
	public String msg;
	public String appName;
	public String link;
	public String linkTitle;
	public String linkDesc;
	public String linkSource;
	public String[] linkThumb;
}
