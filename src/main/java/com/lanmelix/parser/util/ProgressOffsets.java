package com.lanmelix.parser.util;

/** Turns LANMELIX time texts (HH:MM:SS or HH:MM:SS.mmm, and percentages of a duration) into whole seconds. */
public final class ProgressOffsets {
	private ProgressOffsets() {
	}

	/** @return the seconds of an HH:MM:SS(.mmm) text, fractions dropped */
	public static int parseOffset(String offset) {
		String[] parts = offset.trim().split(":");
		double seconds = 0;
		for (String part : parts) {
			seconds = seconds * 60 + Double.parseDouble(part);
		}
		return (int) seconds;
	}

	/** @return the seconds that a percentage such as "25%" stands for within the given HH:MM:SS duration */
	public static int parsePercentOffset(String duration, String offset) {
		if (duration == null || duration.length() == 0)
			return 0;
		double percent = Double.parseDouble(offset.trim().replace("%", ""));
		return (int) (parseOffset(duration) * percent / 100);
	}
}
