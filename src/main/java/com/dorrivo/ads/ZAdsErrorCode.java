package com.dorrivo.ads;

/**
 * The codes an ad load fails with (ZAdsListener.onAdsLoadFailed), and their messages.
 */
public final class ZAdsErrorCode {
    /** The SDK has no context or no ad server yet: Dorrivo.initSdk has not run. */
    public static final int SDK_INIT_ERROR = -1;
    /** The server answered an ad the SDK can't use. */
    public static final int ADS_DATA_INVALID = -2;
    /** The ad's content (its VAST) could not be read. */
    public static final int ADS_PARSE_ERROR = -3;
    /** The server has no ad for the zone, or every network of its waterfall failed to fill. */
    public static final int NO_ADS = -4;
    /** The SDK is still starting; the load is tried again. */
    public static final int SDK_INIT_WAITING = -5;
    /** The ad server could not be reached. */
    public static final int NETWORK_ERROR = -6;
    /** The request named no zone. */
    public static final int ZONE_EMPTY = -7;

    private ZAdsErrorCode() {
    }

    public static String getMessage(int code) {
        switch (code) {
            case SDK_INIT_ERROR:
                return "SDK not initialized";
            case ADS_DATA_INVALID:
                return "Invalid ad data";
            case ADS_PARSE_ERROR:
                return "Ad content could not be parsed";
            case NO_ADS:
                return "No ad to show";
            case SDK_INIT_WAITING:
                return "SDK initializing";
            case NETWORK_ERROR:
                return "Ad server unreachable";
            case ZONE_EMPTY:
                return "Empty zone";
            default:
                return "Unknown error " + code;
        }
    }
}
