/*
 * Base class for roll events whose callback does nothing, so subclasses override only
 * onAdsRollEvent; its five codes, -1 to 3, are the events ZAdsVideoSuite's roll listeners switch
 * on.
 */
package com.dorrivo.ads;

@SuppressWarnings("unused")
public class ZAdsVideoSuiteListener {
    public static final int EVENT_LOADED = 0;
    public static final int EVENT_STARTED = 1;
    public static final int EVENT_COMPLETED = 2;
    public static final int EVENT_ERROR = -1;
    public static final int EVENT_CLICKED = 3;

    /**
     * An event for ads roll.
     *
     * @param eventCode ZAdsVideoSuiteListener.EVENT_LOADED
     *                  ZAdsVideoSuiteListener.EVENT_STARTED
     *                  ZAdsVideoSuiteListener.EVENT_COMPLETED
     *                  ZAdsVideoSuiteListener.EVENT_ERROR
     *                  ZAdsVideoSuiteListener.EVENT_CLICKED
     */
    public void onAdsRollEvent(int eventCode) {
    }
}
