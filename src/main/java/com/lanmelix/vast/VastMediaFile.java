package com.lanmelix.vast;

/**
 * One MediaFile of a Linear creative: its url (the node text) and the attributes used to pick it.
 */
public class VastMediaFile {
	private final String url;
	private final String type;
	private final int bitrate;
	private final int width;
	private final int height;

	VastMediaFile(String url, String type, int bitrate, int width, int height) {
		this.url = url;
		this.type = type;
		this.bitrate = bitrate;
		this.width = width;
		this.height = height;
	}

	public String getUrl() {
		return url;
	}

	public String getType() {
		return type;
	}

	public int getBitrate() {
		return bitrate;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
