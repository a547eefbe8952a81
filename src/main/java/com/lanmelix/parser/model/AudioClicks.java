package com.lanmelix.parser.model;

import java.util.ArrayList;
import java.util.List;

/** The click urls of an ad: its click-through, and the trackers to call on a click. */
public class AudioClicks {
	private String clickThrough;
	private final List<String> clickTrackings = new ArrayList<String>();
	private final List<String> customClicks = new ArrayList<String>();

	public String getClickThrough() {
		return clickThrough;
	}

	public void setClickThrough(String clickThrough) {
		this.clickThrough = clickThrough;
	}

	public List<String> getClickTrackings() {
		return clickTrackings;
	}

	public List<String> getCustomClicks() {
		return customClicks;
	}
}
