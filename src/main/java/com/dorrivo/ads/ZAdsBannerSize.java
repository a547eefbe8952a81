/*
 * Maps each banner size to a short string kept in ARRAYS.
 */
package com.dorrivo.ads;

public enum ZAdsBannerSize {
	R31_RECTANGLE, R169_RECTANGLE, MEDIUM_RECTANGLE, FULL_PAGE;

	/**
	 * Indexed by ordinal, so the order must match the constants: FULL_PAGE, ordinal 3, gives
	 * fullpage.
	 */
	private final static String[] ARRAYS = new String[] { "r31rect",
			"r169rect", "medium", "fullpage" };

	public static String toString(ZAdsBannerSize adsBannerSize) {
		return ARRAYS[adsBannerSize.ordinal()];
	}
}
