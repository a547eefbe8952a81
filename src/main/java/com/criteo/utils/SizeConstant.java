/*
 * Holds string constants for named ad formats and their dimensions, plus a factory returning a
 * fixed list of sizes.
 */
package com.criteo.utils;

import java.util.ArrayList;

public class SizeConstant {
    public static final String LEADERBOARD_728x90 = "LEADERBOARD";
    public static final String LARGE_BANNER_320x100 = "LARGE_BANNER";
    public static final String BANNER_320x50 = "BANNER";
    public static final String MEDIUM_RECTANGLE_300x250 = "MEDIUM_RECTANGLE";
    public static final String INTERSTITIAL = "INTERSTITIAL";
    public static final String CUSTOM_ALL_OTHER_SIZES = "CUSTOM";


    /**
     * Dimension strings use widthxheight form, except CUSTOM, which is descriptive text.
     */
    public static final String LEADERBOARD = "728x90";
    public static final String LARGE_BANNER = "320x100";
    public static final String BANNER = "320x50";
    public static final String MEDIUM_RECTANGLE = "300x250";
    public static final String CUSTOM = "All other sizes";

    /**
     * Builds a new list on each call holding two sizes, 320x480 then 360x640, so changes by one
     * caller never reach another.
     */
    public static ArrayList<AdSize> getAdSizes() {
        ArrayList<AdSize> adSizes = new ArrayList<>();
        adSizes.add(new AdSize(320,480));
        adSizes.add(new AdSize(360,640));
        return adSizes;
    }
}
