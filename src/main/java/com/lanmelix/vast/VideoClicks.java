package com.lanmelix.vast;

import java.util.ArrayList;
import java.util.List;

/**
 * The VideoClicks of a Linear creative: where a click leads and the urls that record it.
 */
public class VideoClicks {
	private final String clickThrough;
	private final List<String> clickTrackings;

	VideoClicks(String clickThrough, List<String> clickTrackings) {
		this.clickThrough = clickThrough;
		this.clickTrackings = clickTrackings == null ? new ArrayList<String>() : clickTrackings;
	}

	public String getClickThrough() {
		return clickThrough;
	}

	public List<String> getClickTrackings() {
		return clickTrackings;
	}
}
