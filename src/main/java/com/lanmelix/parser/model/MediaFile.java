/*
 * Holds one MediaFile element's attributes and its url, filled through setters. Only bitrate, type
 * and text have getters, and these are what AudioFocusController reads to choose a file.
 */
package com.lanmelix.parser.model;

/** One MediaFile element: its url (the text) and its attributes. */
public class MediaFile {
	private String apiFramework;
	/**
	 * Stays 0 when never set. Since AudioFocusController needs a strictly higher bitrate to switch
	 * files, a later playable file with 0 never replaces an earlier one.
	 */
	private int bitrate;
	private String delivery;
	private int height;
	private String id;
	private boolean maintainAspectRatio;
	private boolean scalable;
	private String type;
	private int width;
	private String text;

	public void setApiFramework(String apiFramework) {
		this.apiFramework = apiFramework;
	}

	public int getBitrate() {
		return bitrate;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public void setDelivery(String delivery) {
		this.delivery = delivery;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMaintainAspectRatio(boolean maintainAspectRatio) {
		this.maintainAspectRatio = maintainAspectRatio;
	}

	public void setScalable(boolean scalable) {
		this.scalable = scalable;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
